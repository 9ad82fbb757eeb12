/*
 * Encodes and decodes a request made of an int message identifier, a header and three strings: the
 * old token, the new token and the device id. The stream methods use DataOutputStream and
 * DataInputStream, while Save() and Load(byte[], int) work on arrays through a ByteBuffer. Every
 * method walks the fields in the same order, so a change to one field must be made in all six
 * length, save and load methods. The sub-message flag is shared by all of them and drops the
 * identifier; writer and reader must agree on it or decoding starts four bytes off.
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

public class ReqUpdatePushDeviceToken implements IMessage
{
	/**
	 * Written first unless the flag is set; both Load methods compare it and throw on a mismatch.
	 */
	public static final int nMsgID = 108864218;
	public String oldDeviceToken;
	public String newDeviceToken;
	public String deviceId;
	/**
	 * Created with the object and never reassigned; both Load methods pass this same instance to
	 * the serializer.
	 */
	public ReqHeader header = new ReqHeader();

	/**
	 * When true, every length, save and load method leaves out the leading identifier.
	 */
	private boolean bSubMessageFlag = false;

	/**
	 * Sums the encoded size of each field for the current values, in the order Save writes them.
	 */
	public int GetLength() throws XDRException
	{
		int length = 0;

		if (!bSubMessageFlag)
		{
			length += Serializer.GetIntLength(nMsgID);
		}

		length += Serializer.GetMessageLength(header);

		length += Serializer.GetStringLength(oldDeviceToken, "");

		length += Serializer.GetStringLength(newDeviceToken, "");

		length += Serializer.GetStringLength(deviceId, "");
		return length;
	}

	/**
	 * Gives the size Save() allocates; it differs from GetLength only in using the maximum string
	 * measure for the three strings.
	 */
	public int GetMaxLength() throws XDRException
	{
		int length = 0;

		if (!bSubMessageFlag)
		{
			length += Serializer.GetIntLength(nMsgID);
		}

		length += Serializer.GetMessageLength(header);

		length += Serializer.GetStringMaxLength(oldDeviceToken, "");

		length += Serializer.GetStringMaxLength(newDeviceToken, "");

		length += Serializer.GetStringMaxLength(deviceId, "");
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

		Serializer.SaveString(oBuffer, oldDeviceToken, "");

		Serializer.SaveString(oBuffer, newDeviceToken, "");

		Serializer.SaveString(oBuffer, deviceId, "");	
	}

	/**
	 * Fills an array of GetMaxLength bytes, then returns only the part that was written.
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

		Serializer.SaveString(payload, oldDeviceToken, "");

		Serializer.SaveString(payload, newDeviceToken, "");

		Serializer.SaveString(payload, deviceId, "");

		// If writing stopped short of the end, only the used prefix is copied: a 100-byte array
		// with a final position of 60 yields a new 60-byte array, while a full array is returned
		// as is.
		if (payload.position() != payload.array().length) {
			int length = payload.position();
			byte[] buffer = new byte[length];
			System.arraycopy(payload.array(), 0, buffer, 0, length);
			return buffer;
		}

		return payload.array();
	}

	/**
	 * Overwrites this object's fields from the stream, reading in the same order Save writes them.
	 */
	public void Load(InputStream stream) throws IOException, XDRException
	{
		DataInputStream iBuffer = new DataInputStream(stream);

		int nMsg = 0;
		if ( !bSubMessageFlag )
		{
			nMsg = iBuffer.readInt();
			// A wrong identifier aborts before the header or any string is read.
			if ( nMsgID != nMsg )
			{
				throw new XDRException("ReqUpdatePushDeviceToken.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(iBuffer, header);


		oldDeviceToken = Serializer.LoadString(iBuffer, "");

		newDeviceToken = Serializer.LoadString(iBuffer, "");

		deviceId = Serializer.LoadString(iBuffer, "");
	}

	/**
	 * Decodes one message from offset and returns the bytes it consumed, so a caller can step to
	 * the next message; starting at 4 and ending at 40 returns 36.
	 */
	public int Load(byte[] buffer, int offset ) throws IOException, XDRException
	{
		// Only offsets from 0 to buffer.length minus 1 pass, so an empty buffer always throws.
		if ( offset >= buffer.length || offset < 0 )
		{
			throw new XDRException("ReqUpdatePushDeviceToken.Load() - Invalid value of offset");
		}

		java.nio.ByteBuffer payload = ByteBuffer.wrap(buffer); 

		payload.position( offset );

		int nMsg = 0;
		if ( !bSubMessageFlag )
		{
			nMsg = payload.getInt();

			if ( nMsgID != nMsg )
			{
				throw new XDRException("ReqUpdatePushDeviceToken.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(payload, header);

		oldDeviceToken = Serializer.LoadString(payload, "");

		newDeviceToken = Serializer.LoadString(payload, "");

		deviceId = Serializer.LoadString(payload, "");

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

	public String GetName() { return "ReqUpdatePushDeviceToken"; }
}
