/*
 * Serializes a response that holds only an AnsHeader, with an optional leading int id, through
 * streams or byte arrays using the XDR Serializer. With bSubMessageFlag false, Save writes nMsgID
 * before the header and Load throws XDRException unless it reads that same id back. Save() writes
 * into an array sized by GetMaxLength and trims it when needed. Load(byte[], int) validates the
 * offset, reads, and returns how far it advanced.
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

public class AnsSetRankingScore implements IMessage{

	/**
	 * Checked against the first int on load whenever the sub-message flag is false.
	 */
	public static final int nMsgID = 224010170;
	
	public AnsHeader	header;

	/**
	 * Also read by GetLength and GetMaxLength, so the size matches what Save writes for the
	 * current setting.
	 */
	private boolean bSubMessageFlag = false;

	
	public AnsSetRankingScore(){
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
		// Not closed, so the caller's output stream stays open after the save.
		DataOutputStream outData = new DataOutputStream (output);

		if(!bSubMessageFlag)
			outData.writeInt(nMsgID);
		Serializer.SaveMessage(outData, header);
	}
	
	public byte[] Save() throws IOException, XDRException
	{
		// A bound of 24 with all 24 bytes written returns this array itself; fewer written returns
		// a trimmed copy.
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
				throw new XDRException("AnsSetRankingScore.Load() - Invalid message identifier");
		}
		
		Serializer.LoadMessage(inData, header);
	}
	
	public int Load(byte[] input, int offset) throws IOException, XDRException
	{
		// Guards the offset before the buffer is positioned; a later shortage of bytes shows up as
		// a ByteBuffer exception.
		if(offset >= input.length || offset < 0)
			throw new XDRException("AnsSetRankingScore.Load() - Invalid value of offset");

		ByteBuffer buffer = ByteBuffer.wrap(input);
		((Buffer) buffer).position(offset);
		
		if(!bSubMessageFlag) 
		{
			int nCheckMsgID = buffer.getInt();
			if(nMsgID != nCheckMsgID)
				throw new XDRException("AnsSetRankingScore.Load() - Invalid message identifier");
		}
		
	
		Serializer.LoadMessage(buffer, header);
	
		// The difference between the end position and offset gives the bytes consumed, excluding
		// anything before offset.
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
		return "AnsSetRankingScore";
	}

}
