/*
 * Holds three strings and a long and converts them to and from a binary form through the XDR
 * Serializer. GetLength and GetMaxLength size the encoding, the two Save methods write it to a
 * stream or to a new array, and the two Load methods read it back in the same field order. Unless
 * SetSubMessageFlag(true) was called, the encoding starts with the 4-byte nMsgID, which Load
 * checks before reading any field.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class LineProfile implements IMessage
{
	public String		displayName;
	public String		mid;
	public String		photoUrl;
	public long		memberNo;

	/**
	 * When true, the ID header is neither counted, written nor expected, so the fields can sit
	 * inside a larger encoding. Writer and reader must use the same setting or every later field
	 * is read from the wrong position.
	 */
	private boolean	bSubMessageFlag	= false;
	public static final int	nMsgID	= 39758522;

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		if ( ! bSubMessageFlag )
		{
			nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer.GetStringLength(displayName, "");
		nLength += Serializer.GetStringLength(mid, "");
		nLength += Serializer.GetStringLength(photoUrl, "");
		nLength += Serializer.GetLongLength(memberNo);

		return nLength;
	}
	
	/**
	 * Differs from GetLength only in using the string max-length calls. Save() sizes its array
	 * from this result.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;

		if ( ! bSubMessageFlag )
		{
			nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer.GetStringMaxLength(displayName, "");
		nLength += Serializer.GetStringMaxLength(mid, "");
		nLength += Serializer.GetStringMaxLength(photoUrl, "");
		nLength += Serializer.GetLongLength(memberNo);

		return nLength;
	}
	
	public void Save(OutputStream stream) throws IOException, XDRException
	{
		DataOutputStream out = new DataOutputStream(stream);

		if ( ! bSubMessageFlag )
		{
			out.writeInt(nMsgID);
		}
		Serializer.SaveString(out, displayName, "");
		Serializer.SaveString(out, mid, "");
		Serializer.SaveString(out, photoUrl, "");
		Serializer.SaveLong(out, memberNo);
	}

	/**
	 * Writes into an array of GetMaxLength bytes and returns a copy cut to out.position() when
	 * fewer bytes were used. ByteBuffer is big-endian by default, like DataOutputStream, so this
	 * produces the same ID bytes as the stream Save.
	 */
	public byte[] Save() throws IOException, XDRException 
	{
		byte[] buffer = new byte[GetMaxLength()];
		ByteBuffer out = ByteBuffer.wrap(buffer);

		if ( ! bSubMessageFlag )
		{
			out.putInt(nMsgID);
		}
		Serializer.SaveString(out, displayName, "");
		Serializer.SaveString(out, mid, "");
		Serializer.SaveString(out, photoUrl, "");
		Serializer.SaveLong(out, memberNo);
        if ( out.position() != buffer.length )
        {
            byte[] retval = new byte[out.position()];
            System.arraycopy(buffer, 0, retval, 0, out.position());
            return retval;
        }
		return buffer;
	}	
	
	public void Load(InputStream stream) throws IOException, XDRException
	{
		DataInputStream in = new DataInputStream(stream);

		if ( ! bSubMessageFlag )
		{
			int nID = in.readInt();
			if ( nMsgID != nID )
			{
				throw new XDRException("LineProfile.Load() - Invalid message identifier");
			}
		}
		displayName = Serializer.LoadString(in, "");
		mid = Serializer.LoadString(in, "");
		photoUrl = Serializer.LoadString(in, "");
		memberNo = Serializer.LoadLong(in);
	}

	/**
	 * Returns the bytes consumed, position minus nOffset, so a caller can step to whatever
	 * follows; offset 8 ending at position 40 returns 32. A negative offset or one at or past the
	 * end throws, so an empty array always fails.
	 */
	public int Load(byte[] buffer, int nOffset) throws IOException, XDRException
	{
		if ( nOffset >= buffer.length || nOffset < 0)
		{
			throw new XDRException("LineProfile.Load() - Invalid value of offset");
		}

		ByteBuffer in = ByteBuffer.wrap(buffer);

		in.position(nOffset);
		if ( ! bSubMessageFlag )
		{
			int nID = in.getInt();
			if ( nMsgID != nID )
			{
				throw new XDRException("LineProfile.Load() - Invalid message identifier");
			}
		}
		displayName = Serializer.LoadString(in, "");
		mid = Serializer.LoadString(in, "");
		photoUrl = Serializer.LoadString(in, "");
		memberNo = Serializer.LoadLong(in);
		return in.position() - nOffset;
	}
	
	public void SetSubMessageFlag(boolean tf)
	{
		bSubMessageFlag = tf;
	}
	
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "LineProfile";
	}
}
