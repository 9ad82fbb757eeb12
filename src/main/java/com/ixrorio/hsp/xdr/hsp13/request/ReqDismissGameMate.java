/*
 * Encodes and decodes a request holding a header message, a game number and two member numbers,
 * memberNo and opponent, through the XDR Serializer. On the wire gameNo comes before memberNo,
 * which is not the order the fields are declared in. The length methods, both Save methods and
 * both Load methods all follow that wire order and must stay in step with each other. Without the
 * sub-message flag, each encoding is prefixed with the identifier from GetID, and Load verifies
 * it.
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

public class ReqDismissGameMate implements IMessage {
	public static final int nMsgID = 65979674;
	public ReqHeader header;
	public long memberNo;
	public int gameNo;
	public long opponent;
	/**
	 * When set, the identifier prefix is left out of the length, the output and the Load check
	 * alike, so both ends must agree on it.
	 */
	private boolean bSubMessageFlag;

	public ReqDismissGameMate() {
		this.header = new ReqHeader();

		this.bSubMessageFlag = false;
	}

	public int GetLength() throws XDRException {
		int nLength = 0;

		if (!this.bSubMessageFlag)
			nLength += Serializer.GetIntLength(65979674);

		nLength += Serializer.GetMessageLength(this.header);

		nLength += Serializer.GetIntLength(this.gameNo);

		nLength += Serializer.GetLongLength(this.memberNo);

		nLength += Serializer.GetLongLength(this.opponent);

		return nLength;
	}

	/**
	 * The message has only fixed-width fields, so this returns the same total as GetLength; Save()
	 * relies on it to size its buffer.
	 */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;

		if (!this.bSubMessageFlag)
			nLength += Serializer.GetIntLength(65979674);

		nLength += Serializer.GetMessageLength(this.header);

		nLength += Serializer.GetIntLength(this.gameNo);

		nLength += Serializer.GetLongLength(this.memberNo);

		nLength += Serializer.GetLongLength(this.opponent);

		return nLength;
	}

	public void Save(OutputStream output) throws IOException, XDRException {
		DataOutputStream buff = new DataOutputStream(output);

		if (!this.bSubMessageFlag)
			buff.writeInt(65979674);

		Serializer.SaveMessage(buff, this.header);

		// gameNo is written ahead of memberNo, and every Load must read in this same order or the
		// values land in the wrong fields.
		Serializer.SaveInt(buff, this.gameNo);

		Serializer.SaveLong(buff, this.memberNo);

		Serializer.SaveLong(buff, this.opponent);
	}

	public byte[] Save() throws IOException, XDRException {
		byte[] store = new byte[GetMaxLength()];
		ByteBuffer buff = ByteBuffer.wrap(store);

		if (!this.bSubMessageFlag)
			buff.putInt(65979674);

		Serializer.SaveMessage(buff, this.header);

		Serializer.SaveInt(buff, this.gameNo);

		Serializer.SaveLong(buff, this.memberNo);

		Serializer.SaveLong(buff, this.opponent);

		// If the array_length is less than maxLength, then needs to trim the
		// data
		if (buff.position() != store.length) {
			// This trims the buffer down to the written length whenever fewer bytes were used than
			// GetMaxLength reserved.
			byte[] retval = new byte[buff.position()];
			System.arraycopy(store, 0, retval, 0, buff.position());
			return retval;
		}

		return store;
	}

	public void Load(InputStream input) throws IOException, XDRException {
		DataInputStream buff = new DataInputStream(input);

		if (!this.bSubMessageFlag) {
			if (65979674 != buff.readInt())
				throw new XDRException("ReqDismissGameMate.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(buff, this.header);

		// This mirrors Save: gameNo first, then memberNo, then opponent.
		this.gameNo = Serializer.LoadInt(buff);

		this.memberNo = Serializer.LoadLong(buff);

		this.opponent = Serializer.LoadLong(buff);
	}

	public int Load(byte[] input, int offset) throws IOException, XDRException {
		// A negative offset, or one at or past the end of the array, is refused before any read;
		// this includes every offset into an empty array.
		if (offset >= input.length || offset < 0)
			throw new XDRException("ReqDismissGameMate.Load() - Invalid value of offset");

		ByteBuffer buff = ByteBuffer.wrap(input);
		buff.position(offset);

		if (!this.bSubMessageFlag) {
			if (65979674 != buff.getInt())
				throw new XDRException("ReqDismissGameMate.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(buff, this.header);

		this.gameNo = Serializer.LoadInt(buff);

		this.memberNo = Serializer.LoadLong(buff);

		this.opponent = Serializer.LoadLong(buff);

		// Returns the bytes read from offset onward, for example 20 when reading starts at 0 and
		// ends at 20.
		return buff.position() - offset;
	}

	public void SetSubMessageFlag(boolean bSubMessageFlag) {
		this.bSubMessageFlag = bSubMessageFlag;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public int GetID() {
		return 65979674;
	}

	public String GetName() {
		return "ReqDismissGameMate";
	}
}
