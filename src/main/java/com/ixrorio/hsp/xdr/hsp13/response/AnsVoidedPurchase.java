/*
 * Encodes and decodes a response made of a header and a payment result, with the class's integer
 * ID in front unless the sub-message flag is set. The constructor creates both nested messages.
 * Load decodes into them in place, in the same order Save writes them. The byte-array Save sizes
 * its array from GetMaxLength and trims it, and the byte-array Load reports the bytes consumed
 * from the given offset.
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

public class  AnsVoidedPurchase
	implements IMessage
{
	public	AnsHeader	header;
	public	PaymentResult	paymentResult;
																																								
	/**
	 * Leading int of a standalone encoding; a different value on load throws XDRException.
	 */
	public	static	final	int	nMsgID = 152931882;
	/**
	 * Controls whether the ID is counted, written and checked; an embedded copy must be decoded
	 * with the same setting it was encoded with.
	 */
	private	boolean	bSubMessageFlag;
	
	public	AnsVoidedPurchase()
	{
		this.header = new AnsHeader();
		this.paymentResult = new PaymentResult();
		
		bSubMessageFlag = false;
	}
																											
	/**
	 * ID length when present, plus both nested lengths; GetMaxLength gives the same sum, because
	 * neither field has a separate maximum.
	 */
	public	int	GetLength() throws XDRException
	{
		int	nLength = 0;
																																			
		if(!bSubMessageFlag)	nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetMessageLength(paymentResult);
		return nLength;
	}
																																		
	public	int	GetMaxLength() throws XDRException
	{
		int	nLength = 0;
																																				
		if(!bSubMessageFlag)	nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetMessageLength(paymentResult);
		return nLength;
	}

	
	//====================================================================================
	// Save
	//====================================================================================
	public	void	Save(OutputStream out) throws IOException, XDRException
	{
		DataOutputStream	dout = new DataOutputStream(out);
		// Written big-endian through DataOutputStream, matching the ByteBuffer default used by
		// Save().
		if(!bSubMessageFlag)	dout.writeInt(AnsVoidedPurchase.nMsgID);
		Serializer.SaveMessage(dout, header);
		// After the header, this order must match both Load methods, which read the header and
		// then the payment result.
		Serializer.SaveMessage(dout, paymentResult);
	}
	
	public	byte[]	Save() throws IOException, XDRException
	{
		byte[]	arrRet = new byte[GetMaxLength()];
		ByteBuffer	bBuff = ByteBuffer.wrap(arrRet);
		if(!bSubMessageFlag)	bBuff.putInt(AnsVoidedPurchase.nMsgID);
		Serializer.SaveMessage(bBuff, header);
		Serializer.SaveMessage(bBuff, paymentResult);
		// Shrinks the array only when the nested messages wrote fewer bytes than they reported.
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
			// Fails on a wrong ID before either nested message is modified; a short stream makes
			// readInt throw EOFException instead.
			if(AnsVoidedPurchase.nMsgID != din.readInt())	throw	new XDRException("AnsVoidedPurchase.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(din, header);
		Serializer.LoadMessage(din, paymentResult);
	}
	
	public	int	Load(byte[] arrBuffer, int offset) throws IOException, XDRException
	{
		// Any offset outside the array, including 0 on an empty array, is refused before decoding
		// starts.
		if(offset >= arrBuffer.length || offset < 0)
		{
			throw	new XDRException("AnsVoidedPurchase.Load() - Invalid value of offset");
		}
		
		ByteBuffer	bBuff = ByteBuffer.wrap(arrBuffer);
		((Buffer)bBuff).position(offset);
		if(!bSubMessageFlag)
		{
			if(AnsVoidedPurchase.nMsgID != bBuff.getInt())	throw	new XDRException("AnsVoidedPurchase.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(bBuff, header);
		Serializer.LoadMessage(bBuff, paymentResult);
		// Returns the span read: for example, from offset 8 with the position ending at 40, the
		// result is 32.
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
		return	AnsVoidedPurchase.nMsgID;
	}
	
	//====================================================================================
	// GetName
	//====================================================================================
	public	String	GetName()
	{
		return	"AnsVoidedPurchase";
	}
}
