/*
 * Encodes and decodes a request made of a header message, a member number and a game number
 * through the XDR Serializer. The length methods, both Save methods and both Load methods all
 * handle the fields in the same order: header, memberNo, gameNo. That order defines the wire
 * layout and has to match on both sides. Unless the sub-message flag is set, the identifier from
 * GetID leads the encoding, and Load throws XDRException when the first int differs.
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

public class ReqGetAchieveItemList implements IMessage {
	public static final int nMsgID = 25571162;
	public ReqHeader header;
	public long memberNo;
	public int gameNo;
	/**
	 * When true, no identifier is counted, written or checked, so an encoder and a decoder that
	 * disagree on this flag will misread every field.
	 */
	private boolean bSubMessageFlag;

	public ReqGetAchieveItemList() {
		this.header = new ReqHeader();

		this.bSubMessageFlag = false;
	}

	public int GetLength() throws XDRException {
		int nLength = 0;

		if (!this.bSubMessageFlag)
			nLength += Serializer.GetIntLength(25571162);

		nLength += Serializer.GetMessageLength(this.header);

		nLength += Serializer.GetLongLength(this.memberNo);

		nLength += Serializer.GetIntLength(this.gameNo);

		return nLength;
	}

	/**
	 * All fields have a fixed width, so this equals GetLength; Save() uses it as the exact buffer
	 * size.
	 */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;

		if (!this.bSubMessageFlag)
			nLength += Serializer.GetIntLength(25571162);

		nLength += Serializer.GetMessageLength(this.header);

		nLength += Serializer.GetLongLength(this.memberNo);

		nLength += Serializer.GetIntLength(this.gameNo);

		return nLength;
	}

	public void Save(OutputStream output) throws IOException, XDRException {
		DataOutputStream buff = new DataOutputStream(output);

		if (!this.bSubMessageFlag)
			buff.writeInt(25571162);

		Serializer.SaveMessage(buff, this.header);

		Serializer.SaveLong(buff, this.memberNo);

		Serializer.SaveInt(buff, this.gameNo);
	}

	public byte[] Save() throws IOException, XDRException {
		byte[] store = new byte[GetMaxLength()];
		ByteBuffer buff = ByteBuffer.wrap(store);

		if (!this.bSubMessageFlag)
			buff.putInt(25571162);

		Serializer.SaveMessage(buff, this.header);

		Serializer.SaveLong(buff, this.memberNo);

		Serializer.SaveInt(buff, this.gameNo);

		// If the array_length is less than maxLength, then needs to trim the
		// data
		if (buff.position() != store.length) {
			// Cuts the result down to the written length when fewer bytes were used than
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
			if (25571162 != buff.readInt())
				throw new XDRException("ReqGetAchieveItemList.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(buff, this.header);

		// Reads in the same order that Save writes: memberNo, then gameNo.
		this.memberNo = Serializer.LoadLong(buff);

		this.gameNo = Serializer.LoadInt(buff);
	}

	public int Load(byte[] input, int offset) throws IOException, XDRException {
		// Rejects a negative offset or one not inside the array before wrapping it; an empty array
		// always fails this check.
		if (offset >= input.length || offset < 0)
			throw new XDRException("ReqGetAchieveItemList.Load() - Invalid value of offset");

		ByteBuffer buff = ByteBuffer.wrap(input);
		buff.position(offset);

		if (!this.bSubMessageFlag) {
			if (25571162 != buff.getInt())
				throw new XDRException("ReqGetAchieveItemList.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(buff, this.header);

		this.memberNo = Serializer.LoadLong(buff);

		this.gameNo = Serializer.LoadInt(buff);

		// Returns the consumed byte count measured from offset, for example 30 when reading runs
		// from 4 to 34.
		return buff.position() - offset;
	}

	public void SetSubMessageFlag(boolean bSubMessageFlag) {
		this.bSubMessageFlag = bSubMessageFlag;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public int GetID() {
		return 25571162;
	}

	public String GetName() {
		return "ReqGetAchieveItemList";
	}
}
