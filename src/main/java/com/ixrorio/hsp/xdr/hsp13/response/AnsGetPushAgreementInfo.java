/*
 * Holds a push-consent response: a header, a reserved string, and two consent flags, each paired
 * with a long registration time. Sizing, the two Save forms and the two Load forms all handle
 * these fields in one fixed order. The message ID comes first unless the sub-message flag is set.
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

public class AnsGetPushAgreementInfo implements IMessage {

	public static final int nMsgID = 243286586;

	public AnsHeader header;
	// 予備領域
	public String reserved;
	// 全体Push同意有無    true:同意       false:拒否
	public boolean agreementYN;
	// 全体Push同意登録日時
	public long agreementDate;
	// 夜間Push同意有無   true:同意       false:拒否
	public boolean agreementForNightYN;
	// 夜間Push同意登録日時
	public long agreementForNightDate;

	public AnsGetPushAgreementInfo(){
		header = new AnsHeader();
	}

	/**
	 * When true, the leading int message ID is neither written nor read and checked.
	 */
	private boolean bSubMessageFlag = false;

	public int GetLength()
		throws XDRException
	{
		int nReturn = 0;
		if (!bSubMessageFlag) nReturn += Serializer.GetIntLength(nMsgID);
		nReturn += Serializer.GetMessageLength(header);
		nReturn += Serializer.GetStringLength(reserved,"");
		nReturn += Serializer.GetBooleanLength(agreementYN);
		nReturn += Serializer.GetLongLength(agreementDate);
		nReturn += Serializer.GetBooleanLength(agreementForNightYN);
		nReturn += Serializer.GetLongLength(agreementForNightDate);
		return nReturn;
	}

	/**
	 * Differs from GetLength only for the reserved string, which is sized with GetStringMaxLength;
	 * Save() may therefore allocate more than it writes and then trim the result.
	 */
	public int GetMaxLength()
		throws XDRException
	{
		int nReturn = 0;
		if (!bSubMessageFlag) nReturn += Serializer.GetIntLength(nMsgID);
		nReturn += Serializer.GetMessageLength(header);
		nReturn += Serializer.GetStringMaxLength(reserved,"");
		nReturn += Serializer.GetBooleanLength(agreementYN);
		nReturn += Serializer.GetLongLength(agreementDate);
		nReturn += Serializer.GetBooleanLength(agreementForNightYN);
		nReturn += Serializer.GetLongLength(agreementForNightDate);
		return nReturn;
	}

	public void Save(OutputStream outStream)
		throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(outStream);

		if(!bSubMessageFlag) dos.writeInt(nMsgID);
		Serializer.SaveMessage(dos,header);
		// Fields are written in declaration order and Load reads them back in the same order, so
		// adding a field needs matching changes in all six sizing, writing and reading methods.
		Serializer.SaveString(dos,reserved,"");
		Serializer.SaveBoolean(dos,agreementYN);
		Serializer.SaveLong(dos,agreementDate);
		Serializer.SaveBoolean(dos,agreementForNightYN);
		Serializer.SaveLong(dos,agreementForNightDate);
	}

	public byte[] Save()
		throws IOException, XDRException
	{
		byte[] res = new byte[GetMaxLength()];
		ByteBuffer stream = ByteBuffer.wrap(res);

		if(!bSubMessageFlag) stream.putInt(nMsgID);
		Serializer.SaveMessage(stream,header);
		Serializer.SaveString(stream,reserved,"");
		Serializer.SaveBoolean(stream,agreementYN);
		Serializer.SaveLong(stream,agreementDate);
		Serializer.SaveBoolean(stream,agreementForNightYN);
		Serializer.SaveLong(stream,agreementForNightDate);

		// The buffer came from GetMaxLength, so when the string took less room the written prefix
		// is copied out, e.g. 64 bytes allocated and 52 written yields a 52-byte array.
		if(stream.position() == res.length) return res;

		byte[] result = new byte[stream.position()];
		System.arraycopy(res, 0, result, 0, stream.position());
		return result;
	}

	public void Load(InputStream inStream)
		throws IOException, XDRException
	{
		DataInputStream dis = new DataInputStream(inStream);

		// A wrong ID throws before anything is loaded; after that, the header is filled in place
		// and the other fields are replaced outright.
		if(!bSubMessageFlag) if (nMsgID != dis.readInt()) throw new XDRException("AnsGetPushAgreementInfo.Load() - Invalid message identifier");
		Serializer.LoadMessage(dis,header);
		reserved = Serializer.LoadString(dis,"");
		agreementYN = Serializer.LoadBoolean(dis);
		agreementDate = Serializer.LoadLong(dis);
		agreementForNightYN = Serializer.LoadBoolean(dis);
		agreementForNightDate = Serializer.LoadLong(dis);
	}

	public int Load(byte[] byteBuffer, int nStartOffset)
		throws IOException, XDRException
	{
		// An offset equal to the array length is rejected, so an empty array always throws.
		if(nStartOffset >= byteBuffer.length || nStartOffset < 0) throw new XDRException("AnsGetPushAgreementInfo.Load() - Invalid value of offset");

		ByteBuffer stream = ByteBuffer.wrap(byteBuffer);
		stream.position(nStartOffset);
		if(!bSubMessageFlag) if (nMsgID != stream.getInt()) throw new XDRException("AnsGetPushAgreementInfo.Load() - Invalid message identifier");
		Serializer.LoadMessage(stream,header);
		reserved = Serializer.LoadString(stream,"");
		agreementYN = Serializer.LoadBoolean(stream);
		agreementDate = Serializer.LoadLong(stream);
		agreementForNightYN = Serializer.LoadBoolean(stream);
		agreementForNightDate = Serializer.LoadLong(stream);

		// Returns the number of bytes consumed from the start offset rather than the end position.
		return stream.position() - nStartOffset;
	}

	public void SetSubMessageFlag(boolean _bSubMessageFlag)
	{
		bSubMessageFlag = _bSubMessageFlag;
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
		return "AnsGetPushAgreementInfo";
	}
}
