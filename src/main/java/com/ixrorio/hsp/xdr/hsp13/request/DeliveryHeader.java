/*
 * Encodes and decodes a delivery request header that holds a transaction id, a member number, a
 * game number and a requester name, using the XDR Serializer for each field. GetLength and
 * GetMaxLength add up the Serializer sizes of the same fields that Save writes, and the byte-array
 * Save uses GetMaxLength to size its buffer. Both Save forms and both Load forms handle the fields
 * in one fixed order, which may start with a four-byte identifier. The shared bSubMessageFlag
 * decides whether that identifier is written, counted and expected, so the writer and the reader
 * must set it the same way.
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

public class DeliveryHeader implements IMessage
{
	public static final int nMsgID = 66966586;
	/**
	 * When true, the four-byte identifier is skipped in the length, save and load methods alike.
	 * It starts false.
	 */
	private boolean bSubMessageFlag = false;
	public long deliveryTxId;
	public long memberNo;
	public int gameNo;
	public String requester;
	
	@Override
	public int GetLength() throws XDRException {
		int nLength = 0;
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(66966586);
		nLength += Serializer.GetLongLength(deliveryTxId);
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetStringLength(requester, "");
		return nLength;
	}
	public int GetMaxLength() throws XDRException {
		int nMaxMsgLen = 0;
		if(!bSubMessageFlag) nMaxMsgLen += Serializer.GetIntLength(66966586);
		nMaxMsgLen += Serializer.GetLongLength(deliveryTxId);
		nMaxMsgLen += Serializer.GetLongLength(memberNo);
		nMaxMsgLen += Serializer.GetIntLength(gameNo);
		nMaxMsgLen += Serializer.GetStringMaxLength(requester, "");
		return nMaxMsgLen;
	}
	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream dos = new DataOutputStream(os);
		if(!bSubMessageFlag) dos.writeInt(66966586);
		Serializer.SaveLong(dos, deliveryTxId);
		Serializer.SaveLong(dos, memberNo);
		Serializer.SaveInt(dos, gameNo);
		Serializer.SaveString(dos, requester, "");
	}
	public byte[] Save() throws IOException, XDRException {
		// The buffer is sized by GetMaxLength to leave room for the longest string encoding. For
		// example, if the buffer is 100 bytes and writing stops at position 37, the code below
		// returns a 37-byte copy.
		byte[] buff = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(buff);
		if(!bSubMessageFlag) bb.putInt(66966586);
		Serializer.SaveLong(bb, deliveryTxId);
		Serializer.SaveLong(bb, memberNo);
		Serializer.SaveInt(bb, gameNo);
		Serializer.SaveString(bb, requester, "");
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
			// A mismatch means the stream does not start with this message, so the method fails
			// before it assigns any field.
			if(66966586 != dis.readInt()){
				throw new XDRException("DeliveryHeader.Load() - Invalid message identifier");
			}
		}
		deliveryTxId = Serializer.LoadLong(dis);
		memberNo = Serializer.LoadLong(dis);
		gameNo = Serializer.LoadInt(dis);
		requester = Serializer.LoadString(dis, "");
	}
	/**
	 * Reads starting at nOffset and returns the number of bytes consumed, so a caller can step
	 * past this message. For example, starting at 10 and ending at position 40 returns 30.
	 */
	public int Load(byte[] buff, int nOffset) throws IOException, XDRException {
		// Only the start offset is checked here. A buffer too short for the fields still fails
		// during the reads below.
		if((nOffset >= buff.length) || (nOffset < 0))
		{
			throw new XDRException("DeliveryHeader.Load() - Invalid value of offset");
		}
		ByteBuffer bb = ByteBuffer.wrap(buff);
		bb.position(nOffset);
		if(!bSubMessageFlag){
			if(66966586 != bb.getInt()){
				throw new XDRException("DeliveryHeader.Load() - Invalid message identifier");
			}
		}
		deliveryTxId = Serializer.LoadLong(bb);
		memberNo = Serializer.LoadLong(bb);
		gameNo = Serializer.LoadInt(bb);
		requester = Serializer.LoadString(bb, "");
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
		return 66966586;
	}
	public String GetName()
	{
		return "DeliveryHeader";
	}
}
