/*
 * Encodes and decodes a reject-game-mate response whose body is only the AnsHeader sub-message,
 * preceded by a 4-byte message ID unless the sub-message flag is set. The stream and byte-array
 * forms of Save and Load share this layout. Both write the ID in big-endian order, matching the
 * big-endian reads in Load.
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

public class AnsRejectGameMate implements IMessage {

	public static final int nMsgID = 174193738;

	public AnsHeader header;

	public AnsRejectGameMate()
	{
		// Created up front because every method passes it straight to the Serializer and Load
		// fills it in place.
		header = new AnsHeader();
	}

	public int GetLength() throws XDRException {
		int nLength = 0;

		if(!this.bSubMessageFlag){
			nLength += Serializer.GetIntLength( nMsgID);
		}

		nLength += Serializer.GetMessageLength( this.header);

		return nLength;
	}

	/**
	 * Identical to GetLength because the header is the only field; Save() still trims if the
	 * written size turns out smaller.
	 */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;

		if(!this.bSubMessageFlag){
			nLength += Serializer.GetIntLength( nMsgID);
		}

		nLength += Serializer.GetMessageLength( this.header);

		return nLength;
	}

	public void Save(OutputStream oStream) throws IOException, XDRException {
		DataOutputStream oDataStream = new DataOutputStream( oStream);

		if(!this.bSubMessageFlag){
			oDataStream.writeInt( nMsgID);
		}

		Serializer.SaveMessage(oDataStream, this.header);
	}

	public byte[] Save() throws IOException, XDRException {
		// Sized from GetMaxLength, so the ID and header written below are expected to fit without
		// overflow.
		byte[] dataBuffer = new byte[GetMaxLength()];
		ByteBuffer packetBuffer = ByteBuffer.wrap(dataBuffer);

		if(!this.bSubMessageFlag){
			packetBuffer.putInt( nMsgID);
		}

		Serializer.SaveMessage(packetBuffer, this.header);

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
			if(nMsgID != iDataStream.readInt()) {
				throw new XDRException("AnsRejectGameMate.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(iDataStream, this.header);
	}

	/**
	 * Validates nBegin as 0 to length minus 1, checks the ID, loads the header in place and
	 * returns the bytes consumed from nBegin.
	 */
	public int Load(byte[] dataBuffer, int nBegin) throws IOException, XDRException {
		if(nBegin >= dataBuffer.length || nBegin < 0 ){
			throw new XDRException("AnsRejectGameMate.Load() - Invalid value of offset");
		}

		ByteBuffer packetBuffer = ByteBuffer.wrap(dataBuffer);
		packetBuffer.position(nBegin);

		if(!this.bSubMessageFlag){
			if(nMsgID != packetBuffer.getInt()) {
				throw new XDRException("AnsRejectGameMate.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(packetBuffer, this.header);

		return packetBuffer.position() - nBegin;
	}

	/**
	 * Defaults to false, so a fresh instance writes and expects the message ID.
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
		return "AnsRejectGameMate";
	}
}
