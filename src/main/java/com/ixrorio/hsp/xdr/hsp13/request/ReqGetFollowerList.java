/*
 * Serializes and parses a paged request holding a header, a member number, and offset and count
 * ints, always in that order. The length methods size the encoding, and Save writes it to a stream
 * or to an exact-length byte array. The Load methods read the fields back in the identical order.
 * Unless the sub-message flag is set, the encoding starts with the int nMsgID, which Load verifies
 * before anything else.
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

public class ReqGetFollowerList
	implements IMessage
{
	public ReqHeader header;
	public long memberNo;
	/**
	 * Paging value carried in the message; it is unrelated to the offset parameter of Load(byte[],
	 * int).
	 */
	public int offset;
	public int count;
	public static final int nMsgID = 236971994;
	private boolean bSubMessageFlag;
	
	public ReqGetFollowerList()
	{
		header = new ReqHeader();
		bSubMessageFlag = false;
	}

	public int GetLength() throws XDRException
	{
		int length = 0;
		if(!bSubMessageFlag) length += Serializer.GetIntLength(nMsgID);
		length += Serializer.GetMessageLength(header);
		length += Serializer.GetLongLength(memberNo);
		length += Serializer.GetIntLength(offset);
		length += Serializer.GetIntLength(count);
		return length;
	}

	/**
	 * Matches GetLength field for field, since every field is measured the same way for both.
	 */
	public int GetMaxLength() throws XDRException
	{
		int length = 0;
		if(!bSubMessageFlag) length += Serializer.GetIntLength(nMsgID);
		length += Serializer.GetMessageLength(header);
		length += Serializer.GetLongLength(memberNo);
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
		Serializer.SaveInt(dos, offset);
		Serializer.SaveInt(dos, count);
	}
	
	public byte[] Save() throws IOException, XDRException
	{
		// Allocates GetMaxLength bytes and trims the array to bb.position() only when fewer bytes
		// were written.
		byte buf[] = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(buf);
		if(!bSubMessageFlag) bb.putInt(nMsgID);
		Serializer.SaveMessage(bb, header);
		Serializer.SaveLong(bb, memberNo);
		Serializer.SaveInt(bb, offset);
		Serializer.SaveInt(bb, count);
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
			throw new XDRException("ReqGetFollowerList.Load() - Invalid message identifier");
		Serializer.LoadMessage(dis, header);
		memberNo = Serializer.LoadLong(dis);
		offset = Serializer.LoadInt(dis);
		count = Serializer.LoadInt(dis);
	}

	public int Load(byte arr[], int offset) throws IOException, XDRException
	{
		// An offset equal to arr.length is also rejected, so an empty array always fails.
		if(offset >= arr.length || offset < 0) throw new XDRException("ReqGetFollowerList.Load() - Invalid value of offset");
		java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(arr);
		((Buffer) bb).position(offset);
		if(!bSubMessageFlag && nMsgID != bb.getInt()) throw new XDRException("ReqGetFollowerList.Load() - Invalid message identifier");
		Serializer.LoadMessage(bb, header);
		memberNo = Serializer.LoadLong(bb);
		// this. is needed because the parameter offset hides the field. The return below uses the
		// parameter, so it gives the bytes consumed: a read that starts at 10 and ends at 42
		// returns 32.
		this.offset = Serializer.LoadInt(bb);
		count = Serializer.LoadInt(bb);
		return bb.position() - offset;
	}	

	public void SetSubMessageFlag(boolean f) { bSubMessageFlag = f; }
	public boolean GetSubMessageFlag() { return bSubMessageFlag; }
	public int GetID() { return nMsgID; }
	public String GetName() { return "ReqGetFollowerList"; }
}
