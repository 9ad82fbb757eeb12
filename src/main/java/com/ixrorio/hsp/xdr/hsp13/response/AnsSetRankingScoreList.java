/*
 * Reads and writes a response made up of an AnsHeader alone, through streams or byte arrays, with
 * the XDR Serializer encoding the header. The int nMsgID goes in front of the header unless the
 * sub-message flag is set, and Load checks it before decoding. Save() fills an array sized by
 * GetMaxLength and returns exactly the bytes written. Load(byte[], int) returns its consumed count
 * so that several messages can be read in sequence from one array.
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

public class AnsSetRankingScoreList implements IMessage{

	/**
	 * A mismatch with the id read first makes both Load methods throw XDRException.
	 */
	public static final int nMsgID = 56325866;
	
	public AnsHeader	header;

	/**
	 * Default false, so the id is present unless a caller turns it off on both ends.
	 */
	private boolean bSubMessageFlag = false;

	
	public AnsSetRankingScoreList(){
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
	 * Only the header contributes, so this equals GetLength here.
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
		// For example, a bound of 30 with 26 bytes written returns a 26-byte copy.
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

		// With the flag set, the stream must start directly with header data.
		if(!bSubMessageFlag) 
		{
			int nCheckMsgID = inData.readInt();
			if(nMsgID != nCheckMsgID)
				throw new XDRException("AnsSetRankingScoreList.Load() - Invalid message identifier");
		}
		
		Serializer.LoadMessage(inData, header);
	}
	
	public int Load(byte[] input, int offset) throws IOException, XDRException
	{
		// Requires 0 <= offset < input.length; an offset at the end throws even when nothing would
		// be left to read.
		if(offset >= input.length || offset < 0)
			throw new XDRException("AnsSetRankingScoreList.Load() - Invalid value of offset");

		ByteBuffer buffer = ByteBuffer.wrap(input);
		((Buffer) buffer).position(offset);
		
		if(!bSubMessageFlag) 
		{
			int nCheckMsgID = buffer.getInt();
			if(nMsgID != nCheckMsgID)
				throw new XDRException("AnsSetRankingScoreList.Load() - Invalid message identifier");
		}
		
	
		Serializer.LoadMessage(buffer, header);
	
		// The caller can add this count to offset to reach the next message in the same array.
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
		return "AnsSetRankingScoreList";
	}

}
