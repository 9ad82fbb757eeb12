/*
 * Encodes and decodes one request made of a header, a payment status, a status code, a transaction
 * id and five further text fields, always in one fixed field order. GetLength gives the encoded
 * size, and GetMaxLength gives the size Save() allocates before trimming. Save and Load each come
 * in stream and byte-array forms. Unless the sub-message flag is set, the encoding begins with the
 * int nMsgID, which both Load methods check first.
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

public class ReqPaymentWriteLog implements IMessage
{
	/**
	 * Load hands this existing object to Serializer.LoadMessage and never reassigns it, so it must
	 * stay non-null before any Load.
	 */
	public ReqHeader header = new ReqHeader();
	public String paymentStatus;
	public int statusCode;
	public long txId;
	public String requester;
	public String deviceIp;
	public String logMessage;
	public String logData;
	public String receipt;
	
	public static final int nMsgID = 42076202;
	/**
	 * Defaults to false, so a fresh instance writes and expects the leading nMsgID; when true, the
	 * ID is left out of the size, the save and the load alike.
	 */
	private boolean bSubMessageFlag = false;
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
						
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringLength(paymentStatus, "");
		nLength += Serializer.GetIntLength(statusCode);
		nLength += Serializer.GetLongLength(txId);
		nLength += Serializer.GetStringLength(requester, "");
		nLength += Serializer.GetStringLength(deviceIp, "");
		nLength += Serializer.GetStringLength(logMessage, "");
		nLength += Serializer.GetStringLength(logData, "");
		nLength += Serializer.GetStringLength(receipt, "");
		return nLength;
	}
	
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
						
		nLength += Serializer.GetMessageLength(header);
		// Strings go through GetStringMaxLength here instead of GetStringLength; the int, long and
		// header terms are the same calls as in GetLength.
		nLength += Serializer.GetStringMaxLength(paymentStatus, "");
		nLength += Serializer.GetIntLength(statusCode);
		nLength += Serializer.GetLongLength(txId);
		nLength += Serializer.GetStringMaxLength(requester, "");
		nLength += Serializer.GetStringMaxLength(deviceIp, "");
		nLength += Serializer.GetStringMaxLength(logMessage, "");
		nLength += Serializer.GetStringMaxLength(logData, "");
		nLength += Serializer.GetStringMaxLength(receipt, "");
		return nLength;
	}
	
	public void Save( OutputStream out ) throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(out);
		
		if (!bSubMessageFlag)
			dos.writeInt( nMsgID );
					
		Serializer.SaveMessage(dos, header);
		Serializer.SaveString(dos, paymentStatus, "");
		Serializer.SaveInt(dos, statusCode);
		Serializer.SaveLong(dos, txId);
		Serializer.SaveString(dos, requester, "");
		Serializer.SaveString(dos, deviceIp, "");
		Serializer.SaveString(dos, logMessage, "");
		Serializer.SaveString(dos, logData, "");
		Serializer.SaveString(dos, receipt, "");
	}
	
	public byte[] Save() throws IOException, XDRException
	{
		// Allocates GetMaxLength bytes and keeps only what was written; for example, a 120-byte
		// array with position 95 after the last field yields a new 95-byte copy.
		byte[] buf = new byte[GetMaxLength()];
		ByteBuffer bbuf = ByteBuffer.wrap(buf);
		
		if (!bSubMessageFlag)
			bbuf.putInt( nMsgID );
					
		Serializer.SaveMessage(bbuf, header);
		Serializer.SaveString(bbuf, paymentStatus, "");
		Serializer.SaveInt(bbuf, statusCode);
		Serializer.SaveLong(bbuf, txId);
		Serializer.SaveString(bbuf, requester, "");
		Serializer.SaveString(bbuf, deviceIp, "");
		Serializer.SaveString(bbuf, logMessage, "");
		Serializer.SaveString(bbuf, logData, "");
		Serializer.SaveString(bbuf, receipt, "");
		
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
			// The ID is checked before any field is read, so a mismatch throws with every field,
			// header included, still unchanged.
			if ( nMsgID != dis.readInt() )
				throw new XDRException("ReqPaymentWriteLog.Load() - Invalid message identifier");
		}
					
		// Fields are read in the order Save writes them; if one read throws, the fields read
		// before it keep their new values.
		Serializer.LoadMessage(dis, header);
		paymentStatus = Serializer.LoadString(dis, "");
		statusCode = Serializer.LoadInt(dis);
		txId = Serializer.LoadLong(dis);
		requester = Serializer.LoadString(dis, "");
		deviceIp = Serializer.LoadString(dis, "");
		logMessage = Serializer.LoadString(dis, "");
		logData = Serializer.LoadString(dis, "");
		receipt = Serializer.LoadString(dis, "");
	}
	
	public int Load( byte[] buf, int nOffset ) throws IOException, XDRException
	{
		// Only 0 <= nOffset < buf.length passes; with the flag false, fewer than four bytes after
		// nOffset still pass but make getInt throw BufferUnderflowException.
		if (nOffset >= buf.length || nOffset < 0)
			throw new XDRException("ReqPaymentWriteLog.Load() - Invalid value of offset");
		
		ByteBuffer bbuf = ByteBuffer.wrap(buf);
		
		bbuf.position(nOffset);
		if (!bSubMessageFlag)
		{
			if ( nMsgID != bbuf.getInt() )
				throw new XDRException("ReqPaymentWriteLog.Load() - Invalid message identifier");
		}
					
		Serializer.LoadMessage(bbuf, header);
		paymentStatus = Serializer.LoadString(bbuf, "");
		statusCode = Serializer.LoadInt(bbuf);
		txId = Serializer.LoadLong(bbuf);
		requester = Serializer.LoadString(bbuf, "");
		deviceIp = Serializer.LoadString(bbuf, "");
		logMessage = Serializer.LoadString(bbuf, "");
		logData = Serializer.LoadString(bbuf, "");
		receipt = Serializer.LoadString(bbuf, "");
		// Returns the bytes consumed, not the end position; starting at offset 10 and ending at 72
		// gives 62.
		return bbuf.position() - nOffset;
	}
	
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
		return "ReqPaymentWriteLog";
	}
}
