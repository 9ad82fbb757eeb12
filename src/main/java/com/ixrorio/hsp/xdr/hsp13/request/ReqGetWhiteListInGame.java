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
 * ReqGetWhiteListInGame Message
 */
public class ReqGetWhiteListInGame implements IMessage {
	/**
	 * Message Id value of this message
	 */
	public static final int nMsgID = 119008394;

	/**
	 * Field header
	 */
	public ReqHeader header;

	/**
	 * Field memberNo
	 */
	public long memberNo;

	/**
	 * Field gameNo
	 */
	public int gameNo;

	/**
	 * Field offset
	 */
	public int offset;

	/**
	 * Field count
	 */
	public int count;

	/**
	 * Flag is submessage
	 */
	private boolean bSubMessageFlag;

	/**
	 * Create new ReqGetWhiteListInGame message object.
	 */
	public ReqGetWhiteListInGame() {
		// The header must exist before Load, since LoadMessage fills the given object rather than
		// returning a new one.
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
		// The id counts only for a top-level message; embedded sub-messages omit it, matching Save
		// and Load.
		if (!bSubMessageFlag) {
			length += Serializer.GetIntLength(nMsgID);
		}

		length += Serializer.GetMessageLength(header);
		length += Serializer.GetLongLength(memberNo);
		length += Serializer.GetIntLength(gameNo);
		length += Serializer.GetIntLength(offset);
		length += Serializer.GetIntLength(count);

		return length;
	}

	/**
	 * Return max length of this object as the XDR object.
	 * 
	 * @return max length of this object
	 */
	public int GetMaxLength() throws XDRException {
		// All fields here except the header are fixed-size, so this equals GetLength unless the
		// header's size differs between its own two measures.
		int length = 0;
		if (!bSubMessageFlag) {
			length += Serializer.GetIntLength(nMsgID);
		}

		length += Serializer.GetMessageLength(header);
		length += Serializer.GetLongLength(memberNo);
		length += Serializer.GetIntLength(gameNo);
		length += Serializer.GetIntLength(offset);
		length += Serializer.GetIntLength(count);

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
		Serializer.SaveLong(dos, memberNo);
		Serializer.SaveInt(dos, gameNo);
		Serializer.SaveInt(dos, offset);
		Serializer.SaveInt(dos, count);

	}

	/**
	 * Serailizing this message object to byte[].
	 * 
	 * @return byte copied from this object
	 */
	public byte[] Save() throws IOException, XDRException {
		byte[] data = new byte[this.GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(data);

		if (!bSubMessageFlag) {
			bb.putInt(nMsgID);
		}
		Serializer.SaveMessage(bb, header);
		// Write order is header, memberNo, gameNo, offset, count, which differs from
		// ReqGetTransferKey; Load must follow this same order.
		Serializer.SaveLong(bb, memberNo);
		Serializer.SaveInt(bb, gameNo);
		Serializer.SaveInt(bb, offset);
		Serializer.SaveInt(bb, count);


		// The buffer is allocated at maximum length; only the bytes actually written are returned.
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
			if (nMsgID != msg_id) {
				throw new XDRException(
						"ReqGetWhiteListInGame.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(dis, header);
		memberNo = Serializer.LoadLong(dis);
		gameNo = Serializer.LoadInt(dis);
		offset = Serializer.LoadInt(dis);
		count = Serializer.LoadInt(dis);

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

		// Here offset is the method parameter, not the field of the same name.
		if (offset >= data.length || offset < 0) {
			throw new XDRException(
					"ReqGetWhiteListInGame.Load() - Invalid value of offset");
		}

		ByteBuffer bb = ByteBuffer.wrap(data);
		((Buffer) bb).position(offset);

		if (!bSubMessageFlag) {
			int msg_id = bb.getInt();
			if (nMsgID != msg_id) {
				throw new XDRException(
						"ReqGetWhiteListInGame.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(bb, header);
		memberNo = Serializer.LoadLong(bb);
		gameNo = Serializer.LoadInt(bb);
		// this.offset is the message field; the bare offset parameter is still needed below to
		// compute bytes read.
		this.offset = Serializer.LoadInt(bb);
		count = Serializer.LoadInt(bb);

		// Uses the parameter offset, not the field just loaded, so the result is the number of
		// bytes consumed.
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
		return "ReqGetWhiteListInGame";
	}
}
