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
 * This class contains fields that must be filled when sending a send msg request. <br/>
 */ 
public class ReqSendMsg implements IMessage
{

    /**
     * The common header structure.
    */
    public ReqHeader header = new ReqHeader();
    /**
     * The sender member no.
    */
    public long senderMemberNo;
    /**
     * The receiver member no.
    */
    public long receiverMemberNo;
    /**
     * The content type.
    */
    public int messageContentType;
    /**
     * The content.
    */
    public String messageContent;



	/**
	 * Identifier written first and checked by Load; changing it breaks compatibility with existing
	 * peers.
	 */
	public static final int nMsgID = 34329642;
	/**
	 * When true the identifier is neither sized, written nor read, so this message can be nested;
	 * both ends must agree.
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
		// Length of sender member no field
		length += Serializer.GetLongLength(senderMemberNo);
		// Length of receiver member no field
		length += Serializer.GetLongLength(receiverMemberNo);
		// Length of content type field
		length += Serializer.GetIntLength(messageContentType);
		// Length of content field
		length += Serializer.GetStringLength(messageContent,"");
		return length;
	}

	/**
	 * messageContent is counted at its maximum encoded length, making this an upper bound used to
	 * size the Save() buffer.
	 */
	public int GetMaxLength() throws XDRException
	{
		int length = 0;
		
		// Length of message identifier
		if(!bSubMessageFlag)
			length += Serializer.GetIntLength(nMsgID);
		// Length of header field
		length += Serializer.GetMessageLength(header);
		// Length of sender member no field
		length += Serializer.GetLongLength(senderMemberNo);
		// Length of receiver member no field
		length += Serializer.GetLongLength(receiverMemberNo);
		// Length of content type field
		length += Serializer.GetIntLength(messageContentType);
		// Length of content field
		length += Serializer.GetStringMaxLength(messageContent,"");
		return length;
	}

	@Override
	public void Save(OutputStream outStream)	throws IOException, XDRException
	{
		// Fields are positional with no tags: the two member numbers, then the content type, then
		// the content. Load must mirror this order.
		DataOutputStream dataOutStream = new DataOutputStream(outStream);
		
		if(!bSubMessageFlag)
			dataOutStream.writeInt(nMsgID);
		// Save header field
		Serializer.SaveMessage(dataOutStream, header);
		// Save sender member no field
		Serializer.SaveLong(dataOutStream, senderMemberNo);
		// Save receiver member no field
		Serializer.SaveLong(dataOutStream, receiverMemberNo);
		// Save content type field
		Serializer.SaveInt(dataOutStream, messageContentType);
		// Save content field
		Serializer.SaveString(dataOutStream, messageContent,"");
	}

	@Override
	public byte[] Save() throws IOException, XDRException
	{
		// Reserve the upper bound first; the actual size is known only after the string is
		// written.
		byte[] buffer = new byte[ GetMaxLength() ];
		ByteBuffer dataOutBuffer = ByteBuffer.wrap(buffer);
		
		if(!bSubMessageFlag)
			dataOutBuffer.putInt(nMsgID);
		// Save header field
		Serializer.SaveMessage(dataOutBuffer, header);
		// Save sender member no field
		Serializer.SaveLong(dataOutBuffer, senderMemberNo);
		// Save receiver member no field
		Serializer.SaveLong(dataOutBuffer, receiverMemberNo);
		// Save content type field
		Serializer.SaveInt(dataOutBuffer, messageContentType);
		// Save content field
		Serializer.SaveString(dataOutBuffer, messageContent,"");
		
		// Trim to the written length when the content came out shorter than its maximum.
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
			// A wrong identifier throws before header or fields are changed.
			if(nMsgID != dataInStream.readInt())
				throw new XDRException("ReqSendMsg.Load() - Invalid message identifier");
		}
        
		// Load header field
		Serializer.LoadMessage(dataInStream, header);
		// Load sender member no field
		senderMemberNo = Serializer.LoadLong(dataInStream);
		// Load receiver member no field
		receiverMemberNo = Serializer.LoadLong(dataInStream);
		// Load content type field
		messageContentType = Serializer.LoadInt(dataInStream);
		// Load content field
		messageContent = Serializer.LoadString(dataInStream,"");
	}

	@Override
	public int Load(byte[] buffer, int nOffset) throws IOException, XDRException
	{
		// The offset must fall inside the array; an empty array is always rejected.
		if( nOffset >= buffer.length || nOffset < 0)
			throw new XDRException("ReqSendMsg.Load() - Invalid value of offset");

		ByteBuffer dataInBuffer = ByteBuffer.wrap(buffer);
		dataInBuffer.position(nOffset);
		
		if(!bSubMessageFlag)
		{
			if(nMsgID != dataInBuffer.getInt())
				throw new XDRException("ReqSendMsg.Load() - Invalid message identifier");
		}
        
		// Load header field
		Serializer.LoadMessage(dataInBuffer, header);
		// Load sender member no field
		senderMemberNo = Serializer.LoadLong(dataInBuffer);
		// Load receiver member no field
		receiverMemberNo = Serializer.LoadLong(dataInBuffer);
		// Load content type field
		messageContentType = Serializer.LoadInt(dataInBuffer);
		// Load content field
		messageContent = Serializer.LoadString(dataInBuffer,"");
		
		// Bytes consumed from nOffset, identifier included when it was read; callers use this to
		// walk a buffer of several messages.
		return dataInBuffer.position() - nOffset;
	}

	@Override
	public void SetSubMessageFlag(boolean bFlag) {	bSubMessageFlag = bFlag; }
	@Override
	public boolean GetSubMessageFlag() { return bSubMessageFlag; }
	@Override
	public int GetID() { return nMsgID; }  
	@Override
	public String GetName() { return "ReqSendMsg"; }
}
