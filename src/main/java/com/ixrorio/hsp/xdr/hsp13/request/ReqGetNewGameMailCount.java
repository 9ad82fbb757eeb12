/*
 * Builds and parses a request made of a header, a game number, a member number and a content type,
 * in stream or byte-array form. Each method walks the same order: optional message ID, header,
 * gameNo, memberNo, contentType. The sub-message flag is the shared state that decides whether the
 * ID is present. Sizes have no variable parts beyond the header, so both length methods give the
 * same total.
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
 * Fixed layout after the header: an int, a long, then an int.
 */
public class ReqGetNewGameMailCount implements IMessage
{
	//--------------------------------------------------------------------------------
	//	properties
	//--------------------------------------------------------------------------------

	public static final int	nMsgID = 198625386;

	public ReqHeader		header;
	/**
	 * Precedes memberNo in every method, so a reordering here must be applied to length, save and
	 * load together.
	 */
	public int			gameNo;
	public long		memberNo;
	/**
	 * Written last and read last. It stays 0 unless assigned.
	 */
	public int		contentType;

	/**
	 * When true, the message starts at the header with no ID, matching a reader that also has the
	 * flag set.
	 */
	private boolean	bSubMessageFlag;

	//--------------------------------------------------------------------------------
	//	constructors
	//--------------------------------------------------------------------------------

	public ReqGetNewGameMailCount()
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

		// With the flag false, the total is the ID length, plus the header length, plus two int
		// lengths and one long length.
		if (this.bSubMessageFlag == false)
			nLength += Serializer.GetIntLength(nMsgID);			
		nLength += Serializer.GetMessageLength(header);			
		nLength += Serializer.GetIntLength(gameNo);				
		nLength += Serializer.GetLongLength(memberNo);			
		nLength += Serializer.GetIntLength(contentType);			
		return nLength;
	}


	/**
	 * Same sum as GetLength, since no field is measured by a maximum.
	 */
	public int GetMaxLength() throws XDRException 
	{
		int nLength = 0;

		if (this.bSubMessageFlag == false)
			nLength += Serializer.GetIntLength(nMsgID);			
		nLength += Serializer.GetMessageLength(header);			
		nLength += Serializer.GetIntLength(gameNo);				
		nLength += Serializer.GetLongLength(memberNo);			
		nLength += Serializer.GetIntLength(contentType);			
		return nLength;
	}


	//--------------------------------------------------------------------------------
	//	API for IMessage interface
	//--------------------------------------------------------------------------------

	public void Save(OutputStream out) throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(out);
		// The ID comes first and uses DataOutputStream's 4-byte big-endian int.
		if (this.bSubMessageFlag == false)
			dos.writeInt(nMsgID);
		Serializer.SaveMessage(dos, header);
		Serializer.SaveInt(dos, gameNo);
		Serializer.SaveLong(dos, memberNo);
		Serializer.SaveInt(dos, contentType);
	}


	public byte[] Save() throws IOException, XDRException
	{
		// Sized from GetMaxLength, which equals GetLength here, so the trim below applies only if
		// Serializer writes less than it reports.
		byte[] arrData = new byte[GetMaxLength()];
		ByteBuffer buffer = ByteBuffer.wrap(arrData);
		if (this.bSubMessageFlag == false)
			buffer.putInt(nMsgID);
		Serializer.SaveMessage(buffer, header);
		Serializer.SaveInt(buffer, gameNo);
		Serializer.SaveLong(buffer, memberNo);
		Serializer.SaveInt(buffer, contentType);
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
		// A wrong ID throws before any field is overwritten. Short input makes readInt throw
		// EOFException instead.
		if (this.bSubMessageFlag == false)
			if (ReqGetNewGameMailCount.nMsgID != dis.readInt())
				throw new XDRException("ReqGetNewGameMailCount.Load() - Invalid message identifier");
		Serializer.LoadMessage(dis, header);
		// Read order must mirror Save exactly: int, long, int. Swapping two reads would misalign
		// every later field.
		gameNo			= Serializer.LoadInt(dis);
		memberNo		= Serializer.LoadLong(dis);
		contentType		= Serializer.LoadInt(dis);
	}

	public int Load(byte[] pBuff, int offset) throws IOException, XDRException
	{
		// An offset outside 0 to pBuff.length - 1 throws before the buffer is wrapped.
		if ((offset >= pBuff.length) || (offset < 0))
			throw new XDRException("ReqGetNewGameMailCount.Load() - Invalid value of offset");
		ByteBuffer buffer = ByteBuffer.wrap(pBuff);
		((Buffer) buffer).position(offset);
		if (this.bSubMessageFlag == false)
			if (ReqGetNewGameMailCount.nMsgID != buffer.getInt())
				throw new XDRException("ReqGetNewGameMailCount.Load() - Invalid message identifier");
		Serializer.LoadMessage(buffer, header);
		gameNo			= Serializer.LoadInt(buffer);
		memberNo		= Serializer.LoadLong(buffer);
		contentType		= Serializer.LoadInt(buffer);
		// Returns the count of bytes read from offset, so the caller can advance past this
		// message.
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
		return ReqGetNewGameMailCount.nMsgID;
	}
	    

	public String GetName()
	{
		return "ReqGetNewGameMailCount";
    }
}
