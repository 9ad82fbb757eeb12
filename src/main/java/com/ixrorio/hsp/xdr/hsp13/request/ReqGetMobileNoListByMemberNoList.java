/*
 * Encodes and decodes a request made of a header, a game number, a list of member numbers and a
 * reserved string, to streams or byte arrays. Both length methods, both Save methods and both Load
 * methods process the fields in the same order: optional message ID, header, gameNo, element
 * count, the longs, then reserved. The sub-message flag decides whether the ID is present.
 * GetMaxLength may exceed the actual output because the string is measured by its maximum, and
 * Save() trims to what was written.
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

/**
 * The list must contain only Long values, and reserved is written last, after the list.
 */
public class ReqGetMobileNoListByMemberNoList implements IMessage
{
	//--------------------------------------------------------------------------------
	//	properties
	//--------------------------------------------------------------------------------

	public static final int	nMsgID = 89097306;

	public ReqHeader		header;
	/**
	 * Written right after the header and before the list. It is 0 unless set, because the
	 * constructor leaves it alone.
	 */
	public int			gameNo;
	/**
	 * Raw Vector that every length and save loop checks element by element for Long.
	 */
	public Vector			memberNoList;
	/**
	 * Not set by the constructor, so it stays null until assigned or loaded. It is passed to each
	 * Serializer string call together with an empty-string second argument.
	 */
	public String			reserved;

	/**
	 * When true, the message ID is neither counted, written nor checked, so the bytes begin with
	 * the header.
	 */
	private boolean	bSubMessageFlag;

	//--------------------------------------------------------------------------------
	//	constructors
	//--------------------------------------------------------------------------------

	public ReqGetMobileNoListByMemberNoList()
	{
		header			= new ReqHeader();
		memberNoList		= new Vector();

		bSubMessageFlag	= false;
	}

	//--------------------------------------------------------------------------------
	//	length calculation
	//--------------------------------------------------------------------------------

	public int GetLength() throws XDRException
	{
		int array_size;
		int nLength = 0;

		if (this.bSubMessageFlag == false)
			nLength += Serializer.GetIntLength(nMsgID);			
		nLength += Serializer.GetMessageLength(header);			
		nLength += Serializer.GetIntLength(gameNo);				
		array_size		= memberNoList.size();
		// Four bytes for the count that precedes the list elements. An empty list adds exactly
		// this.
		nLength			+= 4;		
		for (int i = 0; i < array_size; i++) {
			Object element	= memberNoList.elementAt(i);
			if (!(element instanceof Long))
				throw new XDRException("ReqGetMobileNoListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");
			else nLength += Serializer.GetLongLength(((Long)element).longValue());
		}
		// Uses the actual string length here, while GetMaxLength uses the maximum length of the
		// same string.
		nLength += Serializer.GetStringLength(reserved, "");			
		return nLength;
	}


	/**
	 * Differs from GetLength only in how reserved is measured. This is the size Save() allocates
	 * before writing.
	 */
	public int GetMaxLength() throws XDRException 
	{
		int array_size;
		int nLength = 0;

		if (this.bSubMessageFlag == false)
			nLength += Serializer.GetIntLength(nMsgID);			
		nLength += Serializer.GetMessageLength(header);			
		nLength += Serializer.GetIntLength(gameNo);				
		array_size		= memberNoList.size();
		nLength			+= 4;		
		for (int i = 0; i < array_size; i++) {
			Object element	= memberNoList.elementAt(i);
			if (!(element instanceof Long))
				throw new XDRException("ReqGetMobileNoListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");
			else nLength += Serializer.GetLongLength(((Long)element).longValue());
		}
		// The maximum string length can be larger than what SaveString writes, so the trim in
		// Save() becomes necessary.
		nLength += Serializer.GetStringMaxLength(reserved, "");			
		return nLength;
	}


	//--------------------------------------------------------------------------------
	//	API for IMessage interface
	//--------------------------------------------------------------------------------

