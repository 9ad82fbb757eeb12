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

/** 
 * This class contains fields that must be filled when sending a certNoSms request. 
 */ 
public class ReqSendCertNoSms implements IMessage
{

    /**
     * The common header structure.
    */
    public ReqHeader header = new ReqHeader();
    /**
     * The member number
    */
    public long memberNo;
    /**
     * The phoneNo
    */
    public String phoneNo;
    /**
     * The telecom
    */
    public String telecom;
    /**
     * The cmail
    */
    public String cmail;
    /**
     * Os number
    */
    public int osNo;
    /**
     * Os version
    */
    public String osVer;


	/**
	 * Identifier written first and checked on load; both sides must use the same value.
	 */
	public static final int nMsgID = 45320714;
	/**
	 * When true the identifier is left out of length, save and load, so the message can be nested;
	 * sender and receiver must match.
	 */
	private boolean bSubMessageFlag = false;

	@Override
	public int GetLength() throws XDRException
	{
		int length = 0;
		
		// Length of message identifier
		if(!bSubMessageFlag)
			length += Serializer.GetIntLength(nMsgID);
		// Length of header field
		length += Serializer.GetMessageLength(header);
		// Length of memberNo field
		length += Serializer.GetLongLength(memberNo);
		// Length of phoneNo field
		length += Serializer.GetStringLength(phoneNo, "");
		// Length of telecom field
		length += Serializer.GetStringLength(telecom, "");
		// Length of cmail field
		length += Serializer.GetStringLength(cmail, "");
		// Length of osNo field
		length += Serializer.GetIntLength(osNo);
		// Length of osVer field
		length += Serializer.GetStringLength(osVer, "");
		return length;
	}

	/**
	 * Four string fields are counted at their maximum encoded length, so the result can exceed
	 * GetLength() and bounds the buffer in Save().
	 */
	public int GetMaxLength() throws XDRException
	{
		int length = 0;
		
		// Length of message identifier
		if(!bSubMessageFlag)
			length += Serializer.GetIntLength(nMsgID);
		// Length of header field
		length += Serializer.GetMessageLength(header);
		// Length of memberNo field
		length += Serializer.GetLongLength(memberNo);
		// Length of phoneNo field
		length += Serializer.GetStringMaxLength(phoneNo, "");
		// Length of telecom field
		length += Serializer.GetStringMaxLength(telecom, "");
		// Length of cmail field
		length += Serializer.GetStringMaxLength(cmail, "");
		// Length of osNo field
		length += Serializer.GetIntLength(osNo);
		// Length of osVer field
		length += Serializer.GetStringMaxLength(osVer, "");
		return length;
	}

	@Override
	public void Save(OutputStream outStream)	throws IOException, XDRException
	{
		// Fields are written positionally; osNo sits between the strings cmail and osVer, and the
		// load order must keep that placement.
		DataOutputStream dataOutStream = new DataOutputStream(outStream);
		
		if(!bSubMessageFlag)
			dataOutStream.writeInt(nMsgID);
		// Save header field
		Serializer.SaveMessage(dataOutStream, header);
		// Save memberNo field
		Serializer.SaveLong(dataOutStream, memberNo);
		// Save phoneNo field
		Serializer.SaveString(dataOutStream, phoneNo, "");
		// Save telecom field
		Serializer.SaveString(dataOutStream, telecom, "");
		// Save cmail field
		Serializer.SaveString(dataOutStream, cmail, "");
		// Save osNo field
		Serializer.SaveInt(dataOutStream, osNo);
		// Save osVer field
		Serializer.SaveString(dataOutStream, osVer, "");
	}

