/*
 * Encodes and decodes an item-delivery response made of two sub-messages, the AnsHeader and a
 * DeliveryResponse2, preceded by a 4-byte message ID unless the sub-message flag is set. Both
 * nested objects are created in the constructor and loaded in place, so Load fills the existing
 * instances rather than replacing them. Every sizing, save and load method handles the header
 * before the delivery response. That order defines the byte layout.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class AnsRequestItemDelivery2 implements IMessage {

	public static final int nMsgID = 69137930;

	public AnsHeader header;
	public DeliveryResponse2 deliveryResponse;

	public AnsRequestItemDelivery2()
	{
		header = new AnsHeader();
		// Must stay non-null, since sizing, saving and loading all pass it straight to the
		// Serializer.
		deliveryResponse = new DeliveryResponse2();
	}

	public int GetLength() throws XDRException {
		int nLength = 0;

		if(!this.bSubMessageFlag){
			nLength += Serializer.GetIntLength( nMsgID);
		}

		nLength += Serializer.GetMessageLength( this.header);
		// Measured the same way in GetLength and GetMaxLength, so the two totals match and Save()
		// normally returns its buffer untrimmed.
		nLength += Serializer.GetMessageLength( this.deliveryResponse);

		return nLength;
	}

	public int GetMaxLength() throws XDRException {
		int nLength = 0;

		if(!this.bSubMessageFlag){
			nLength += Serializer.GetIntLength( nMsgID);
		}

		nLength += Serializer.GetMessageLength( this.header);
		nLength += Serializer.GetMessageLength( this.deliveryResponse);

		return nLength;
	}

	public void Save(OutputStream oStream) throws IOException, XDRException {
		DataOutputStream oDataStream = new DataOutputStream( oStream);

		if(!this.bSubMessageFlag){
			oDataStream.writeInt( nMsgID);
		}

		Serializer.SaveMessage(oDataStream, this.header);
		Serializer.SaveMessage(oDataStream, this.deliveryResponse);
	}

	public byte[] Save() throws IOException, XDRException {
		byte[] dataBuffer = new byte[GetMaxLength()];
		ByteBuffer packetBuffer = ByteBuffer.wrap(dataBuffer);

		if(!this.bSubMessageFlag){
			packetBuffer.putInt( nMsgID);
		}

		Serializer.SaveMessage(packetBuffer, this.header);
		Serializer.SaveMessage(packetBuffer, this.deliveryResponse);

		// Copies out only the written prefix when the nested messages wrote less than GetMaxLength
		// reported.
		if(packetBuffer.position() != dataBuffer.length){
			byte[] newDataBuffer = new byte[packetBuffer.position()];
			System.arraycopy(dataBuffer, 0, newDataBuffer, 0, packetBuffer.position());

			return newDataBuffer;
		}

		return dataBuffer;
	}

	public void Load(InputStream iStream) throws IOException, XDRException {
		DataInputStream iDataStream = new DataInputStream( iStream);

		if(!this.bSubMessageFlag){
			// On a mismatch neither nested object is touched, but the four ID bytes have already
			// been read from the stream.
			if(nMsgID != iDataStream.readInt()) {
				throw new XDRException("AnsRequestItemDelivery2.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(iDataStream, this.header);
		Serializer.LoadMessage(iDataStream, this.deliveryResponse);
	}

	public int Load(byte[] dataBuffer, int nBegin) throws IOException, XDRException {
		if(nBegin >= dataBuffer.length || nBegin < 0 ){
			throw new XDRException("AnsRequestItemDelivery2.Load() - Invalid value of offset");
		}

		ByteBuffer packetBuffer = ByteBuffer.wrap(dataBuffer);
		packetBuffer.position(nBegin);

		if(!this.bSubMessageFlag){
			if(nMsgID != packetBuffer.getInt()) {
				throw new XDRException("AnsRequestItemDelivery2.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(packetBuffer, this.header);
		// Read only after the header has advanced the buffer position; swapping these two calls
		// would misread both sub-messages.
		Serializer.LoadMessage(packetBuffer, this.deliveryResponse);

		// Bytes consumed from nBegin across the ID, header and delivery response.
		return packetBuffer.position() - nBegin;
	}

	/**
	 * When true, the ID is skipped in every length, save and load method above, so both ends must
	 * agree on it.
	 */
	private boolean bSubMessageFlag = false;

	public void SetSubMessageFlag( boolean bSubMessageFlag) {
		this.bSubMessageFlag = bSubMessageFlag;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "AnsRequestItemDelivery2";
	}
}
