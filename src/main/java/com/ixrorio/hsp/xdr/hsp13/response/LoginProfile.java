/*
 * Holds eighteen public fields (longs, ints and strings) and encodes them with the XDR Serializer
 * in declaration order. GetLength sums the encoded sizes and GetMaxLength gives the size that
 * Save() uses to allocate its array. The two Save methods write the fields and the two Load
 * methods read them back into the same fields. Unless the sub-message flag is set, the encoding
 * starts with the 4-byte nMsgID, which each Load checks first.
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

public class LoginProfile implements IMessage
{
	/**
	 * Fields carry no tags, so the reader relies only on position. Inserting, removing or
	 * reordering a field means editing all six sizing, Save and Load methods together, and data
	 * written in the old layout will then be misread.
	 */
	public long		memberNo;
	public String		deviceId;
	public int			idpCode;
	public String		idpId;
	public long		idpMemberNo;
	public String		nickname;
	public String		name;
	public String		sex;
    public int age;
	public String		birth;
	public String		phoneNo;
	public String		email;
	public String		messengerId;
	public String		lastLoginTime;
    public long timeStamp;
    public int oauthProvider;
    public String oauthUserId;
    public String reserved;
	
	/**
	 * When true, the ID is left out of sizing, writing and reading; writer and reader must agree
	 * on it.
	 */
	private boolean	bSubMessageFlag	= false;
	public static final int	nMsgID	= 193659514;

	/**
	 * Int and long sizes come from the Serializer rather than fixed numbers. Each string size is
	 * computed from its current value, so the result changes whenever a string field changes.
	 */
	public int GetLength() throws XDRException
	{
		int nLength = 0;

		if ( ! bSubMessageFlag )
		{
			nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetStringLength(deviceId, "");
		nLength += Serializer.GetIntLength(idpCode);
		nLength += Serializer.GetStringLength(idpId, "");
		nLength += Serializer.GetLongLength(idpMemberNo);
		nLength += Serializer.GetStringLength(nickname, "");
		nLength += Serializer.GetStringLength(name, "");
		nLength += Serializer.GetStringLength(sex, "");
		nLength += Serializer.GetIntLength(age);
		nLength += Serializer.GetStringLength(birth, "");
		nLength += Serializer.GetStringLength(phoneNo, "");
		nLength += Serializer.GetStringLength(email, "");
		nLength += Serializer.GetStringLength(messengerId, "");
		nLength += Serializer.GetStringLength(lastLoginTime, "");
        nLength += Serializer.GetLongLength(timeStamp);
        nLength += Serializer.GetIntLength(oauthProvider);
        nLength += Serializer.GetStringLength(oauthUserId, "");
        nLength += Serializer.GetStringLength(reserved, "");

		return nLength;
	}
	
	/**
	 * Only the string terms differ from GetLength; the int and long terms are the same calls.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;

		if ( ! bSubMessageFlag )
		{
			nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetStringMaxLength(deviceId, "");
		nLength += Serializer.GetIntLength(idpCode);
		nLength += Serializer.GetStringMaxLength(idpId, "");
		nLength += Serializer.GetLongLength(idpMemberNo);
		nLength += Serializer.GetStringMaxLength(nickname, "");
		nLength += Serializer.GetStringMaxLength(name, "");
		nLength += Serializer.GetStringMaxLength(sex, "");
		nLength += Serializer.GetIntLength(age);
		nLength += Serializer.GetStringMaxLength(birth, "");
		nLength += Serializer.GetStringMaxLength(phoneNo, "");
		nLength += Serializer.GetStringMaxLength(email, "");
		nLength += Serializer.GetStringMaxLength(messengerId, "");
		nLength += Serializer.GetStringMaxLength(lastLoginTime, "");
        nLength += Serializer.GetLongLength(timeStamp);
        nLength += Serializer.GetIntLength(oauthProvider);
        nLength += Serializer.GetStringMaxLength(oauthUserId, "");
        nLength += Serializer.GetStringMaxLength(reserved, "");

		return nLength;
	}
	
	/**
	 * A new DataOutputStream wraps the caller's stream on each call and is neither flushed nor
	 * closed here, so the caller's stream stays open afterward.
	 */
	public void Save(OutputStream stream) throws IOException, XDRException
	{
		DataOutputStream out = new DataOutputStream(stream);

		if ( ! bSubMessageFlag )
		{
			out.writeInt(nMsgID);
		}
		Serializer.SaveLong(out, memberNo);
		Serializer.SaveString(out, deviceId, "");
		Serializer.SaveInt(out, idpCode);
		Serializer.SaveString(out, idpId, "");
		Serializer.SaveLong(out, idpMemberNo);
		Serializer.SaveString(out, nickname, "");
		Serializer.SaveString(out, name, "");
		Serializer.SaveString(out, sex, "");
		Serializer.SaveInt(out, age);
		Serializer.SaveString(out, birth, "");
		Serializer.SaveString(out, phoneNo, "");
		Serializer.SaveString(out, email, "");
		Serializer.SaveString(out, messengerId, "");
		Serializer.SaveString(out, lastLoginTime, "");
        Serializer.SaveLong(out, timeStamp);
        Serializer.SaveInt(out, oauthProvider);
        Serializer.SaveString(out, oauthUserId, "");
        Serializer.SaveString(out, reserved, "");
	}

	/**
	 * Writes the same field sequence as the stream Save into an array of GetMaxLength bytes. When
	 * the writes stop short of the end, a trimmed copy is returned; when they fill it exactly, the
	 * allocated array itself is returned.
	 */
	public byte[] Save() throws IOException, XDRException 
	{
		byte[] buffer = new byte[GetMaxLength()];
		ByteBuffer out = ByteBuffer.wrap(buffer);

		if ( ! bSubMessageFlag )
		{
			out.putInt(nMsgID);
		}
		Serializer.SaveLong(out, memberNo);
		Serializer.SaveString(out, deviceId, "");
		Serializer.SaveInt(out, idpCode);
		Serializer.SaveString(out, idpId, "");
		Serializer.SaveLong(out, idpMemberNo);
		Serializer.SaveString(out, nickname, "");
		Serializer.SaveString(out, name, "");
		Serializer.SaveString(out, sex, "");
		Serializer.SaveInt(out, age);
		Serializer.SaveString(out, birth, "");
		Serializer.SaveString(out, phoneNo, "");
		Serializer.SaveString(out, email, "");
		Serializer.SaveString(out, messengerId, "");
		Serializer.SaveString(out, lastLoginTime, "");
        Serializer.SaveLong(out, timeStamp);
        Serializer.SaveInt(out, oauthProvider);
        Serializer.SaveString(out, oauthUserId, "");
        Serializer.SaveString(out, reserved, "");

        if ( out.position() != buffer.length )
        {
            byte[] retval = new byte[out.position()];
            System.arraycopy(buffer, 0, retval, 0, out.position());
            return retval;
        }
		return buffer;
	}	
	
	/**
	 * An ID mismatch throws before any field changes, but a failure on a later field leaves the
	 * fields before it already replaced.
	 */
	public void Load(InputStream stream) throws IOException, XDRException
	{
		DataInputStream in = new DataInputStream(stream);

		if ( ! bSubMessageFlag )
		{
			int nID = in.readInt();
			if ( nMsgID != nID )
			{
				throw new XDRException("LoginProfile.Load() - Invalid message identifier");
			}
		}
		memberNo = Serializer.LoadLong(in);
		deviceId = Serializer.LoadString(in, "");
		idpCode = Serializer.LoadInt(in);
		idpId = Serializer.LoadString(in, "");
		idpMemberNo = Serializer.LoadLong(in);
		nickname = Serializer.LoadString(in, "");
		name = Serializer.LoadString(in, "");
		sex = Serializer.LoadString(in, "");
		age = Serializer.LoadInt(in);
		birth = Serializer.LoadString(in, "");
		phoneNo = Serializer.LoadString(in, "");
		email = Serializer.LoadString(in, "");
		messengerId = Serializer.LoadString(in, "");
		lastLoginTime = Serializer.LoadString(in, "");
        timeStamp = Serializer.LoadLong(in);
        oauthProvider = Serializer.LoadInt(in);
        oauthUserId = Serializer.LoadString(in, "");
        reserved = Serializer.LoadString(in, "");
	}

	/**
	 * Checks nOffset against the array first: with a 100-byte array, offsets 0 to 99 pass and 100
	 * throws. The return value is the bytes consumed, position minus nOffset.
	 */
	public int Load(byte[] buffer, int nOffset) throws IOException, XDRException
	{
		if ( nOffset >= buffer.length || nOffset < 0)
		{
			throw new XDRException("LoginProfile.Load() - Invalid value of offset");
		}

		ByteBuffer in = ByteBuffer.wrap(buffer);

		in.position(nOffset);
		if ( ! bSubMessageFlag )
		{
			int nID = in.getInt();
			if ( nMsgID != nID )
			{
				throw new XDRException("LoginProfile.Load() - Invalid message identifier");
			}
		}
		memberNo = Serializer.LoadLong(in);
		deviceId = Serializer.LoadString(in, "");
		idpCode = Serializer.LoadInt(in);
		idpId = Serializer.LoadString(in, "");
		idpMemberNo = Serializer.LoadLong(in);
		nickname = Serializer.LoadString(in, "");
		name = Serializer.LoadString(in, "");
		sex = Serializer.LoadString(in, "");
		age = Serializer.LoadInt(in);
		birth = Serializer.LoadString(in, "");
		phoneNo = Serializer.LoadString(in, "");
		email = Serializer.LoadString(in, "");
		messengerId = Serializer.LoadString(in, "");
		lastLoginTime = Serializer.LoadString(in, "");
        timeStamp = Serializer.LoadLong(in);
        oauthProvider = Serializer.LoadInt(in);
        oauthUserId = Serializer.LoadString(in, "");
        reserved = Serializer.LoadString(in, "");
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

	/**
	 * Returns the static ID whatever the flag, even though a sub-message encoding carries no ID.
	 */
	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "LoginProfile";
	}
}
