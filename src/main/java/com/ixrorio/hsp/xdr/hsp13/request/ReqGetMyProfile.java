/*
 * Serializes and parses a request holding a header and one member number. It uses an optional
 * message ID, and the same field order drives the length, save and load methods. The sub-message
 * flag controls whether the ID is counted, written and checked, and both ends must agree on it.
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

/**
 * Fixed-shape message with no lists or strings, so its size depends only on the header and the
 * flag.
 */
public class ReqGetMyProfile implements IMessage
{
	//--------------------------------------------------------------------------------
	//	properties
	//--------------------------------------------------------------------------------

	public static final int	nMsgID = 229191402;

	public ReqHeader		header;
	/**
	 * Left at 0 unless set or loaded.
	 */
	public long		memberNo;

	/**
	 * When true, the ID is omitted from length, output and input alike.
	 */
	private boolean	bSubMessageFlag;

	//--------------------------------------------------------------------------------
	//	constructors
	//--------------------------------------------------------------------------------

	public ReqGetMyProfile()
	{
		header			= new ReqHeader();

		bSubMessageFlag	= false;
	}

	//--------------------------------------------------------------------------------
	//	length calculation
	//--------------------------------------------------------------------------------

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		if (this.bSubMessageFlag == false)
			nLength += Serializer.GetIntLength(nMsgID);			
		nLength += Serializer.GetMessageLength(header);			
		nLength += Serializer.GetLongLength(memberNo);			
		return nLength;
	}


	/**
	 * Identical to GetLength, because no field has a variable maximum.
	 */
	public int GetMaxLength() throws XDRException 
	{
		int nLength = 0;

		if (this.bSubMessageFlag == false)
			nLength += Serializer.GetIntLength(nMsgID);			
		nLength += Serializer.GetMessageLength(header);			
		nLength += Serializer.GetLongLength(memberNo);			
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
		// Follows the header directly. Load reads it back in the same position.
		Serializer.SaveLong(dos, memberNo);
	}


	public byte[] Save() throws IOException, XDRException
	{
		byte[] arrData = new byte[GetMaxLength()];
		ByteBuffer buffer = ByteBuffer.wrap(arrData);
		if (this.bSubMessageFlag == false)
			buffer.putInt(nMsgID);
		Serializer.SaveMessage(buffer, header);
		Serializer.SaveLong(buffer, memberNo);
		// The copy only happens if Serializer writes fewer bytes than GetMaxLength predicted.
		// Otherwise the allocated array is returned as is.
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
		// Reads the ID only when standalone. A mismatch fails before the header is touched, so the
		// fields keep their old values.
		if (this.bSubMessageFlag == false)
			if (ReqGetMyProfile.nMsgID != dis.readInt())
				throw new XDRException("ReqGetMyProfile.Load() - Invalid message identifier");
		Serializer.LoadMessage(dis, header);
		memberNo		= Serializer.LoadLong(dis);
	}

	public int Load(byte[] pBuff, int offset) throws IOException, XDRException
	{
		// Rejects negative offsets and any offset at or past the end, including every offset into
		// an empty array.
		if ((offset >= pBuff.length) || (offset < 0))
			throw new XDRException("ReqGetMyProfile.Load() - Invalid value of offset");
		ByteBuffer buffer = ByteBuffer.wrap(pBuff);
		((Buffer) buffer).position(offset);
		if (this.bSubMessageFlag == false)
			if (ReqGetMyProfile.nMsgID != buffer.getInt())
				throw new XDRException("ReqGetMyProfile.Load() - Invalid message identifier");
		Serializer.LoadMessage(buffer, header);
		memberNo		= Serializer.LoadLong(buffer);
		// Bytes consumed from offset, not an absolute index.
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
		return ReqGetMyProfile.nMsgID;
	}
	    

	public String GetName()
	{
		return "ReqGetMyProfile";
    }
}
