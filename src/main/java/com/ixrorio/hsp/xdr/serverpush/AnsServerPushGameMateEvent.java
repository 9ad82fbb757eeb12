/*
 * Builds and parses a server push answer made of an AnsHeader followed by gameNo, opponent and a
 * one-byte gameMateEventType. The header is handled as a nested message: its size, bytes and
 * decoding are delegated to the Serializer's message methods. Loading fills the existing header
 * object in place. The order of the four fields and the optional leading nMsgID must stay the same
 * across all six layout methods. Like the other messages, it uses the sub-message flag to drop the
 * identifier.
 */
package com.ixrorio.hsp.xdr.serverpush;

import XDR.IMessage;
import XDR.XDRException;

public class AnsServerPushGameMateEvent implements IMessage {

	public static final int nMsgID = 0x0BDE02CA;

	/**
	 * Filled in place by both Load methods and never reassigned by them. It must therefore be
	 * non-null before loading, which the constructor ensures for new instances.
	 */
	public AnsHeader header;
	public int gameNo;
	public long opponent;
	public byte gameMateEventType;
	/**
	 * When true, this message's own identifier is skipped. The header's layout is still governed
	 * by whatever the Serializer's message methods do with it.
	 */
	private boolean bSubMessageFlag = false;

	public AnsServerPushGameMateEvent() {
		header = new AnsHeader();
	}

	/**
	 * The header's size counts first, as the header is the first field after the identifier.
	 */
	public int GetLength() throws XDRException {
		int len = 0;
		if (!bSubMessageFlag) {
			len += XDR.Translator.Serializer
					.GetIntLength(AnsServerPushGameMateEvent.nMsgID);
		}
		len += XDR.Translator.Serializer.GetMessageLength(this.header);
		len += XDR.Translator.Serializer.GetIntLength(this.gameNo);
		len += XDR.Translator.Serializer.GetLongLength(this.opponent);
		len += XDR.Translator.Serializer.GetByteLength(this.gameMateEventType);
		return len;
	}

	/**
	 * Matches GetLength field for field because the header, int, long and byte have no string
	 * maximum to consider.
	 */
	public int GetMaxLength() throws XDRException {
		int len = 0;
		if (!bSubMessageFlag) {
			len += XDR.Translator.Serializer
					.GetIntLength(AnsServerPushGameMateEvent.nMsgID);
		}
		len += XDR.Translator.Serializer.GetMessageLength(this.header);
		len += XDR.Translator.Serializer.GetIntLength(this.gameNo);
		len += XDR.Translator.Serializer.GetLongLength(this.opponent);
		len += XDR.Translator.Serializer.GetByteLength(this.gameMateEventType);
		return len;
	}

	public void Save(java.io.OutputStream os)
			throws java.io.IOException, XDRException {
		java.io.DataOutputStream oos = new java.io.DataOutputStream(os);

		// UID의 기록 여부는 bSubMessageFlag 에 설정된다. bSubMessageFlag는
		// SetSubMessageFlag(true)를 호출하면 true가 된다.
		if (!bSubMessageFlag) {
			oos.writeInt(AnsServerPushGameMateEvent.nMsgID);
		}

		// Header bytes come first, ahead of gameNo. Both Load methods read them back at the same
		// position.
		XDR.Translator.Serializer.SaveMessage(oos, this.header);
		XDR.Translator.Serializer.SaveInt(oos, this.gameNo);
		XDR.Translator.Serializer.SaveLong(oos, this.opponent);
		XDR.Translator.Serializer.SaveByte(oos, this.gameMateEventType);
	}

	public byte[] Save() throws java.io.IOException, XDRException {
		byte[] raw_data = new byte[GetMaxLength()];
		java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(raw_data);

		// UID의 기록 여부는 bSubMessageFlag 에 설정된다. bSubMessageFlag는
		// SetSubMessageFlag(true)를 호출하면 true가 된다.
		if (!bSubMessageFlag) {
			bb.putInt(AnsServerPushGameMateEvent.nMsgID);
		}

		XDR.Translator.Serializer.SaveMessage(bb, this.header);
		XDR.Translator.Serializer.SaveInt(bb, this.gameNo);
		XDR.Translator.Serializer.SaveLong(bb, this.opponent);
		// gameMateEventType is stored as a single byte, so only values from -128 to 127 survive
		// the round trip.
		XDR.Translator.Serializer.SaveByte(bb, this.gameMateEventType);
		// Trims the buffer if fewer bytes were written than GetMaxLength reported.
		if (bb.position() != raw_data.length) {
			byte[] p_raw_data = new byte[bb.position()];
			System.arraycopy(raw_data, 0, p_raw_data, 0, bb.position());
			return p_raw_data;
		}

		return raw_data;
	}

	public void Load(java.io.InputStream is) throws java.io.IOException,
			XDRException {
		java.io.DataInputStream iis = new java.io.DataInputStream(is);

		int nUID = 0;

		// UID의 로딩 여부는 bSubMessageFlag 에 설정된다. bSubMessageFlag는
		// SetSubMessageFlag(true)를 호출하면 true가 된다.
		if (!bSubMessageFlag) {
			nUID = iis.readInt();
			if (AnsServerPushGameMateEvent.nMsgID != nUID) {
				throw new XDRException(
						"AnsServerPushGameMateEvent.Load() - Invalid message identifier");
			}
		}

		// LoadMessage's result is not assigned, so the existing header object is filled rather
		// than replaced.
		XDR.Translator.Serializer.LoadMessage(iis, this.header);
		this.gameNo = XDR.Translator.Serializer.LoadInt(iis);
		this.opponent = XDR.Translator.Serializer.LoadLong(iis);
		this.gameMateEventType = XDR.Translator.Serializer.LoadByte(iis);
	}

	/**
	 * Returns bytes consumed from offset, including the nested header and the optional identifier.
	 */
	public int Load(byte[] raw_data, int offset) throws java.io.IOException,
			XDRException {
		// Rejects offsets outside the array, including every offset into an empty one.
		if (offset >= raw_data.length || offset < 0) {
			throw new XDRException(
					"AnsServerPushGameMateEvent.Load() - Invalid value of offset");
		}

		int nUID = 0;
		java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(raw_data);
		bb.position(offset);

		// UID의 로딩 여부는 bSubMessageFlag 에 설정된다. bSubMessageFlag는
		// SetSubMessageFlag(true)를 호출하면 true가 된다.
		if (!bSubMessageFlag) {
			nUID = bb.getInt();
			if (AnsServerPushGameMateEvent.nMsgID != nUID) {
				throw new XDRException(
						"AnsServerPushGameMateEvent.Load() - Invalid message identifier");
			}
		}

		// Reads the header from the current buffer position, right after the identifier when it is
		// present.
		XDR.Translator.Serializer.LoadMessage(bb, this.header);
		this.gameNo = XDR.Translator.Serializer.LoadInt(bb);
		this.opponent = XDR.Translator.Serializer.LoadLong(bb);
		this.gameMateEventType = XDR.Translator.Serializer.LoadByte(bb);
		return bb.position() - offset;
	}

	/**
	 * Must match the setting used when the bytes were written, or every field is misaligned by
	 * four bytes.
	 */
	public void SetSubMessageFlag(boolean bFlag) {
		this.bSubMessageFlag = bFlag;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public int GetID() {
		return AnsServerPushGameMateEvent.nMsgID;
	}

	public String GetName() {
		return "AnsServerPushGameMateEvent";
	}
}
