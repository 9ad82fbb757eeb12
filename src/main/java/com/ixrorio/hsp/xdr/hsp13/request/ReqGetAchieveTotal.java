/*
 * Serializes and parses a request made of a header message, a member number and a game number with
 * the XDR Serializer. The same order, header then memberNo then gameNo, is used by GetLength,
 * GetMaxLength, both Save methods and both Load methods, and it must stay the same in every one of
 * them. Unless the sub-message flag is set, every encoding begins with the identifier from GetID,
 * which both Load methods check before reading anything else.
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

public class ReqGetAchieveTotal implements IMessage {
	public static final int nMsgID = 73716778;
	public ReqHeader header;
	public long memberNo;
	public int gameNo;
	/**
	 * Setting this drops the identifier from the length, the output and the Load check, so both
	 * sides must agree on its value.
	 */
	private boolean bSubMessageFlag;

	public ReqGetAchieveTotal() {
		this.header = new ReqHeader();

		this.bSubMessageFlag = false;
	}

	public int GetLength() throws XDRException {
		int nLength = 0;

		if (!this.bSubMessageFlag)
			nLength += Serializer.GetIntLength(73716778);

		nLength += Serializer.GetMessageLength(this.header);

		nLength += Serializer.GetLongLength(this.memberNo);

		nLength += Serializer.GetIntLength(this.gameNo);

		return nLength;
	}

	/**
	 * With only fixed-width fields this gives the same total as GetLength, and Save() allocates
	 * exactly this many bytes.
	 */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;

		if (!this.bSubMessageFlag)
			nLength += Serializer.GetIntLength(73716778);

		nLength += Serializer.GetMessageLength(this.header);

		nLength += Serializer.GetLongLength(this.memberNo);

		nLength += Serializer.GetIntLength(this.gameNo);

		return nLength;
	}

	public void Save(OutputStream output) throws IOException, XDRException {
		DataOutputStream buff = new DataOutputStream(output);

		if (!this.bSubMessageFlag)
			buff.writeInt(73716778);

		Serializer.SaveMessage(buff, this.header);

		Serializer.SaveLong(buff, this.memberNo);

		Serializer.SaveInt(buff, this.gameNo);
	}

	public byte[] Save() throws IOException, XDRException {
		byte[] store = new byte[GetMaxLength()];
		ByteBuffer buff = ByteBuffer.wrap(store);

		if (!this.bSubMessageFlag)
			buff.putInt(73716778);

		Serializer.SaveMessage(buff, this.header);

		Serializer.SaveLong(buff, this.memberNo);

		Serializer.SaveInt(buff, this.gameNo);

		// If the array_length is less than maxLength, then needs to trim the
		// data
		if (buff.position() != store.length) {
			// Keeps only the bytes actually written, trimming when that is fewer than the buffer
			// reserved.
			byte[] retval = new byte[buff.position()];
			System.arraycopy(store, 0, retval, 0, buff.position());
			return retval;
		}

		return store;
	}

	public void Load(InputStream input) throws IOException, XDRException {
		DataInputStream buff = new DataInputStream(input);

		if (!this.bSubMessageFlag) {
			if (73716778 != buff.readInt())
				throw new XDRException("ReqGetAchieveTotal.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(buff, this.header);

		// Reads mirror the write order of memberNo and then gameNo; swapping them would assign the
		// wrong values.
		this.memberNo = Serializer.LoadLong(buff);

		this.gameNo = Serializer.LoadInt(buff);
	}

	public int Load(byte[] input, int offset) throws IOException, XDRException {
		// An offset that is negative, or at or beyond the array length, throws here; this includes
		// offset 0 on an empty array.
		if (offset >= input.length || offset < 0)
			throw new XDRException("ReqGetAchieveTotal.Load() - Invalid value of offset");

		ByteBuffer buff = ByteBuffer.wrap(input);
		buff.position(offset);

		if (!this.bSubMessageFlag) {
			if (73716778 != buff.getInt())
				throw new XDRException("ReqGetAchieveTotal.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(buff, this.header);

		this.memberNo = Serializer.LoadLong(buff);

		this.gameNo = Serializer.LoadInt(buff);

		// Returns how many bytes were read from offset, for example 16 when reading starts at 8
		// and ends at 24.
		return buff.position() - offset;
	}

	public void SetSubMessageFlag(boolean bSubMessageFlag) {
		this.bSubMessageFlag = bSubMessageFlag;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public int GetID() {
		return 73716778;
	}

	public String GetName() {
		return "ReqGetAchieveTotal";
	}
}
