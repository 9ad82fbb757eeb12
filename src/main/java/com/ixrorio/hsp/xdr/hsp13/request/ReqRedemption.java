/*
 * Encodes and decodes a request holding a header, a common-data sub-message and two strings, and
 * optionally begins it with the int nMsgID. The length, save and load methods share one field
 * order, and the sub-message flag decides in each of them whether the ID is counted, written or
 * checked. Save() allocates by GetMaxLength and returns a trimmed copy when fewer bytes were
 * written, while Load(byte[], int) reports how many bytes it consumed.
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

public class ReqRedemption implements IMessage
{
	public ReqHeader header = new ReqHeader();
	/**
	 * Filled in place during Load through Serializer.LoadMessage, so it must stay non-null.
	 */
	public PaymentReqCommonData commonData = new PaymentReqCommonData();
	public String redemptionKey;
	public String deviceIp;
	
	public static final int nMsgID = 159455562;
	private boolean bSubMessageFlag = false;
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
						
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetMessageLength(commonData);
		nLength += Serializer.GetStringLength(redemptionKey, "");
		nLength += Serializer.GetStringLength(deviceIp, "");
		return nLength;
	}
	
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
						
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetMessageLength(commonData);
		// Only the two string terms switch to GetStringMaxLength; the header and commonData terms
		// match GetLength.
		nLength += Serializer.GetStringMaxLength(redemptionKey, "");
		nLength += Serializer.GetStringMaxLength(deviceIp, "");
		return nLength;
	}
	
	public void Save( OutputStream out ) throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(out);
		
		if (!bSubMessageFlag)
			dos.writeInt( nMsgID );
					
		Serializer.SaveMessage(dos, header);
		Serializer.SaveMessage(dos, commonData);
		Serializer.SaveString(dos, redemptionKey, "");
		Serializer.SaveString(dos, deviceIp, "");
	}
	
	public byte[] Save() throws IOException, XDRException
	{
		// For example, an 80-byte allocation with 64 bytes written returns a new 64-byte array; a
		// full write returns buf as is.
		byte[] buf = new byte[GetMaxLength()];
		ByteBuffer bbuf = ByteBuffer.wrap(buf);
		
		if (!bSubMessageFlag)
			bbuf.putInt( nMsgID );
					
		Serializer.SaveMessage(bbuf, header);
		Serializer.SaveMessage(bbuf, commonData);
		Serializer.SaveString(bbuf, redemptionKey, "");
		Serializer.SaveString(bbuf, deviceIp, "");
		
		if (bbuf.position() != buf.length)
		{
			byte[] truncated = new byte[bbuf.position()];
			System.arraycopy( buf, 0, truncated, 0, bbuf.position() );
			return truncated;
		}
		
		return buf;
	}
	
	public void Load( InputStream in ) throws IOException, XDRException
	{
		DataInputStream dis = new DataInputStream(in);
		
		if (!bSubMessageFlag)
		{
			// The ID is verified first, so a mismatched stream throws before header or commonData
			// are loaded.
			if ( nMsgID != dis.readInt() )
				throw new XDRException("ReqRedemption.Load() - Invalid message identifier");
		}
					
		Serializer.LoadMessage(dis, header);
		// The read order is header, commonData, redemptionKey, then deviceIp, matching both Save
		// methods.
		Serializer.LoadMessage(dis, commonData);
		redemptionKey = Serializer.LoadString(dis, "");
		deviceIp = Serializer.LoadString(dis, "");
	}
	
	public int Load( byte[] buf, int nOffset ) throws IOException, XDRException
	{
		// Offsets below zero or at or past the end are rejected before the buffer is wrapped.
		if (nOffset >= buf.length || nOffset < 0)
			throw new XDRException("ReqRedemption.Load() - Invalid value of offset");
		
		ByteBuffer bbuf = ByteBuffer.wrap(buf);
		
		bbuf.position(nOffset);
		if (!bSubMessageFlag)
		{
			if ( nMsgID != bbuf.getInt() )
				throw new XDRException("ReqRedemption.Load() - Invalid message identifier");
		}
					
		Serializer.LoadMessage(bbuf, header);
		Serializer.LoadMessage(bbuf, commonData);
		redemptionKey = Serializer.LoadString(bbuf, "");
		deviceIp = Serializer.LoadString(bbuf, "");
		// Returns the consumed count, not the end index; starting at 16 and stopping at 90 returns
		// 74.
		return bbuf.position() - nOffset;
	}
	
	/**
	 * The flag affects size, save and load alike, so it must be set the same on the writing and
	 * the reading side.
	 */
	public void SetSubMessageFlag( boolean bHandleID )
	{
		bSubMessageFlag = bHandleID;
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
		return "ReqRedemption";
	}
}
