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
 * This class contains fields that must be filled when sending a send game mail request. <br/>
 */ 
public class ReqSendGameMail implements IMessage
{

    /**
     * The common header structure.
    */
    public ReqHeader header = new ReqHeader();
	  /**
     * The game no.
    */
    public int gameNo;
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
    public int contentType;
    /**
     * The content.
    */
    public String content;



	/**
	 * Identifier written first and checked by Load; peers must agree on it or no message of this
	 * type decodes.
	 */
	public static final int nMsgID = 228467354;
	/**
	 * When true the identifier is omitted everywhere, for use as an embedded sub-message; both
	 * ends must set it alike.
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
		// Length of game no field
		length += Serializer.GetIntLength(gameNo);
		// Length of sender member no field
		length += Serializer.GetLongLength(senderMemberNo);
		// Length of receiver member no field
		length += Serializer.GetLongLength(receiverMemberNo);
		// Length of content type field
		length += Serializer.GetIntLength(contentType);
		// Length of content field
		length += Serializer.GetStringLength(content,"");
		return length;
	}

	/**
	 * The content string is counted at its maximum encoded length so Save() can allocate once
	 * without overflowing.
	 */
	public int GetMaxLength() throws XDRException
	{
		int length = 0;
		
		// Length of message identifier
		if(!bSubMessageFlag)
			length += Serializer.GetIntLength(nMsgID);
		// Length of header field
		length += Serializer.GetMessageLength(header);
		// Length of game no field
		length += Serializer.GetIntLength(gameNo);
		// Length of sender member no field
		length += Serializer.GetLongLength(senderMemberNo);
		// Length of receiver member no field
		length += Serializer.GetLongLength(receiverMemberNo);
		// Length of content type field
		length += Serializer.GetIntLength(contentType);
		// Length of content field
		length += Serializer.GetStringMaxLength(content,"");
		return length;
	}

	@Override
	public void Save(OutputStream outStream)	throws IOException, XDRException
	{
		// Field order is the wire format: gameNo, the two member numbers, contentType, then
		// content; Load reads in the same sequence.
		DataOutputStream dataOutStream = new DataOutputStream(outStream);
		
		if(!bSubMessageFlag)
			dataOutStream.writeInt(nMsgID);
		// Save header field
		Serializer.SaveMessage(dataOutStream, header);
		// Save game no field
		Serializer.SaveInt(dataOutStream, gameNo);
		// Save sender member no field
		Serializer.SaveLong(dataOutStream, senderMemberNo);
		// Save receiver member no field
		Serializer.SaveLong(dataOutStream, receiverMemberNo);
		// Save content type field
		Serializer.SaveInt(dataOutStream, contentType);
		// Save content field
		Serializer.SaveString(dataOutStream, content,"");
	}

	@Override
	public byte[] Save() throws IOException, XDRException
	{
		// Allocated from the upper bound and trimmed after writing, since content may encode
		// shorter than its maximum.
		byte[] buffer = new byte[ GetMaxLength() ];
		ByteBuffer dataOutBuffer = ByteBuffer.wrap(buffer);
		
		if(!bSubMessageFlag)
			dataOutBuffer.putInt(nMsgID);
		// Save header field
		Serializer.SaveMessage(dataOutBuffer, header);
		// Save game no field
		Serializer.SaveInt(dataOutBuffer, gameNo);
		// Save sender member no field
		Serializer.SaveLong(dataOutBuffer, senderMemberNo);
		// Save receiver member no field
		Serializer.SaveLong(dataOutBuffer, receiverMemberNo);
		// Save content type field
		Serializer.SaveInt(dataOutBuffer, contentType);
		// Save content field
		Serializer.SaveString(dataOutBuffer, content,"");
		
		// Copying happens only when fewer bytes were written than reserved.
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
			// Throws on a wrong identifier before any field is assigned.
			if(nMsgID != dataInStream.readInt())
				throw new XDRException("ReqSendGameMail.Load() - Invalid message identifier");
		}
        
		// Load header field
		Serializer.LoadMessage(dataInStream, header);
		// Load game no field
		gameNo = Serializer.LoadInt(dataInStream);
		// Load sender member no field
		senderMemberNo = Serializer.LoadLong(dataInStream);
		// Load receiver member no field
		receiverMemberNo = Serializer.LoadLong(dataInStream);
		// Load content type field
		contentType = Serializer.LoadInt(dataInStream);
		// Load content field
		content = Serializer.LoadString(dataInStream,"");
	}

	@Override
	public int Load(byte[] buffer, int nOffset) throws IOException, XDRException
	{
		// Offsets outside the array are refused; an empty array always fails this check.
		if( nOffset >= buffer.length || nOffset < 0)
			throw new XDRException("ReqSendGameMail.Load() - Invalid value of offset");

		ByteBuffer dataInBuffer = ByteBuffer.wrap(buffer);
		dataInBuffer.position(nOffset);
		
		if(!bSubMessageFlag)
		{
			if(nMsgID != dataInBuffer.getInt())
				throw new XDRException("ReqSendGameMail.Load() - Invalid message identifier");
		}
        
		// Load header field
		Serializer.LoadMessage(dataInBuffer, header);
		// Load game no field
		gameNo = Serializer.LoadInt(dataInBuffer);
		// Load sender member no field
		senderMemberNo = Serializer.LoadLong(dataInBuffer);
		// Load receiver member no field
		receiverMemberNo = Serializer.LoadLong(dataInBuffer);
		// Load content type field
		contentType = Serializer.LoadInt(dataInBuffer);
		// Load content field
		content = Serializer.LoadString(dataInBuffer,"");
		
		// Returns bytes consumed from nOffset, identifier included, so a caller can move to the
		// next message.
		return dataInBuffer.position() - nOffset;
	}

	@Override
	public void SetSubMessageFlag(boolean bFlag) {	bSubMessageFlag = bFlag; }
	@Override
	public boolean GetSubMessageFlag() { return bSubMessageFlag; }
	@Override
	public int GetID() { return nMsgID; }  
	@Override
	public String GetName() { return "ReqSendGameMail"; }
}
