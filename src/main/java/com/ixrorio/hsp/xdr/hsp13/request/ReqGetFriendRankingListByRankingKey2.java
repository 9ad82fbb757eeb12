/*
 * Serializes and parses a request with a header, a member number, a game number, a nested
 * RankingKey message, a past flag, and offset and count ints. The length methods size the
 * encoding, Save writes it to a stream or to an exact-length byte array, and the Load methods read
 * the same sequence back. The header and rankingKey objects are handed to Serializer.LoadMessage
 * without reassigning the fields, so the instances created in the constructor are reused. Unless
 * the sub-message flag is set, an int nMsgID leads the encoding and Load checks it first.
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

public class ReqGetFriendRankingListByRankingKey2
	implements IMessage
{
	public ReqHeader header;
	public long memberNo;
	public int gameNo;
	public RankingKey rankingKey;
	public boolean past;
	public int offset;
	public int count;
	public static final int nMsgID = 39849754;
	private boolean bSubMessageFlag;
	
	public ReqGetFriendRankingListByRankingKey2()
	{
		header = new ReqHeader();
		// Both nested messages are created up front because every length, save and load method
		// passes them directly to Serializer.
		rankingKey = new RankingKey();
		bSubMessageFlag = false;
	}

	public int GetLength() throws XDRException
	{
		int length = 0;
		if(!bSubMessageFlag) length += Serializer.GetIntLength(nMsgID);
		length += Serializer.GetMessageLength(header);
		length += Serializer.GetLongLength(memberNo);
		length += Serializer.GetIntLength(gameNo);
		length += Serializer.GetMessageLength(rankingKey);
		length += Serializer.GetBooleanLength(past);
		length += Serializer.GetIntLength(offset);
		length += Serializer.GetIntLength(count);
		return length;
	}

	/**
	 * Identical to GetLength field for field; Save() uses it to size its buffer before writing.
	 */
	public int GetMaxLength() throws XDRException
	{
		int length = 0;
		if(!bSubMessageFlag) length += Serializer.GetIntLength(nMsgID);
		length += Serializer.GetMessageLength(header);
		length += Serializer.GetLongLength(memberNo);
		length += Serializer.GetIntLength(gameNo);
		length += Serializer.GetMessageLength(rankingKey);
		length += Serializer.GetBooleanLength(past);
		length += Serializer.GetIntLength(offset);
		length += Serializer.GetIntLength(count);
		return length;
	}

	public void Save(OutputStream out) throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(out);
		if(!bSubMessageFlag) dos.writeInt(nMsgID);
		Serializer.SaveMessage(dos, header);
		Serializer.SaveLong(dos, memberNo);
		Serializer.SaveInt(dos, gameNo);
		Serializer.SaveMessage(dos, rankingKey);
		Serializer.SaveBoolean(dos, past);
		Serializer.SaveInt(dos, offset);
		Serializer.SaveInt(dos, count);
	}
	
	public byte[] Save() throws IOException, XDRException
	{
		byte buf[] = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(buf);
		if(!bSubMessageFlag) bb.putInt(nMsgID);
		Serializer.SaveMessage(bb, header);
		Serializer.SaveLong(bb, memberNo);
		Serializer.SaveInt(bb, gameNo);
		Serializer.SaveMessage(bb, rankingKey);
		Serializer.SaveBoolean(bb, past);
		Serializer.SaveInt(bb, offset);
		Serializer.SaveInt(bb, count);
		// Trims the result only when fewer than GetMaxLength bytes were written, so the returned
		// array is exactly the encoded size.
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
			throw new XDRException("ReqGetFriendRankingListByRankingKey2.Load() - Invalid message identifier");
		Serializer.LoadMessage(dis, header);
		memberNo = Serializer.LoadLong(dis);
		gameNo = Serializer.LoadInt(dis);
		Serializer.LoadMessage(dis, rankingKey);
		// past sits between rankingKey and offset; both loaders must keep this exact order to stay
		// aligned with what Save writes.
		past = Serializer.LoadBoolean(dis);
		offset = Serializer.LoadInt(dis);
		count = Serializer.LoadInt(dis);
	}

	public int Load(byte arr[], int offset) throws IOException, XDRException
	{
		// An offset equal to arr.length is rejected as well, so an empty array always fails before
		// any read.
		if(offset >= arr.length || offset < 0) throw new XDRException("ReqGetFriendRankingListByRankingKey2.Load() - Invalid value of offset");
		java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(arr);
		((Buffer) bb).position(offset);
		if(!bSubMessageFlag && nMsgID != bb.getInt()) throw new XDRException("ReqGetFriendRankingListByRankingKey2.Load() - Invalid message identifier");
		Serializer.LoadMessage(bb, header);
		memberNo = Serializer.LoadLong(bb);
		gameNo = Serializer.LoadInt(bb);
		Serializer.LoadMessage(bb, rankingKey);
		past = Serializer.LoadBoolean(bb);
		// this. is needed because the parameter offset hides the field; the return below uses the
		// parameter, so it reports the bytes consumed from the starting offset.
		this.offset = Serializer.LoadInt(bb);
		count = Serializer.LoadInt(bb);
		return bb.position() - offset;
	}	

	public void SetSubMessageFlag(boolean f) { bSubMessageFlag = f; }
	public boolean GetSubMessageFlag() { return bSubMessageFlag; }
	public int GetID() { return nMsgID; }
	public String GetName() { return "ReqGetFriendRankingListByRankingKey2"; }
}
