/*
 * Serializes and parses a request of a header, store and order id strings, a long time value and a
 * reserved string, preceded by an int identifier unless the sub-message flag is set.
 * Save(OutputStream) and Load(InputStream) work on streams, while Save() and Load(byte[], int) use
 * a ByteBuffer over an array. All six length, save and load methods follow one field order, so
 * adding or moving a field means editing each of them. Save() sizes its array with GetMaxLength
 * and trims it afterwards.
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

public class ReqVoidedPurchase implements IMessage
{
	/**
	 * Leads the encoding unless the sub-message flag is set; both Load methods reject any other
	 * value.
	 */
	public static final int nMsgID = 243115802;
	public String storeId;
	public String orderId;
	/**
	 * Measured with the long measure in both length methods, so its size is the same whether the
	 * exact or the maximum length is asked for.
	 */
	public long voidedTimeMillis;
	public String reserved;
	public ReqHeader header = new ReqHeader();

	/**
	 * Shared by all length, save and load methods; when true, the identifier is skipped
	 * everywhere.
	 */
	private boolean bSubMessageFlag = false;

	/**
	 * Adds up the exact encoded sizes in save order: identifier, header, storeId, orderId,
	 * voidedTimeMillis, reserved.
	 */
	public int GetLength() throws XDRException
	{
		int length = 0;

		if (!bSubMessageFlag)
		{
			length += Serializer.GetIntLength(nMsgID);
		}

		length += Serializer.GetMessageLength(header);

		length += Serializer.GetStringLength(storeId, "");

		length += Serializer.GetStringLength(orderId, "");

		length += Serializer.GetLongLength(voidedTimeMillis);

		length += Serializer.GetStringLength(reserved, "");
		return length;
	}

	/**
	 * Same as GetLength except that the three strings use the maximum measure; Save() uses the
	 * result as its array size.
	 */
	public int GetMaxLength() throws XDRException
	{
		int length = 0;

		if (!bSubMessageFlag)
		{
			length += Serializer.GetIntLength(nMsgID);
		}

		length += Serializer.GetMessageLength(header);

		length += Serializer.GetStringMaxLength(storeId, "");

		length += Serializer.GetStringMaxLength(orderId, "");

		length += Serializer.GetLongLength(voidedTimeMillis);

		length += Serializer.GetStringMaxLength(reserved, "");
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

		Serializer.SaveString(oBuffer, storeId, "");

		Serializer.SaveString(oBuffer, orderId, "");

		Serializer.SaveLong(oBuffer, voidedTimeMillis);

		Serializer.SaveString(oBuffer, reserved, "");	
	}

	/**
	 * Writes the fields into a GetMaxLength-sized array and returns only the bytes written.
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

		Serializer.SaveString(payload, storeId, "");

		Serializer.SaveString(payload, orderId, "");

		Serializer.SaveLong(payload, voidedTimeMillis);

		Serializer.SaveString(payload, reserved, "");

		// A short write is trimmed by copying: if 120 bytes were allocated and 70 used, a new
		// 70-byte array comes back; a full array is returned without copying.
		if (payload.position() != payload.array().length) {
			int length = payload.position();
			byte[] buffer = new byte[length];
			System.arraycopy(payload.array(), 0, buffer, 0, length);
			return buffer;
		}

		return payload.array();
	}

	/**
	 * Reads into this object's fields in save order, replacing their previous values.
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
				throw new XDRException("ReqVoidedPurchase.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(iBuffer, header);


		storeId = Serializer.LoadString(iBuffer, "");

		orderId = Serializer.LoadString(iBuffer, "");

		voidedTimeMillis = Serializer.LoadLong(iBuffer);

		reserved = Serializer.LoadString(iBuffer, "");
	}

	/**
	 * Parses from offset and returns how many bytes were used, which lets a caller continue after
	 * this message.
	 */
	public int Load(byte[] buffer, int offset ) throws IOException, XDRException
	{
		// An offset equal to buffer.length is also rejected: a 10-byte buffer accepts only offsets
		// 0 to 9.
		if ( offset >= buffer.length || offset < 0 )
		{
			throw new XDRException("ReqVoidedPurchase.Load() - Invalid value of offset");
		}

		java.nio.ByteBuffer payload = ByteBuffer.wrap(buffer); 

		payload.position( offset );

		int nMsg = 0;
		if ( !bSubMessageFlag )
		{
			nMsg = payload.getInt();

			if ( nMsgID != nMsg )
			{
				throw new XDRException("ReqVoidedPurchase.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(payload, header);

		storeId = Serializer.LoadString(payload, "");

		orderId = Serializer.LoadString(payload, "");

		voidedTimeMillis = Serializer.LoadLong(payload);

		reserved = Serializer.LoadString(payload, "");

		// Subtracting offset gives the message length: starting at 12 and stopping at 60 returns
		// 48.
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

	public String GetName() { return "ReqVoidedPurchase"; }
}
