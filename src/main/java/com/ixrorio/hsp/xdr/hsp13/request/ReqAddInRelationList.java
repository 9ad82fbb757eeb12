/*
 * Encodes and decodes a request made of a header sub-message, a member number, a relation-type
 * byte and a list of Long member numbers, through streams or byte arrays. Every length, save and
 * load method walks one fixed order: the optional identifier, header, memberNo, relationType, then
 * an element count followed by each element. The sub-message flag is the state they share, and it
 * decides whether the identifier is counted, written and checked. Save() sizes its buffer from
 * GetMaxLength() before writing.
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

public class ReqAddInRelationList implements IMessage
{
	public static final int nMsgID = 155525562;
	
	public ReqHeader header = new ReqHeader();
	public long memberNo;
	public byte relationType;
	/**
	 * Only Long elements can be encoded; any other type makes GetLength, GetMaxLength and both
	 * Save methods throw XDRException.
	 */
	public Vector memberNoList = new Vector();
	/**
	 * When true the leading identifier is neither counted, written nor checked, so the encoding
	 * side and the decoding side must agree on this flag.
	 */
	private boolean bSubMessageFlag = false;
	
	public ReqAddInRelationList()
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
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetByteLength(relationType);
		// The count prefix is budgeted as a fixed 4 bytes, so with three entries the list adds 4
		// plus three GetLongLength terms.
		nLength += 4; // vector's size()
		for(int i = 0; i < memberNoList.size(); i++)
		{
			Object obj = memberNoList.elementAt(i);
			if(obj instanceof Long) 
				nLength += Serializer.GetLongLength(((Long)obj).longValue());
			else
				throw new XDRException("ReqAddInRelationList.GetLength() - Invalid element type. Element type must be Long."); 
		}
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
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetByteLength(relationType);
		nLength += 4; // vector's size()
		for(int i = 0; i < memberNoList.size(); i++)
		{
			Object obj = memberNoList.elementAt(i);
			if(obj instanceof Long) 
				nLength += Serializer.GetLongLength(((Long)obj).longValue());
			else
				throw new XDRException("ReqAddInRelationList.GetLength() - Invalid element type. Element type must be Long."); 
		}
		return nLength;
	}
	
	public void Save(OutputStream out) throws IOException, XDRException
	{
		DataOutputStream outStream = new DataOutputStream(out); 
		// DataOutputStream.writeInt writes big-endian, the same byte order a wrapped ByteBuffer
		// uses by default, so the stream and array identifiers match.
		if(!bSubMessageFlag) outStream.writeInt(nMsgID);

		Serializer.SaveMessage(outStream, header);
		Serializer.SaveLong(outStream, memberNo);
		Serializer.SaveByte(outStream, relationType);
		Serializer.SaveInt(outStream, memberNoList.size());
		// An invalid element throws only after the earlier fields and elements have reached out,
		// so the stream is left holding a partial message.
		for(int i = 0; i < memberNoList.size(); i++)
		{
			Object obj = memberNoList.elementAt(i);
			if(obj instanceof Long) 
				Serializer.SaveLong(outStream, ((Long)obj).longValue());
			else
				throw new XDRException("ReqAddInRelationList.GetLength() - Invalid element type. Element type must be Long."); 
		}
	}
	
	public byte[] Save() throws IOException, XDRException
	{
		final byte[] buf = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(buf);

		if(!bSubMessageFlag) bb.putInt(nMsgID);

		Serializer.SaveMessage(bb, header);
		Serializer.SaveLong(bb, memberNo);
		Serializer.SaveByte(bb, relationType);
		Serializer.SaveInt(bb, memberNoList.size());
		for(int i = 0; i < memberNoList.size(); i++)
		{
			Object obj = memberNoList.elementAt(i);
			if(obj instanceof Long) 
				Serializer.SaveLong(bb, ((Long)obj).longValue());
			else
				throw new XDRException("ReqAddInRelationList.GetLength() - Invalid element type. Element type must be Long."); 
		}
		// Trims when fewer bytes were written than were reserved: 34 bytes written into a 40-byte
		// buffer return a new 34-byte copy.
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
			throw new XDRException("ReqAddInRelationList.Load() - Invalid message identifier");

		Serializer.LoadMessage(inStream, header);
		memberNo = Serializer.LoadLong(inStream);
		relationType = Serializer.LoadByte(inStream);
		// Clearing first stops a reused instance from appending to entries left by an earlier
		// load.
		memberNoList.clear();
		int nLength = Serializer.LoadInt(inStream);
		// A zero or negative count leaves the list empty, because the loop body never runs.
		for(int i = 0; i < nLength; i++) 
		{
			Long longValue = new Long(Serializer.LoadLong(inStream));
			memberNoList.addElement(longValue);
		}
	}
	
	public int Load(final byte[] buf, int nOffset) throws IOException, XDRException
	{
		if(nOffset >= buf.length || nOffset < 0)
			throw new XDRException("ReqAddInRelationList.Load() - Invalid value of offset");

		// Positioning through the Buffer type binds to Buffer.position(int), which exists on every
		// Java version, rather than the covariant ByteBuffer override.
		ByteBuffer inStream = ByteBuffer.wrap(buf);
		((Buffer) inStream).position(nOffset);

		if(!bSubMessageFlag && nMsgID != inStream.getInt()) 
			throw new XDRException("ReqAddInRelationList.Load() - Invalid message identifier");

		Serializer.LoadMessage(inStream, header);
		memberNo = Serializer.LoadLong(inStream);
		relationType = Serializer.LoadByte(inStream);
		memberNoList.clear();
		int nLength = Serializer.LoadInt(inStream);
		for(int i = 0; i < nLength; i++) 
		{
			Long longValue = new Long(Serializer.LoadLong(inStream));
			memberNoList.addElement(longValue);
		}
		// Bytes consumed since nOffset: starting at 10 and ending at position 42 returns 32.
		return inStream.position() - nOffset;
	}

	public void SetSubMessageFlag(boolean bFlag)	{ bSubMessageFlag = bFlag; }
	
	public boolean GetSubMessageFlag()	{ return bSubMessageFlag; }
	
	public int GetID()	{ return nMsgID; }
	
	public String GetName()	{ return "ReqAddInRelationList"; }
}
