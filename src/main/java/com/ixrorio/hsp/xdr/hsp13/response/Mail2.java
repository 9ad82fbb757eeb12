/*
 * Holds one mail record that also carries a deletion time and a delete-request string, and turns
 * it into binary data and back through the XDR Serializer. Every path writes or reads a long, a
 * sender Profile and an int, a receiver Profile and an int, a content-type int, and then six
 * strings, ending with deletedTime, deleteReqAddress and reserved. Unless the sub-message flag is
 * set, a 4-byte message ID comes first and both Load methods reject data whose ID differs. The
 * array form of Save sizes its buffer from GetMaxLength and trims the result afterwards.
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

// messageId = 193769066

public class Mail2 implements IMessage {

	/**
	 * Written first as the 4-byte header and checked on Load; it must differ from the IDs of other
	 * message types for that check to tell them apart.
	 */
	public static final int nMsgID = 193769066;

	public long mailNo;
	/**
	 * Must not be null when Load runs, because LoadMessage fills this object in place; the same
	 * applies to receiver.
	 */
	public Profile sender = new Profile();
	public int senderAdminGameNo;
	public Profile receiver = new Profile();
	public int receiverAdminGameNo;
	public int contentType;
	public String content;
	public String sentTimestamp;
	public String receivedTimestamp;
	public String deletedTime;
	public String deleteReqAddress;
	public String reserved;

	/**
	 * When set, the ID header is skipped in GetLength, GetMaxLength, both Saves and both Loads, so
	 * the bytes start at mailNo. Both sides must use the same setting.
	 */
	private boolean bSubMessageFlag = false;
	/**
	 * Sums the Serializer size of each field in write order; for strings it uses GetStringLength,
	 * while GetMaxLength uses GetStringMaxLength for them.
	 */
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
		// The two delete fields sit between receivedTimestamp and reserved, and every method keeps
		// that order, so moving one field means changing all six methods.
		length += Serializer.GetStringLength(deletedTime, "");
		length += Serializer.GetStringLength(deleteReqAddress, "");
		length += Serializer.GetStringLength(reserved, "");

		return length;
	}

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
		length += Serializer.GetStringMaxLength(deletedTime, "");
		length += Serializer.GetStringMaxLength(deleteReqAddress, "");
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
		Serializer.SaveString(dos, deletedTime, "");
		Serializer.SaveString(dos, deleteReqAddress, "");
		Serializer.SaveString(dos, reserved, "");
	}

	public byte[] Save() throws IOException, XDRException {
		// The array is sized by the bound from GetMaxLength; if writing ran past it, the
		// ByteBuffer put calls would throw BufferOverflowException.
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
		Serializer.SaveString(bb, deletedTime, "");
		Serializer.SaveString(bb, deleteReqAddress, "");
		Serializer.SaveString(bb, reserved, "");
		// A shorter write is copied into an array of exactly bb.position() bytes. For example, 140
		// written into a 160-byte bound gives 140 bytes back.
		if( bb.position() != b.length ) {
			byte[] tmpBuf = new byte[ bb.position() ];
			System.arraycopy(b, 0, tmpBuf, 0, bb.position());
			return tmpBuf;
		}
		return b;
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream dis = new DataInputStream(is);
		// With the flag clear, readInt takes 4 bytes from the stream before the comparison, so a
		// failed check leaves the stream past the header.
		if(!bSubMessageFlag && nMsgID != dis.readInt())
				throw new XDRException("Mail2.Load() - Invalid message identifier");
		mailNo = Serializer.LoadLong(dis);
		Serializer.LoadMessage(dis, sender);
		senderAdminGameNo = Serializer.LoadInt(dis);
		Serializer.LoadMessage(dis, receiver);
		receiverAdminGameNo = Serializer.LoadInt(dis);
		contentType = Serializer.LoadInt(dis);
		content = Serializer.LoadString(dis, "");
		sentTimestamp = Serializer.LoadString(dis, "");
		receivedTimestamp = Serializer.LoadString(dis, "");
		deletedTime = Serializer.LoadString(dis, "");
		deleteReqAddress = Serializer.LoadString(dis, "");
		reserved = Serializer.LoadString(dis, "");
	}

	public int Load(byte[] b, int offset) throws IOException, XDRException {
		// Rejects negative offsets and offsets at or beyond the end of the array before any read.
		if( offset >= b.length || offset < 0 )
			throw new XDRException("Mail2.Load() - Invalid value of offset");
		ByteBuffer bb = ByteBuffer.wrap(b);
		bb.position(offset);
		if(!bSubMessageFlag && nMsgID != bb.getInt())
			throw new XDRException("Mail2.Load() - Invalid message identifier");
		mailNo = Serializer.LoadLong(bb);
		Serializer.LoadMessage(bb, sender);
		senderAdminGameNo = Serializer.LoadInt(bb);
		Serializer.LoadMessage(bb, receiver);
		receiverAdminGameNo = Serializer.LoadInt(bb);
		contentType = Serializer.LoadInt(bb);
		content = Serializer.LoadString(bb, "");
		sentTimestamp = Serializer.LoadString(bb, "");
		receivedTimestamp = Serializer.LoadString(bb, "");
		deletedTime = Serializer.LoadString(bb, "");
		deleteReqAddress = Serializer.LoadString(bb, "");
		reserved = Serializer.LoadString(bb, "");
		// Returns the bytes read from offset. For example, starting at 0 and ending at 140 returns
		// 140, which lets the caller find the next message in the same array.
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
		return "Mail2";
	}

}
