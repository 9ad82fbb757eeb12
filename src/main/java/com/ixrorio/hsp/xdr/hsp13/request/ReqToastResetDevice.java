/*
 * Serializes and parses a request that carries a header, several strings and one int, reading from
 * and writing to either a stream or a byte array. The sizing, saving and loading methods all visit
 * the same fields in one fixed order, and that order is the wire layout. A private flag is shared
 * by all of them and controls whether an int message ID leads the body. Callers set the flag
 * before saving or loading; the public fields are read and filled directly.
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

public class ReqToastResetDevice implements IMessage
{
	public int GetLength() throws XDRException
	{
		// The total is exact for the current field values and may be smaller than GetMaxLength,
		// which uses the maximum string sizes instead.
		int nLength = 0;
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringLength(serviceDomain, "");
		nLength += Serializer.GetStringLength(oAuthProvider, "");
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetStringLength(machineID, "");
		nLength += Serializer.GetStringLength(mac, "");
		nLength += Serializer.GetStringLength(udid, "");
		nLength += Serializer.GetStringLength(reserved, "");
		return nLength;
	}

	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringMaxLength(serviceDomain, "");
		nLength += Serializer.GetStringMaxLength(oAuthProvider, "");
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetStringMaxLength(machineID, "");
		nLength += Serializer.GetStringMaxLength(mac, "");
		nLength += Serializer.GetStringMaxLength(udid, "");
		nLength += Serializer.GetStringMaxLength(reserved, "");
		return nLength;
	}

	public void Save(OutputStream os) throws IOException, XDRException
	{
		// Writes go directly through the wrapped stream in the same order Load reads them; any
		// change of order or type here has to be made in Load, the length methods and Save() as
		// well.
		DataOutputStream dos = new DataOutputStream(os);
		if(!bSubMessageFlag)
			dos.writeInt(nMsgID);
		Serializer.SaveMessage(dos, header);
		Serializer.SaveString(dos, serviceDomain, "");
		Serializer.SaveString(dos, oAuthProvider, "");
		Serializer.SaveInt(dos, gameNo);
		Serializer.SaveString(dos, machineID, "");
		Serializer.SaveString(dos, mac, "");
		Serializer.SaveString(dos, udid, "");
		Serializer.SaveString(dos, reserved, "");
	}

	public byte[] Save() throws IOException, XDRException
	{
		// GetMaxLength is called first, so a failure while sizing throws before any bytes are
		// produced.
		byte[] data = new byte[ GetMaxLength() ];
		ByteBuffer bfPutData = ByteBuffer.wrap( data );
		if(!bSubMessageFlag)
			bfPutData.putInt( nMsgID );
		Serializer.SaveMessage(bfPutData, header);
		Serializer.SaveString(bfPutData, serviceDomain, "");
		Serializer.SaveString(bfPutData, oAuthProvider, "");
		Serializer.SaveInt(bfPutData, gameNo);
		Serializer.SaveString(bfPutData, machineID, "");
		Serializer.SaveString(bfPutData, mac, "");
		Serializer.SaveString(bfPutData, udid, "");
		Serializer.SaveString(bfPutData, reserved, "");
		// When fewer bytes were written than allocated, only the filled prefix is copied out; for
		// example, 40 of 64 bytes gives a 40-byte result.
		if( bfPutData.position() != data.length) 
		{
			byte[] data2 = new byte[bfPutData.position()];
			System.arraycopy( data, 0, data2, 0, bfPutData.position() );
			return data2;
		}
		return data;
	}

	public void Load(InputStream is) throws IOException, XDRException
	{
		DataInputStream dis = new DataInputStream(is);
		// The ID check runs before any field changes, so a wrong ID leaves this object as it was;
		// with the flag set, the body is read from the first byte.
		if( !bSubMessageFlag && nMsgID != dis.readInt() )
			throw new XDRException( "ReqToastResetDevice.Load() - Invalid message identifier" );
		Serializer.LoadMessage(dis, header);
		serviceDomain = Serializer.LoadString(dis, "");
		oAuthProvider = Serializer.LoadString(dis, "");
		gameNo = Serializer.LoadInt(dis);
		machineID = Serializer.LoadString(dis, "");
		mac = Serializer.LoadString(dis, "");
		udid = Serializer.LoadString(dis, "");
		reserved = Serializer.LoadString(dis, "");
	}

	public int Load(byte[] data, int nOffset) throws IOException, XDRException
	{
		// Negative offsets and offsets at or beyond the end are refused before the buffer is
		// wrapped.
		if( nOffset >= data.length || nOffset < 0 )
			throw new XDRException( "ReqToastResetDevice.Load() - Invalid value of offset" );
		ByteBuffer bfPutData = ByteBuffer.wrap( data );
		// The buffer wraps the caller's array without copying, and reading starts at nOffset
		// rather than at zero.
		bfPutData.position(nOffset);
		if( !bSubMessageFlag && nMsgID != bfPutData.getInt() )
			throw new XDRException( "ReqToastResetDevice.Load() - Invalid message identifier" );
		Serializer.LoadMessage(bfPutData, header);
		serviceDomain = Serializer.LoadString(bfPutData, "");
		oAuthProvider = Serializer.LoadString(bfPutData, "");
		gameNo = Serializer.LoadInt(bfPutData);
		machineID = Serializer.LoadString(bfPutData, "");
		mac = Serializer.LoadString(bfPutData, "");
		udid = Serializer.LoadString(bfPutData, "");
		reserved = Serializer.LoadString(bfPutData, "");
		// Subtracting nOffset turns the absolute position into the length of this message, so a
		// 30-byte message read at offset 10 returns 30.
		return bfPutData.position() - nOffset;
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
		return nMsgID;
	}

	public String GetName()
	{
		return "ReqToastResetDevice";
	}

	/**
	 * Constant ID written ahead of the body when the flag is clear and compared on load.
	 */
	public static final int nMsgID = 227751146;
    
	public ReqHeader header = new ReqHeader();
	public String serviceDomain;
	public String oAuthProvider;
	public int gameNo;
	public String machineID;
	public String mac;
	public String udid;
	public String reserved;
    
	private boolean bSubMessageFlag = false;
}
