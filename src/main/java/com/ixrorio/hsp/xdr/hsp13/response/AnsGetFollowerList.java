/*
 * Carries a follower list response, made of a header and a list of Profile messages, and encodes
 * it through streams or a byte array. The list is sent as an int count followed by each profile in
 * its own encoding, all after the optional message ID and the header. GetLength sums the same
 * parts Save writes and checks element types, and both Load methods rebuild the list from scratch.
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
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Vector;

public class AnsGetFollowerList implements IMessage {

	public static final int nMsgID = 14443370;

		public AnsHeader header = new AnsHeader();
	/** Elements are Profile messages. */
		public Vector profileList = new Vector();

	/**
	 * When true, the leading message ID is skipped on sizing, saving and loading.
	 */
	private boolean bSubMessageFlag = false;

	public AnsGetFollowerList() {
	}

	public int GetLength() throws XDRException {
		int nLength = 0;
		if (false == bSubMessageFlag) {
			nLength += Serializer.GetIntLength(nMsgID);
		}
		nLength += Serializer.GetMessageLength(header);
		// Fixed 4 for the profile count that Save writes before the profiles.
		nLength += 4;
		for (int i = 0; i < profileList.size(); i++) {
			Object o = profileList.elementAt(i);
			// Any IMessage passes here, while Load always rebuilds elements as Profile, so a saved
			// element must be readable as a Profile to round-trip.
			if (o instanceof IMessage) {
				IMessage message = (IMessage) o;
				nLength += Serializer.GetMessageLength(message);
			}else {
				// A wrong element type fails during sizing, before the byte-array Save allocates
				// its buffer.
				throw new XDRException("AnsGetFollowerList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}
		return nLength;
	}

	public int GetMaxLength() throws XDRException {
		return GetLength();
	}

	public void Save(OutputStream out) throws IOException, XDRException {
		DataOutputStream dataOut = new DataOutputStream(out);

		if (false == bSubMessageFlag) {
			dataOut.writeInt(nMsgID);
		}

		Serializer.SaveMessage(dataOut,header);
		// The count precedes the elements so Load knows how many profiles to read.
		Serializer.SaveInt(dataOut,profileList.size());
		for (int i = 0; i < profileList.size(); i++) {
			Object o = profileList.elementAt(i);
			if (o instanceof IMessage) {
				IMessage message = (IMessage) o;
				Serializer.SaveMessage(dataOut,message);
			}else {
				// In the stream form, whatever was written before this element remains in the
				// output.
				throw new XDRException("AnsGetFollowerList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}
	}

	public byte[] Save() throws IOException, XDRException {
		// The buffer size depends on the current list, so the list must not change until the
		// writes finish.
		byte buf[] = new byte[GetMaxLength()];
		ByteBuffer b = ByteBuffer.wrap(buf);

		if (false == bSubMessageFlag) {
			b.putInt(nMsgID);
		}
		Serializer.SaveMessage(b, header);
		Serializer.SaveInt(b,profileList.size());
		for (int i = 0; i < profileList.size(); i++) {
			Object o = profileList.elementAt(i);
			if (o instanceof IMessage) {
				IMessage message = (IMessage) o;
				Serializer.SaveMessage(b,message);
			}else {
				throw new XDRException("AnsGetFollowerList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}

		// The result is trimmed to the bytes actually written if the estimate was larger.
		if (b.position() != buf.length) {
			byte copy[] = new byte[b.position()];
			System.arraycopy(buf, 0, copy, 0, b.position());
			return copy;
		}

		return buf;
	}

	public void Load(InputStream in) throws IOException, XDRException {
		DataInputStream dataIn = new DataInputStream(in);

		if (false == bSubMessageFlag) {
			if (nMsgID != dataIn.readInt()) {
				throw new XDRException("AnsGetFollowerList.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(dataIn,header);
		// Cleared so earlier profiles do not remain beside the loaded ones.
		profileList.clear();
		int _nSize = Serializer.LoadInt(dataIn);
		// A count of zero or less leaves the list empty.
		for (int i = 0; i < _nSize; i++) {
			// Each element gets a fresh Profile, so the loaded list shares no objects with earlier
			// contents.
			IMessage message = new Profile();
			Serializer.LoadMessage(dataIn,message);
			profileList.addElement(message);
		}
	}

	public int Load(byte[] bytes, int nStart) throws IOException, XDRException {
		// Offsets outside 0 to length minus 1 throw, so an empty array always fails.
		if ((nStart >= bytes.length) || (nStart < 0)) {
			throw new XDRException("AnsGetFollowerList.Load() - Invalid value of offset");
		}

		ByteBuffer b = ByteBuffer.wrap(bytes);
		((Buffer) b).position(nStart);

		if (false == bSubMessageFlag) {
			if (nMsgID != b.getInt()) {
				throw new XDRException("AnsGetFollowerList.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(b, header);
		profileList.clear();
		int _nSize = Serializer.LoadInt(b);
		for (int i = 0; i < _nSize; i++) {
			IMessage message = new Profile();
			Serializer.LoadMessage(b,message);
			profileList.addElement(message);
		}

		// Bytes consumed from nStart, letting a caller continue with the next message in the
		// array.
		return (b.position() - nStart);
	}

	public void SetSubMessageFlag(boolean bFlag) {
		this.bSubMessageFlag = bFlag;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "AnsGetFollowerList";
	}
}
