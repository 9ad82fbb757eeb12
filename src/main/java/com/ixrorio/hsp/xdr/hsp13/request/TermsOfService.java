/*
 * Serializes and parses a message of four strings, category, answer, firstDate and modDate,
 * preceded by an int identifier unless the sub-message flag is set. Unlike the request classes
 * beside it, it carries no header, so the strings follow the identifier directly. The stream
 * methods and the ByteBuffer-based array methods use the same field order, and Save() sizes its
 * array with GetMaxLength before trimming it. When the flag is set, the encoding is only the four
 * strings, and reader and writer must agree on that.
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

public class TermsOfService implements IMessage
{
	/**
	 * Leads the encoding unless the flag is set; both Load methods throw when the value read
	 * differs.
	 */
	public static final int nMsgID = 117947258;
	public String category;
	public String answer;
	public String firstDate;
	public String modDate;

	/**
	 * When true, no method counts, writes or expects the identifier.
	 */
	private boolean bSubMessageFlag = false;

	/**
	 * Sums the exact encoded sizes of the identifier, if present, and the four strings, in save
	 * order.
	 */
	public int GetLength() throws XDRException
	{
		int length = 0;

		if (!bSubMessageFlag)
		{
			length += Serializer.GetIntLength(nMsgID);
		}

		length += Serializer.GetStringLength(category, "");

		length += Serializer.GetStringLength(answer, "");

		length += Serializer.GetStringLength(firstDate, "");

		length += Serializer.GetStringLength(modDate, "");
		return length;
	}

	/**
	 * Uses the maximum string measure for all four strings; Save() allocates exactly this many
	 * bytes.
	 */
	public int GetMaxLength() throws XDRException
	{
		int length = 0;

		if (!bSubMessageFlag)
		{
			length += Serializer.GetIntLength(nMsgID);
		}

		length += Serializer.GetStringMaxLength(category, "");

		length += Serializer.GetStringMaxLength(answer, "");

		length += Serializer.GetStringMaxLength(firstDate, "");

		length += Serializer.GetStringMaxLength(modDate, "");
		return length;
	}

	public void Save(OutputStream stream) throws IOException, XDRException
	{
		DataOutputStream oBuffer = new DataOutputStream(stream);

		if (!bSubMessageFlag)
		{
			oBuffer.writeInt(nMsgID);
		}

		Serializer.SaveString(oBuffer, category, "");

		Serializer.SaveString(oBuffer, answer, "");

		Serializer.SaveString(oBuffer, firstDate, "");

		Serializer.SaveString(oBuffer, modDate, "");	
	}

	/**
	 * Writes the four strings into a GetMaxLength-sized array and returns only the written bytes.
	 */
	public byte[] Save() throws IOException, XDRException
	{
		java.nio.ByteBuffer payload;

		payload = ByteBuffer.wrap( new byte[GetMaxLength()] );

		if (!bSubMessageFlag)
		{
			payload.putInt( nMsgID );
		}

		Serializer.SaveString(payload, category, "");

		Serializer.SaveString(payload, answer, "");

		Serializer.SaveString(payload, firstDate, "");

		Serializer.SaveString(payload, modDate, "");

		// If the strings came out shorter than their maximum, the used prefix is copied: 64 bytes
		// used out of 100 returns a 64-byte array.
		if (payload.position() != payload.array().length) {
			int length = payload.position();
			byte[] buffer = new byte[length];
			System.arraycopy(payload.array(), 0, buffer, 0, length);
			return buffer;
		}

		return payload.array();
	}

	/**
	 * Reads the four strings straight after the identifier, since no header sits between them.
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
				throw new XDRException("TermsOfService.Load() - Invalid message identifier");
			}
		}


		category = Serializer.LoadString(iBuffer, "");

		answer = Serializer.LoadString(iBuffer, "");

		firstDate = Serializer.LoadString(iBuffer, "");

		modDate = Serializer.LoadString(iBuffer, "");
	}

	/**
	 * Parses from offset and returns the bytes used, letting a caller move past this message.
	 */
	public int Load(byte[] buffer, int offset ) throws IOException, XDRException
	{
		// Negative offsets and offsets at or beyond the end throw, so an empty array is always
		// rejected.
		if ( offset >= buffer.length || offset < 0 )
		{
			throw new XDRException("TermsOfService.Load() - Invalid value of offset");
		}

		java.nio.ByteBuffer payload = ByteBuffer.wrap(buffer); 

		payload.position( offset );

		int nMsg = 0;
		if ( !bSubMessageFlag )
		{
			nMsg = payload.getInt();

			if ( nMsgID != nMsg )
			{
				throw new XDRException("TermsOfService.Load() - Invalid message identifier");
			}
		}

		category = Serializer.LoadString(payload, "");

		answer = Serializer.LoadString(payload, "");

		firstDate = Serializer.LoadString(payload, "");

		modDate = Serializer.LoadString(payload, "");

		// Starting at 0 with a final position of 30 returns 30, the length of this message.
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

	public String GetName() { return "TermsOfService"; }
}
