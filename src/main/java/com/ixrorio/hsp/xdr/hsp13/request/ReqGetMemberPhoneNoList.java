/*
 * Builds, measures and parses a request that carries a header and a list of member numbers, in
 * both stream and byte-array form. The length methods, both Save methods and both Load methods
 * walk the fields in the same order: optional message ID, header, element count, then one long per
 * member. The sub-message flag is the only state they share besides the fields, and it decides
 * whether the ID is counted, written and expected. Saving and loading only line up if both sides
 * use the same flag value.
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
 * Every element must be a Long, or length and save methods throw XDRException partway through.
 */
public class ReqGetMemberPhoneNoList implements IMessage
{
	//--------------------------------------------------------------------------------
	//	properties
	//--------------------------------------------------------------------------------

	public static final int	nMsgID = 140995290;

	public ReqHeader		header;
	/**
	 * Raw Vector, so the element type is not enforced at compile time. Each length and save loop
	 * checks it per element, and Load fills it with Long values only.
	 */
	public Vector			memberNoList;

	/**
	 * False by default. Set it to true when these bytes are embedded after an ID written
	 * elsewhere, so the ID is left out here.
	 */
	private boolean	bSubMessageFlag;

	//--------------------------------------------------------------------------------
	//	constructors
	//--------------------------------------------------------------------------------

	public ReqGetMemberPhoneNoList()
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

		// The message ID takes space only when this message stands alone. With the flag set, the
		// bytes start at the header.
		if (this.bSubMessageFlag == false)
			nLength += Serializer.GetIntLength(nMsgID);			
		nLength += Serializer.GetMessageLength(header);			
		array_size		= memberNoList.size();
		// The fixed 4 covers the element count that Save writes before the list, so an empty list
		// still costs 4 bytes.
		nLength			+= 4;		
		for (int i = 0; i < array_size; i++) {
			Object element	= memberNoList.elementAt(i);
			// A non-Long element stops the size calculation with an exception rather than being
			// skipped. That keeps the size in line with what Save would refuse to write.
			if (!(element instanceof Long))
				throw new XDRException("ReqGetMemberPhoneNoList.GetLength() - Invalid element type. Element type must be Long.");
			else nLength += Serializer.GetLongLength(((Long)element).longValue());
		}
		return nLength;
	}


	/**
	 * Sums exactly the same parts as GetLength, so the buffer allocated by Save() is sized to the
	 * expected output.
	 */
	public int GetMaxLength() throws XDRException 
	{
		int array_size;
		int nLength = 0;

		if (this.bSubMessageFlag == false)
			nLength += Serializer.GetIntLength(nMsgID);			
		nLength += Serializer.GetMessageLength(header);			
		array_size		= memberNoList.size();
		nLength			+= 4;		
		for (int i = 0; i < array_size; i++) {
			Object element	= memberNoList.elementAt(i);
			if (!(element instanceof Long))
				throw new XDRException("ReqGetMemberPhoneNoList.GetLength() - Invalid element type. Element type must be Long.");
			else nLength += Serializer.GetLongLength(((Long)element).longValue());
		}
		return nLength;
	}


	//--------------------------------------------------------------------------------
	//	API for IMessage interface
	//--------------------------------------------------------------------------------

	public void Save(OutputStream out) throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(out);
		// writeInt emits the ID as 4 big-endian bytes, while the later fields go through
		// Serializer.
		if (this.bSubMessageFlag == false)
			dos.writeInt(nMsgID);
		Serializer.SaveMessage(dos, header);
		int array_size		= memberNoList.size();
		Serializer.SaveInt(dos, array_size);
		for (int i = 0; i < array_size; i++) {
			Object element	= memberNoList.elementAt(i);
			// When the stream form meets a bad element, the ID, header and earlier elements have
			// already gone to the stream, so the output is partial.
			if (!(element instanceof Long))
				throw new XDRException("ReqGetMemberPhoneNoList.GetLength() - Invalid element type. Element type must be Long.");
			else Serializer.SaveLong(dos, ((Long)element).longValue());
		}
	}


	public byte[] Save() throws IOException, XDRException
	{
		// Allocates the maximum size up front so one pass can write into a fixed buffer.
		byte[] arrData = new byte[GetMaxLength()];
		ByteBuffer buffer = ByteBuffer.wrap(arrData);
		if (this.bSubMessageFlag == false)
			buffer.putInt(nMsgID);
		Serializer.SaveMessage(buffer, header);
		int array_size		= memberNoList.size();
		Serializer.SaveInt(buffer, array_size);
		for (int i = 0; i < array_size; i++) {
			Object element	= memberNoList.elementAt(i);
			if (!(element instanceof Long))
				throw new XDRException("ReqGetMemberPhoneNoList.GetLength() - Invalid element type. Element type must be Long.");
			else Serializer.SaveLong(buffer, ((Long)element).longValue());
		}
		// If fewer bytes were written than allocated, only the written prefix is copied out.
		// Callers therefore always get an array exactly as long as the encoding.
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
			if (ReqGetMemberPhoneNoList.nMsgID != dis.readInt())
				throw new XDRException("ReqGetMemberPhoneNoList.Load() - Invalid message identifier");
		Serializer.LoadMessage(dis, header);
		// Clears the list before reading so that loading twice into one object replaces entries
		// instead of appending.
		memberNoList.clear();
		// A count of zero or below leaves the list empty, because the loop body never runs.
		int array_size	= Serializer.LoadInt(dis);
		for (int i = 0; i < array_size; i++) {
			Long newValue	= new Long(Serializer.LoadLong(dis));
			memberNoList.addElement(newValue);
		}
	}

	public int Load(byte[] pBuff, int offset) throws IOException, XDRException
	{
		// Offsets must fall inside the array, so an empty array is always rejected before any
		// read.
		if ((offset >= pBuff.length) || (offset < 0))
			throw new XDRException("ReqGetMemberPhoneNoList.Load() - Invalid value of offset");
		ByteBuffer buffer = ByteBuffer.wrap(pBuff);
		((Buffer) buffer).position(offset);
		if (this.bSubMessageFlag == false)
			if (ReqGetMemberPhoneNoList.nMsgID != buffer.getInt())
				throw new XDRException("ReqGetMemberPhoneNoList.Load() - Invalid message identifier");
		Serializer.LoadMessage(buffer, header);
		memberNoList.clear();
		int array_size	= Serializer.LoadInt(buffer);
		for (int i = 0; i < array_size; i++) {
			Long newValue	= new Long(Serializer.LoadLong(buffer));
			memberNoList.addElement(newValue);
		}
		// Returns the bytes consumed, not the end position. For example, starting at offset 10 and
		// ending at 42 returns 32, which lets a caller step to the next message.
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
		return ReqGetMemberPhoneNoList.nMsgID;
	}
	    

	public String GetName()
	{
		return "ReqGetMemberPhoneNoList";
    }
}
