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
 * ReqHeader Message
 */
public class ReqHeader implements IMessage {
	/**
	 * Message Id value of this message
	 */
	public static final int nMsgID = 191899482;

	/**
	 * Field verMajor
	 */
	public byte verMajor;

	/**
	 * Field verMinor
	 */
	public byte verMinor;

	/**
	 * Field verProtocol
	 */
	public short verProtocol;

	/**
	 * Field osNo
	 */
	public int osNo;

	/**
	 * Field gameNo
	 */
	public int gameNo;

	/**
	 * Field transactionId
	 */
	public long transactionId;

	/**
	 * Field memberNo
	 */
	public long memberNo;

	/**
	 * Field authTicket
	 */
	public String authTicket;

	/**
	 * Field reserved
	 */
	public String reserved;

	/**
	 * Flag is submessage
	 */
	private boolean bSubMessageFlag;

	/**
	 * Create new ReqHeader message object.
	 */
	public ReqHeader() {
		// No fields are set, so strings start as null and numbers as zero; the string serializers
		// receive "" as a second argument when saving a null.
		bSubMessageFlag = false;
	}

	/**
	 * Return length of this object as the XDR object
	 * 
	 * @return length of this object
	 */
	public int GetLength() throws XDRException {
		int length = 0;
		// When this header is embedded via SaveMessage in another message, the flag decides
		// whether its own id is also written; both sides must agree.
		if (!bSubMessageFlag) {
			length += Serializer.GetIntLength(nMsgID);
		}

		// Fixed part of the layout in bytes: 1 + 1 + 2 + 4 + 4 + 8 + 8 = 28 before the two
		// strings, plus 4 for the id when it is written.
		length += Serializer.GetByteLength(verMajor);
		length += Serializer.GetByteLength(verMinor);
		length += Serializer.GetShortLength(verProtocol);
		length += Serializer.GetIntLength(osNo);
		length += Serializer.GetIntLength(gameNo);
		length += Serializer.GetLongLength(transactionId);
		length += Serializer.GetLongLength(memberNo);
		// Only the two string fields make the length vary with content.
		length += Serializer.GetStringLength(authTicket, "");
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

		length += Serializer.GetByteLength(verMajor);
		length += Serializer.GetByteLength(verMinor);
		length += Serializer.GetShortLength(verProtocol);
		length += Serializer.GetIntLength(osNo);
		length += Serializer.GetIntLength(gameNo);
		length += Serializer.GetLongLength(transactionId);
		length += Serializer.GetLongLength(memberNo);
		// The maximum string sizes are what make GetMaxLength exceed GetLength, and Save relies on
		// this being an upper bound for its buffer.
		length += Serializer.GetStringMaxLength(authTicket, "");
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
		// Write order defines the wire format; Load reads the same nine fields in the same order,
		// and any change must be made on both sides.
		Serializer.SaveByte(dos, verMajor);
		Serializer.SaveByte(dos, verMinor);
		Serializer.SaveShort(dos, verProtocol);
		Serializer.SaveInt(dos, osNo);
		Serializer.SaveInt(dos, gameNo);
		Serializer.SaveLong(dos, transactionId);
		Serializer.SaveLong(dos, memberNo);
		Serializer.SaveString(dos, authTicket, "");
		Serializer.SaveString(dos, reserved, "");

	}

	/**
	 * Serailizing this message object to byte[].
	 * 
	 * @return byte copied from this object
	 */
	public byte[] Save() throws IOException, XDRException {
		// Allocates for the maximum size, then trims to the written length below.
		byte[] data = new byte[this.GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(data);

		if (!bSubMessageFlag) {
			bb.putInt(nMsgID);
		}
		Serializer.SaveByte(bb, verMajor);
		Serializer.SaveByte(bb, verMinor);
		Serializer.SaveShort(bb, verProtocol);
		Serializer.SaveInt(bb, osNo);
		Serializer.SaveInt(bb, gameNo);
		Serializer.SaveLong(bb, transactionId);
		Serializer.SaveLong(bb, memberNo);
		Serializer.SaveString(bb, authTicket, "");
		Serializer.SaveString(bb, reserved, "");


		// Returns a trimmed copy whenever the strings took less than their maximum space.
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
			// Reads four bytes for the id even if the stream ends early; the read throws rather
			// than returning a partial value.
			int msg_id = dis.readInt();
			if (nMsgID != msg_id) {
				throw new XDRException("ReqHeader.Load() - Invalid message identifier");
			}
		}
		verMajor = Serializer.LoadByte(dis);
		verMinor = Serializer.LoadByte(dis);
		verProtocol = Serializer.LoadShort(dis);
		osNo = Serializer.LoadInt(dis);
		gameNo = Serializer.LoadInt(dis);
		transactionId = Serializer.LoadLong(dis);
		memberNo = Serializer.LoadLong(dis);
		authTicket = Serializer.LoadString(dis, "");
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

		// Rejects a negative offset or one not inside the array before the buffer is positioned
		// there.
		if (offset >= data.length || offset < 0) {
			throw new XDRException("ReqHeader.Load() - Invalid value of offset");
		}

		ByteBuffer bb = ByteBuffer.wrap(data);
		((Buffer) bb).position(offset);

		if (!bSubMessageFlag) {
			int msg_id = bb.getInt();
			if (nMsgID != msg_id) {
				throw new XDRException("ReqHeader.Load() - Invalid message identifier");
			}
		}

		verMajor = Serializer.LoadByte(bb);
		verMinor = Serializer.LoadByte(bb);
		verProtocol = Serializer.LoadShort(bb);
		osNo = Serializer.LoadInt(bb);
		gameNo = Serializer.LoadInt(bb);
		transactionId = Serializer.LoadLong(bb);
		memberNo = Serializer.LoadLong(bb);
		authTicket = Serializer.LoadString(bb, "");
		reserved = Serializer.LoadString(bb, "");

		// The count includes the id when one was read, so a parent can step past this header.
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
		return "ReqHeader";
	}
}
