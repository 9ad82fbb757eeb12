/*
 * Converts a response made up of just an AnsHeader to and from bytes, either through streams or
 * through byte arrays, with the header encoding handed to the XDR Serializer. Unless the
 * sub-message flag is set, the encoded form starts with the int nMsgID, and Load reads and checks
 * that id before it reads the header. GetMaxLength sizes the array that Save() fills. Load(byte[],
 * int) reports how many bytes it consumed, so a caller can keep reading from there. The writer and
 * the reader must set the flag the same way, because it decides whether the id is there at all.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AnsSetNickname implements IMessage{

	/**
	 * Written ahead of the header and compared on load; any other value in that position makes
	 * Load throw XDRException.
	 */
	public static final int nMsgID = 221192234;
	
	public AnsHeader	header;

	/**
	 * False by default, so a new instance writes and expects the id; setting it drops the id from
	 * the length, Save and Load alike.
	 */
	private boolean bSubMessageFlag = false;

	
	public AnsSetNickname(){
		header = new AnsHeader();
	}
	
	public int	GetLength() throws XDRException
	{
		int nLength = 0;
		
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
	
		nLength += Serializer.GetMessageLength(header);
		return nLength;
	}
	
	/**
	 * Gives the same sum as GetLength here, since the header is the only field; Save() relies on
	 * it to size its array.
	 */
	public int	GetMaxLength() throws XDRException
	{
		int nLength = 0;

		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
	
		nLength += Serializer.GetMessageLength(header);
		return nLength;
	}
		
	public void Save(OutputStream output) throws IOException, XDRException
	{		
		DataOutputStream outData = new DataOutputStream (output);

		if(!bSubMessageFlag)
			outData.writeInt(nMsgID);
		Serializer.SaveMessage(outData, header);
	}
	
	public byte[] Save() throws IOException, XDRException
	{
		// The array is sized by the upper bound and trimmed below if fewer bytes were written; for
		// example, a bound of 40 with 36 bytes written returns a 36-byte copy.
		byte [] byteData = new byte[GetMaxLength()];
		ByteBuffer buffer = ByteBuffer.wrap(byteData);

		if(!bSubMessageFlag)
			buffer.putInt(nMsgID);
		Serializer.SaveMessage(buffer, header);
	
		if(buffer.position() == byteData.length)
		{
			return byteData;
		}
		else
		{		
			byte[] ret = new byte[buffer.position()];
			
			System.arraycopy(byteData, 0, ret, 0, buffer.position());
			return ret;
		}	
	}
	
	public void Load(InputStream input) throws IOException, XDRException
	{
		DataInputStream inData = new DataInputStream(input);

		if(!bSubMessageFlag) 
		{
			int nCheckMsgID = inData.readInt();
			if(nMsgID != nCheckMsgID)
				throw new XDRException("AnsSetNickname.Load() - Invalid message identifier");
		}
		
		Serializer.LoadMessage(inData, header);
	}
	
	public int Load(byte[] input, int offset) throws IOException, XDRException
	{
		// The offset must lie in [0, input.length), so an empty array always throws here; running
		// past the end later surfaces as a ByteBuffer underflow exception rather than
		// XDRException.
		if(offset >= input.length || offset < 0)
			throw new XDRException("AnsSetNickname.Load() - Invalid value of offset");

		ByteBuffer buffer = ByteBuffer.wrap(input);
		((Buffer) buffer).position(offset);
		
		if(!bSubMessageFlag) 
		{
			int nCheckMsgID = buffer.getInt();
			if(nMsgID != nCheckMsgID)
				throw new XDRException("AnsSetNickname.Load() - Invalid message identifier");
		}
		
	
		Serializer.LoadMessage(buffer, header);
	
		// Returns the bytes consumed from offset; for example, offset 8 with the header ending at
		// position 30 returns 22.
		return buffer.position()-offset;
	}
	
	public void SetSubMessageFlag(boolean isSub)
	{
		bSubMessageFlag = isSub;
	}
	
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}

	public int GetID()
	{
		return nMsgID;
	}
	
	public String GetName()
	{
		return "AnsSetNickname";
	}

}
