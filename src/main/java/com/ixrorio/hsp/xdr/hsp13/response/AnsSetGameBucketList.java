/*
 * Writes and reads a response made of an AnsHeader, an int gameNo and a counted list of nested
 * messages, with the int message identifier in front unless the sub-message flag is set. The order
 * is identifier, header, gameNo, element count, then each element, and both Load forms read the
 * fields back in that order. Saving accepts any IMessage in gameBucketList, but loading always
 * fills it with new GameBucketInfo objects. GetLength and GetMaxLength walk the same list as Save,
 * so the list must not change between sizing and writing.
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
import java.util.Vector;

public class AnsSetGameBucketList implements IMessage {

	public static final int nMsgID = 231982730;

	public AnsHeader header = new AnsHeader();

	public int gameNo;

	/**
	 * This is a raw Vector, so the compiler checks nothing. Any element that is not an IMessage
	 * makes the length and save methods throw XDRException.
	 */
	public Vector gameBucketList = new Vector();

	private boolean bSubMessageFlag = false;

	public int GetLength() throws XDRException {
		int nLength = 0;
		if (bSubMessageFlag) {} else {
			nLength += Serializer.GetIntLength(231982730);
		}
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetIntLength(gameNo);
		// Reserves four bytes for the element count that Save writes between gameNo and the
		// elements.
		nLength += 4;
		for (int i=0; i<gameBucketList.size(); i++) {
			Object obj = gameBucketList.elementAt(i);
			if (!(obj instanceof IMessage)) {
				throw new XDRException("AnsSetGameBucketList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
			nLength += Serializer.GetMessageLength((IMessage)obj);
		}
		return nLength;
	}

	public int GetMaxLength() throws XDRException {
		int nLength = 0;
		if (bSubMessageFlag) {} else {
			nLength += Serializer.GetIntLength(231982730);
		}
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetIntLength(gameNo);
		nLength += 4;
		for (int i=0; i<gameBucketList.size(); i++) {
			Object obj = gameBucketList.elementAt(i);
			if (!(obj instanceof IMessage)) {
				throw new XDRException("AnsSetGameBucketList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
			nLength += Serializer.GetMessageLength((IMessage)obj);
		}
		return nLength;
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (bSubMessageFlag) {} else {
			out.writeInt(231982730);
		}
		Serializer.SaveMessage(out, header);
		Serializer.SaveInt(out, gameNo);
		// The count comes from size() and is written before the elements so a reader knows how
		// many follow; an empty list writes a count of zero and nothing after it.
		Serializer.SaveInt(out, gameBucketList.size());
		for (int i=0; i<gameBucketList.size(); i++) {
			Object obj = gameBucketList.elementAt(i);
			if (!(obj instanceof IMessage)) {
				throw new XDRException("AnsSetGameBucketList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
			Serializer.SaveMessage(out, (IMessage)obj);
		}
	}

	public byte[] Save() throws IOException, XDRException {
		// The buffer is sized from GetMaxLength, which adds up the identifier, header, gameNo,
		// count and every element. Writing more than that makes ByteBuffer throw
		// BufferOverflowException.
		byte[] result = new byte[GetMaxLength()];
		ByteBuffer buffer = ByteBuffer.wrap(result);
		if (bSubMessageFlag) {} else {
			buffer.putInt(231982730);
		}
		Serializer.SaveMessage(buffer, header);
		Serializer.SaveInt(buffer, gameNo);
		Serializer.SaveInt(buffer, gameBucketList.size());
		for (int i=0; i<gameBucketList.size(); i++) {
			Object obj = gameBucketList.elementAt(i);
			if (!(obj instanceof IMessage)) {
				throw new XDRException("AnsSetGameBucketList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
			Serializer.SaveMessage(buffer, (IMessage)obj);
		}
		byte[] bbuf = null;
		// If fewer bytes were written than were reserved, only the written prefix is returned, in
		// a new array.
		if (buffer.position() != result.length) {
			bbuf = new byte[buffer.position()];
			System.arraycopy(result, 0, bbuf, 0, buffer.position());
			return bbuf;
		}
		return result;
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		if (bSubMessageFlag) {} else {
			if (nMsgID != in.readInt()) {
				throw new XDRException("AnsSetGameBucketList.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(in, header);
		gameNo = Serializer.LoadInt(in);
		// Old elements are dropped first, so reloading the same object replaces the list rather
		// than adding to it.
		gameBucketList.clear();
		// A count of zero or below leaves the list empty, because the loop body never runs.
		int nCountOfElementIn0 = Serializer.LoadInt(in);
		for (int i0=0; i0<nCountOfElementIn0; i0++) {
			// Each element is decoded as a GameBucketInfo, whatever type was in the list when it
			// was saved.
			GameBucketInfo tag = new GameBucketInfo();
			Serializer.LoadMessage(in, tag);
			gameBucketList.addElement(tag);
		}
	}

	public int Load(byte[] data, int offset) throws IOException, XDRException {
		// As in the stream form, data must contain the identifier unless the flag is set; an
		// offset outside [0, data.length) is rejected before any read.
		if (offset >= data.length || offset < 0) {
			throw new XDRException("AnsSetGameBucketList.Load() - Invalid value of offset");
		}
		ByteBuffer buffer = ByteBuffer.wrap(data);
		buffer.position(offset);
		if (bSubMessageFlag) {} else {
			if (nMsgID != buffer.getInt()) {
				throw new XDRException("AnsSetGameBucketList.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(buffer, header);
		gameNo = Serializer.LoadInt(buffer);
		gameBucketList.clear();
		int nCountOfElementIn0 = Serializer.LoadInt(buffer);
		for (int i0=0; i0<nCountOfElementIn0; i0++) {
			GameBucketInfo tag = new GameBucketInfo();
			Serializer.LoadMessage(buffer, tag);
			gameBucketList.addElement(tag);
		}
		// The bytes consumed from offset cover the header, gameNo, count and all elements; a
		// caller can add this to offset to reach the next field.
		return buffer.position() - offset;
	}

	public void SetSubMessageFlag(boolean bFlag) {
		this.bSubMessageFlag = bFlag;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public int GetID() {
		return 231982730;
	}
	
	public String GetName(){
		return "AnsSetGameBucketList";
	}

}
