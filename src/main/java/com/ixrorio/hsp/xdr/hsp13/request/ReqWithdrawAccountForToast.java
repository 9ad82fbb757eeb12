/*
 * Encodes and decodes a request of a header, the serviceDomain and oAuthProvider strings, an int
 * game number and the toastNo string, preceded by an int identifier unless the sub-message flag is
 * set. Stream methods wrap the given stream in DataOutputStream or DataInputStream, and array
 * methods position a ByteBuffer over the array. The field order is the same in every method, with
 * gameNo between the second and the last string, so edits must be mirrored in all six length, save
 * and load methods. Save() depends on GetMaxLength to size its buffer.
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

public class ReqWithdrawAccountForToast implements IMessage
{
	/**
	 * Written first and checked on load unless the flag is set; a mismatch throws from both Load
	 * methods.
	 */
	public static final int nMsgID = 79721018;
	public String serviceDomain;
	public String oAuthProvider;
	public int gameNo;
	public String toastNo;
	public ReqHeader header = new ReqHeader();

	/**
	 * When true, the identifier is left out of the lengths, the saved bytes and the expected
	 * input.
	 */
	private boolean bSubMessageFlag = false;

	/**
	 * Counts the three strings exactly and gameNo with the int measure, in save order.
	 */
	public int GetLength() throws XDRException
	{
		int length = 0;

		if (!bSubMessageFlag)
		{
			length += Serializer.GetIntLength(nMsgID);
		}

		length += Serializer.GetMessageLength(header);

		length += Serializer.GetStringLength(serviceDomain, "");

		length += Serializer.GetStringLength(oAuthProvider, "");

		length += Serializer.GetIntLength(gameNo);

		length += Serializer.GetStringLength(toastNo, "");
		return length;
	}

	/**
	 * Differs from GetLength only for the three strings, which use the maximum measure; the result
	 * sizes Save()'s array.
	 */
	public int GetMaxLength() throws XDRException
	{
		int length = 0;

		if (!bSubMessageFlag)
		{
			length += Serializer.GetIntLength(nMsgID);
		}

		length += Serializer.GetMessageLength(header);

		length += Serializer.GetStringMaxLength(serviceDomain, "");

		length += Serializer.GetStringMaxLength(oAuthProvider, "");

		length += Serializer.GetIntLength(gameNo);

		length += Serializer.GetStringMaxLength(toastNo, "");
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

		Serializer.SaveString(oBuffer, serviceDomain, "");

		Serializer.SaveString(oBuffer, oAuthProvider, "");

		Serializer.SaveInt(oBuffer, gameNo);

		Serializer.SaveString(oBuffer, toastNo, "");	
	}

	/**
	 * Writes every field into an array of GetMaxLength bytes, then returns just the written part.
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

		Serializer.SaveString(payload, serviceDomain, "");

		Serializer.SaveString(payload, oAuthProvider, "");

		Serializer.SaveInt(payload, gameNo);

		Serializer.SaveString(payload, toastNo, "");

		// Trims when the strings encode shorter than their maximum: 90 bytes allocated and 55 used
		// returns a new 55-byte copy, while a full array comes back as is.
		if (payload.position() != payload.array().length) {
			int length = payload.position();
			byte[] buffer = new byte[length];
			System.arraycopy(payload.array(), 0, buffer, 0, length);
			return buffer;
		}

		return payload.array();
	}

	/**
	 * Replaces this object's fields with values read in save order; a bad identifier throws before
	 * the header is read.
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
				throw new XDRException("ReqWithdrawAccountForToast.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(iBuffer, header);


		serviceDomain = Serializer.LoadString(iBuffer, "");

		oAuthProvider = Serializer.LoadString(iBuffer, "");

		gameNo = Serializer.LoadInt(iBuffer);

		toastNo = Serializer.LoadString(iBuffer, "");
	}

	/**
	 * Decodes one message from offset and returns its byte count, so a caller can move to the next
	 * one.
	 */
	public int Load(byte[] buffer, int offset ) throws IOException, XDRException
	{
		// Accepts only offsets from 0 through buffer.length minus 1, so any call with an empty
		// array throws.
		if ( offset >= buffer.length || offset < 0 )
		{
			throw new XDRException("ReqWithdrawAccountForToast.Load() - Invalid value of offset");
		}

		java.nio.ByteBuffer payload = ByteBuffer.wrap(buffer); 

		payload.position( offset );

		int nMsg = 0;
		if ( !bSubMessageFlag )
		{
			nMsg = payload.getInt();

			if ( nMsgID != nMsg )
			{
				throw new XDRException("ReqWithdrawAccountForToast.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(payload, header);

		serviceDomain = Serializer.LoadString(payload, "");

		oAuthProvider = Serializer.LoadString(payload, "");

		gameNo = Serializer.LoadInt(payload);

		toastNo = Serializer.LoadString(payload, "");

		// Returns the bytes consumed: from offset 16 to position 70 gives 54.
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

	public String GetName() { return "ReqWithdrawAccountForToast"; }
}