	@Override
	public byte[] Save() throws IOException, XDRException
	{
		// Buffer reserved at the upper bound; the tail left unused by the strings is cut off
		// below.
		byte[] buffer = new byte[ GetMaxLength() ];
		ByteBuffer dataOutBuffer = ByteBuffer.wrap(buffer);
		
		if(!bSubMessageFlag)
			dataOutBuffer.putInt(nMsgID);
		// Save header field
		Serializer.SaveMessage(dataOutBuffer, header);
		// Save memberNo field
		Serializer.SaveLong(dataOutBuffer, memberNo);
		// Save phoneNo field
		Serializer.SaveString(dataOutBuffer, phoneNo, "");
		// Save telecom field
		Serializer.SaveString(dataOutBuffer, telecom, "");
		// Save cmail field
		Serializer.SaveString(dataOutBuffer, cmail, "");
		// Save osNo field
		Serializer.SaveInt(dataOutBuffer, osNo);
		// Save osVer field
		Serializer.SaveString(dataOutBuffer, osVer, "");
		
		// When the strings encode shorter than their maximum, only the written prefix is copied
		// out.
		if( dataOutBuffer.position() != buffer.length )
		{
			byte[] result = new byte[ dataOutBuffer.position() ];
			System.arraycopy(buffer, 0, result, 0, dataOutBuffer.position());
			return result;
		}
		else
			return buffer;
	}

	@Override
	public void Load(InputStream inStream) throws IOException, XDRException
	{
		DataInputStream dataInStream = new DataInputStream(inStream);
		
		if(!bSubMessageFlag)
		{
			// Fails on a wrong identifier before any field is read.
			if(nMsgID != dataInStream.readInt())
				throw new XDRException("ReqSendCertNoSms.Load() - Invalid message identifier");
		}
        
		// Load header field
		Serializer.LoadMessage(dataInStream, header);
		// Load memberNo field
		memberNo = Serializer.LoadLong(dataInStream);
		// Load phoneNo field
		phoneNo = Serializer.LoadString(dataInStream, "");
		// Load telecom field
		telecom = Serializer.LoadString(dataInStream, "");
		// Load cmail field
		cmail = Serializer.LoadString(dataInStream, "");
		// Load osNo field
		osNo = Serializer.LoadInt(dataInStream);
		// Load osVer field
		osVer = Serializer.LoadString(dataInStream,"");
	}

	@Override
	public int Load(byte[] buffer, int nOffset) throws IOException, XDRException
	{
		// The offset must lie inside the array; a zero-length array is always refused.
		if( nOffset >= buffer.length || nOffset < 0)
			throw new XDRException("ReqSendCertNoSms.Load() - Invalid value of offset");

		ByteBuffer dataInBuffer = ByteBuffer.wrap(buffer);
		dataInBuffer.position(nOffset);
		
		if(!bSubMessageFlag)
		{
			if(nMsgID != dataInBuffer.getInt())
				throw new XDRException("ReqSendCertNoSms.Load() - Invalid message identifier");
		}
        
		// Load header field
		Serializer.LoadMessage(dataInBuffer, header);
		// Load memberNo field
		memberNo = Serializer.LoadLong(dataInBuffer);
		// Load phoneNo field
		phoneNo = Serializer.LoadString(dataInBuffer, "");
		// Load telecom field
		telecom = Serializer.LoadString(dataInBuffer, "");
		// Load cmail field
		cmail = Serializer.LoadString(dataInBuffer, "");
		// Load osNo field
		osNo = Serializer.LoadInt(dataInBuffer);
		// Load osVer field
		osVer = Serializer.LoadString(dataInBuffer, "");
		// Bytes consumed from nOffset, identifier included when it was read, so the caller can
		// continue after this message.
		return dataInBuffer.position() - nOffset;
	}

	@Override
	public void SetSubMessageFlag(boolean bFlag) {	bSubMessageFlag = bFlag; }
	@Override
	public boolean GetSubMessageFlag() { return bSubMessageFlag; }
	@Override
	public int GetID() { return nMsgID; }  
	@Override
	public String GetName() { return "ReqSendCertNoSms"; }
}
