/*
 * Serializes and deserializes a response carrying a header followed by a delivery-response
 * sub-message, over streams or byte arrays. The wire order is header, then deliveryResponse.
 * GetLength, GetMaxLength, both Save methods and both Load methods repeat that order, so a new
 * field must be added to all of them in the same position. The identifier prefix is present only
 * while the sub-message flag is false.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class AnsFinishItemDelivery implements XDR.IMessage
{
public static final int nMsgID =  187424202;

	/** Members' Declaration **/
	public AnsHeader 	header = new AnsHeader();
	/**
	 * Load fills this existing instance in place rather than creating a new one.
	 */
	public DeliveryResponse 	deliveryResponse = new DeliveryResponse();


	/** Constructor **/
	public AnsFinishItemDelivery()
	{
	}

	public int GetLength() throws XDRException
	{
		int length = 0;
		if(!bSubMessageFlag)
			length += Serializer.GetIntLength(nMsgID);	/* MsgID */
		length += Serializer.GetMessageLength(header);

		length += Serializer.GetMessageLength(deliveryResponse);
		return length;
	}

	/**
	 * Computes the same total as GetLength; Save() relies on it to size its buffer.
	 */
	public int GetMaxLength() throws XDRException
	{
		int length = 0;
		if(!bSubMessageFlag)
			length += Serializer.GetIntLength(nMsgID);	/* MsgID */
		length += Serializer.GetMessageLength(header);

		length += Serializer.GetMessageLength(deliveryResponse);
		return length;
	}

	public void Save(java.io.OutputStream out) throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(out);
		
		if(!bSubMessageFlag)
			dos.writeInt(nMsgID);// messageID
		Serializer.SaveMessage(dos,header);

		// Written after the header; both Load methods read the two back in the same order.
		Serializer.SaveMessage(dos,deliveryResponse);
	}

	public byte[] Save() throws IOException, XDRException
	{
		ByteBuffer in = ByteBuffer.wrap(new byte[GetMaxLength()]);
		
		if(!bSubMessageFlag)
			in.putInt(nMsgID);
		Serializer.SaveMessage(in,header);

		Serializer.SaveMessage(in,deliveryResponse);
		
		// Trims the backing array to the bytes actually written whenever the allocation was
		// larger.
		if (in.position() != in.capacity()) {
			byte[] realdata = new byte[in.position()];
			System.arraycopy(in.array(), 0, realdata, 0, in.position());
			return realdata;
		}		
		return in.array();		

	}

	public void Load(java.io.InputStream inputStream) throws IOException, XDRException
	{
		DataInputStream in = new DataInputStream(inputStream);
		if(!bSubMessageFlag)
			if(nMsgID != in.readInt())
				throw new XDRException("AnsFinishItemDelivery.Load() - Invalid message identifier");

		Serializer.LoadMessage(in,header);

		Serializer.LoadMessage(in,deliveryResponse);
	}
	
	public int Load(byte[] data, int offset) throws IOException, XDRException
	{
		// Rejects negative offsets and offsets at or beyond the end of data before wrapping.
		if(data.length <= offset || offset < 0)
			throw new XDRException("AnsFinishItemDelivery.Load() - Invalid value of offset");
			
		ByteBuffer in = ByteBuffer.wrap(data);
		in.position(offset);
		if(!bSubMessageFlag)
			if(nMsgID != in.getInt())
				throw new XDRException("AnsFinishItemDelivery.Load() - Invalid message identifier");

		Serializer.LoadMessage(in,header);

		Serializer.LoadMessage(in,deliveryResponse);
		// The count covers the optional identifier, the header and the delivery response, measured
		// from offset.
		return (in.position() - offset);
	}
	
	/** UTILITY FUNCTIONS **/
	
	private boolean bSubMessageFlag = false;
	
	public void SetSubMessageFlag(boolean flag) { bSubMessageFlag = flag; }
	
	public boolean GetSubMessageFlag() { return bSubMessageFlag; }
	
	public int GetID() { return nMsgID; }
	
	public String GetName() { return "AnsFinishItemDelivery"; }

}
