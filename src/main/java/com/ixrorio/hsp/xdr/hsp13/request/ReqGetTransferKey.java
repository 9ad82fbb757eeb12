package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * ReqGetTransferKey Message
 */
public class ReqGetTransferKey implements IMessage {
	/**
	 * Message Id value of this message
	 */
	public static final int nMsgID = 4908186;

	/**
	 * Field header
	 */
	public ReqHeader header;

	/**
	 * Field gameNo
	 */
	public int gameNo;

	/**
	 * Field memberNo
	 */
	public long memberNo;

	/**
	 * Field validTime
	 */
	public int validTime;

	/**
	 * Field reserved
	 */
	public String reserved;

	/**
	 * Flag is submessage
	 */
	private boolean bSubMessageFlag;

	/**
	 * Create new ReqGetTransferKey message object.
	 */
	public ReqGetTransferKey() {
		// The header is created here so Load can fill it in place; a null header would fail in
		// every length, save and load call.
		header = new ReqHeader();
		bSubMessageFlag = false;
	}

	/**
	 * Return length of this object as the XDR object
	 * 
	 * @return length of this object
	 */
	public int GetLength() throws XDRException {
		int length = 0;
		// The message id is written only for a top-level message; when embedded as a sub-message
		// the parent's stream carries no id for it, so this check must match Save and Load
		// exactly.
		if (!bSubMessageFlag) {
			length += Serializer.GetIntLength(nMsgID);
		}

		length += Serializer.GetMessageLength(header);
		length += Serializer.GetIntLength(gameNo);
		length += Serializer.GetLongLength(memberNo);
		length += Serializer.GetIntLength(validTime);
		// The string length depends on the current value of reserved, so the result changes
		// whenever that field does.
		length += Serializer.GetStringLength(reserved, "");

		return length;
	}

	/**
	 * Return max length of this object as the XDR object.
	 * 
	 * @return max length of this object
	 */
	public int GetMaxLength() throws XDRException {
		int length = 0;
		if (!bSubMessageFlag) {
			length += Serializer.GetIntLength(nMsgID);
		}

		length += Serializer.GetMessageLength(header);
		length += Serializer.GetIntLength(gameNo);
		length += Serializer.GetLongLength(memberNo);
		length += Serializer.GetIntLength(validTime);
		length += Serializer.GetStringMaxLength(reserved, "");

		return length;
	}

	/**
	 * Serailizing this message object to OutputStream.
	 * 
	 * @param os
	 *            OutputStream
	 */
	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream dos = new DataOutputStream(os);
		if (!bSubMessageFlag) {
			dos.writeInt(nMsgID);
		}
		Serializer.SaveMessage(dos, header);
		Serializer.SaveInt(dos, gameNo);
		Serializer.SaveLong(dos, memberNo);
		Serializer.SaveInt(dos, validTime);
		Serializer.SaveString(dos, reserved, "");

	}

	/**
	 * Serailizing this message object to byte[].
	 * 
	 * @return byte copied from this object
	 */
	public byte[] Save() throws IOException, XDRException {
		// The buffer is sized to the maximum, which can exceed the bytes written because of the
		// string field, so the result is trimmed below.
		byte[] data = new byte[this.GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(data);

		if (!bSubMessageFlag) {
			bb.putInt(nMsgID);
		}
		Serializer.SaveMessage(bb, header);
		Serializer.SaveInt(bb, gameNo);
		Serializer.SaveLong(bb, memberNo);
		Serializer.SaveInt(bb, validTime);
		Serializer.SaveString(bb, reserved, "");


		// Returns the array unchanged only when the written bytes fill it exactly; otherwise a
		// copy of just the written prefix is returned.
		if (bb.position() != data.length) {
			byte[] smData = new byte[bb.position()];
			System.arraycopy(data, 0, smData, 0, bb.position());
			return smData;
		} else {
			return data;
		}
	}

	/**
	 * Deserailizing from InputStream to this message object.
	 * 
	 * @param is
	 *            InputStream
	 */
	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream dis = new DataInputStream(is);
		if (!bSubMessageFlag) {
			int msg_id = dis.readInt();
			// A mismatched id means the bytes belong to another message type, so loading stops
			// before any field is overwritten.
			if (nMsgID != msg_id) {
				throw new XDRException(
						"ReqGetTransferKey.Load() - Invalid message identifier");
			}
		}
		// Fields are read in the same order Save writes them: header, gameNo, memberNo, validTime,
		// reserved. Reordering either side breaks the wire format.
		Serializer.LoadMessage(dis, header);
		gameNo = Serializer.LoadInt(dis);
		memberNo = Serializer.LoadLong(dis);
		validTime = Serializer.LoadInt(dis);
		reserved = Serializer.LoadString(dis, "");

	}

	/**
	 * Deserailizing from byte[] to this message object.
	 * 
	 * @param data
	 *            data
	 * @param offset
	 *            offset to start
	 * 
	 * @return int read byte count
	 */
	public int Load(byte[] data, int offset) throws IOException, XDRException {

		// An offset at or past the end, or negative, is rejected; an empty array always fails
		// here.
		if (offset >= data.length || offset < 0) {
			throw new XDRException(
					"ReqGetTransferKey.Load() - Invalid value of offset");
		}

		ByteBuffer bb = ByteBuffer.wrap(data);
		((Buffer) bb).position(offset);

		if (!bSubMessageFlag) {
			int msg_id = bb.getInt();
			if (nMsgID != msg_id) {
				throw new XDRException(
						"ReqGetTransferKey.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(bb, header);
		gameNo = Serializer.LoadInt(bb);
		memberNo = Serializer.LoadLong(bb);
		validTime = Serializer.LoadInt(bb);
		reserved = Serializer.LoadString(bb, "");

		// Returns bytes consumed, e.g. starting at offset 10 and ending at position 58 gives 48,
		// so a caller can read the next message after it.
		return bb.position() - offset;
	}

	/**
	 * Set sub-message flag of this message.
	 */
	public void SetSubMessageFlag(boolean flag) {
		bSubMessageFlag = flag;
	}

	/**
	 * Return sub-message flag of this message.
	 */
	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}

	/**
	 * Return this message's id
	 */
	public int GetID() {
		return nMsgID;
	}

	/**
	 * Return this message's name
	 */
	public String GetName() {
		return "ReqGetTransferKey";
	}
}
