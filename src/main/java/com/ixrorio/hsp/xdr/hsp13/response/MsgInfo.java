/*
 * Holds one message record and turns it into binary data and back through the XDR Serializer. The
 * fields are a long number, a sender Profile and an int, a receiver Profile and an int, a
 * content-type int and three strings, always handled in that order. Unless the sub-message flag is
 * set, each encoding starts with a 4-byte message ID that Load checks. The two Save methods mirror
 * the two Load methods, and GetMaxLength gives the buffer size that the array form of Save uses.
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

public class MsgInfo implements IMessage {

	/**
	 * Leads the data as a 4-byte header unless the sub-message flag is set; both Load methods
	 * throw XDRException when the header read differs from it.
	 */
	public static final int nMsgID = 92107450;

	public long messageNo;
	/**
	 * Kept non-null because Load hands this object to LoadMessage to fill and never replaces it;
	 * receiver works the same way.
	 */
	public Profile sender = new Profile();
	public int senderAdminGameNo;
	public Profile receiver = new Profile();
	public int receiverAdminGameNo;
	public int messageContentType;
	public String messageContent;
	public String timestamp;
	public String reserved;

	/**
	 * True leaves out the ID header everywhere, so the first bytes are messageNo. The flag must
	 * match on the writing and the reading side.
	 */
	private boolean bSubMessageFlag = false;
	public int GetLength() throws XDRException {
		int length = 0;
		if(!bSubMessageFlag)
			length += Serializer.GetIntLength(nMsgID);
		length += Serializer.GetLongLength(messageNo);
		length += Serializer.GetMessageLength(sender);
		length += Serializer.GetIntLength(senderAdminGameNo);
		length += Serializer.GetMessageLength(receiver);
		length += Serializer.GetIntLength(receiverAdminGameNo);
		length += Serializer.GetIntLength(messageContentType);
		length += Serializer.GetStringLength(messageContent, "");
		length += Serializer.GetStringLength(timestamp, "");
		length += Serializer.GetStringLength(reserved, "");

		return length;
	}

	/**
	 * Differs from GetLength only in using GetStringMaxLength for the three strings; Save() takes
	 * the total as its buffer size.
	 */
	public int GetMaxLength() throws XDRException {
		int length = 0;
		if(!bSubMessageFlag)
			length += Serializer.GetIntLength(nMsgID);
		length += Serializer.GetLongLength(messageNo);
		length += Serializer.GetMessageLength(sender);
		length += Serializer.GetIntLength(senderAdminGameNo);
		length += Serializer.GetMessageLength(receiver);
		length += Serializer.GetIntLength(receiverAdminGameNo);
		length += Serializer.GetIntLength(messageContentType);
		length += Serializer.GetStringMaxLength(messageContent, "");
		length += Serializer.GetStringMaxLength(timestamp, "");
		length += Serializer.GetStringMaxLength(reserved, "");

		return length;
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream dos = new DataOutputStream(os);
		if(!bSubMessageFlag)
			dos.writeInt(nMsgID);
		Serializer.SaveLong(dos, messageNo);
		Serializer.SaveMessage(dos, sender);
		Serializer.SaveInt(dos, senderAdminGameNo);
		Serializer.SaveMessage(dos, receiver);
		Serializer.SaveInt(dos, receiverAdminGameNo);
		Serializer.SaveInt(dos, messageContentType);
		Serializer.SaveString(dos, messageContent, "");
		Serializer.SaveString(dos, timestamp, "");
		Serializer.SaveString(dos, reserved, "");
	}

	public byte[] Save() throws IOException, XDRException {
		byte[] b = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(b);
		if(!bSubMessageFlag)
			bb.putInt(nMsgID);
		Serializer.SaveLong(bb, messageNo);
		Serializer.SaveMessage(bb, sender);
		Serializer.SaveInt(bb, senderAdminGameNo);
		Serializer.SaveMessage(bb, receiver);
		Serializer.SaveInt(bb, receiverAdminGameNo);
		Serializer.SaveInt(bb, messageContentType);
		Serializer.SaveString(bb, messageContent, "");
		Serializer.SaveString(bb, timestamp, "");
		Serializer.SaveString(bb, reserved, "");
		// Returns a trimmed copy when fewer bytes were written than the bound. For example, 88
		// written into 100 gives an 88-byte array; an exact fit returns b itself.
		if( bb.position() != b.length ) {
			byte[] tmpBuf = new byte[ bb.position() ];
			System.arraycopy(b, 0, tmpBuf, 0, bb.position());
			return tmpBuf;
		}
		return b;
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream dis = new DataInputStream(is);
		// With the flag set, the && stops before readInt, so no header bytes are read from the
		// stream.
		if(!bSubMessageFlag && nMsgID != dis.readInt())
				throw new XDRException("MsgInfo.Load() - Invalid message identifier");
		messageNo = Serializer.LoadLong(dis);
		Serializer.LoadMessage(dis, sender);
		senderAdminGameNo = Serializer.LoadInt(dis);
		Serializer.LoadMessage(dis, receiver);
		receiverAdminGameNo = Serializer.LoadInt(dis);
		messageContentType = Serializer.LoadInt(dis);
		messageContent = Serializer.LoadString(dis, "");
		timestamp = Serializer.LoadString(dis, "");
		reserved = Serializer.LoadString(dis, "");
	}

	public int Load(byte[] b, int offset) throws IOException, XDRException {
		// Valid offsets are 0 to b.length-1; any other value throws before the buffer is touched.
		if( offset >= b.length || offset < 0 )
			throw new XDRException("MsgInfo.Load() - Invalid value of offset");
		ByteBuffer bb = ByteBuffer.wrap(b);
		bb.position(offset);
		if(!bSubMessageFlag && nMsgID != bb.getInt())
			throw new XDRException("MsgInfo.Load() - Invalid message identifier");
		messageNo = Serializer.LoadLong(bb);
		Serializer.LoadMessage(bb, sender);
		senderAdminGameNo = Serializer.LoadInt(bb);
		Serializer.LoadMessage(bb, receiver);
		receiverAdminGameNo = Serializer.LoadInt(bb);
		messageContentType = Serializer.LoadInt(bb);
		messageContent = Serializer.LoadString(bb, "");
		timestamp = Serializer.LoadString(bb, "");
		reserved = Serializer.LoadString(bb, "");
		// The result is the number of bytes read, not the end position. For example, offset 20
		// ending at 108 returns 88.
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
		return "MsgInfo";
	}

}
