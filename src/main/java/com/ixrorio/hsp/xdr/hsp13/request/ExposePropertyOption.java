/*
 * Encodes and decodes an exposeCode string with a boolean expose flag. The fields go through the
 * XDR Serializer, and the leading identifier is written as a plain big-endian int. The two length
 * methods count the same fields that Save emits. The byte-array Save relies on GetMaxLength as its
 * upper bound. bSubMessageFlag, shared by every save, load and length method, controls whether the
 * identifier is included, so writer and reader must agree on it.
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

public class ExposePropertyOption implements IMessage
{
	public static final int nMsgID = 223697914;
	private boolean bSubMessageFlag = false;
	public String exposeCode;
	public boolean expose;
	
	@Override
	public int GetLength() throws XDRException {
		int nLength = 0;
		// The four identifier bytes are counted only when they will be written, which matches the
		// condition in both Save methods.
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(223697914);
		nLength += Serializer.GetStringLength(exposeCode, "");
		nLength += Serializer.GetBooleanLength(expose);
		return nLength;
	}
	public int GetMaxLength() throws XDRException {
		int nMaxMsgLen = 0;
		if(!bSubMessageFlag) nMaxMsgLen += Serializer.GetIntLength(223697914);
		nMaxMsgLen += Serializer.GetStringMaxLength(exposeCode, "");
		nMaxMsgLen += Serializer.GetBooleanLength(expose);
		return nMaxMsgLen;
	}
	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream dos = new DataOutputStream(os);
		if(!bSubMessageFlag) dos.writeInt(223697914);
		Serializer.SaveString(dos, exposeCode, "");
		Serializer.SaveBoolean(dos, expose);
	}
	public byte[] Save() throws IOException, XDRException {
		// The buffer is allocated at the maximum size and trimmed to the written position when the
		// string came out shorter than its maximum.
		byte[] buff = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(buff);
		if(!bSubMessageFlag) bb.putInt(223697914);
		Serializer.SaveString(bb, exposeCode, "");
		Serializer.SaveBoolean(bb, expose);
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
			// If the stream ends before four bytes, readInt throws EOFException instead of this
			// XDRException.
			if(223697914 != dis.readInt()){
				throw new XDRException("ExposePropertyOption.Load() - Invalid message identifier");
			}
		}
		exposeCode = Serializer.LoadString(dis, "");
		expose = Serializer.LoadBoolean(dis);
	}
	public int Load(byte[] buff, int nOffset) throws IOException, XDRException {
		// Checks the start offset before reading. The value returned is the bytes read, measured
		// from nOffset.
		if((nOffset >= buff.length) || (nOffset < 0))
		{
			throw new XDRException("ExposePropertyOption.Load() - Invalid value of offset");
		}
		ByteBuffer bb = ByteBuffer.wrap(buff);
		bb.position(nOffset);
		if(!bSubMessageFlag){
			if(223697914 != bb.getInt()){
				throw new XDRException("ExposePropertyOption.Load() - Invalid message identifier");
			}
		}
		exposeCode = Serializer.LoadString(bb, "");
		expose = Serializer.LoadBoolean(bb);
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
		return 223697914;
	}
	public String GetName()
	{
		return "ExposePropertyOption";
	}
}
