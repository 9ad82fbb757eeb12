/*
 * Encodes and decodes one request message in two forms, a stream and a byte array. The message
 * body is a request header followed by a fixed run of strings and one int. GetLength and
 * GetMaxLength size the message, the two Save methods write it, and the two Load methods read it
 * back, all walking the fields in the same order. The private sub-message flag is read by all six
 * and decides whether a leading int message ID is counted, written and checked.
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

public class ReqToastReleaseDevice implements IMessage
{
	public int GetLength() throws XDRException
	{
		// Sums the encoded size of each field in wire order; the ID is counted only when the flag
		// is clear, so the total tracks what Save writes.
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
		// Same walk as GetLength but with the maximum string sizes; Save() uses this total to size
		// its buffer before anything is written.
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
		// The ID goes out through DataOutputStream in big-endian order, the same order ByteBuffer
		// uses by default in Save(), so both Save forms begin with the same bytes. The field order
		// here must match Load, or reads will misalign.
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
		// Allocated at the maximum size so the writes below cannot run past the end; the real size
		// is known only from the position afterwards.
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
		// Trims to the bytes actually written: a 100-byte buffer with 60 bytes filled yields a new
		// 60-byte copy, and a full buffer is returned as is.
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
		// Fields are read into this object in place, the header included. If the stream fails
		// partway, the fields read before the failure keep their new values.
		DataInputStream dis = new DataInputStream(is);
		if( !bSubMessageFlag && nMsgID != dis.readInt() )
			throw new XDRException( "ReqToastReleaseDevice.Load() - Invalid message identifier" );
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
		// An offset equal to the length is rejected along with any larger one, so an empty array
		// always throws here.
		if( nOffset >= data.length || nOffset < 0 )
			throw new XDRException( "ReqToastReleaseDevice.Load() - Invalid value of offset" );
		ByteBuffer bfPutData = ByteBuffer.wrap( data );
		bfPutData.position(nOffset);
		if( !bSubMessageFlag && nMsgID != bfPutData.getInt() )
			throw new XDRException( "ReqToastReleaseDevice.Load() - Invalid message identifier" );
		Serializer.LoadMessage(bfPutData, header);
		serviceDomain = Serializer.LoadString(bfPutData, "");
		oAuthProvider = Serializer.LoadString(bfPutData, "");
		gameNo = Serializer.LoadInt(bfPutData);
		machineID = Serializer.LoadString(bfPutData, "");
		mac = Serializer.LoadString(bfPutData, "");
		udid = Serializer.LoadString(bfPutData, "");
		reserved = Serializer.LoadString(bfPutData, "");
		// Returns the bytes consumed, not the end position; starting at offset 8 and ending at 50
		// gives 42, which a caller can add to step past this message.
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
		return "ReqToastReleaseDevice";
	}

	public static final int nMsgID = 176880954;
    
	public ReqHeader header = new ReqHeader();
	public String serviceDomain;
	public String oAuthProvider;
	public int gameNo;
	public String machineID;
	public String mac;
	public String udid;
	public String reserved;
    
	/**
	 * False by default, so a new instance writes and expects its ID until SetSubMessageFlag(true)
	 * is called; both ends must agree or the bytes will not line up.
	 */
	private boolean bSubMessageFlag = false;
}
