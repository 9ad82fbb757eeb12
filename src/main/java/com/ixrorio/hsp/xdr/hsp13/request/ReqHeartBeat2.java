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
 * ReqHeartBeat2 Message
 */
public class ReqHeartBeat2 implements IMessage {
	/**
	 * Message Id value of this message
	 */
	public static final int nMsgID = 250525514;

	/**
	 * Field header
	 */
	public ReqHeader header;

	/**
	 * Field extraDataInfo
	 */
	public String extraDataInfo;

	/**
	 * Flag is submessage
	 */
	private boolean bSubMessageFlag;

	/**
	 * Create new ReqHeartBeat2 message object.
	 */
	public ReqHeartBeat2() {
		// The header object is reused by Load, which fills it instead of replacing it.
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
		// A sub-message carries no id of its own; the flag must be the same when saving and
		// loading.
		if (!bSubMessageFlag) {
			length += Serializer.GetIntLength(nMsgID);
		}

		length += Serializer.GetMessageLength(header);
		length += Serializer.GetStringLength(extraDataInfo, "");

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
		// Only extraDataInfo and the header's strings vary in size, so the buffer in Save is sized
		// for their maximum.
		length += Serializer.GetStringMaxLength(extraDataInfo, "");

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
		Serializer.SaveString(dos, extraDataInfo, "");

	}

	/**
	 * Serailizing this message object to byte[].
	 * 
	 * @return byte copied from this object
	 */
	public byte[] Save() throws IOException, XDRException {
		// The buffer may be larger than the data written, and the unused tail is dropped below.
		byte[] data = new byte[this.GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(data);

		if (!bSubMessageFlag) {
			bb.putInt(nMsgID);
		}
		Serializer.SaveMessage(bb, header);
		Serializer.SaveString(bb, extraDataInfo, "");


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
			// A wrong id stops loading before the header is touched.
			if (nMsgID != msg_id) {
				throw new XDRException(
						"ReqHeartBeat2.Load() - Invalid message identifier");
			}
		}
		// The header is read first, then extraDataInfo, matching Save.
		Serializer.LoadMessage(dis, header);
		extraDataInfo = Serializer.LoadString(dis, "");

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

		// An offset equal to data.length is also rejected, so at least one byte must remain.
		if (offset >= data.length || offset < 0) {
			throw new XDRException(
					"ReqHeartBeat2.Load() - Invalid value of offset");
		}

		ByteBuffer bb = ByteBuffer.wrap(data);
		((Buffer) bb).position(offset);

		if (!bSubMessageFlag) {
			int msg_id = bb.getInt();
			if (nMsgID != msg_id) {
				throw new XDRException(
						"ReqHeartBeat2.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(bb, header);
		extraDataInfo = Serializer.LoadString(bb, "");

		// Bytes consumed from offset, including the id and the whole header.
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
		return "ReqHeartBeat2";
	}
}
