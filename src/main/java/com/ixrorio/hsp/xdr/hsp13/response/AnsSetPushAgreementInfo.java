/*
 * Encodes and decodes a response that holds an AnsHeader and then the string reserved, passing
 * each field to the XDR Serializer. Unless the sub-message flag is set, the int nMsgID leads the
 * data and Load checks it before reading on. The stream and array paths use the same order of id,
 * header, reserved. GetMaxLength bounds the array that Save() fills, and Save() trims the array to
 * the written size. Load(byte[], int) returns the count it consumed so a caller can continue past
 * it.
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

public class AnsSetPushAgreementInfo implements IMessage{

	public static final int nMsgID = 34425498;
	
	/**
	 * Declared before header but written and read after it; the declaration order has no bearing
	 * on the wire order.
	 */
	public String	reserved;
	public AnsHeader	header;

	/**
	 * When set, the id is omitted on every path, so the reading and writing sides must match.
	 */
	private boolean bSubMessageFlag = false;

	
	public AnsSetPushAgreementInfo(){
		header = new AnsHeader();
	}
	
	public int	GetLength() throws XDRException
	{
		int nLength = 0;
		
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
	
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringLength(reserved, "");
		
		return nLength;
	}
	
	/**
	 * Uses GetStringMaxLength for reserved, so it is an upper bound that can be larger than
	 * GetLength.
	 */
	public int	GetMaxLength() throws XDRException
	{
		int nLength = 0;

		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
	
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringMaxLength(reserved, "");
		
		return nLength;
	}
		
	public void Save(OutputStream output) throws IOException, XDRException
	{		
		DataOutputStream outData = new DataOutputStream (output);

		if(!bSubMessageFlag)
			outData.writeInt(nMsgID);
		Serializer.SaveMessage(outData, header);
		// The string follows the header; Load reads these in the same order.
		Serializer.SaveString(outData, reserved, "");
	}
	
	public byte[] Save() throws IOException, XDRException
	{
		// Oversized when reserved encodes shorter than its maximum, which is why the copy branch
		// below exists.
		byte [] byteData = new byte[GetMaxLength()];
		ByteBuffer buffer = ByteBuffer.wrap(byteData);

		if(!bSubMessageFlag)
			buffer.putInt(nMsgID);
		Serializer.SaveMessage(buffer, header);
		Serializer.SaveString(buffer, reserved, "");
	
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
				throw new XDRException("AnsSetPushAgreementInfo.Load() - Invalid message identifier");
		}
		
		Serializer.LoadMessage(inData, header);
		reserved = Serializer.LoadString(inData, "");
	}
	
	public int Load(byte[] input, int offset) throws IOException, XDRException
	{
		// Rejects a negative offset or one at or beyond the end; an empty array never passes this
		// check.
		if(offset >= input.length || offset < 0)
			throw new XDRException("AnsSetPushAgreementInfo.Load() - Invalid value of offset");

		ByteBuffer buffer = ByteBuffer.wrap(input);
		((Buffer) buffer).position(offset);
		
		if(!bSubMessageFlag) 
		{
			int nCheckMsgID = buffer.getInt();
			if(nMsgID != nCheckMsgID)
				throw new XDRException("AnsSetPushAgreementInfo.Load() - Invalid message identifier");
		}
		
	
		Serializer.LoadMessage(buffer, header);
		// Replaces any earlier value of reserved with the decoded one.
		reserved = Serializer.LoadString(buffer, "");
	
		// For example, a start of 12 and an end of 40 reports 28 bytes consumed.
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
		return "AnsSetPushAgreementInfo";
	}

}
