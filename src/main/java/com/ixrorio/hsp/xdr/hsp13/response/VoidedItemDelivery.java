/*
 * Carries one voided item delivery record and encodes or decodes it with the XDR Serializer. The
 * record holds three numbers and five strings. All six layout methods share one field order:
 * itemDeliverySequence, gameNo, memberNo, then itemId through reserved. Each encoding starts with
 * the 4-byte nMsgID unless the sub-message flag is set. Save() sizes its buffer with GetMaxLength
 * and trims it to what was written. Load(byte[], int) reports how far it read, so a caller can
 * keep decoding from the same array.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.XDRException;

public class VoidedItemDelivery implements IMessage {

	/**
	 * Leading identifier checked by both Load methods. Bytes that start with a different
	 * identifier fail with XDRException instead of being parsed as this record.
	 */
	public static final int nMsgID = 0x0C3D419A;

	public long itemDeliverySequence;
	public int gameNo;
	public long memberNo;
	public String itemId;
	public String itemName;
	public String voidedDate;
	public String itemGiveInfo;
	public String reserved;
	/**
	 * The only per-instance setting that alters the byte layout. While it is false, the identifier
	 * is counted, written and expected.
	 */
	private boolean bSubMessageFlag = false;

	public VoidedItemDelivery() {
	}

	/**
	 * Gives the exact encoded size for the current field values. gameNo is sized as an int between
	 * the two longs, which matches where Save places it.
	 */
	public int GetLength() throws XDRException {
		int len = 0;
		if (!bSubMessageFlag) {
			len += XDR.Translator.Serializer
					.GetIntLength(VoidedItemDelivery.nMsgID);
		}
		len += XDR.Translator.Serializer.GetLongLength(this.itemDeliverySequence);
		len += XDR.Translator.Serializer.GetIntLength(this.gameNo);
		len += XDR.Translator.Serializer.GetLongLength(this.memberNo);
		len += XDR.Translator.Serializer.GetStringLength(this.itemId, "");
		len += XDR.Translator.Serializer.GetStringLength(this.itemName, "");
		len += XDR.Translator.Serializer.GetStringLength(this.voidedDate, "");
		len += XDR.Translator.Serializer.GetStringLength(this.itemGiveInfo, "");
		len += XDR.Translator.Serializer.GetStringLength(this.reserved, "");
		return len;
	}

	/**
	 * Upper bound that Save() uses to allocate its array. Numeric fields count the same as in
	 * GetLength, while strings count their maximum size.
	 */
	public int GetMaxLength() throws XDRException {
		int len = 0;
		if (!bSubMessageFlag) {
			len += XDR.Translator.Serializer
					.GetIntLength(VoidedItemDelivery.nMsgID);
		}
		len += XDR.Translator.Serializer.GetLongLength(this.itemDeliverySequence);
		len += XDR.Translator.Serializer.GetIntLength(this.gameNo);
		len += XDR.Translator.Serializer.GetLongLength(this.memberNo);
		len += XDR.Translator.Serializer.GetStringMaxLength(this.itemId, "");
		len += XDR.Translator.Serializer.GetStringMaxLength(this.itemName, "");
		len += XDR.Translator.Serializer.GetStringMaxLength(this.voidedDate, "");
		len += XDR.Translator.Serializer
				.GetStringMaxLength(this.itemGiveInfo, "");
		len += XDR.Translator.Serializer.GetStringMaxLength(this.reserved, "");
		return len;
	}

	/**
	 * Streams the fields directly in layout order. The DataOutputStream wrapper is left unclosed,
	 * so os remains the caller's to manage.
	 */
	public void Save(java.io.OutputStream os)
			throws java.io.IOException, XDRException {
		java.io.DataOutputStream oos = new java.io.DataOutputStream(os);

		// UID의 기록 여부는 bSubMessageFlag 에 설정된다. bSubMessageFlag는
		// SetSubMessageFlag(true)를 호출하면 true가 된다.
		if (!bSubMessageFlag) {
			oos.writeInt(VoidedItemDelivery.nMsgID);
		}

		XDR.Translator.Serializer.SaveLong(oos, this.itemDeliverySequence);
		XDR.Translator.Serializer.SaveInt(oos, this.gameNo);
		XDR.Translator.Serializer.SaveLong(oos, this.memberNo);
		XDR.Translator.Serializer.SaveString(oos, this.itemId, "");
		XDR.Translator.Serializer.SaveString(oos, this.itemName, "");
		XDR.Translator.Serializer.SaveString(oos, this.voidedDate, "");
		XDR.Translator.Serializer.SaveString(oos, this.itemGiveInfo, "");
		XDR.Translator.Serializer.SaveString(oos, this.reserved, "");
	}

	/**
	 * Produces the same layout as Save(OutputStream), but in memory. The two methods must stay in
	 * step field for field.
	 */
	public byte[] Save() throws java.io.IOException, XDRException {
		byte[] raw_data = new byte[GetMaxLength()];
		java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(raw_data);

		// UID의 기록 여부는 bSubMessageFlag 에 설정된다. bSubMessageFlag는
		// SetSubMessageFlag(true)를 호출하면 true가 된다.
		if (!bSubMessageFlag) {
			bb.putInt(VoidedItemDelivery.nMsgID);
		}

		XDR.Translator.Serializer.SaveLong(bb, this.itemDeliverySequence);
		XDR.Translator.Serializer.SaveInt(bb, this.gameNo);
		XDR.Translator.Serializer.SaveLong(bb, this.memberNo);
		XDR.Translator.Serializer.SaveString(bb, this.itemId, "");
		XDR.Translator.Serializer.SaveString(bb, this.itemName, "");
		XDR.Translator.Serializer.SaveString(bb, this.voidedDate, "");
		XDR.Translator.Serializer.SaveString(bb, this.itemGiveInfo, "");
		XDR.Translator.Serializer.SaveString(bb, this.reserved, "");
		// Trims the unused tail left when strings take less than their maximum size. For example,
		// a 200-byte buffer filled to position 64 returns 64 bytes.
		if (bb.position() != raw_data.length) {
			byte[] p_raw_data = new byte[bb.position()];
			System.arraycopy(raw_data, 0, p_raw_data, 0, bb.position());
			return p_raw_data;
		}

		return raw_data;
	}

	/**
	 * Replaces all eight data fields from the stream, one after another. If a later read throws,
	 * the fields assigned before it keep their new values.
	 */
	public void Load(java.io.InputStream is) throws java.io.IOException,
			XDRException {
		java.io.DataInputStream iis = new java.io.DataInputStream(is);

		int nUID = 0;

		// UID의 로딩 여부는 bSubMessageFlag 에 설정된다. bSubMessageFlag는
		// SetSubMessageFlag(true)를 호출하면 true가 된다.
		if (!bSubMessageFlag) {
			nUID = iis.readInt();
			// Checked before any data field is read, so a foreign message leaves this instance
			// unchanged.
			if (VoidedItemDelivery.nMsgID != nUID) {
				throw new XDRException(
						"VoidedItemDelivery.Load() - Invalid message identifier");
			}
		}

		this.itemDeliverySequence = XDR.Translator.Serializer.LoadLong(iis);
		this.gameNo = XDR.Translator.Serializer.LoadInt(iis);
		this.memberNo = XDR.Translator.Serializer.LoadLong(iis);
		this.itemId = XDR.Translator.Serializer.LoadString(iis, "");
		this.itemName = XDR.Translator.Serializer.LoadString(iis, "");
		this.voidedDate = XDR.Translator.Serializer.LoadString(iis, "");
		this.itemGiveInfo = XDR.Translator.Serializer.LoadString(iis, "");
		this.reserved = XDR.Translator.Serializer.LoadString(iis, "");
	}

	/**
	 * Returns the number of bytes consumed from offset. This count is four larger when the
	 * identifier is present than when the sub-message flag suppresses it.
	 */
	public int Load(byte[] raw_data, int offset) throws java.io.IOException,
			XDRException {
		// An offset equal to raw_data.length is rejected along with larger and negative ones, so
		// at least one byte must follow offset.
		if (offset >= raw_data.length || offset < 0) {
			throw new XDRException(
					"VoidedItemDelivery.Load() - Invalid value of offset");
		}

		int nUID = 0;
		java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(raw_data);
		bb.position(offset);

		// UID의 로딩 여부는 bSubMessageFlag 에 설정된다. bSubMessageFlag는
		// SetSubMessageFlag(true)를 호출하면 true가 된다.
		if (!bSubMessageFlag) {
			nUID = bb.getInt();
			if (VoidedItemDelivery.nMsgID != nUID) {
				throw new XDRException(
						"VoidedItemDelivery.Load() - Invalid message identifier");
			}
		}

		this.itemDeliverySequence = XDR.Translator.Serializer.LoadLong(bb);
		this.gameNo = XDR.Translator.Serializer.LoadInt(bb);
		this.memberNo = XDR.Translator.Serializer.LoadLong(bb);
		this.itemId = XDR.Translator.Serializer.LoadString(bb, "");
		this.itemName = XDR.Translator.Serializer.LoadString(bb, "");
		this.voidedDate = XDR.Translator.Serializer.LoadString(bb, "");
		this.itemGiveInfo = XDR.Translator.Serializer.LoadString(bb, "");
		this.reserved = XDR.Translator.Serializer.LoadString(bb, "");
		return bb.position() - offset;
	}

	/**
	 * Must match on the writing and the reading side. A mismatch makes Load read a data field as
	 * the identifier, or the identifier as data.
	 */
	public void SetSubMessageFlag(boolean bFlag) {
		this.bSubMessageFlag = bFlag;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public int GetID() {
		return VoidedItemDelivery.nMsgID;
	}

	public String GetName() {
		return "VoidedItemDelivery";
	}
}
