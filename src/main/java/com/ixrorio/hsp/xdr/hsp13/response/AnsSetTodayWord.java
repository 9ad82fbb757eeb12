/*
 * Converts a response holding only an AnsHeader to and from bytes over streams or byte arrays,
 * with the XDR Serializer handling the header. Unless bSubMessageFlag is true, the int nMsgID
 * precedes the header and is checked by Load before the header is decoded. Save() sizes its array
 * with GetMaxLength and shortens it to the written length when that is smaller. Load(byte[], int)
 * begins at a checked offset and returns the number of bytes read.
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

public class AnsSetTodayWord implements IMessage{

	/**
	 * Has to match the first int read by Load; otherwise XDRException is thrown.
	 */
	public static final int nMsgID = 169898;
	
	public AnsHeader	header;

	/**
	 * Changes the length, the output and the expected input together, so the flag must be the same
	 * on both sides.
	 */
	private boolean bSubMessageFlag = false;

	
	public AnsSetTodayWord(){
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
	 * The header is the only field, so this bound equals GetLength.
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
		// For example, a bound of 20 with 20 bytes written returns this array without copying.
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

		// The id is read only when the flag is false; a shorter stream throws EOFException.
		if(!bSubMessageFlag) 
		{
			int nCheckMsgID = inData.readInt();
			if(nMsgID != nCheckMsgID)
				throw new XDRException("AnsSetTodayWord.Load() - Invalid message identifier");
		}
		
		Serializer.LoadMessage(inData, header);
	}
	
	public int Load(byte[] input, int offset) throws IOException, XDRException
	{
		// Negative offsets and offsets at or past the end are refused before any reading.
		if(offset >= input.length || offset < 0)
			throw new XDRException("AnsSetTodayWord.Load() - Invalid value of offset");

		ByteBuffer buffer = ByteBuffer.wrap(input);
		((Buffer) buffer).position(offset);
		
		if(!bSubMessageFlag) 
		{
			int nCheckMsgID = buffer.getInt();
			if(nMsgID != nCheckMsgID)
				throw new XDRException("AnsSetTodayWord.Load() - Invalid message identifier");
		}
		
	
		Serializer.LoadMessage(buffer, header);
	
		// For example, offset 3 with the header ending at 25 returns 22.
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
		return "AnsSetTodayWord";
	}

}
