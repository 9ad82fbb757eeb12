/*
 * Encodes and decodes a response that holds an AnsHeader followed by the string phoneNo, using the
 * XDR Serializer for both fields. Unless bSubMessageFlag is set, an int nMsgID comes first, and
 * Load checks it before anything else. The field order is id, header, phoneNo in every Save and
 * Load method, and the two sides must stay in step. Save() sizes its array from GetMaxLength,
 * which uses the string's maximum length, and then trims to the bytes actually written.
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

public class AnsSetPhoneNo implements IMessage{

	/**
	 * HSP 메시지의 고유 아이디입니다.
	 */
	public static final int nMsgID = 46396570;
	
	/**
	 * Encoded after the header; each Load overwrites it with the decoded string.
	 */
	public String phoneNo;
	
	public AnsHeader	header;

	/**
	 * Controls whether the leading id is counted, written and expected; a writer and a reader with
	 * different settings misalign the header by the id's width.
	 */
	private boolean bSubMessageFlag = false;

	
	public AnsSetPhoneNo(){
		header = new AnsHeader();
	}
	
	public int	GetLength() throws XDRException
	{
		int nLength = 0;
		
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
	
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringLength(phoneNo, "");
		
		return nLength;
	}
	
	/**
	 * Differs from GetLength only in using GetStringMaxLength for phoneNo, so the result can
	 * exceed the bytes that are actually written.
	 */
	public int	GetMaxLength() throws XDRException
	{
		int nLength = 0;

		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
	
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringMaxLength(phoneNo, "");
		
		return nLength;
	}
		
	public void Save(OutputStream output) throws IOException, XDRException
	{		
		DataOutputStream outData = new DataOutputStream (output);

		if(!bSubMessageFlag)
			outData.writeInt(nMsgID);
		Serializer.SaveMessage(outData, header);
		// Writing the header before phoneNo must match the read order in both Load methods.
		Serializer.SaveString(outData, phoneNo, "");
	}
	
	public byte[] Save() throws IOException, XDRException
	{
		// For example, a bound of 50 with 43 bytes written goes through the copy branch and
		// returns 43 bytes.
		byte [] byteData = new byte[GetMaxLength()];
		ByteBuffer buffer = ByteBuffer.wrap(byteData);

		if(!bSubMessageFlag)
			buffer.putInt(nMsgID);
		Serializer.SaveMessage(buffer, header);
		Serializer.SaveString(buffer, phoneNo, "");
	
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
				throw new XDRException("AnsSetPhoneNo.Load() - Invalid message identifier");
		}
		
		Serializer.LoadMessage(inData, header);
		phoneNo = Serializer.LoadString(inData, "");
	}
	
	public int Load(byte[] input, int offset) throws IOException, XDRException
	{
		// Offsets outside [0, input.length) are refused before wrapping; ByteBuffer.wrap shares
		// input rather than copying it.
		if(offset >= input.length || offset < 0)
			throw new XDRException("AnsSetPhoneNo.Load() - Invalid value of offset");

		ByteBuffer buffer = ByteBuffer.wrap(input);
		((Buffer) buffer).position(offset);
		
		if(!bSubMessageFlag) 
		{
			int nCheckMsgID = buffer.getInt();
			// A wrong id stops the load before header or phoneNo are changed.
			if(nMsgID != nCheckMsgID)
				throw new XDRException("AnsSetPhoneNo.Load() - Invalid message identifier");
		}
		
	
		Serializer.LoadMessage(buffer, header);
		phoneNo = Serializer.LoadString(buffer, "");
	
		// Bytes read from offset across the id, header and phoneNo; for example, offset 5 ending
		// at 60 returns 55.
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
		return "AnsSetPhoneNo";
	}

}
