/*
 * Serializes a key made of a member number and a bucket name through the XDR Serializer, with an
 * optional leading identifier. The size methods, both Save forms and both Load forms all process
 * memberNo before bucketName, and that shared order is what makes a saved message readable again.
 * The private bSubMessageFlag switches the identifier on or off for every one of these methods at
 * once.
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

public class GameBucketKey implements IMessage
{
	public static final int nMsgID = 103552090;
	private boolean bSubMessageFlag = false;
	public long memberNo;
	public String bucketName;
	
	@Override
	public int GetLength() throws XDRException {
		int nLength = 0;
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(103552090);
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetStringLength(bucketName, "");
		return nLength;
	}
	public int GetMaxLength() throws XDRException {
		int nMaxMsgLen = 0;
		if(!bSubMessageFlag) nMaxMsgLen += Serializer.GetIntLength(103552090);
		nMaxMsgLen += Serializer.GetLongLength(memberNo);
		nMaxMsgLen += Serializer.GetStringMaxLength(bucketName, "");
		return nMaxMsgLen;
	}
	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream dos = new DataOutputStream(os);
		if(!bSubMessageFlag) dos.writeInt(103552090);
		Serializer.SaveLong(dos, memberNo);
		Serializer.SaveString(dos, bucketName, "");
	}
	public byte[] Save() throws IOException, XDRException {
		// GetMaxLength gives an upper bound, so the buffer may be larger than needed. The copy
		// below returns only the bytes actually written.
		byte[] buff = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(buff);
		if(!bSubMessageFlag) bb.putInt(103552090);
		Serializer.SaveLong(bb, memberNo);
		Serializer.SaveString(bb, bucketName, "");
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
			// A different leading int causes the load to stop here, leaving memberNo and
			// bucketName unchanged.
			if(103552090 != dis.readInt()){
				throw new XDRException("GameBucketKey.Load() - Invalid message identifier");
			}
		}
		memberNo = Serializer.LoadLong(dis);
		bucketName = Serializer.LoadString(dis, "");
	}
	/**
	 * Returns the number of bytes consumed from nOffset, so several messages in one array can be
	 * read one after another.
	 */
	public int Load(byte[] buff, int nOffset) throws IOException, XDRException {
		// A negative offset, or one at or beyond the array length, is refused before any read.
		if((nOffset >= buff.length) || (nOffset < 0))
		{
			throw new XDRException("GameBucketKey.Load() - Invalid value of offset");
		}
		ByteBuffer bb = ByteBuffer.wrap(buff);
		bb.position(nOffset);
		if(!bSubMessageFlag){
			if(103552090 != bb.getInt()){
				throw new XDRException("GameBucketKey.Load() - Invalid message identifier");
			}
		}
		memberNo = Serializer.LoadLong(bb);
		bucketName = Serializer.LoadString(bb, "");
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
		return 103552090;
	}
	public String GetName()
	{
		return "GameBucketKey";
	}
}
