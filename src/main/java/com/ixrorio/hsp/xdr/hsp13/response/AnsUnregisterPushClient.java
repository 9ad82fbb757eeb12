/*
 * Encodes and decodes a response that carries only a header, preceded by the class's integer ID
 * unless the sub-message flag is set. GetLength and GetMaxLength compute the same sum here. As a
 * result, the byte-array Save trims its array only if the header writes a different number of
 * bytes than it reports. Both Load methods check the ID when one is expected, then decode into the
 * header object that the constructor created.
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

public class  AnsUnregisterPushClient
	implements IMessage
{
	public	AnsHeader	header;
																																								
	/**
	 * First integer of a standalone encoding; Load compares it so that a different message type is
	 * rejected.
	 */
	public	static	final	int	nMsgID = 5153178;
	/**
	 * Decides whether the leading ID exists at all, so it must be set the same way by whoever
	 * encodes and whoever decodes an embedded copy.
	 */
	private	boolean	bSubMessageFlag;
	
	public	AnsUnregisterPushClient()
	{
		this.header = new AnsHeader();
		
		bSubMessageFlag = false;
	}
																											
	/**
	 * ID length (when present) plus the header's length; with no variable fields of its own, this
	 * class reports the same value from GetMaxLength.
	 */
	public	int	GetLength() throws XDRException
	{
		int	nLength = 0;
																																			
		if(!bSubMessageFlag)	nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		return nLength;
	}
																																		
	public	int	GetMaxLength() throws XDRException
	{
		int	nLength = 0;
																																				
		if(!bSubMessageFlag)	nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		return nLength;
	}

	
	//====================================================================================
	// Save
	//====================================================================================
	public	void	Save(OutputStream out) throws IOException, XDRException
	{
		DataOutputStream	dout = new DataOutputStream(out);
		// Big-endian int from DataOutputStream, matching ByteBuffer's default order used by the
		// array form.
		if(!bSubMessageFlag)	dout.writeInt(AnsUnregisterPushClient.nMsgID);
		Serializer.SaveMessage(dout, header);
	}
	
	public	byte[]	Save() throws IOException, XDRException
	{
		// Sized from the bound; the check below copies to a shorter array only if the header wrote
		// less than it reported.
		byte[]	arrRet = new byte[GetMaxLength()];
		ByteBuffer	bBuff = ByteBuffer.wrap(arrRet);
		if(!bSubMessageFlag)	bBuff.putInt(AnsUnregisterPushClient.nMsgID);
		Serializer.SaveMessage(bBuff, header);
		if(bBuff.position() != arrRet.length)
		{
			byte[]	arrRet2 = new byte[bBuff.position()];
			System.arraycopy(arrRet, 0, arrRet2, 0, bBuff.position());
			return	arrRet2;
		}
		return	arrRet;
	}
																																										
	//====================================================================================
	// Load
	//====================================================================================
	public	void	Load(InputStream in) throws IOException, XDRException
	{
		DataInputStream	din = new DataInputStream(in);
		if(!bSubMessageFlag)
		{
			// readInt throws EOFException when fewer than four bytes remain, so truncated input
			// fails before the header is touched.
			if(AnsUnregisterPushClient.nMsgID != din.readInt())	throw	new XDRException("AnsUnregisterPushClient.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(din, header);
	}
	
	public	int	Load(byte[] arrBuffer, int offset) throws IOException, XDRException
	{
		// Any offset outside the array is rejected before a buffer is built, including offset 0 on
		// an empty array.
		if(offset >= arrBuffer.length || offset < 0)
		{
			throw	new XDRException("AnsUnregisterPushClient.Load() - Invalid value of offset");
		}
		
		ByteBuffer	bBuff = ByteBuffer.wrap(arrBuffer);
		((Buffer)bBuff).position(offset);
		if(!bSubMessageFlag)
		{
			if(AnsUnregisterPushClient.nMsgID != bBuff.getInt())	throw	new XDRException("AnsUnregisterPushClient.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(bBuff, header);
		// Bytes this message occupied from offset onward, so a caller can step to whatever follows
		// it in the array.
		return	(bBuff.position() - offset);
	}
																																					
	//====================================================================================
	// SetSubMessageFlag
	//====================================================================================
	public	void	SetSubMessageFlag(boolean flag)
	{
		this.bSubMessageFlag = flag;
	}
																								
	//====================================================================================
	// GetSubMessageFlag
	//====================================================================================
	public	boolean	GetSubMessageFlag()
	{
		return	this.bSubMessageFlag;
	}
																								
	//====================================================================================
	// GetID
	//====================================================================================
	public	int	GetID()
	{
		return	AnsUnregisterPushClient.nMsgID;
	}
	
	//====================================================================================
	// GetName
	//====================================================================================
	public	String	GetName()
	{
		return	"AnsUnregisterPushClient";
	}
}
