/*
 * Holds one mail record and turns it into binary data and back through the XDR Serializer. Save
 * writes to a stream or to a byte array, and the two Load methods read the same layout back. Every
 * path takes the fields in the same order: a long number, then a Profile and an int for the
 * sender, the same pair for the receiver, a content-type int and four strings. Unless the
 * sub-message flag is set, a 4-byte message ID comes first and Load checks it.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

// messageId = 71272778

public class Mail implements IMessage {

	/**
	 * Written first as the 4-byte header; Load compares the header it reads against this value and
	 * throws XDRException on a mismatch.
	 */
	public static final int nMsgID = 71272778;

	public long mailNo;
	/**
	 * Created up front because Load passes this existing object to LoadMessage and does not assign
	 * a result, so it must not be null; the same holds for receiver.
	 */
	public Profile sender = new Profile();
	public int senderAdminGameNo;
	public Profile receiver = new Profile();
	public int receiverAdminGameNo;
	public int contentType;
	public String content;
	public String sentTimestamp;
	public String receivedTimestamp;
	public String reserved;

	/**
	 * When true, the ID header is left out of the length, the written bytes and the read, so the
	 * data starts at mailNo. Writer and reader must agree on the flag, or every later field shifts
	 * by 4 bytes.
	 */
	private boolean bSubMessageFlag = false;
	public int GetLength() throws XDRException {
		int length = 0;
		if(!bSubMessageFlag)
			length += Serializer.GetIntLength(nMsgID);
		length += Serializer.GetLongLength(mailNo);
		length += Serializer.GetMessageLength(sender);
		length += Serializer.GetIntLength(senderAdminGameNo);
		length += Serializer.GetMessageLength(receiver);
		length += Serializer.GetIntLength(receiverAdminGameNo);
		length += Serializer.GetIntLength(contentType);
		length += Serializer.GetStringLength(content, "");
		length += Serializer.GetStringLength(sentTimestamp, "");
		length += Serializer.GetStringLength(receivedTimestamp, "");
		length += Serializer.GetStringLength(reserved, "");

		return length;
	}

	/**
	 * Matches GetLength except that the string terms come from GetStringMaxLength; Save() uses
	 * this sum as the size of its buffer.
	 */
	public int GetMaxLength() throws XDRException {
		int length = 0;
		if(!bSubMessageFlag)
			length += Serializer.GetIntLength(nMsgID);
		length += Serializer.GetLongLength(mailNo);
		length += Serializer.GetMessageLength(sender);
		length += Serializer.GetIntLength(senderAdminGameNo);
		length += Serializer.GetMessageLength(receiver);
		length += Serializer.GetIntLength(receiverAdminGameNo);
		length += Serializer.GetIntLength(contentType);
		length += Serializer.GetStringMaxLength(content, "");
		length += Serializer.GetStringMaxLength(sentTimestamp, "");
		length += Serializer.GetStringMaxLength(receivedTimestamp, "");
		length += Serializer.GetStringMaxLength(reserved, "");

		return length;
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream dos = new DataOutputStream(os);
		if(!bSubMessageFlag)
			dos.writeInt(nMsgID);
		Serializer.SaveLong(dos, mailNo);
		Serializer.SaveMessage(dos, sender);
		Serializer.SaveInt(dos, senderAdminGameNo);
		Serializer.SaveMessage(dos, receiver);
		Serializer.SaveInt(dos, receiverAdminGameNo);
		Serializer.SaveInt(dos, contentType);
		Serializer.SaveString(dos, content, "");
		Serializer.SaveString(dos, sentTimestamp, "");
		Serializer.SaveString(dos, receivedTimestamp, "");
		Serializer.SaveString(dos, reserved, "");
	}

	public byte[] Save() throws IOException, XDRException {
		byte[] b = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(b);
		if(!bSubMessageFlag)
			bb.putInt(nMsgID);
		Serializer.SaveLong(bb, mailNo);
		Serializer.SaveMessage(bb, sender);
		Serializer.SaveInt(bb, senderAdminGameNo);
		Serializer.SaveMessage(bb, receiver);
		Serializer.SaveInt(bb, receiverAdminGameNo);
		Serializer.SaveInt(bb, contentType);
		Serializer.SaveString(bb, content, "");
		Serializer.SaveString(bb, sentTimestamp, "");
		Serializer.SaveString(bb, receivedTimestamp, "");
		Serializer.SaveString(bb, reserved, "");
		// Trims the array to the bytes actually written. For example, a bound of 120 with 96 bytes
		// written returns a new 96-byte copy, while an exact fit returns b itself.
		if( bb.position() != b.length ) {
			byte[] tmpBuf = new byte[ bb.position() ];
			System.arraycopy(b, 0, tmpBuf, 0, bb.position());
			return tmpBuf;
		}
		return b;
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream dis = new DataInputStream(is);
		// The && short-circuits, so with the flag set no int is read at all; with the flag clear,
		// the 4 ID bytes are used up even when the check fails.
		if(!bSubMessageFlag && nMsgID != dis.readInt())
				throw new XDRException("Mail.Load() - Invalid message identifier");
		mailNo = Serializer.LoadLong(dis);
		Serializer.LoadMessage(dis, sender);
		senderAdminGameNo = Serializer.LoadInt(dis);
		Serializer.LoadMessage(dis, receiver);
		receiverAdminGameNo = Serializer.LoadInt(dis);
		contentType = Serializer.LoadInt(dis);
		content = Serializer.LoadString(dis, "");
		sentTimestamp = Serializer.LoadString(dis, "");
		receivedTimestamp = Serializer.LoadString(dis, "");
		reserved = Serializer.LoadString(dis, "");
	}

	public int Load(byte[] b, int offset) throws IOException, XDRException {
		// Only offsets from 0 to b.length-1 pass; an offset that passes but has fewer than 4 bytes
		// left makes getInt throw BufferUnderflowException.
		if( offset >= b.length || offset < 0 )
			throw new XDRException("Mail.Load() - Invalid value of offset");
		ByteBuffer bb = ByteBuffer.wrap(b);
		bb.position(offset);
		if(!bSubMessageFlag && nMsgID != bb.getInt())
			throw new XDRException("Mail.Load() - Invalid message identifier");
		mailNo = Serializer.LoadLong(bb);
		Serializer.LoadMessage(bb, sender);
		senderAdminGameNo = Serializer.LoadInt(bb);
		Serializer.LoadMessage(bb, receiver);
		receiverAdminGameNo = Serializer.LoadInt(bb);
		contentType = Serializer.LoadInt(bb);
		content = Serializer.LoadString(bb, "");
		sentTimestamp = Serializer.LoadString(bb, "");
		receivedTimestamp = Serializer.LoadString(bb, "");
		reserved = Serializer.LoadString(bb, "");
		// Returns the number of bytes used up, so a caller can step past this message. For
		// example, offset 10 ending at position 106 returns 96.
		return bb.position() - offset;
	}

	public void SetSubMessageFlag(boolean flag) {
		bSubMessageFlag = flag;
	}

	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "Mail";
	}

}
