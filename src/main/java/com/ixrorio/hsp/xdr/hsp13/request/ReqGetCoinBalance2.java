/*
 * Serializes and parses a request made of a header, a target member number, a coin type code
 * string and a balance, always in that order. GetLength and GetMaxLength size the encoding, and
 * Save writes it to a stream or to a byte array. The two Load methods read the fields back in the
 * same order, so moving a field in one method means moving it in all of them. Unless the
 * sub-message flag is set, the encoding starts with the int nMsgID, which Load checks before
 * reading any field.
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

public class ReqGetCoinBalance2
	implements IMessage
{
	public ReqHeader header;
	public long targetMemberNo;
	public String coinTypeCode;
	public long balance;
	public static final int nMsgID = 152224618;
	/**
	 * When true, nMsgID is not counted, not written and not expected, which lets this message be
	 * embedded in another one; it defaults to false.
	 */
	private boolean bSubMessageFlag;
	
	public ReqGetCoinBalance2()
	{
		header = new ReqHeader();
		bSubMessageFlag = false;
	}

	public int GetLength() throws XDRException
	{
		int length = 0;
		if(!bSubMessageFlag) length += Serializer.GetIntLength(nMsgID);
		length += Serializer.GetMessageLength(header);
		length += Serializer.GetLongLength(targetMemberNo);
		length += Serializer.GetStringLength(coinTypeCode, "");
		length += Serializer.GetLongLength(balance);
		return length;
	}

	/**
	 * Differs from GetLength only in measuring the string with GetStringMaxLength; Save() sizes
	 * its buffer from this value.
	 */
	public int GetMaxLength() throws XDRException
	{
		int length = 0;
		if(!bSubMessageFlag) length += Serializer.GetIntLength(nMsgID);
		length += Serializer.GetMessageLength(header);
		length += Serializer.GetLongLength(targetMemberNo);
		length += Serializer.GetStringMaxLength(coinTypeCode, "");
		length += Serializer.GetLongLength(balance);
		return length;
	}

	public void Save(OutputStream out) throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(out);
		if(!bSubMessageFlag) dos.writeInt(nMsgID);
		Serializer.SaveMessage(dos, header);
		Serializer.SaveLong(dos, targetMemberNo);
		Serializer.SaveString(dos, coinTypeCode, "");
		Serializer.SaveLong(dos, balance);
	}
	
	public byte[] Save() throws IOException, XDRException
	{
		// If fewer bytes than GetMaxLength are written, only the written prefix is copied into an
		// exact-length array, so callers never get trailing unused bytes.
		byte buf[] = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(buf);
		if(!bSubMessageFlag) bb.putInt(nMsgID);
		Serializer.SaveMessage(bb, header);
		Serializer.SaveLong(bb, targetMemberNo);
		Serializer.SaveString(bb, coinTypeCode, "");
		Serializer.SaveLong(bb, balance);
		if(bb.position() != buf.length) {
			byte bufNew[] = new byte[bb.position()];
			System.arraycopy(buf, 0, bufNew, 0, bb.position());
			return bufNew;
		}
		return buf;
	}
	
	public void Load(InputStream in) throws IOException, XDRException
	{
		DataInputStream dis = new DataInputStream(in);
		if(!bSubMessageFlag && nMsgID != dis.readInt())
			throw new XDRException("ReqGetCoinBalance2.Load() - Invalid message identifier");
		Serializer.LoadMessage(dis, header);
		targetMemberNo = Serializer.LoadLong(dis);
		coinTypeCode = Serializer.LoadString(dis, "");
		balance = Serializer.LoadLong(dis);
	}

	public int Load(byte arr[], int offset) throws IOException, XDRException
	{
		// An offset equal to arr.length is rejected too, so an empty array always fails here; the
		// method returns the bytes consumed from offset so a caller can read the next item after
		// this one.
		if(offset >= arr.length || offset < 0) throw new XDRException("ReqGetCoinBalance2.Load() - Invalid value of offset");
		java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(arr);
		((Buffer) bb).position(offset);
		if(!bSubMessageFlag && nMsgID != bb.getInt()) throw new XDRException("ReqGetCoinBalance2.Load() - Invalid message identifier");
		Serializer.LoadMessage(bb, header);
		targetMemberNo = Serializer.LoadLong(bb);
		coinTypeCode = Serializer.LoadString(bb, "");
		balance = Serializer.LoadLong(bb);
		return bb.position() - offset;
	}	

	public void SetSubMessageFlag(boolean f) { bSubMessageFlag = f; }
	public boolean GetSubMessageFlag() { return bSubMessageFlag; }
	public int GetID() { return nMsgID; }
	public String GetName() { return "ReqGetCoinBalance2"; }
}
