/*
 * Carries a response made of a header, a list of member numbers and a map from member numbers to
 * game numbers, and encodes it through streams or a byte array. Each collection is sent as an int
 * count followed by its items, and map entries follow the key set's iteration order. GetLength
 * walks the same items Save writes and rejects wrong element types first, so a bad list or map
 * fails before the byte-array Save allocates. Both Load methods clear the collections and rebuild
 * them from the input.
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
import java.util.HashMap;
import java.util.Vector;

public class AnsGetCurrentGameNo implements IMessage {

	public static final int nMsgID = 30620922;

		public AnsHeader header = new AnsHeader();
	/** Elements are Long member numbers. */
		public Vector memberNoList = new Vector();
	/** Maps Long member numbers to Integer game numbers. */
		public HashMap currentGameNoMap = new HashMap();

	private boolean bSubMessageFlag = false;

	public AnsGetCurrentGameNo() {
	}

	public int GetLength() throws XDRException {
		int nLength = 0;
		if (false == bSubMessageFlag) {
			nLength += Serializer.GetIntLength(nMsgID);
		}
		nLength += Serializer.GetMessageLength(header);
		// Fixed 4 for the list count that Save writes with SaveInt before the members.
		nLength += 4;
		for (int i = 0; i < memberNoList.size(); i++) {
			Object o = memberNoList.elementAt(i);
			if (o instanceof Long) {
				Long temp = (Long) o;
				nLength += Serializer.GetLongLength(temp.longValue());
			}else {
				// A non-Long element makes sizing fail, so the Save methods never see an unsized
				// item.
				throw new XDRException("AnsGetCurrentGameNo.GetLength() - Invalid element type. Element type must be Long.");
			}
		}

		// Fixed 4 for the map entry count that precedes the key and value pairs.
		nLength += 4;
		// The keys are copied into a Vector so they can be walked by index, and each key's value
		// is looked up in the map.
		Vector keyVector = new Vector(currentGameNoMap.keySet());
		for (int i=0; i<keyVector.size(); i++){
			Object key = keyVector.elementAt(i);
			Object value = currentGameNoMap.get(key);
			if (key instanceof Long){
				Long temp1 = (Long)key;
				nLength += Serializer.GetLongLength(temp1.longValue());
			}else{
				throw new XDRException("AnsGetCurrentGameNo.GetLength() - Invalid key type. Key must be Long.");
			}
			if (value instanceof Integer){
				Integer temp1 = (Integer)value;
				// With 8-byte longs and 4-byte ints, two members and one entry add 4 + 16 + 4 + 12
				// = 36 bytes after the ID and header.
				nLength += Serializer.GetIntLength(temp1.intValue());
			}else{
				throw new XDRException("AnsGetCurrentGameNo.GetLength() - Invalid value type. Value must be Integer.");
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
		// The count goes first so Load knows how many longs to read, and it must match the number
		// of elements written next.
		Serializer.SaveInt(dataOut,memberNoList.size());
		for (int i = 0; i < memberNoList.size(); i++) {
			Object o = memberNoList.elementAt(i);
			if (o instanceof Long) {
				Long temp = (Long) o;
				Serializer.SaveLong(dataOut,temp.longValue());
			}else {
				// In the stream form, bytes already written stay in the output when this throws
				// partway through.
				throw new XDRException("AnsGetCurrentGameNo.GetLength() - Invalid element type. Element type must be Long.");
			}
		}

		// HashMap gives no fixed key order, so the same map may be written with its entries in
		// different orders, and Load does not depend on that order.
		Vector keyVector = new Vector(currentGameNoMap.keySet());
		Serializer.SaveInt(dataOut,keyVector.size());
		for (int i=0; i<keyVector.size(); i++){
			Object key = keyVector.elementAt(i);
			Object value = currentGameNoMap.get(key);
			if (key instanceof Long){
				Long temp1 = (Long)key;
				Serializer.SaveLong(dataOut,temp1.longValue());
			}else{
				throw new XDRException("AnsGetCurrentGameNo.Save() - Invalid key type. Key must be Long.");
			}
			if (value instanceof Integer){
				Integer temp1 = (Integer)value;
				Serializer.SaveInt(dataOut,temp1.intValue());
			}else{
				throw new XDRException("AnsGetCurrentGameNo.Save() - Invalid value type. Value must be Integer.");
			}
		}
	}

	public byte[] Save() throws IOException, XDRException {
		// The buffer is sized from the current list and map, so neither may change until the
		// writes below finish.
		byte buf[] = new byte[GetMaxLength()];
		ByteBuffer b = ByteBuffer.wrap(buf);

		if (false == bSubMessageFlag) {
			b.putInt(nMsgID);
		}
		Serializer.SaveMessage(b, header);
		Serializer.SaveInt(b,memberNoList.size());
		for (int i = 0; i < memberNoList.size(); i++) {
			Object o = memberNoList.elementAt(i);
			if (o instanceof Long) {
				Long temp = (Long) o;
				Serializer.SaveLong(b,temp.longValue());
			}else {
				throw new XDRException("AnsGetCurrentGameNo.GetLength() - Invalid element type. Element type must be Long.");
			}
		}

		Vector keyVector = new Vector(currentGameNoMap.keySet());
		Serializer.SaveInt(b,keyVector.size());
		for (int i=0; i<keyVector.size(); i++){
			Object key = keyVector.elementAt(i);
			Object value = currentGameNoMap.get(key);
			if (key instanceof Long){
				Long temp1 = (Long)key;
				Serializer.SaveLong(b,temp1.longValue());
			}else{
				throw new XDRException("AnsGetCurrentGameNo.Save() - Invalid key type. Key must be Long.");
			}
			if (value instanceof Integer){
				Integer temp1 = (Integer)value;
				Serializer.SaveInt(b,temp1.intValue());
			}else{
				throw new XDRException("AnsGetCurrentGameNo.Save() - Invalid value type. Value must be Integer.");
			}
		}

		// Returns a trimmed copy when the written size is smaller than the buffer.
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
				throw new XDRException("AnsGetCurrentGameNo.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(dataIn,header);
		// Cleared first so earlier contents are not mixed with the loaded members.
		memberNoList.clear();
		int _nSize = Serializer.LoadInt(dataIn);
		// A count of zero or less leaves the list empty.
		for (int i = 0; i < _nSize; i++) {
			java.lang.Long element = new java.lang.Long(Serializer.LoadLong(dataIn));
			memberNoList.addElement(element);
		}

		// Entries from earlier loads are discarded before the stored pairs are read back.
		currentGameNoMap.clear();
		_nSize = Serializer.LoadInt(dataIn);
		for (int i = 0; i < _nSize; i++) {
			java.lang.Long key = new java.lang.Long(Serializer.LoadLong(dataIn));
			// Each key long is followed by its int value, matching the order Save writes them in.
			java.lang.Integer value = new java.lang.Integer(Serializer.LoadInt(dataIn));
			// A repeated key in the input keeps only the last value read for it.
			currentGameNoMap.put(key, value);
		}
	}

	public int Load(byte[] bytes, int nStart) throws IOException, XDRException {
		// Offsets below 0 or at or past the end of the array are rejected.
		if ((nStart >= bytes.length) || (nStart < 0)) {
			throw new XDRException("AnsGetCurrentGameNo.Load() - Invalid value of offset");
		}

		ByteBuffer b = ByteBuffer.wrap(bytes);
		((Buffer) b).position(nStart);

		if (false == bSubMessageFlag) {
			if (nMsgID != b.getInt()) {
				throw new XDRException("AnsGetCurrentGameNo.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(b, header);
		memberNoList.clear();
		int _nSize = Serializer.LoadInt(b);
		for (int i = 0; i < _nSize; i++) {
			java.lang.Long element = new java.lang.Long(Serializer.LoadLong(b));
			memberNoList.addElement(element);
		}

		currentGameNoMap.clear();
		_nSize = Serializer.LoadInt(b);
		for (int i = 0; i < _nSize; i++) {
			java.lang.Long key = new java.lang.Long(Serializer.LoadLong(b));
			java.lang.Integer value = new java.lang.Integer(Serializer.LoadInt(b));
			currentGameNoMap.put(key, value);
		}

		// Total bytes read from nStart, including the ID when it is present.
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
		return "AnsGetCurrentGameNo";
	}
}
