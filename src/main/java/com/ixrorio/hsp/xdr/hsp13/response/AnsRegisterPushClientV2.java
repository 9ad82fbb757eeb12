/*
 * Encodes and decodes a push-registration response as a fixed sequence: an optional 4-byte message
 * ID, the AnsHeader sub-message, the reserved string, then two pairs of a boolean and a long. The
 * length, save and load methods all walk these fields in the same order. A field added or moved
 * must therefore change in all six methods, or the byte layout stops matching. The sub-message
 * flag decides whether the ID is counted, written and checked. The byte-array forms size a buffer
 * from GetMaxLength and return the bytes actually written or consumed.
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

public class AnsRegisterPushClientV2 implements IMessage {

	/**
	 * Written first and checked first on load unless the sub-message flag is set; a loader rejects
	 * any input whose leading int differs.
	 */
	public static final int nMsgID = 15163034;

	public AnsHeader header;
	public String reserved;
	public boolean agreementYN;
	public long agreementDate;
	public boolean agreementForNightYN;
	public long agreementForNightDate;

	public AnsRegisterPushClientV2()
	{
		// Created here so Load can fill it in place; Load never replaces the reference, so a
		// caller holding it sees the loaded values.
		header = new AnsHeader();
	}

	public int GetLength() throws XDRException {
		int nLength = 0;

		if(!this.bSubMessageFlag){
			nLength += Serializer.GetIntLength( nMsgID);
		}

		nLength += Serializer.GetMessageLength( this.header);
		nLength += Serializer.GetStringLength(this.reserved, "");
		nLength += Serializer.GetBooleanLength(this.agreementYN);
		nLength += Serializer.GetLongLength(this.agreementDate);
		nLength += Serializer.GetBooleanLength(this.agreementForNightYN);
		nLength += Serializer.GetLongLength(this.agreementForNightDate);

		return nLength;
	}

	/**
	 * Differs from GetLength only in sizing the reserved string with GetStringMaxLength; Save()
	 * uses this total as an upper bound for its buffer and trims afterwards.
	 */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;

		if(!this.bSubMessageFlag){
			nLength += Serializer.GetIntLength( nMsgID);
		}

		nLength += Serializer.GetMessageLength( this.header);
		nLength += Serializer.GetStringMaxLength(this.reserved, "");
		nLength += Serializer.GetBooleanLength(this.agreementYN);
		nLength += Serializer.GetLongLength(this.agreementDate);
		nLength += Serializer.GetBooleanLength(this.agreementForNightYN);
		nLength += Serializer.GetLongLength(this.agreementForNightDate);

		return nLength;
	}

	public void Save(OutputStream oStream) throws IOException, XDRException {
		DataOutputStream oDataStream = new DataOutputStream( oStream);

		if(!this.bSubMessageFlag){
			oDataStream.writeInt( nMsgID);
		}

		Serializer.SaveMessage(oDataStream, this.header);
		Serializer.SaveString(oDataStream, this.reserved, "");
		Serializer.SaveBoolean(oDataStream, this.agreementYN);
		Serializer.SaveLong(oDataStream, this.agreementDate);
		Serializer.SaveBoolean(oDataStream, this.agreementForNightYN);
		Serializer.SaveLong(oDataStream, this.agreementForNightDate);
	}

	public byte[] Save() throws IOException, XDRException {
		// Allocated at the maximum size so every field fits; if the fields use less, the check
		// below copies out only the written prefix.
		byte[] dataBuffer = new byte[GetMaxLength()];
		ByteBuffer packetBuffer = ByteBuffer.wrap(dataBuffer);

		if(!this.bSubMessageFlag){
			packetBuffer.putInt( nMsgID);
		}

		Serializer.SaveMessage(packetBuffer, this.header);
		Serializer.SaveString(packetBuffer, this.reserved, "");
		Serializer.SaveBoolean(packetBuffer, this.agreementYN);
		Serializer.SaveLong(packetBuffer, this.agreementDate);
		Serializer.SaveBoolean(packetBuffer, this.agreementForNightYN);
		Serializer.SaveLong(packetBuffer, this.agreementForNightDate);

		// Trims when fewer bytes were written than allocated, e.g. 40 bytes allocated and position
		// 32 gives a 32-byte copy; when they are equal the original array is returned without
		// copying.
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
			// readInt consumes the four ID bytes even on a mismatch, so after this exception the
			// stream no longer sits at the message start.
			if(nMsgID != iDataStream.readInt()) {
				throw new XDRException("AnsRegisterPushClientV2.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(iDataStream, this.header);
		this.reserved = Serializer.LoadString(iDataStream, "");
		this.agreementYN = Serializer.LoadBoolean(iDataStream);
		this.agreementDate = Serializer.LoadLong(iDataStream);
		this.agreementForNightYN = Serializer.LoadBoolean(iDataStream);
		this.agreementForNightDate = Serializer.LoadLong(iDataStream);
	}

	public int Load(byte[] dataBuffer, int nBegin) throws IOException, XDRException {
		// A negative offset or one at or past the end is refused before any read, so a 10-byte
		// array accepts offsets 0 through 9.
		if(nBegin >= dataBuffer.length || nBegin < 0 ){
			throw new XDRException("AnsRegisterPushClientV2.Load() - Invalid value of offset");
		}

		ByteBuffer packetBuffer = ByteBuffer.wrap(dataBuffer);
		packetBuffer.position(nBegin);

		if(!this.bSubMessageFlag){
			if(nMsgID != packetBuffer.getInt()) {
				throw new XDRException("AnsRegisterPushClientV2.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(packetBuffer, this.header);
		this.reserved = Serializer.LoadString(packetBuffer, "");
		this.agreementYN = Serializer.LoadBoolean(packetBuffer);
		this.agreementDate = Serializer.LoadLong(packetBuffer);
		this.agreementForNightYN = Serializer.LoadBoolean(packetBuffer);
		this.agreementForNightDate = Serializer.LoadLong(packetBuffer);

		// Returns the bytes consumed counted from nBegin, e.g. starting at 8 and ending at 40
		// gives 32, so a caller can step to whatever follows.
		return packetBuffer.position() - nBegin;
	}

	/**
	 * When true, the methods above neither count, write nor verify the leading message ID; set it
	 * before calling them and use the same setting on the saving and loading sides.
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
		return "AnsRegisterPushClientV2";
	}
}
