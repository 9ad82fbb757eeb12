/*
 * Encodes and decodes the common data of a login request through the XDR Serializer. This data is
 * a session id, four strings (serviceDomain, machineID, mac, udid) and two ints (gameNo, osNo),
 * optionally preceded by a big-endian identifier. The length methods, both Save forms and both
 * Load forms all walk these fields in the same declared order. Because the two ints come after the
 * four strings, a reader has to go through every string before it can reach gameNo or osNo. The
 * shared bSubMessageFlag turns the leading identifier on or off for all of these methods, so both
 * ends must set it alike.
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

public class LoginReqCommonData implements IMessage
{
	public static final int nMsgID = 181437450;
	private boolean bSubMessageFlag = false;
	public long sessionID;
	public String serviceDomain;
	public String machineID;
	public String mac;
	public String udid;
	public int gameNo;
	public int osNo;
	
	@Override
	public int GetLength() throws XDRException {
		int nLength = 0;
		// The identifier is counted only when the flag is false, the same condition that both Save
		// methods use to decide whether to write it.
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(181437450);
		nLength += Serializer.GetLongLength(sessionID);
		nLength += Serializer.GetStringLength(serviceDomain, "");
		nLength += Serializer.GetStringLength(machineID, "");
		nLength += Serializer.GetStringLength(mac, "");
		nLength += Serializer.GetStringLength(udid, "");
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetIntLength(osNo);
		return nLength;
	}
	/**
	 * Uses the maximum string lengths rather than the current ones. The byte-array Save relies on
	 * this to allocate a buffer that cannot be too small.
	 */
	public int GetMaxLength() throws XDRException {
		int nMaxMsgLen = 0;
		if(!bSubMessageFlag) nMaxMsgLen += Serializer.GetIntLength(181437450);
		nMaxMsgLen += Serializer.GetLongLength(sessionID);
		nMaxMsgLen += Serializer.GetStringMaxLength(serviceDomain, "");
		nMaxMsgLen += Serializer.GetStringMaxLength(machineID, "");
		nMaxMsgLen += Serializer.GetStringMaxLength(mac, "");
		nMaxMsgLen += Serializer.GetStringMaxLength(udid, "");
		nMaxMsgLen += Serializer.GetIntLength(gameNo);
		nMaxMsgLen += Serializer.GetIntLength(osNo);
		return nMaxMsgLen;
	}
	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream dos = new DataOutputStream(os);
		if(!bSubMessageFlag) dos.writeInt(181437450);
		Serializer.SaveLong(dos, sessionID);
		Serializer.SaveString(dos, serviceDomain, "");
		Serializer.SaveString(dos, machineID, "");
		Serializer.SaveString(dos, mac, "");
		Serializer.SaveString(dos, udid, "");
		Serializer.SaveInt(dos, gameNo);
		Serializer.SaveInt(dos, osNo);
	}
	public byte[] Save() throws IOException, XDRException {
		// Four strings each sized at their maximum usually leave unused room at the end. The check
		// below copies out just the written bytes, for example 60 of 200.
		byte[] buff = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(buff);
		if(!bSubMessageFlag) bb.putInt(181437450);
		Serializer.SaveLong(bb, sessionID);
		Serializer.SaveString(bb, serviceDomain, "");
		Serializer.SaveString(bb, machineID, "");
		Serializer.SaveString(bb, mac, "");
		Serializer.SaveString(bb, udid, "");
		Serializer.SaveInt(bb, gameNo);
		Serializer.SaveInt(bb, osNo);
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
			// A different leading int means the data does not belong to this message, so the load
			// stops before touching sessionID or later fields.
			if(181437450 != dis.readInt()){
				throw new XDRException("LoginReqCommonData.Load() - Invalid message identifier");
			}
		}
		// The fields are read in exactly the order Save writes them. Swapping any two would
		// misread every field after them.
		sessionID = Serializer.LoadLong(dis);
		serviceDomain = Serializer.LoadString(dis, "");
		machineID = Serializer.LoadString(dis, "");
		mac = Serializer.LoadString(dis, "");
		udid = Serializer.LoadString(dis, "");
		gameNo = Serializer.LoadInt(dis);
		osNo = Serializer.LoadInt(dis);
	}
	/**
	 * Returns the number of bytes consumed from nOffset, letting a caller continue reading right
	 * after this message in the same array.
	 */
	public int Load(byte[] buff, int nOffset) throws IOException, XDRException {
		// Refuses a negative offset or one at or past the end of the array. Running out of bytes
		// later still fails inside the reads.
		if((nOffset >= buff.length) || (nOffset < 0))
		{
			throw new XDRException("LoginReqCommonData.Load() - Invalid value of offset");
		}
		ByteBuffer bb = ByteBuffer.wrap(buff);
		bb.position(nOffset);
		if(!bSubMessageFlag){
			if(181437450 != bb.getInt()){
				throw new XDRException("LoginReqCommonData.Load() - Invalid message identifier");
			}
		}
		sessionID = Serializer.LoadLong(bb);
		serviceDomain = Serializer.LoadString(bb, "");
		machineID = Serializer.LoadString(bb, "");
		mac = Serializer.LoadString(bb, "");
		udid = Serializer.LoadString(bb, "");
		gameNo = Serializer.LoadInt(bb);
		osNo = Serializer.LoadInt(bb);
		return bb.position() - nOffset;
	}
	/**
	 * Set this before saving or loading, because every length, save and load method checks it to
	 * decide whether the identifier is present.
	 */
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
		return 181437450;
	}
	public String GetName()
	{
		return "LoginReqCommonData";
	}
}
