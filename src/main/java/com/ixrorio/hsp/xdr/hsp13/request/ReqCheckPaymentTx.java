/*
 * Frames a payment-transaction check request as two nested sub-messages, a header and then common
 * payment data, behind an optional identifier. Each method hands both parts to Serializer in that
 * order, so this class adds only the identifier handling and the offset bookkeeping.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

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

public class ReqCheckPaymentTx implements IMessage
{
	public static final int nMsgID = 92558922;
	
	public ReqHeader header = new ReqHeader();
	/**
	 * Reused across loads, because both Load methods fill this object in place instead of
	 * replacing it.
	 */
	public PaymentReqCommonData commonData = new PaymentReqCommonData();
	private boolean bSubMessageFlag = false;
	
	public ReqCheckPaymentTx()
	{
	}
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if(!bSubMessageFlag)
		{
			nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetMessageLength(commonData);
		return nLength;
	}
	
	/**
	 * Computes the same sum as GetLength, since both parts are sized with GetMessageLength here
	 * too.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if(!bSubMessageFlag)
		{
			nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetMessageLength(commonData);
		return nLength;
	}
	
	public void Save(OutputStream out) throws IOException, XDRException
	{
		DataOutputStream outStream = new DataOutputStream(out); 
		// The identifier comes first, then header, then commonData; both Load methods expect
		// exactly this order.
		if(!bSubMessageFlag) outStream.writeInt(nMsgID);

		Serializer.SaveMessage(outStream, header);
		Serializer.SaveMessage(outStream, commonData);
	}
	
	public byte[] Save() throws IOException, XDRException
	{
		final byte[] buf = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(buf);

		if(!bSubMessageFlag) bb.putInt(nMsgID);

		Serializer.SaveMessage(bb, header);
		Serializer.SaveMessage(bb, commonData);
		if( bb.position() != buf.length)
		{
			final byte[] ret = new byte[bb.position()];
			System.arraycopy(buf, 0, ret, 0, bb.position());
			return ret;
		}
		else
			return buf;
	}
	
	public void Load(InputStream in) throws IOException, XDRException
	{
		DataInputStream inStream = new DataInputStream(in); 

		// A stream whose first int differs from nMsgID is rejected before either sub-message is
		// read.
		if(!bSubMessageFlag && nMsgID != inStream.readInt()) 
			throw new XDRException("ReqCheckPaymentTx.Load() - Invalid message identifier");

		Serializer.LoadMessage(inStream, header);
		Serializer.LoadMessage(inStream, commonData);
	}
	
	public int Load(final byte[] buf, int nOffset) throws IOException, XDRException
	{
		if(nOffset >= buf.length || nOffset < 0)
			throw new XDRException("ReqCheckPaymentTx.Load() - Invalid value of offset");

		ByteBuffer inStream = ByteBuffer.wrap(buf);
		((Buffer) inStream).position(nOffset);

		if(!bSubMessageFlag && nMsgID != inStream.getInt()) 
			throw new XDRException("ReqCheckPaymentTx.Load() - Invalid message identifier");

		Serializer.LoadMessage(inStream, header);
		Serializer.LoadMessage(inStream, commonData);
		// Counts the identifier, when present, plus both sub-messages read past nOffset.
		return inStream.position() - nOffset;
	}

	/**
	 * Set this before any length, save or load call; if it differs between Save and Load, every
	 * field is misread by the four identifier bytes.
	 */
	public void SetSubMessageFlag(boolean bFlag)	{ bSubMessageFlag = bFlag; }
	
	public boolean GetSubMessageFlag()	{ return bSubMessageFlag; }
	
	public int GetID()	{ return nMsgID; }
	
	public String GetName()	{ return "ReqCheckPaymentTx"; }
}
