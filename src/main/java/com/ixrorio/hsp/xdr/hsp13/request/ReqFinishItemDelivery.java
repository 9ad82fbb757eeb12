/*
 * Serializes and parses a request made of a header message, a nested DeliveryHeader message and a
 * variable-length list of Long item delivery sequences, using the XDR Serializer. The field order
 * header, deliveryHeader, count, elements is shared by the length methods, both Save methods and
 * both Load methods, and must be kept identical across all of them. Unless the sub-message flag is
 * set, the identifier from GetID is written first, and Load fails with XDRException when it does
 * not match.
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

public class ReqFinishItemDelivery implements IMessage {
	public static final int nMsgID = 191471914;
	public ReqHeader header;
	/**
	 * A nested message written right after header with SaveMessage and read back with LoadMessage.
	 * Its length comes from GetMessageLength, so any change to its size shows up in this message's
	 * totals.
	 */
	public DeliveryHeader deliveryHeader;
	/**
	 * Raw Vector that must hold only Long values; anything else, null included, makes the length
	 * and Save methods throw XDRException.
	 */
	public Vector itemDeliverySequences;
	/**
	 * When true, the identifier is neither counted nor written nor expected on Load, so both sides
	 * must use the same setting.
	 */
	private boolean bSubMessageFlag;

	public ReqFinishItemDelivery() {
		this.header = new ReqHeader();
		this.deliveryHeader = new DeliveryHeader();
		this.itemDeliverySequences = new Vector(); // Vector : Long

		this.bSubMessageFlag = false;
	}

	public int GetLength() throws XDRException {
		int nLength = 0;

		if (!this.bSubMessageFlag)
			nLength += Serializer.GetIntLength(191471914);

		nLength += Serializer.GetMessageLength(this.header);

		nLength += Serializer.GetMessageLength(this.deliveryHeader);

		// A fixed 4 bytes are counted for the element count written before the sequences; with an
		// empty list, this count is the whole cost of the list.
		nLength += 4; // array length

		for (int i = 0; i < this.itemDeliverySequences.size(); ++i) {
			Object element = this.itemDeliverySequences.elementAt(i);

			if (element instanceof Long) {
				nLength += Serializer.GetLongLength(((Long) element).longValue());
			} else
				throw new XDRException("ReqFinishItemDelivery.GetLength() - Invalid element type. Element type must be Long.");
		}

		return nLength;
	}

	/**
	 * Save() allocates its buffer from this total, so it must be at least what Save() writes; it
	 * sums the same terms as GetLength.
	 */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;

		if (!this.bSubMessageFlag)
			nLength += Serializer.GetIntLength(191471914);

		nLength += Serializer.GetMessageLength(this.header);

		nLength += Serializer.GetMessageLength(this.deliveryHeader);

		nLength += 4; // array length

		for (int i = 0; i < this.itemDeliverySequences.size(); ++i) {
			Object element = this.itemDeliverySequences.elementAt(i);

			if (element instanceof Long) {
				nLength += Serializer.GetLongLength(((Long) element).longValue());
			} else
				throw new XDRException("ReqFinishItemDelivery.GetLength() - Invalid element type. Element type must be Long.");
		}

		return nLength;
	}

	public void Save(OutputStream output) throws IOException, XDRException {
		DataOutputStream buff = new DataOutputStream(output);

		if (!this.bSubMessageFlag)
			buff.writeInt(191471914);

		Serializer.SaveMessage(buff, this.header);

		Serializer.SaveMessage(buff, this.deliveryHeader);

		// The count goes out before the elements, and Load reads it back to know how many longs
		// follow. With 3 sequences, the count 3 is followed by three longs.
		Serializer.SaveInt(buff, this.itemDeliverySequences.size());

		// An invalid element throws only after both headers and the count have already been
		// written to the stream, so partial output may remain.
		for (int i = 0; i < this.itemDeliverySequences.size(); ++i) {
			Object element = this.itemDeliverySequences.elementAt(i);

			if (element instanceof Long) {
				Serializer.SaveLong(buff, ((Long) element).longValue());
			} else
				throw new XDRException("ReqFinishItemDelivery.GetLength() - Invalid element type. Element type must be Long.");
		}
	}

	public byte[] Save() throws IOException, XDRException {
		byte[] store = new byte[GetMaxLength()];
		ByteBuffer buff = ByteBuffer.wrap(store);

		if (!this.bSubMessageFlag)
			buff.putInt(191471914);

		Serializer.SaveMessage(buff, this.header);

		Serializer.SaveMessage(buff, this.deliveryHeader);

		Serializer.SaveInt(buff, this.itemDeliverySequences.size());

		for (int i = 0; i < this.itemDeliverySequences.size(); ++i) {
			Object element = this.itemDeliverySequences.elementAt(i);

			if (element instanceof Long) {
				Serializer.SaveLong(buff, ((Long) element).longValue());
			} else
				throw new XDRException("ReqFinishItemDelivery.GetLength() - Invalid element type. Element type must be Long.");
		}

		// If the array_length is less than maxLength, then needs to trim the
		// data
		if (buff.position() != store.length) {
			// Returns a copy cut to the written length if fewer bytes were used than were
			// reserved; otherwise the full array is returned.
			byte[] retval = new byte[buff.position()];
			System.arraycopy(store, 0, retval, 0, buff.position());
			return retval;
		}

		return store;
	}

	public void Load(InputStream input) throws IOException, XDRException {
		DataInputStream buff = new DataInputStream(input);

		if (!this.bSubMessageFlag) {
			if (191471914 != buff.readInt())
				throw new XDRException("ReqFinishItemDelivery.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(buff, this.header);

		Serializer.LoadMessage(buff, this.deliveryHeader);

		// The list is emptied before reading, so loading into a reused object replaces its old
		// sequences rather than adding to them.
		this.itemDeliverySequences.clear();
		int itemDeliverySequences_length = Serializer.LoadInt(buff);

		for (int i = 0; i < itemDeliverySequences_length; ++i) {
			Object element = new Long(Serializer.LoadLong(buff));
			this.itemDeliverySequences.addElement(element);
		}
	}

	public int Load(byte[] input, int offset) throws IOException, XDRException {
		// Offsets below 0, or at or past the array length, throw before reading starts; an empty
		// array can never be loaded.
		if (offset >= input.length || offset < 0)
			throw new XDRException("ReqFinishItemDelivery.Load() - Invalid value of offset");

		ByteBuffer buff = ByteBuffer.wrap(input);
		buff.position(offset);

		if (!this.bSubMessageFlag) {
			if (191471914 != buff.getInt())
				throw new XDRException("ReqFinishItemDelivery.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(buff, this.header);

		Serializer.LoadMessage(buff, this.deliveryHeader);

		this.itemDeliverySequences.clear();
		int itemDeliverySequences_length = Serializer.LoadInt(buff);

		for (int i = 0; i < itemDeliverySequences_length; ++i) {
			Object element = new Long(Serializer.LoadLong(buff));
			this.itemDeliverySequences.addElement(element);
		}

		// Gives the byte count consumed from offset, for example 5 when reading starts at 12 and
		// ends at 17, so the caller can continue after this message.
		return buff.position() - offset;
	}

	public void SetSubMessageFlag(boolean bSubMessageFlag) {
		this.bSubMessageFlag = bSubMessageFlag;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public int GetID() {
		return 191471914;
	}

	public String GetName() {
		return "ReqFinishItemDelivery";
	}
}
