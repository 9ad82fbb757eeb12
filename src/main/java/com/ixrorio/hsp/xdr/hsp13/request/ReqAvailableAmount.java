/*
 * Serializes a request made of a header sub-message, an int game number, a long member number and
 * an item-group string, to and from streams or byte arrays. All six length, save and load methods
 * handle these fields in one order after an optional identifier, so a new field must go in the
 * same place in each. The string is the only field whose size varies, which is why GetLength and
 * GetMaxLength differ in a single term.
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

public class ReqAvailableAmount implements IMessage
{
	public static final int nMsgID = 17572634;
	
	public ReqHeader header = new ReqHeader();
	public int gameNo;
	public long memberNo;
	public String itemGroup;
	private boolean bSubMessageFlag = false;
	
	public ReqAvailableAmount()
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
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetLongLength(memberNo);
		// This is the string's actual encoded size; GetMaxLength swaps in the maximum-size variant
		// and keeps every other term the same.
		nLength += Serializer.GetStringLength(itemGroup, "");
		return nLength;
	}
	
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if(!bSubMessageFlag)
		{
			nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetStringMaxLength(itemGroup, "");
		return nLength;
	}
	
	public void Save(OutputStream out) throws IOException, XDRException
	{
		DataOutputStream outStream = new DataOutputStream(out); 
		if(!bSubMessageFlag) outStream.writeInt(nMsgID);

		Serializer.SaveMessage(outStream, header);
		Serializer.SaveInt(outStream, gameNo);
		Serializer.SaveLong(outStream, memberNo);
		Serializer.SaveString(outStream, itemGroup, "");
	}
	
	public byte[] Save() throws IOException, XDRException
	{
		// Reserves the upper bound first, then writes into it; the check below returns exactly the
		// bytes written.
		final byte[] buf = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(buf);

		if(!bSubMessageFlag) bb.putInt(nMsgID);

		Serializer.SaveMessage(bb, header);
		Serializer.SaveInt(bb, gameNo);
		Serializer.SaveLong(bb, memberNo);
		Serializer.SaveString(bb, itemGroup, "");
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

		// The && short-circuits, so with the flag set no int is read and decoding starts directly
		// at the header.
		if(!bSubMessageFlag && nMsgID != inStream.readInt()) 
			throw new XDRException("ReqAvailableAmount.Load() - Invalid message identifier");

		// The existing header object is filled in place rather than replaced.
		Serializer.LoadMessage(inStream, header);
		gameNo = Serializer.LoadInt(inStream);
		memberNo = Serializer.LoadLong(inStream);
		itemGroup = Serializer.LoadString(inStream, "");
	}
	
	public int Load(final byte[] buf, int nOffset) throws IOException, XDRException
	{
		// Only offsets 0 through buf.length - 1 pass, so an empty array always throws here.
		if(nOffset >= buf.length || nOffset < 0)
			throw new XDRException("ReqAvailableAmount.Load() - Invalid value of offset");

		ByteBuffer inStream = ByteBuffer.wrap(buf);
		((Buffer) inStream).position(nOffset);

		if(!bSubMessageFlag && nMsgID != inStream.getInt()) 
			throw new XDRException("ReqAvailableAmount.Load() - Invalid message identifier");

		Serializer.LoadMessage(inStream, header);
		gameNo = Serializer.LoadInt(inStream);
		memberNo = Serializer.LoadLong(inStream);
		itemGroup = Serializer.LoadString(inStream, "");
		// Returns the bytes consumed past nOffset, so a caller decoding several messages from one
		// array can advance by this amount.
		return inStream.position() - nOffset;
	}

	public void SetSubMessageFlag(boolean bFlag)	{ bSubMessageFlag = bFlag; }
	
	public boolean GetSubMessageFlag()	{ return bSubMessageFlag; }
	
	public int GetID()	{ return nMsgID; }
	
	public String GetName()	{ return "ReqAvailableAmount"; }
}
