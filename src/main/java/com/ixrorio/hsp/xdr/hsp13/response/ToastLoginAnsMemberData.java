/*
 * Holds one member record, a long memberNo plus nine strings, and converts it to and from bytes
 * through the XDR Serializer. Every size, save and load method walks the same field order:
 * memberNo, then birth through reserved. Each standalone encoding starts with the 4-byte nMsgID.
 * The private sub-message flag is the only state that changes this layout. When it is true, the
 * identifier is not counted, not written and not expected, so the writer and the reader must agree
 * on the flag.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.XDRException;

public class ToastLoginAnsMemberData implements IMessage {

	/**
	 * Written first in a standalone encoding and checked on load. A mismatch makes both Load
	 * methods throw XDRException.
	 */
	public static final int nMsgID = 0x0796199A;

	public long memberNo;
	public String birth;
	public String oAuthProvider;
	public String oAuthUserID;
	public String displayName;
	public String nickname;
	public String photoURL;
	public String thumbnailURL;
	public String idType;
	public String reserved;
	/**
	 * False by default, so a new instance reads and writes the identifier. When true, all six
	 * size, save and load methods skip it, which shifts every field by the four identifier bytes.
	 */
	private boolean bSubMessageFlag = false;

	public ToastLoginAnsMemberData() {
	}

	/**
	 * Adds up the encoded size of each field in the order Save writes them. A field added here
	 * must be added at the same position in GetMaxLength, both Save methods and both Load methods,
	 * or later fields will be misread.
	 */
	public int GetLength() throws XDRException {
		int len = 0;
		if (!bSubMessageFlag) {
			len += XDR.Translator.Serializer
					.GetIntLength(ToastLoginAnsMemberData.nMsgID);
		}
		len += XDR.Translator.Serializer.GetLongLength(this.memberNo);
		len += XDR.Translator.Serializer.GetStringLength(this.birth, "");
		len += XDR.Translator.Serializer.GetStringLength(this.oAuthProvider, "");
		len += XDR.Translator.Serializer.GetStringLength(this.oAuthUserID, "");
		len += XDR.Translator.Serializer.GetStringLength(this.displayName, "");
		len += XDR.Translator.Serializer.GetStringLength(this.nickname, "");
		len += XDR.Translator.Serializer.GetStringLength(this.photoURL, "");
		len += XDR.Translator.Serializer.GetStringLength(this.thumbnailURL, "");
		len += XDR.Translator.Serializer.GetStringLength(this.idType, "");
		len += XDR.Translator.Serializer.GetStringLength(this.reserved, "");
		return len;
	}

	/**
	 * Gives the capacity that Save() allocates before writing. It walks the same fields as
	 * GetLength but asks the Serializer for each string's maximum size instead of its current one.
	 */
	public int GetMaxLength() throws XDRException {
		int len = 0;
		if (!bSubMessageFlag) {
			len += XDR.Translator.Serializer
					.GetIntLength(ToastLoginAnsMemberData.nMsgID);
		}
		len += XDR.Translator.Serializer.GetLongLength(this.memberNo);
		len += XDR.Translator.Serializer.GetStringMaxLength(this.birth, "");
		len += XDR.Translator.Serializer.GetStringMaxLength(this.oAuthProvider, "");
		len += XDR.Translator.Serializer.GetStringMaxLength(this.oAuthUserID, "");
		len += XDR.Translator.Serializer.GetStringMaxLength(this.displayName, "");
		len += XDR.Translator.Serializer.GetStringMaxLength(this.nickname, "");
		len += XDR.Translator.Serializer.GetStringMaxLength(this.photoURL, "");
		len += XDR.Translator.Serializer.GetStringMaxLength(this.thumbnailURL, "");
		len += XDR.Translator.Serializer.GetStringMaxLength(this.idType, "");
		len += XDR.Translator.Serializer.GetStringMaxLength(this.reserved, "");
		return len;
	}

	/**
	 * Writes straight to the caller's stream through a DataOutputStream wrapper. The wrapper is
	 * not closed here, so os stays open and usable for later writes.
	 */
	public void Save(java.io.OutputStream os)
			throws java.io.IOException, XDRException {
		java.io.DataOutputStream oos = new java.io.DataOutputStream(os);

		// UID의 기록 여부는 bSubMessageFlag 에 설정된다. bSubMessageFlag는
		// SetSubMessageFlag(true)를 호출하면 true가 된다.
		if (!bSubMessageFlag) {
			// writeInt emits the identifier big-endian, which is also the default order of the
			// ByteBuffer in Save(). Both save paths therefore produce the same leading bytes.
			oos.writeInt(ToastLoginAnsMemberData.nMsgID);
		}

		XDR.Translator.Serializer.SaveLong(oos, this.memberNo);
		XDR.Translator.Serializer.SaveString(oos, this.birth, "");
		XDR.Translator.Serializer.SaveString(oos, this.oAuthProvider, "");
		XDR.Translator.Serializer.SaveString(oos, this.oAuthUserID, "");
		XDR.Translator.Serializer.SaveString(oos, this.displayName, "");
		XDR.Translator.Serializer.SaveString(oos, this.nickname, "");
		XDR.Translator.Serializer.SaveString(oos, this.photoURL, "");
		XDR.Translator.Serializer.SaveString(oos, this.thumbnailURL, "");
		XDR.Translator.Serializer.SaveString(oos, this.idType, "");
		XDR.Translator.Serializer.SaveString(oos, this.reserved, "");
	}

	/**
	 * Encodes into a new array sized by GetMaxLength and returns only the bytes actually written.
	 */
	public byte[] Save() throws java.io.IOException, XDRException {
		byte[] raw_data = new byte[GetMaxLength()];
		java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(raw_data);

		// UID의 기록 여부는 bSubMessageFlag 에 설정된다. bSubMessageFlag는
		// SetSubMessageFlag(true)를 호출하면 true가 된다.
		if (!bSubMessageFlag) {
			bb.putInt(ToastLoginAnsMemberData.nMsgID);
		}

		XDR.Translator.Serializer.SaveLong(bb, this.memberNo);
		XDR.Translator.Serializer.SaveString(bb, this.birth, "");
		XDR.Translator.Serializer.SaveString(bb, this.oAuthProvider, "");
		XDR.Translator.Serializer.SaveString(bb, this.oAuthUserID, "");
		XDR.Translator.Serializer.SaveString(bb, this.displayName, "");
		XDR.Translator.Serializer.SaveString(bb, this.nickname, "");
		XDR.Translator.Serializer.SaveString(bb, this.photoURL, "");
		XDR.Translator.Serializer.SaveString(bb, this.thumbnailURL, "");
		XDR.Translator.Serializer.SaveString(bb, this.idType, "");
		XDR.Translator.Serializer.SaveString(bb, this.reserved, "");
		// When fewer bytes were written than the maximum, only the filled prefix is copied out.
		// For example, a 120-byte buffer that ends at position 87 gives an 87-byte result.
		if (bb.position() != raw_data.length) {
			byte[] p_raw_data = new byte[bb.position()];
			System.arraycopy(raw_data, 0, p_raw_data, 0, bb.position());
			return p_raw_data;
		}

		return raw_data;
	}

	/**
	 * Reads the fields in the order Save writes them and overwrites each field of this instance.
	 * readInt throws EOFException if the stream ends before the identifier.
	 */
	public void Load(java.io.InputStream is) throws java.io.IOException,
			XDRException {
		java.io.DataInputStream iis = new java.io.DataInputStream(is);

		int nUID = 0;

		// UID의 로딩 여부는 bSubMessageFlag 에 설정된다. bSubMessageFlag는
		// SetSubMessageFlag(true)를 호출하면 true가 된다.
		if (!bSubMessageFlag) {
			nUID = iis.readInt();
			// A wrong identifier aborts before any field is assigned, so the previous values stay
			// untouched.
			if (ToastLoginAnsMemberData.nMsgID != nUID) {
				throw new XDRException(
						"ToastLoginAnsMemberData.Load() - Invalid message identifier");
			}
		}

		this.memberNo = XDR.Translator.Serializer.LoadLong(iis);
		this.birth = XDR.Translator.Serializer.LoadString(iis, "");
		this.oAuthProvider = XDR.Translator.Serializer.LoadString(iis, "");
		this.oAuthUserID = XDR.Translator.Serializer.LoadString(iis, "");
		this.displayName = XDR.Translator.Serializer.LoadString(iis, "");
		this.nickname = XDR.Translator.Serializer.LoadString(iis, "");
		this.photoURL = XDR.Translator.Serializer.LoadString(iis, "");
		this.thumbnailURL = XDR.Translator.Serializer.LoadString(iis, "");
		this.idType = XDR.Translator.Serializer.LoadString(iis, "");
		this.reserved = XDR.Translator.Serializer.LoadString(iis, "");
	}

	/**
	 * Decodes from offset and returns how many bytes it consumed, so a caller can move on to
	 * whatever follows. For example, starting at 10 and ending at position 95 returns 85.
	 */
	public int Load(byte[] raw_data, int offset) throws java.io.IOException,
			XDRException {
		// Rejects negative offsets and any offset at or past the end. An empty array is therefore
		// always rejected, even with offset 0.
		if (offset >= raw_data.length || offset < 0) {
			throw new XDRException(
					"ToastLoginAnsMemberData.Load() - Invalid value of offset");
		}

		int nUID = 0;
		java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(raw_data);
		// The ByteBuffer is backed by raw_data itself. Moving its position to offset makes the
		// identifier and the fields read from that point on.
		bb.position(offset);

		// UID의 로딩 여부는 bSubMessageFlag 에 설정된다. bSubMessageFlag는
		// SetSubMessageFlag(true)를 호출하면 true가 된다.
		if (!bSubMessageFlag) {
			// getInt throws BufferUnderflowException when fewer than four bytes remain after
			// offset.
			nUID = bb.getInt();
			if (ToastLoginAnsMemberData.nMsgID != nUID) {
				throw new XDRException(
						"ToastLoginAnsMemberData.Load() - Invalid message identifier");
			}
		}

		this.memberNo = XDR.Translator.Serializer.LoadLong(bb);
		this.birth = XDR.Translator.Serializer.LoadString(bb, "");
		this.oAuthProvider = XDR.Translator.Serializer.LoadString(bb, "");
		this.oAuthUserID = XDR.Translator.Serializer.LoadString(bb, "");
		this.displayName = XDR.Translator.Serializer.LoadString(bb, "");
		this.nickname = XDR.Translator.Serializer.LoadString(bb, "");
		this.photoURL = XDR.Translator.Serializer.LoadString(bb, "");
		this.thumbnailURL = XDR.Translator.Serializer.LoadString(bb, "");
		this.idType = XDR.Translator.Serializer.LoadString(bb, "");
		this.reserved = XDR.Translator.Serializer.LoadString(bb, "");
		return bb.position() - offset;
	}

	/**
	 * Set this before any size, save or load call that should omit the identifier. No other method
	 * changes the flag.
	 */
	public void SetSubMessageFlag(boolean bFlag) {
		this.bSubMessageFlag = bFlag;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public int GetID() {
		return ToastLoginAnsMemberData.nMsgID;
	}

	public String GetName() {
		return "ToastLoginAnsMemberData";
	}
}
