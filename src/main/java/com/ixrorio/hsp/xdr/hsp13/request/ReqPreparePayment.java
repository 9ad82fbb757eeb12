/*
 * Encodes and decodes a request built from a header and a common-data sub-message, followed by
 * longs, a boolean and several strings, always in one fixed order. The size, save and load methods
 * each walk that same list, so adding, removing or reordering a field means changing all six
 * together. When the sub-message flag is false, the int nMsgID leads the encoding and Load rejects
 * input whose first int differs. Save() sizes its array with GetMaxLength and returns a trimmed
 * copy when fewer bytes were written.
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

public class ReqPreparePayment implements IMessage
{
	public ReqHeader header = new ReqHeader();
	/**
	 * Like header, this is filled in place by Serializer.LoadMessage, so it must not be set to
	 * null before loading.
	 */
	public PaymentReqCommonData commonData = new PaymentReqCommonData();
	public long receiverMemberNo;
	public String data;
	public long requestTime;
	public String countryCode;
	public String marketCode;
	public String operatorCode;
	public String gameClientVersion;
	public String deviceIp;
	public boolean isPurchaseLimit;
	public String ixrorioId;
	
	public static final int nMsgID = 64488250;
	/**
	 * Default false: the ID is written, counted and verified; setting it true drops the ID from
	 * all three.
	 */
	private boolean bSubMessageFlag = false;
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
						
		nLength += Serializer.GetMessageLength(header);
		// Nested messages add their own lengths, and these are the same calls in GetLength and
		// GetMaxLength.
		nLength += Serializer.GetMessageLength(commonData);
		nLength += Serializer.GetLongLength(receiverMemberNo);
		nLength += Serializer.GetStringLength(data, "");
		nLength += Serializer.GetLongLength(requestTime);
		nLength += Serializer.GetStringLength(countryCode, "");
		nLength += Serializer.GetStringLength(marketCode, "");
		nLength += Serializer.GetStringLength(operatorCode, "");
		nLength += Serializer.GetStringLength(gameClientVersion, "");
		nLength += Serializer.GetStringLength(deviceIp, "");
		nLength += Serializer.GetBooleanLength(isPurchaseLimit);
		nLength += Serializer.GetStringLength(ixrorioId, "");
		return nLength;
	}
	
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
						
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetMessageLength(commonData);
		nLength += Serializer.GetLongLength(receiverMemberNo);
		// Only the string terms use the max-length variants; the two long fields and the boolean
		// are counted exactly as in GetLength.
		nLength += Serializer.GetStringMaxLength(data, "");
		nLength += Serializer.GetLongLength(requestTime);
		nLength += Serializer.GetStringMaxLength(countryCode, "");
		nLength += Serializer.GetStringMaxLength(marketCode, "");
		nLength += Serializer.GetStringMaxLength(operatorCode, "");
		nLength += Serializer.GetStringMaxLength(gameClientVersion, "");
		nLength += Serializer.GetStringMaxLength(deviceIp, "");
		nLength += Serializer.GetBooleanLength(isPurchaseLimit);
		nLength += Serializer.GetStringMaxLength(ixrorioId, "");
		return nLength;
	}
	
	public void Save( OutputStream out ) throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(out);
		
		if (!bSubMessageFlag)
			dos.writeInt( nMsgID );
					
		Serializer.SaveMessage(dos, header);
		Serializer.SaveMessage(dos, commonData);
		Serializer.SaveLong(dos, receiverMemberNo);
		Serializer.SaveString(dos, data, "");
		Serializer.SaveLong(dos, requestTime);
		Serializer.SaveString(dos, countryCode, "");
		Serializer.SaveString(dos, marketCode, "");
		Serializer.SaveString(dos, operatorCode, "");
		Serializer.SaveString(dos, gameClientVersion, "");
		Serializer.SaveString(dos, deviceIp, "");
		Serializer.SaveBoolean(dos, isPurchaseLimit);
		Serializer.SaveString(dos, ixrorioId, "");
	}
	
	public byte[] Save() throws IOException, XDRException
	{
		// The array may be larger than the bytes written, since only the string terms differ
		// between GetMaxLength and GetLength.
		byte[] buf = new byte[GetMaxLength()];
		ByteBuffer bbuf = ByteBuffer.wrap(buf);
		
		if (!bSubMessageFlag)
			bbuf.putInt( nMsgID );
					
		Serializer.SaveMessage(bbuf, header);
		Serializer.SaveMessage(bbuf, commonData);
		Serializer.SaveLong(bbuf, receiverMemberNo);
		Serializer.SaveString(bbuf, data, "");
		Serializer.SaveLong(bbuf, requestTime);
		Serializer.SaveString(bbuf, countryCode, "");
		Serializer.SaveString(bbuf, marketCode, "");
		Serializer.SaveString(bbuf, operatorCode, "");
		Serializer.SaveString(bbuf, gameClientVersion, "");
		Serializer.SaveString(bbuf, deviceIp, "");
		Serializer.SaveBoolean(bbuf, isPurchaseLimit);
		Serializer.SaveString(bbuf, ixrorioId, "");
		
		// For example, a 300-byte allocation with position 240 returns a new 240-byte array; when
		// position equals the length, buf itself is returned.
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
			// The ID mismatch is raised before header or commonData are touched, so a rejected
			// stream leaves the object as it was.
			if ( nMsgID != dis.readInt() )
				throw new XDRException("ReqPreparePayment.Load() - Invalid message identifier");
		}
					
		Serializer.LoadMessage(dis, header);
		// commonData is read directly after header and before receiverMemberNo, matching Save; a
		// different order would misread every later field.
		Serializer.LoadMessage(dis, commonData);
		receiverMemberNo = Serializer.LoadLong(dis);
		data = Serializer.LoadString(dis, "");
		requestTime = Serializer.LoadLong(dis);
		countryCode = Serializer.LoadString(dis, "");
		marketCode = Serializer.LoadString(dis, "");
		operatorCode = Serializer.LoadString(dis, "");
		gameClientVersion = Serializer.LoadString(dis, "");
		deviceIp = Serializer.LoadString(dis, "");
		isPurchaseLimit = Serializer.LoadBoolean(dis);
		ixrorioId = Serializer.LoadString(dis, "");
	}
	
	public int Load( byte[] buf, int nOffset ) throws IOException, XDRException
	{
		// Rejects negative offsets and offsets at or past the end; any later bounds failures come
		// from the buffer reads themselves.
		if (nOffset >= buf.length || nOffset < 0)
			throw new XDRException("ReqPreparePayment.Load() - Invalid value of offset");
		
		ByteBuffer bbuf = ByteBuffer.wrap(buf);
		
		bbuf.position(nOffset);
		if (!bSubMessageFlag)
		{
			if ( nMsgID != bbuf.getInt() )
				throw new XDRException("ReqPreparePayment.Load() - Invalid message identifier");
		}
					
		Serializer.LoadMessage(bbuf, header);
		Serializer.LoadMessage(bbuf, commonData);
		receiverMemberNo = Serializer.LoadLong(bbuf);
		data = Serializer.LoadString(bbuf, "");
		requestTime = Serializer.LoadLong(bbuf);
		countryCode = Serializer.LoadString(bbuf, "");
		marketCode = Serializer.LoadString(bbuf, "");
		operatorCode = Serializer.LoadString(bbuf, "");
		gameClientVersion = Serializer.LoadString(bbuf, "");
		deviceIp = Serializer.LoadString(bbuf, "");
		isPurchaseLimit = Serializer.LoadBoolean(bbuf);
		ixrorioId = Serializer.LoadString(bbuf, "");
		// The consumed count lets a caller step past this message; from offset 8 to a final
		// position of 208, it returns 200.
		return bbuf.position() - nOffset;
	}
	
	/**
	 * Writer and reader must agree on this flag, since a buffer saved with it true lacks the
	 * four-byte ID that a reader with it false consumes.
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
		return "ReqPreparePayment";
	}
}
