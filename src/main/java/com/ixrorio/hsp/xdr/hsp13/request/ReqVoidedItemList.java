/*
 * Encodes and decodes a request holding a header, an int game number and start and end date
 * strings, preceded by an int identifier unless the sub-message flag is set. The stream methods
 * and the array methods write and read the same field order: identifier, header, gameNo,
 * startVoidedDate, endVoidedDate. The identifier is big-endian in both forms, because ByteBuffer's
 * default order matches DataOutputStream.writeInt. Save() relies on GetMaxLength to size its
 * buffer before writing.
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
import java.nio.ByteBuffer;

public class ReqVoidedItemList implements IMessage
{
	/**
	 * Compared on load; a different value makes both Load methods throw before any field is read.
	 */
	public static final int nMsgID = 214015082;
	public int gameNo;
	public String startVoidedDate;
	public String endVoidedDate;
	public ReqHeader header = new ReqHeader();

	/**
	 * Set through SetSubMessageFlag; when true, the identifier is neither counted, written nor
	 * expected.
	 */
	private boolean bSubMessageFlag = false;

	/**
	 * Counts gameNo with the int measure and the two dates with the exact string measure.
	 */
	public int GetLength() throws XDRException
	{
		int length = 0;

		if (!bSubMessageFlag)
		{
			length += Serializer.GetIntLength(nMsgID);
		}

		length += Serializer.GetMessageLength(header);

		length += Serializer.GetIntLength(gameNo);

		length += Serializer.GetStringLength(startVoidedDate, "");

		length += Serializer.GetStringLength(endVoidedDate, "");
		return length;
	}

	/**
	 * Only the two date strings are measured differently from GetLength; the header and gameNo are
	 * counted the same way.
	 */
	public int GetMaxLength() throws XDRException
	{
		int length = 0;

		if (!bSubMessageFlag)
		{
			length += Serializer.GetIntLength(nMsgID);
		}

		length += Serializer.GetMessageLength(header);

		length += Serializer.GetIntLength(gameNo);

		length += Serializer.GetStringMaxLength(startVoidedDate, "");

		length += Serializer.GetStringMaxLength(endVoidedDate, "");
		return length;
	}

	public void Save(OutputStream stream) throws IOException, XDRException
	{
		DataOutputStream oBuffer = new DataOutputStream(stream);

		if (!bSubMessageFlag)
		{
			oBuffer.writeInt(nMsgID);
		}

		Serializer.SaveMessage(oBuffer, header);

		Serializer.SaveInt(oBuffer, gameNo);

		Serializer.SaveString(oBuffer, startVoidedDate, "");

		Serializer.SaveString(oBuffer, endVoidedDate, "");	
	}

	/**
	 * Writes into a buffer sized by GetMaxLength and trims it to the bytes actually used.
	 */
	public byte[] Save() throws IOException, XDRException
	{
		java.nio.ByteBuffer payload;

		payload = ByteBuffer.wrap( new byte[GetMaxLength()] );

		if (!bSubMessageFlag)
		{
			payload.putInt( nMsgID );
		}

		Serializer.SaveMessage(payload, header);

		Serializer.SaveInt(payload, gameNo);

		Serializer.SaveString(payload, startVoidedDate, "");

		Serializer.SaveString(payload, endVoidedDate, "");

		// When the dates encode shorter than their maximum, the position falls short of the array
		// end; for example, 50 of 80 bytes used gives a copied 50-byte result.
		if (payload.position() != payload.array().length) {
			int length = payload.position();
			byte[] buffer = new byte[length];
			System.arraycopy(payload.array(), 0, buffer, 0, length);
			return buffer;
		}

		return payload.array();
	}

	/**
	 * Fills the header, gameNo and both dates from the stream, in the order Save writes them.
	 */
	public void Load(InputStream stream) throws IOException, XDRException
	{
		DataInputStream iBuffer = new DataInputStream(stream);

		int nMsg = 0;
		if ( !bSubMessageFlag )
		{
			nMsg = iBuffer.readInt();
			if ( nMsgID != nMsg )
			{
				throw new XDRException("ReqVoidedItemList.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(iBuffer, header);


		gameNo = Serializer.LoadInt(iBuffer);

		startVoidedDate = Serializer.LoadString(iBuffer, "");

		endVoidedDate = Serializer.LoadString(iBuffer, "");
	}

	public int Load(byte[] buffer, int offset ) throws IOException, XDRException
	{
		// Negative offsets and offsets at or past the end are rejected, so a zero-length buffer
		// always throws.
		if ( offset >= buffer.length || offset < 0 )
		{
			throw new XDRException("ReqVoidedItemList.Load() - Invalid value of offset");
		}

		java.nio.ByteBuffer payload = ByteBuffer.wrap(buffer); 

		payload.position( offset );

		int nMsg = 0;
		if ( !bSubMessageFlag )
		{
			nMsg = payload.getInt();

			if ( nMsgID != nMsg )
			{
				throw new XDRException("ReqVoidedItemList.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(payload, header);

		gameNo = Serializer.LoadInt(payload);

		startVoidedDate = Serializer.LoadString(payload, "");

		endVoidedDate = Serializer.LoadString(payload, "");

		// Returns the count consumed, not the absolute position: starting at 8 and ending at 50
		// yields 42.
		return payload.position() - offset;
	}

	public void SetSubMessageFlag(boolean sub)
	{
		bSubMessageFlag = sub;
	}

	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}

	public int GetID() { return nMsgID; }

	public String GetName() { return "ReqVoidedItemList"; }
}
