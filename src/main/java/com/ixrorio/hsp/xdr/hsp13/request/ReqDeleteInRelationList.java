/*
 * Serializes and parses one request made of a header message, a member number, a one-byte relation
 * type and a variable-length list of Long member numbers, all through the XDR Serializer.
 * GetLength and GetMaxLength add up the same fields in the same order that both Save methods write
 * them and both Load methods read them, so a change to any field's order or type has to be made in
 * all six places together. Unless the sub-message flag is set, every encoding starts with the
 * identifier returned by GetID, and Load rejects input whose first int differs from it.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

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

public class ReqDeleteInRelationList implements IMessage {
	public static final int nMsgID = 260575418;
	public ReqHeader header;
	public long memberNo;
	public byte relationType;
	/**
	 * Raw Vector whose elements must all be Long. Any other element, including null, fails the
	 * instanceof test, and then GetLength, GetMaxLength and both Save methods throw XDRException.
	 */
	public Vector memberNoList;
	/**
	 * When true, the leading message identifier is not counted, not written and not checked, so
	 * the sender and the receiver must set this flag the same way.
	 */
	private boolean bSubMessageFlag;

	public ReqDeleteInRelationList() {
		this.header = new ReqHeader();
		this.memberNoList = new Vector(); // Vector : Long

		this.bSubMessageFlag = false;
	}

	public int GetLength() throws XDRException {
		int nLength = 0;

		if (!this.bSubMessageFlag)
			nLength += Serializer.GetIntLength(260575418);

		nLength += Serializer.GetMessageLength(this.header);

		nLength += Serializer.GetLongLength(this.memberNo);

		nLength += Serializer.GetByteLength(this.relationType);

		// The element count that Save writes before the list is counted as a fixed 4 bytes, so an
		// empty list still costs these 4 bytes.
		nLength += 4; // array length

		for (int i = 0; i < this.memberNoList.size(); ++i) {
			Object element = this.memberNoList.elementAt(i);

			if (element instanceof Long) {
				nLength += Serializer.GetLongLength(((Long) element).longValue());
			} else
				throw new XDRException("ReqDeleteInRelationList.GetLength() - Invalid element type. Element type must be Long.");
		}

		return nLength;
	}

	/**
	 * Save() allocates exactly this many bytes, so the sum must cover everything Save() writes; it
	 * currently adds the same terms as GetLength.
	 */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;

		if (!this.bSubMessageFlag)
			nLength += Serializer.GetIntLength(260575418);

		nLength += Serializer.GetMessageLength(this.header);

		nLength += Serializer.GetLongLength(this.memberNo);

		nLength += Serializer.GetByteLength(this.relationType);

		nLength += 4; // array length

		for (int i = 0; i < this.memberNoList.size(); ++i) {
			Object element = this.memberNoList.elementAt(i);

			if (element instanceof Long) {
				nLength += Serializer.GetLongLength(((Long) element).longValue());
			} else
				throw new XDRException("ReqDeleteInRelationList.GetLength() - Invalid element type. Element type must be Long.");
		}

		return nLength;
	}

	public void Save(OutputStream output) throws IOException, XDRException {
		DataOutputStream buff = new DataOutputStream(output);

		if (!this.bSubMessageFlag)
			buff.writeInt(260575418);

		Serializer.SaveMessage(buff, this.header);

		Serializer.SaveLong(buff, this.memberNo);

		Serializer.SaveByte(buff, this.relationType);

		Serializer.SaveInt(buff, this.memberNoList.size());

		// A bad element is only detected inside this loop, after the header, memberNo,
		// relationType and the count have already been written to the stream, so the caller can be
		// left holding a partial message.
		for (int i = 0; i < this.memberNoList.size(); ++i) {
			Object element = this.memberNoList.elementAt(i);

			if (element instanceof Long) {
				Serializer.SaveLong(buff, ((Long) element).longValue());
			} else
				throw new XDRException("ReqDeleteInRelationList.GetLength() - Invalid element type. Element type must be Long.");
		}
	}

	public byte[] Save() throws IOException, XDRException {
		byte[] store = new byte[GetMaxLength()];
		ByteBuffer buff = ByteBuffer.wrap(store);

		if (!this.bSubMessageFlag)
			buff.putInt(260575418);

		Serializer.SaveMessage(buff, this.header);

		Serializer.SaveLong(buff, this.memberNo);

		Serializer.SaveByte(buff, this.relationType);

		Serializer.SaveInt(buff, this.memberNoList.size());

		for (int i = 0; i < this.memberNoList.size(); ++i) {
			Object element = this.memberNoList.elementAt(i);

			if (element instanceof Long) {
				Serializer.SaveLong(buff, ((Long) element).longValue());
			} else
				throw new XDRException("ReqDeleteInRelationList.GetLength() - Invalid element type. Element type must be Long.");
		}

		// If the array_length is less than maxLength, then needs to trim the data
		if (buff.position() != store.length) {
			// Copies only the bytes actually written when that is fewer than GetMaxLength
			// reserved; when the two lengths match, the backing array itself is returned.
			byte[] retval = new byte[buff.position()];
			System.arraycopy(store, 0, retval, 0, buff.position());
			return retval;
		}

		return store;
	}

	public void Load(InputStream input) throws IOException, XDRException {
		DataInputStream buff = new DataInputStream(input);

		if (!this.bSubMessageFlag) {
			if (260575418 != buff.readInt())
				throw new XDRException("ReqDeleteInRelationList.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(buff, this.header);

		this.memberNo = Serializer.LoadLong(buff);

		this.relationType = Serializer.LoadByte(buff);

		// Clearing first means a second Load replaces the list instead of appending to the old
		// elements.
		this.memberNoList.clear();
		// The count comes from the input itself; a count of zero or below adds no elements.
		int memberNoList_length = Serializer.LoadInt(buff);

		for (int i = 0; i < memberNoList_length; ++i) {
			Object element = new Long(Serializer.LoadLong(buff));
			this.memberNoList.addElement(element);
		}
	}

	public int Load(byte[] input, int offset) throws IOException, XDRException {
		// An offset outside the array is rejected here. An empty array therefore always fails,
		// because offset 0 is not less than length 0.
		if (offset >= input.length || offset < 0)
			throw new XDRException("ReqDeleteInRelationList.Load() - Invalid value of offset");

		ByteBuffer buff = ByteBuffer.wrap(input);
		buff.position(offset);

		if (!this.bSubMessageFlag) {
			if (260575418 != buff.getInt())
				throw new XDRException("ReqDeleteInRelationList.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(buff, this.header);

		this.memberNo = Serializer.LoadLong(buff);

		this.relationType = Serializer.LoadByte(buff);

		this.memberNoList.clear();
		int memberNoList_length = Serializer.LoadInt(buff);

		for (int i = 0; i < memberNoList_length; ++i) {
			Object element = new Long(Serializer.LoadLong(buff));
			this.memberNoList.addElement(element);
		}

		// Returns the number of bytes consumed, for example offset 10 and final position 43 give
		// 33, so the caller can step to whatever follows in the same array.
		return buff.position() - offset;
	}

	public void SetSubMessageFlag(boolean bSubMessageFlag) {
		this.bSubMessageFlag = bSubMessageFlag;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public int GetID() {
		return 260575418;
	}

	public String GetName() {
		return "ReqDeleteInRelationList";
	}
}
