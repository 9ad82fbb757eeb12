/*
 * Encodes a small fixed-shape record, a long transactionId and an int status, through the XDR
 * Serializer, with an optional leading nMsgID. Both fields are fixed-size, so GetLength and
 * GetMaxLength compute the same sum. The server push answer classes in this package embed an
 * instance of it as their header field.
 */
package com.ixrorio.hsp.xdr.serverpush;

import XDR.IMessage;
import XDR.XDRException;

public class AnsHeader implements IMessage {

	public static final int nMsgID = 0x0BC4DD8A;

	public long transactionId;
	public int status;
	/**
	 * When true, the identifier is omitted from the size, the written bytes and the expected input
	 * alike.
	 */
	private boolean bSubMessageFlag = false;

	public AnsHeader() {
	}

	/**
	 * transactionId precedes status here and in every save and load method. Swapping them in only
	 * one place would misread both fields.
	 */
	public int GetLength() throws XDRException {
		int len = 0;
		if (!bSubMessageFlag) {
			len += XDR.Translator.Serializer.GetIntLength(AnsHeader.nMsgID);
		}
		len += XDR.Translator.Serializer.GetLongLength(this.transactionId);
		len += XDR.Translator.Serializer.GetIntLength(this.status);
		return len;
	}

	/**
	 * Identical to GetLength because neither field has a variable size.
	 */
	public int GetMaxLength() throws XDRException {
		int len = 0;
		if (!bSubMessageFlag) {
			len += XDR.Translator.Serializer.GetIntLength(AnsHeader.nMsgID);
		}
		len += XDR.Translator.Serializer.GetLongLength(this.transactionId);
		len += XDR.Translator.Serializer.GetIntLength(this.status);
		return len;
	}

	public void Save(java.io.OutputStream os)
			throws java.io.IOException, XDRException {
		java.io.DataOutputStream oos = new java.io.DataOutputStream(os);

		// UID의 기록 여부는 bSubMessageFlag 에 설정된다. bSubMessageFlag는
		// SetSubMessageFlag(true)를 호출하면 true가 된다.
		if (!bSubMessageFlag) {
			oos.writeInt(AnsHeader.nMsgID);
		}

		XDR.Translator.Serializer.SaveLong(oos, this.transactionId);
		XDR.Translator.Serializer.SaveInt(oos, this.status);
	}

	/**
	 * Allocates from GetMaxLength and then writes the identifier, transactionId and status in that
	 * order.
	 */
	public byte[] Save() throws java.io.IOException, XDRException {
		byte[] raw_data = new byte[GetMaxLength()];
		java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(raw_data);

		// UID의 기록 여부는 bSubMessageFlag 에 설정된다. bSubMessageFlag는
		// SetSubMessageFlag(true)를 호출하면 true가 된다.
		if (!bSubMessageFlag) {
			bb.putInt(AnsHeader.nMsgID);
		}

		XDR.Translator.Serializer.SaveLong(bb, this.transactionId);
		XDR.Translator.Serializer.SaveInt(bb, this.status);
		if (bb.position() != raw_data.length) {
			byte[] p_raw_data = new byte[bb.position()];
			System.arraycopy(raw_data, 0, p_raw_data, 0, bb.position());
			return p_raw_data;
		}

		return raw_data;
	}

	/**
	 * Overwrites transactionId and status only after the identifier check passes.
	 */
	public void Load(java.io.InputStream is) throws java.io.IOException,
			XDRException {
		java.io.DataInputStream iis = new java.io.DataInputStream(is);

		int nUID = 0;

		// UID의 로딩 여부는 bSubMessageFlag 에 설정된다. bSubMessageFlag는
		// SetSubMessageFlag(true)를 호출하면 true가 된다.
		if (!bSubMessageFlag) {
			nUID = iis.readInt();
			if (AnsHeader.nMsgID != nUID) {
				throw new XDRException(
						"AnsHeader.Load() - Invalid message identifier");
			}
		}

		this.transactionId = XDR.Translator.Serializer.LoadLong(iis);
		this.status = XDR.Translator.Serializer.LoadInt(iis);
	}

	/**
	 * Returns the bytes read from offset. This lets an outer message continue parsing right after
	 * this header in the same array.
	 */
	public int Load(byte[] raw_data, int offset) throws java.io.IOException,
			XDRException {
		// Also rejects any empty array, since offset 0 is then not below its length.
		if (offset >= raw_data.length || offset < 0) {
			throw new XDRException("AnsHeader.Load() - Invalid value of offset");
		}

		int nUID = 0;
		java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(raw_data);
		bb.position(offset);

		// UID의 로딩 여부는 bSubMessageFlag 에 설정된다. bSubMessageFlag는
		// SetSubMessageFlag(true)를 호출하면 true가 된다.
		if (!bSubMessageFlag) {
			nUID = bb.getInt();
			if (AnsHeader.nMsgID != nUID) {
				throw new XDRException(
						"AnsHeader.Load() - Invalid message identifier");
			}
		}

		this.transactionId = XDR.Translator.Serializer.LoadLong(bb);
		this.status = XDR.Translator.Serializer.LoadInt(bb);
		return bb.position() - offset;
	}

	/**
	 * The flag decides whether the four identifier bytes are part of this header's layout for
	 * every later call.
	 */
	public void SetSubMessageFlag(boolean bFlag) {
		this.bSubMessageFlag = bFlag;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public int GetID() {
		return AnsHeader.nMsgID;
	}

	public String GetName() {
		return "AnsHeader";
	}
}
