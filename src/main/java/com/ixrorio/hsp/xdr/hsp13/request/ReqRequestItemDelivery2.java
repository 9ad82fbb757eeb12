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
 * This class contains fields that must be filled when sending an item delivery request. 
 */ 
public class ReqRequestItemDelivery2 implements IMessage
{

    /**
     * The common header structure.
    */
    public ReqHeader header = new ReqHeader();
    /**
     * The Delivery  Header.
    */
    public DeliveryHeader deliveryHeader = new DeliveryHeader();
    /**
     * The max count of delivery.
    */
    public int deliveryMaxCount;


	/**
	 * Identifier written first on the wire and checked by Load; both peers must agree on it, so
	 * changing it makes every existing message unreadable.
	 */
	public static final int nMsgID = 255319098;
	/**
	 * When true the identifier is neither counted, written nor expected, so a parent message can
	 * embed this one; sender and receiver must set it the same way.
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
		// Length of deliveryHeader field
		length += Serializer.GetMessageLength(deliveryHeader);
		// Length of deliveryMaxCount field
		length += Serializer.GetIntLength(deliveryMaxCount);
		return length;
	}

	/**
	 * Sizes the scratch buffer for Save(); it has no variable-length fields here, so it matches
	 * GetLength().
	 */
	public int GetMaxLength() throws XDRException
	{
		int length = 0;
		
		// Length of message identifier
		if(!bSubMessageFlag)
			length += Serializer.GetIntLength(nMsgID);
		// Length of header field
		length += Serializer.GetMessageLength(header);
		// Length of deliveryHeader field
		length += Serializer.GetMessageLength(deliveryHeader);
		// Length of deliveryMaxCount field
		length += Serializer.GetIntLength(deliveryMaxCount);
		return length;
	}

	@Override
	public void Save(OutputStream outStream)	throws IOException, XDRException
	{
		// Fields go out in a fixed order that Load reads back in the same order; reordering either
		// side breaks the format.
		DataOutputStream dataOutStream = new DataOutputStream(outStream);
		
		if(!bSubMessageFlag)
			dataOutStream.writeInt(nMsgID);
		// Save header field
		Serializer.SaveMessage(dataOutStream, header);
		// Save deliveryHeader field
		Serializer.SaveMessage(dataOutStream, deliveryHeader);
		// Save deliveryMaxCount field
		Serializer.SaveInt(dataOutStream, deliveryMaxCount);
	}

	@Override
	public byte[] Save() throws IOException, XDRException
	{
		// The buffer is allocated at the upper bound and trimmed afterwards, so the returned array
		// holds only the bytes written.
		byte[] buffer = new byte[ GetMaxLength() ];
		ByteBuffer dataOutBuffer = ByteBuffer.wrap(buffer);
		
		if(!bSubMessageFlag)
			dataOutBuffer.putInt(nMsgID);
		// Save header field
		Serializer.SaveMessage(dataOutBuffer, header);
		// Save deliveryHeader field
		Serializer.SaveMessage(dataOutBuffer, deliveryHeader);
		// Save deliveryMaxCount field
		Serializer.SaveInt(dataOutBuffer, deliveryMaxCount);
		
		// Trim only when fewer bytes were written than reserved; otherwise the full buffer is
		// returned without copying.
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
			// A leading int that differs from nMsgID aborts the load before any field is touched.
			if(nMsgID != dataInStream.readInt())
				throw new XDRException("ReqRequestItemDelivery2.Load() - Invalid message identifier");
		}
        
		// Load header field
		Serializer.LoadMessage(dataInStream, header);
		// Load deliveryHeader field
		Serializer.LoadMessage(dataInStream, deliveryHeader);
		// Load deliveryMaxCount field
		deliveryMaxCount = Serializer.LoadInt(dataInStream);
	}

	@Override
	public int Load(byte[] buffer, int nOffset) throws IOException, XDRException
	{
		// The offset must point inside the array; an empty array is always rejected, because no
		// offset is below a length of zero.
		if( nOffset >= buffer.length || nOffset < 0)
			throw new XDRException("ReqRequestItemDelivery2.Load() - Invalid value of offset");

		ByteBuffer dataInBuffer = ByteBuffer.wrap(buffer);
		dataInBuffer.position(nOffset);
		
		if(!bSubMessageFlag)
		{
			if(nMsgID != dataInBuffer.getInt())
				throw new XDRException("ReqRequestItemDelivery2.Load() - Invalid message identifier");
		}
        
		// Load header field
		Serializer.LoadMessage(dataInBuffer, header);
		// Load deliveryHeader field
		Serializer.LoadMessage(dataInBuffer, deliveryHeader);
		// Load deliveryMaxCount field
		deliveryMaxCount = Serializer.LoadInt(dataInBuffer);
		
		// Returns the bytes consumed from nOffset, including the identifier when it was read, so a
		// caller can step to the next message.
		return dataInBuffer.position() - nOffset;
	}

	@Override
	public void SetSubMessageFlag(boolean bFlag) {	bSubMessageFlag = bFlag; }
	@Override
	public boolean GetSubMessageFlag() { return bSubMessageFlag; }
	@Override
	public int GetID() { return nMsgID; }  
	@Override
	public String GetName() { return "ReqRequestItemDelivery2"; }
}