	public void Save(OutputStream out) throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(out);
		if (this.bSubMessageFlag == false)
			dos.writeInt(nMsgID);
		Serializer.SaveMessage(dos, header);
		Serializer.SaveInt(dos, gameNo);
		int array_size		= memberNoList.size();
		Serializer.SaveInt(dos, array_size);
		for (int i = 0; i < array_size; i++) {
			Object element	= memberNoList.elementAt(i);
			// A bad element throws after the ID, header, gameNo, count and earlier elements are
			// already on the stream, and reserved is never written.
			if (!(element instanceof Long))
				throw new XDRException("ReqGetMobileNoListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");
			else Serializer.SaveLong(dos, ((Long)element).longValue());
		}
		// Written last, so a reader must consume the whole list before it can reach this string.
		Serializer.SaveString(dos, reserved, "");
	}


	public byte[] Save() throws IOException, XDRException
	{
		byte[] arrData = new byte[GetMaxLength()];
		ByteBuffer buffer = ByteBuffer.wrap(arrData);
		if (this.bSubMessageFlag == false)
			buffer.putInt(nMsgID);
		Serializer.SaveMessage(buffer, header);
		Serializer.SaveInt(buffer, gameNo);
		int array_size		= memberNoList.size();
		Serializer.SaveInt(buffer, array_size);
		for (int i = 0; i < array_size; i++) {
			Object element	= memberNoList.elementAt(i);
			if (!(element instanceof Long))
				throw new XDRException("ReqGetMobileNoListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");
			else Serializer.SaveLong(buffer, ((Long)element).longValue());
		}
		Serializer.SaveString(buffer, reserved, "");
		// Returns only the bytes actually written. For example, if 60 bytes were allocated and 52
		// written, a new 52-byte array is returned.
		if (buffer.position() != arrData.length) {
			byte[] temp = new byte[buffer.position()];
			System.arraycopy(arrData, 0, temp, 0, buffer.position());
			return temp;
		}
		return arrData;
	}

	public void Load(InputStream in) throws IOException, XDRException
	{
		DataInputStream dis = new DataInputStream(in);
		if (this.bSubMessageFlag == false)
			if (ReqGetMobileNoListByMemberNoList.nMsgID != dis.readInt())
				throw new XDRException("ReqGetMobileNoListByMemberNoList.Load() - Invalid message identifier");
		Serializer.LoadMessage(dis, header);
		gameNo			= Serializer.LoadInt(dis);
		// Emptied before reading so that a reused object holds only the newly loaded members.
		memberNoList.clear();
		int array_size	= Serializer.LoadInt(dis);
		for (int i = 0; i < array_size; i++) {
			Long newValue	= new Long(Serializer.LoadLong(dis));
			memberNoList.addElement(newValue);
		}
		// Read only after the list, matching the write order. A count that disagrees with the data
		// would shift this read.
		reserved		= Serializer.LoadString(dis, "");
	}

	public int Load(byte[] pBuff, int offset) throws IOException, XDRException
	{
		// Accepts offsets from 0 up to pBuff.length - 1 only.
		if ((offset >= pBuff.length) || (offset < 0))
			throw new XDRException("ReqGetMobileNoListByMemberNoList.Load() - Invalid value of offset");
		ByteBuffer buffer = ByteBuffer.wrap(pBuff);
		((Buffer) buffer).position(offset);
		if (this.bSubMessageFlag == false)
			if (ReqGetMobileNoListByMemberNoList.nMsgID != buffer.getInt())
				throw new XDRException("ReqGetMobileNoListByMemberNoList.Load() - Invalid message identifier");
		Serializer.LoadMessage(buffer, header);
		gameNo			= Serializer.LoadInt(buffer);
		memberNoList.clear();
		int array_size	= Serializer.LoadInt(buffer);
		for (int i = 0; i < array_size; i++) {
			Long newValue	= new Long(Serializer.LoadLong(buffer));
			memberNoList.addElement(newValue);
		}
		reserved		= Serializer.LoadString(buffer, "");
		// The number of bytes this message took, counted from offset, so consecutive messages can
		// be parsed from one array.
		return buffer.position() - offset;
	}

	public void SetSubMessageFlag(boolean bFlag)
	{
		this.bSubMessageFlag = bFlag;
	}


	public boolean GetSubMessageFlag()
	{
		return this.bSubMessageFlag;
	}

	
	public int GetID()
	{
		return ReqGetMobileNoListByMemberNoList.nMsgID;
	}
	    

	public String GetName()
	{
		return "ReqGetMobileNoListByMemberNoList";
    }
}
