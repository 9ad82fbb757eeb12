/*
 * Serializes a member number, a bucket name and a string value through the XDR Serializer, with an
 * optional identifier written as a big-endian int before them. GetLength and GetMaxLength add up
 * the same three fields that Save writes. Save and Load both follow the order memberNo,
 * bucketName, value, and a reader depends on that order to split the two strings correctly.
 * bSubMessageFlag is shared state that decides whether the identifier appears on the wire.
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

public class GameBucketKeyValue implements IMessage
{
	public static final int nMsgID = 213222922;
	private boolean bSubMessageFlag = false;
	public long memberNo;
	public String bucketName;
	public String value;
	
	@Override
	public int GetLength() throws XDRException {
		int nLength = 0;
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(213222922);
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetStringLength(bucketName, "");
		nLength += Serializer.GetStringLength(value, "");
		return nLength;
	}
	public int GetMaxLength() throws XDRException {
		int nMaxMsgLen = 0;
		// The identifier adds to the maximum only when it is not suppressed, so the buffer in the
		// byte-array Save matches what is written.
		if(!bSubMessageFlag) nMaxMsgLen += Serializer.GetIntLength(213222922);
		nMaxMsgLen += Serializer.GetLongLength(memberNo);
		nMaxMsgLen += Serializer.GetStringMaxLength(bucketName, "");
		nMaxMsgLen += Serializer.GetStringMaxLength(value, "");
		return nMaxMsgLen;
	}
	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream dos = new DataOutputStream(os);
		if(!bSubMessageFlag) dos.writeInt(213222922);
		Serializer.SaveLong(dos, memberNo);
		Serializer.SaveString(dos, bucketName, "");
		Serializer.SaveString(dos, value, "");
	}
	public byte[] Save() throws IOException, XDRException {
		// The buffer starts at the maximum encoded size and is cut down to the written position
		// whenever the strings encode shorter.
		byte[] buff = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(buff);
		if(!bSubMessageFlag) bb.putInt(213222922);
		Serializer.SaveLong(bb, memberNo);
		Serializer.SaveString(bb, bucketName, "");
		Serializer.SaveString(bb, value, "");
		if (bb.position() != buff.length)
		{
			byte[] tmpBuff = new byte[bb.position()];
			System.arraycopy(buff, 0, tmpBuff, 0, bb.position());
			return tmpBuff;
		}
		else
		{
			return buff;
		}
	}
	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream dis = new DataInputStream(is);
		if(!bSubMessageFlag){
			if(213222922 != dis.readInt()){
				throw new XDRException("GameBucketKeyValue.Load() - Invalid message identifier");
			}
		}
		// bucketName must be loaded before value because both are strings read one after the other
		// from the same stream.
		memberNo = Serializer.LoadLong(dis);
		bucketName = Serializer.LoadString(dis, "");
		value = Serializer.LoadString(dis, "");
	}
	/**
	 * The value returned is the position after value minus nOffset, which is the number of bytes
	 * this message used.
	 */
	public int Load(byte[] buff, int nOffset) throws IOException, XDRException {
		// Only the starting offset is validated. A truncated buffer fails partway through the
		// reads.
		if((nOffset >= buff.length) || (nOffset < 0))
		{
			throw new XDRException("GameBucketKeyValue.Load() - Invalid value of offset");
		}
		ByteBuffer bb = ByteBuffer.wrap(buff);
		bb.position(nOffset);
		if(!bSubMessageFlag){
			if(213222922 != bb.getInt()){
				throw new XDRException("GameBucketKeyValue.Load() - Invalid message identifier");
			}
		}
		memberNo = Serializer.LoadLong(bb);
		bucketName = Serializer.LoadString(bb, "");
		value = Serializer.LoadString(bb, "");
		return bb.position() - nOffset;
	}
	public void SetSubMessageFlag(boolean bFlag)
	{
		bSubMessageFlag = bFlag;
	}
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
	public int GetID()
	{
		return 213222922;
	}
	public String GetName()
	{
		return "GameBucketKeyValue";
	}
}
