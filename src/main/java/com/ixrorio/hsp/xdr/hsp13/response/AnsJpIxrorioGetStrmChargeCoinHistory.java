/*
 * Serializes a response made of an optional message ID, a header, a list of nested messages
 * prefixed by its element count, and a trailing string. The two length methods, both Save
 * overloads and both Load overloads walk these fields in one fixed order and must stay in step.
 * Writing accepts any IMessage in the list and rejects other objects with an XDRException. Reading
 * rebuilds each entry as a new JpIxrorioChargeCoinHistory, so a list saved with another element
 * type comes back as that class. The sub-message flag is read on every encode and decode path to
 * include or omit the ID.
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

/**
 * Response with a count-prefixed list of history entries; the list holds IMessage objects and Load
 * fills it with JpIxrorioChargeCoinHistory elements.
 */
public class AnsJpIxrorioGetStrmChargeCoinHistory implements IMessage {
	public static final int nMsgID = 139635626;
	public AnsHeader header = new AnsHeader();
	/**
	 * Raw Vector: an element that does not implement IMessage makes the length and Save methods
	 * throw.
	 */
	public Vector historyList = new Vector();
	public String reserved;

	/**
	 * When true, the ID is neither counted, written nor checked, so the bytes begin directly with
	 * the header.
	 */
	private boolean bSubMessageFlag = false;

	public int GetLength() throws XDRException {
		int nLength = 0;
		if (!bSubMessageFlag) {
			nLength += Serializer.GetIntLength(nMsgID);
		}
		nLength += Serializer.GetMessageLength(header);
		// Counts the element-count prefix as 4 bytes; the count itself is written by SaveInt in
		// both Save methods.
		nLength += 4;
		for (int i = 0; i < historyList.size(); i++) {
			Object obj = historyList.elementAt(i);
			// Each element is sized by its own IMessage implementation, and any non-IMessage entry
			// aborts the whole computation.
			if (!(obj instanceof IMessage)) {
				throw new XDRException("AnsJpIxrorioGetStrmChargeCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
			nLength += Serializer.GetMessageLength((IMessage) obj);
		}
		nLength += Serializer.GetStringLength(reserved, "");
		return nLength;
	}

	public int GetMaxLength() throws XDRException {
		int nLength = 0;
		if (!bSubMessageFlag) {
			nLength += Serializer.GetIntLength(nMsgID);
		}
		nLength += Serializer.GetMessageLength(header);
		nLength += 4;
		for (int i = 0; i < historyList.size(); i++) {
			Object obj = historyList.elementAt(i);
			if (!(obj instanceof IMessage)) {
				throw new XDRException("AnsJpIxrorioGetStrmChargeCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
			nLength += Serializer.GetMessageLength((IMessage) obj);
		}
		// Only the string term differs from GetLength, which makes this the upper bound used to
		// size the buffer in Save().
		nLength += Serializer.GetStringMaxLength(reserved, "");
		return nLength;
	}

	public void Save(OutputStream stream) throws IOException, XDRException {
		DataOutputStream oos = new DataOutputStream(stream);
		if (!bSubMessageFlag) {
			oos.writeInt(nMsgID);
		}
		Serializer.SaveMessage(oos, header);
		// The count precedes the elements so that Load knows how many to read. It is taken from
		// size() at this point, so the list must not change while it is being saved.
		Serializer.SaveInt(oos, historyList.size());
		for (int i = 0; i < historyList.size(); i++) {
			Object obj = historyList.elementAt(i);
			if (!(obj instanceof IMessage)) {
				throw new XDRException("AnsJpIxrorioGetStrmChargeCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
			Serializer.SaveMessage(oos, (IMessage) obj);
		}
		Serializer.SaveString(oos, reserved, "");
	}

	public byte[] Save() throws IOException, XDRException {
		byte[] buffer = new byte[GetMaxLength()];
		ByteBuffer oos = ByteBuffer.wrap(buffer);
		if (!bSubMessageFlag) {
			oos.putInt(nMsgID);
		}
		Serializer.SaveMessage(oos, header);
		Serializer.SaveInt(oos, historyList.size());
		for (int i = 0; i < historyList.size(); i++) {
			Object obj = historyList.elementAt(i);
			if (!(obj instanceof IMessage)) {
				throw new XDRException("AnsJpIxrorioGetStrmChargeCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
			Serializer.SaveMessage(oos, (IMessage) obj);
		}
		Serializer.SaveString(oos, reserved, "");
		// Trims the buffer to the bytes actually written, which is shorter whenever the string
		// took less than its maximum.
		if (oos.position() == buffer.length)
			return buffer;
		byte[] tmpBuffer = new byte[oos.position()];
		System.arraycopy(buffer, 0, tmpBuffer, 0, oos.position());
		return tmpBuffer;
	}

	public void Load(InputStream stream) throws IOException, XDRException {
		DataInputStream ois = new DataInputStream(stream);
		if (!bSubMessageFlag && nMsgID != ois.readInt()) {
			throw new XDRException("AnsJpIxrorioGetStrmChargeCoinHistory.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(ois, header);
		// Clearing first makes a reload replace the previous contents instead of appending to
		// them.
		historyList.clear();
		int nHistoryListLength = Serializer.LoadInt(ois);
		// A count of zero or less leaves the list empty; otherwise each entry is a fresh object
		// filled from the stream.
		for (int i = 0; i < nHistoryListLength; i++) {
			JpIxrorioChargeCoinHistory element = new JpIxrorioChargeCoinHistory();
			Serializer.LoadMessage(ois, element);
			historyList.addElement(element);
		}
		reserved = Serializer.LoadString(ois, "");
	}

	public int Load(byte[] buffer, int nOffset) throws IOException, XDRException {
		// An offset equal to the array length also fails, so an empty array always throws.
		if (nOffset >= buffer.length || nOffset < 0) {
			throw new XDRException("AnsJpIxrorioGetStrmChargeCoinHistory.Load() - Invalid value of offset");
		}
		ByteBuffer ois = ByteBuffer.wrap(buffer);
		ois.position(nOffset);
		if (!bSubMessageFlag && nMsgID != ois.getInt()) {
			throw new XDRException("AnsJpIxrorioGetStrmChargeCoinHistory.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(ois, header);
		historyList.clear();
		int nHistoryListLength = Serializer.LoadInt(ois);
		for (int i = 0; i < nHistoryListLength; i++) {
			JpIxrorioChargeCoinHistory element = new JpIxrorioChargeCoinHistory();
			Serializer.LoadMessage(ois, element);
			historyList.addElement(element);
		}
		reserved = Serializer.LoadString(ois, "");
		// The returned count covers the ID, the header, every list element and the string read
		// from nOffset onward.
		return ois.position() - nOffset;
	}

	public void SetSubMessageFlag(boolean bFlag) {
		this.bSubMessageFlag = bFlag;
	}

	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "AnsJpIxrorioGetStrmChargeCoinHistory";
	}
}
