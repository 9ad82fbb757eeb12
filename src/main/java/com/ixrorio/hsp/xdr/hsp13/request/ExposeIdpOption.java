/*
 * Encodes and decodes an idpCode string paired with an expose flag, using the XDR Serializer, with
 * an optional identifier in front. The length methods follow the same order that Save writes and
 * Load reads: identifier, then idpCode, then expose. All of these methods share bSubMessageFlag,
 * which decides whether the identifier is present, so the flag must be set the same way on both
 * ends.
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

public class ExposeIdpOption implements IMessage
{
	public static final int nMsgID = 140369690;
	private boolean bSubMessageFlag = false;
	public String idpCode;
	public boolean expose;
	
	@Override
	public int GetLength() throws XDRException {
		int nLength = 0;
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(140369690);
		nLength += Serializer.GetStringLength(idpCode, "");
		nLength += Serializer.GetBooleanLength(expose);
		return nLength;
	}
	public int GetMaxLength() throws XDRException {
		int nMaxMsgLen = 0;
		if(!bSubMessageFlag) nMaxMsgLen += Serializer.GetIntLength(140369690);
		nMaxMsgLen += Serializer.GetStringMaxLength(idpCode, "");
		nMaxMsgLen += Serializer.GetBooleanLength(expose);
		return nMaxMsgLen;
	}
	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream dos = new DataOutputStream(os);
		if(!bSubMessageFlag) dos.writeInt(140369690);
		Serializer.SaveString(dos, idpCode, "");
		Serializer.SaveBoolean(dos, expose);
	}
	public byte[] Save() throws IOException, XDRException {
		// The buffer is sized for the worst-case string length. If fewer bytes were written, they
		// are copied into a smaller array before returning.
		byte[] buff = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(buff);
		if(!bSubMessageFlag) bb.putInt(140369690);
		Serializer.SaveString(bb, idpCode, "");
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
	/**
	 * Fields are read in the order Save writes them. Reading in any other order would put bytes
	 * into the wrong fields.
	 */
	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream dis = new DataInputStream(is);
		if(!bSubMessageFlag){
			// The four-byte identifier is read only when the flag is false, which matches the
			// writer's condition.
			if(140369690 != dis.readInt()){
				throw new XDRException("ExposeIdpOption.Load() - Invalid message identifier");
			}
		}
		idpCode = Serializer.LoadString(dis, "");
		expose = Serializer.LoadBoolean(dis);
	}
	public int Load(byte[] buff, int nOffset) throws IOException, XDRException {
		// Rejects a negative offset or one at or past the end. The return value is the number of
		// bytes consumed from nOffset.
		if((nOffset >= buff.length) || (nOffset < 0))
		{
			throw new XDRException("ExposeIdpOption.Load() - Invalid value of offset");
		}
		ByteBuffer bb = ByteBuffer.wrap(buff);
		bb.position(nOffset);
		if(!bSubMessageFlag){
			if(140369690 != bb.getInt()){
				throw new XDRException("ExposeIdpOption.Load() - Invalid message identifier");
			}
		}
		idpCode = Serializer.LoadString(bb, "");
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
		return 140369690;
	}
	public String GetName()
	{
		return "ExposeIdpOption";
	}
}
