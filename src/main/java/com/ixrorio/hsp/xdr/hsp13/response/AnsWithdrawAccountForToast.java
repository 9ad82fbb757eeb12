/*
 * Encodes and decodes a response made of a header and one string, with the class's integer ID in
 * front unless the sub-message flag is set. The length methods, Save and Load all handle the ID,
 * the header and the string in that order. The byte-array Save allocates from the string's
 * maximum-length measure and trims the array to the bytes actually written. The byte-array Load
 * returns how many bytes it consumed from the caller's offset.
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

public class  AnsWithdrawAccountForToast
	implements IMessage
{
	public	AnsHeader	header;
	/**
	 * Not set by the constructor, so it is null until the caller or Load assigns it.
	 */
	public	String	returnMessage;
																																								
	/**
	 * First int of a standalone encoding; Load throws XDRException when it reads any other value.
	 */
	public	static	final	int	nMsgID = 125274682;
	/**
	 * When true, the ID is neither counted, written nor checked, so encoder and decoder must use
	 * the same setting.
	 */
	private	boolean	bSubMessageFlag;
	
	public	AnsWithdrawAccountForToast()
	{
		this.header = new AnsHeader();
		
		bSubMessageFlag = false;
	}
																											
	/**
	 * Exact size: ID when present, header, then the string as measured by GetStringLength.
	 */
	public	int	GetLength() throws XDRException
	{
		int	nLength = 0;
																																			
		if(!bSubMessageFlag)	nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringLength(returnMessage,"");
		return nLength;
	}
																																		
	/**
	 * Bound for Save(): identical to GetLength except the string uses GetStringMaxLength, so it
	 * may be larger than the real output.
	 */
	public	int	GetMaxLength() throws XDRException
	{
		int	nLength = 0;
																																				
		if(!bSubMessageFlag)	nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringMaxLength(returnMessage,"");
		return nLength;
	}

	
	//====================================================================================
	// Save
	//====================================================================================
	public	void	Save(OutputStream out) throws IOException, XDRException
	{
		DataOutputStream	dout = new DataOutputStream(out);
		if(!bSubMessageFlag)	dout.writeInt(AnsWithdrawAccountForToast.nMsgID);
		Serializer.SaveMessage(dout, header);
		// Written after the header, the position where both Load methods read it back.
		Serializer.SaveString(dout, returnMessage,"");
	}
	
	public	byte[]	Save() throws IOException, XDRException
	{
		byte[]	arrRet = new byte[GetMaxLength()];
		ByteBuffer	bBuff = ByteBuffer.wrap(arrRet);
		if(!bSubMessageFlag)	bBuff.putInt(AnsWithdrawAccountForToast.nMsgID);
		Serializer.SaveMessage(bBuff, header);
		Serializer.SaveString(bBuff, returnMessage,"");
		// When the bound overshoots, for example 48 allocated but 40 written, a 40-byte copy is
		// returned.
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
			// The ID is checked before anything is read, so a mismatch leaves header and
			// returnMessage unchanged.
			if(AnsWithdrawAccountForToast.nMsgID != din.readInt())	throw	new XDRException("AnsWithdrawAccountForToast.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(din, header);
		// Overwrites any earlier value with the decoded string.
		returnMessage=Serializer.LoadString(din, "");
	}
	
	public	int	Load(byte[] arrBuffer, int offset) throws IOException, XDRException
	{
		// Negative offsets and offsets at or past the end throw, so an empty array always fails.
		if(offset >= arrBuffer.length || offset < 0)
		{
			throw	new XDRException("AnsWithdrawAccountForToast.Load() - Invalid value of offset");
		}
		
		ByteBuffer	bBuff = ByteBuffer.wrap(arrBuffer);
		((Buffer)bBuff).position(offset);
		if(!bSubMessageFlag)
		{
			if(AnsWithdrawAccountForToast.nMsgID != bBuff.getInt())	throw	new XDRException("AnsWithdrawAccountForToast.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(bBuff, header);
		returnMessage=Serializer.LoadString(bBuff, "");
		// Bytes consumed from offset, letting a caller locate the next message in the same array.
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
		return	AnsWithdrawAccountForToast.nMsgID;
	}
	
	//====================================================================================
	// GetName
	//====================================================================================
	public	String	GetName()
	{
		return	"AnsWithdrawAccountForToast";
	}
}
