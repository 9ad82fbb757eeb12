/*
 * Serializes and parses a request made of a header and a list of member numbers, written as an int
 * count followed by one long per element. GetLength and GetMaxLength both size the encoding, and
 * Save writes it either to a stream or to an exact-length byte array. The two Load methods read it
 * back in the same order. Unless the sub-message flag is set, the encoding begins with the int
 * nMsgID, which Load checks first.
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
import java.util.Vector;

public class ReqGetCurrentGameNo
	implements IMessage
{
	public ReqHeader header;
	/**
	 * Raw Vector whose elements must all be Long; the length and save methods throw XDRException
	 * at the first element of any other type, and null counts as another type because instanceof
	 * fails on it.
	 */
	public Vector memberNoList;
	public static final int nMsgID = 97885690;
	private boolean bSubMessageFlag;
	
	public ReqGetCurrentGameNo()
	{
		header = new ReqHeader();
		memberNoList = new Vector();
		bSubMessageFlag = false;
	}

	public int GetLength() throws XDRException
	{
		int length = 0;
		if(!bSubMessageFlag) length += Serializer.GetIntLength(nMsgID);
		length += Serializer.GetMessageLength(header);
		// Counts 4 for the element count that Save writes with SaveInt before the elements; with
		// three Longs the total is this 4 plus three GetLongLength values, added to the id and
		// header part.
		length += 4;
		for(int i = 0; i < memberNoList.size(); ++i) 
		{
			Object obj = memberNoList.elementAt(i);
			if(!(obj instanceof Long)) throw new XDRException("ReqGetCurrentGameNo.GetLength() - Invalid element type. Element type must be Long.");
			length += Serializer.GetLongLength(((Long)obj).longValue());
		}
		return length;
	}

	/**
	 * Same computation as GetLength, because no field here has a maximum size that differs from
	 * its actual size; Save() sizes its buffer from this.
	 */
	public int GetMaxLength() throws XDRException
	{
		int length = 0;
		if(!bSubMessageFlag) length += Serializer.GetIntLength(nMsgID);
		length += Serializer.GetMessageLength(header);
		length += 4;
		for(int i = 0; i < memberNoList.size(); ++i) 
		{
			Object obj = memberNoList.elementAt(i);
			if(!(obj instanceof Long)) throw new XDRException("ReqGetCurrentGameNo.GetLength() - Invalid element type. Element type must be Long.");
			length += Serializer.GetLongLength(((Long)obj).longValue());
		}
		return length;
	}

	public void Save(OutputStream out) throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(out);
		if(!bSubMessageFlag) dos.writeInt(nMsgID);
		Serializer.SaveMessage(dos, header);
		Serializer.SaveInt(dos, memberNoList.size());
		// A non-Long element stops the loop with an exception after the id, header, count and
		// earlier elements have already been written to the stream.
		for(int i = 0; i < memberNoList.size(); ++i) 
		{
			Object obj = memberNoList.elementAt(i);
			if(!(obj instanceof Long)) throw new XDRException("ReqGetCurrentGameNo.GetLength() - Invalid element type. Element type must be Long.");
			Serializer.SaveLong(dos, ((Long)obj).longValue());
		}
	}
	
	public byte[] Save() throws IOException, XDRException
	{
		byte buf[] = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(buf);
		if(!bSubMessageFlag) bb.putInt(nMsgID);
		Serializer.SaveMessage(bb, header);
		Serializer.SaveInt(bb, memberNoList.size());
		for(int i = 0; i < memberNoList.size(); ++i) 
		{
			Object obj = memberNoList.elementAt(i);
			if(!(obj instanceof Long)) throw new XDRException("ReqGetCurrentGameNo.GetLength() - Invalid element type. Element type must be Long.");
			Serializer.SaveLong(bb, ((Long)obj).longValue());
		}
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
			throw new XDRException("ReqGetCurrentGameNo.Load() - Invalid message identifier");
		Serializer.LoadMessage(dis, header);
		// Clearing first makes a reload replace the list instead of adding to it; a zero or
		// negative count read from the input leaves the list empty.
		memberNoList.clear();
		int memberNoListSize = Serializer.LoadInt(dis);
		Long LongListElement;
		for(int i = 0; i < memberNoListSize; ++i) {
			LongListElement = new Long(Serializer.LoadLong(dis));
			memberNoList.addElement(LongListElement);
		}
	}

	public int Load(byte arr[], int offset) throws IOException, XDRException
	{
		// The return value is the number of bytes consumed from offset, so a caller can continue
		// reading directly after this message.
		if(offset >= arr.length || offset < 0) throw new XDRException("ReqGetCurrentGameNo.Load() - Invalid value of offset");
		java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(arr);
		((Buffer) bb).position(offset);
		if(!bSubMessageFlag && nMsgID != bb.getInt()) throw new XDRException("ReqGetCurrentGameNo.Load() - Invalid message identifier");
		Serializer.LoadMessage(bb, header);
		memberNoList.clear();
		int memberNoListSize = Serializer.LoadInt(bb);
		Long LongListElement;
		for(int i = 0; i < memberNoListSize; ++i) {
			LongListElement = new Long(Serializer.LoadLong(bb));
			memberNoList.addElement(LongListElement);
		}
		return bb.position() - offset;
	}	

	public void SetSubMessageFlag(boolean f) { bSubMessageFlag = f; }
	public boolean GetSubMessageFlag() { return bSubMessageFlag; }
	public int GetID() { return nMsgID; }
	public String GetName() { return "ReqGetCurrentGameNo"; }
}
