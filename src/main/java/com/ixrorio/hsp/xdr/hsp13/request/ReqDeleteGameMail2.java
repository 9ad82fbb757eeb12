/*
 * Reads and writes a request to delete a game mail: a header sub-message, a target-option string,
 * and three longs holding the mail, sender and receiver numbers. An identifier comes first unless
 * the sub-message flag is set. GetLength gives the exact size and GetMaxLength an upper bound that
 * differs only in the string term. Save() fills a buffer of that bound and trims it. The two Load
 * methods read field for field what the two Save methods write, and the array version also returns
 * how many bytes it consumed.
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

public class ReqDeleteGameMail2 implements IMessage
{
	public static final int nMsgID = 30891066;
	
	public ReqHeader header = new ReqHeader();
	/**
	 * This is the only variable-length field and it comes right after the header, so where each of
	 * the three longs sits depends on its encoded size.
	 */
	public String targetOption;
	public long mailNo;
	public long senderMemberNo;
	public long receiverMemberNo;
	private boolean bSubMessageFlag = false;
	
	public ReqDeleteGameMail2()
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
		nLength += Serializer.GetStringLength(targetOption, "");
		nLength += Serializer.GetLongLength(mailNo);
		nLength += Serializer.GetLongLength(senderMemberNo);
		nLength += Serializer.GetLongLength(receiverMemberNo);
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
		// Every other term matches GetLength, so any gap between the two totals comes from this
		// string alone.
		nLength += Serializer.GetStringMaxLength(targetOption, "");
		nLength += Serializer.GetLongLength(mailNo);
		nLength += Serializer.GetLongLength(senderMemberNo);
		nLength += Serializer.GetLongLength(receiverMemberNo);
		return nLength;
	}
	
	public void Save(OutputStream out) throws IOException, XDRException
	{
		DataOutputStream outStream = new DataOutputStream(out); 
		if(!bSubMessageFlag) outStream.writeInt(nMsgID);

		Serializer.SaveMessage(outStream, header);
		Serializer.SaveString(outStream, targetOption, "");
		Serializer.SaveLong(outStream, mailNo);
		Serializer.SaveLong(outStream, senderMemberNo);
		Serializer.SaveLong(outStream, receiverMemberNo);
	}
	
	public byte[] Save() throws IOException, XDRException
	{
		// If GetMaxLength returns 60 but only 45 bytes are written, the trim below copies those 45
		// bytes into a new array.
		final byte[] buf = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(buf);

		if(!bSubMessageFlag) bb.putInt(nMsgID);

		Serializer.SaveMessage(bb, header);
		Serializer.SaveString(bb, targetOption, "");
		Serializer.SaveLong(bb, mailNo);
		Serializer.SaveLong(bb, senderMemberNo);
		Serializer.SaveLong(bb, receiverMemberNo);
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

		if(!bSubMessageFlag && nMsgID != inStream.readInt()) 
			throw new XDRException("ReqDeleteGameMail2.Load() - Invalid message identifier");

		Serializer.LoadMessage(inStream, header);
		// Fields are read in save order; reading the longs before the string would misalign every
		// value.
		targetOption = Serializer.LoadString(inStream, "");
		mailNo = Serializer.LoadLong(inStream);
		senderMemberNo = Serializer.LoadLong(inStream);
		receiverMemberNo = Serializer.LoadLong(inStream);
	}
	
	public int Load(final byte[] buf, int nOffset) throws IOException, XDRException
	{
		// Rejects offsets outside the array, including any offset into an empty one.
		if(nOffset >= buf.length || nOffset < 0)
			throw new XDRException("ReqDeleteGameMail2.Load() - Invalid value of offset");

		ByteBuffer inStream = ByteBuffer.wrap(buf);
		((Buffer) inStream).position(nOffset);

		if(!bSubMessageFlag && nMsgID != inStream.getInt()) 
			throw new XDRException("ReqDeleteGameMail2.Load() - Invalid message identifier");

		Serializer.LoadMessage(inStream, header);
		targetOption = Serializer.LoadString(inStream, "");
		mailNo = Serializer.LoadLong(inStream);
		senderMemberNo = Serializer.LoadLong(inStream);
		receiverMemberNo = Serializer.LoadLong(inStream);
		// The result is the bytes consumed from nOffset, covering the identifier when the flag is
		// clear.
		return inStream.position() - nOffset;
	}

	public void SetSubMessageFlag(boolean bFlag)	{ bSubMessageFlag = bFlag; }
	
	public boolean GetSubMessageFlag()	{ return bSubMessageFlag; }
	
	public int GetID()	{ return nMsgID; }
	
	public String GetName()	{ return "ReqDeleteGameMail2"; }
}
