/*
 * Encodes and decodes a response whose only content is an AnsHeader, handing the header format to
 * the XDR Serializer. Save and Load come in a stream pair and a byte-array pair, and both put the
 * int nMsgID in front of the header unless bSubMessageFlag is true. Save() allocates GetMaxLength
 * bytes, writes into them and trims the result to what was written. Load(byte[], int) starts at
 * the given offset and returns the count it read. The two ends of the exchange must agree on the
 * flag.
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

public class AnsSetOffline implements IMessage{

	/**
	 * The value Load expects as the first int; a mismatch throws XDRException before the header is
	 * touched.
	 */
	public static final int nMsgID = 160507354;
	
	public AnsHeader	header;

	/**
	 * When true, the id is left out of the length, the output and the expected input, so every
	 * caller must use one setting on both ends.
	 */
	private boolean bSubMessageFlag = false;

	
	public AnsSetOffline(){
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
		// The wrapper is neither flushed nor closed here, so the caller keeps ownership of output.
		DataOutputStream outData = new DataOutputStream (output);

		if(!bSubMessageFlag)
			outData.writeInt(nMsgID);
		Serializer.SaveMessage(outData, header);
	}
	
	public byte[] Save() throws IOException, XDRException
	{
		// The array is sized from the bound; when the header writes less, the else branch returns
		// a copy cut to the buffer position.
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
			// readInt needs four bytes; a shorter stream throws EOFException instead of the id
			// check.
			int nCheckMsgID = inData.readInt();
			if(nMsgID != nCheckMsgID)
				throw new XDRException("AnsSetOffline.Load() - Invalid message identifier");
		}
		
		Serializer.LoadMessage(inData, header);
	}
	
	public int Load(byte[] input, int offset) throws IOException, XDRException
	{
		// An offset equal to the length is rejected as well, so at least one byte must remain.
		if(offset >= input.length || offset < 0)
			throw new XDRException("AnsSetOffline.Load() - Invalid value of offset");

		ByteBuffer buffer = ByteBuffer.wrap(input);
		((Buffer) buffer).position(offset);
		
		if(!bSubMessageFlag) 
		{
			int nCheckMsgID = buffer.getInt();
			if(nMsgID != nCheckMsgID)
				throw new XDRException("AnsSetOffline.Load() - Invalid message identifier");
		}
		
	
		Serializer.LoadMessage(buffer, header);
	
		// Returns the distance the buffer moved; for example, starting at 0 with the header ending
		// at 18 gives 18.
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
		return "AnsSetOffline";
	}

}
