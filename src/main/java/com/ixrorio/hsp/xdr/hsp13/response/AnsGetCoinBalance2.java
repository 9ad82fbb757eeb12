/*
 * Has the same layout and behaviour as AnsGetCoinBalance, with a header and free, paid and total
 * long balances, but under a different message ID, so the two are not interchangeable on load.
 * Stream and byte-array paths write and read in one fixed order: the ID unless the sub-message
 * flag is set, then the header, then the three balances. The Load methods replace every field from
 * the input.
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

public class AnsGetCoinBalance2 implements IMessage {

	/**
	 * This ID, not AnsGetCoinBalance's, must lead the input, or Load throws before reading
	 * anything else.
	 */
	public static final int nMsgID = 28798282;

		public long freeCoinBalance;
		public long paidCoinBalance;
		/**
		 * Carried independently, since no code here checks it against free plus paid.
		 */
		public long totalCoinBalance;
		public AnsHeader header = new AnsHeader();

	/**
	 * When set, the 4-byte ID is neither counted, written nor checked, so the encoding starts at
	 * the header.
	 */
	private boolean bSubMessageFlag = false;

	public AnsGetCoinBalance2() {
	}

	public int GetLength() throws XDRException {
		int nLength = 0;
		if (false == bSubMessageFlag) {
			nLength += Serializer.GetIntLength(nMsgID);
		}
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetLongLength(freeCoinBalance);
		nLength += Serializer.GetLongLength(paidCoinBalance);
		nLength += Serializer.GetLongLength(totalCoinBalance);
		return nLength;
	}

	public int GetMaxLength() throws XDRException {
		return GetLength();
	}

	public void Save(OutputStream out) throws IOException, XDRException {
		DataOutputStream dataOut = new DataOutputStream(out);

		if (false == bSubMessageFlag) {
			// DataOutputStream writes the int big-endian, as ByteBuffer does by default, so both
			// Save forms produce the same leading bytes.
			dataOut.writeInt(nMsgID);
		}

		Serializer.SaveMessage(dataOut,header);
		Serializer.SaveLong(dataOut,freeCoinBalance);
		Serializer.SaveLong(dataOut,paidCoinBalance);
		Serializer.SaveLong(dataOut,totalCoinBalance);
	}

	public byte[] Save() throws IOException, XDRException {
		byte buf[] = new byte[GetMaxLength()];
		ByteBuffer b = ByteBuffer.wrap(buf);

		if (false == bSubMessageFlag) {
			b.putInt(nMsgID);
		}
		Serializer.SaveMessage(b, header);
		Serializer.SaveLong(b, freeCoinBalance);
		Serializer.SaveLong(b, paidCoinBalance);
		Serializer.SaveLong(b, totalCoinBalance);

		// A buffer larger than what was written is cut down to the written bytes before returning.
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
				throw new XDRException("AnsGetCoinBalance2.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(dataIn,header);
		freeCoinBalance = Serializer.LoadLong(dataIn);
		paidCoinBalance = Serializer.LoadLong(dataIn);
		totalCoinBalance = Serializer.LoadLong(dataIn);
	}

	public int Load(byte[] bytes, int nStart) throws IOException, XDRException {
		// A negative offset or one at or past the end throws before any reading.
		if ((nStart >= bytes.length) || (nStart < 0)) {
			throw new XDRException("AnsGetCoinBalance2.Load() - Invalid value of offset");
		}

		// Reading starts at nStart, so earlier bytes in the array are ignored.
		ByteBuffer b = ByteBuffer.wrap(bytes);
		((Buffer) b).position(nStart);

		if (false == bSubMessageFlag) {
			if (nMsgID != b.getInt()) {
				throw new XDRException("AnsGetCoinBalance2.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(b, header);
		freeCoinBalance = Serializer.LoadLong(b);
		paidCoinBalance = Serializer.LoadLong(b);
		totalCoinBalance = Serializer.LoadLong(b);

		// Returns how many bytes this message took, counted from nStart.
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
		return "AnsGetCoinBalance2";
	}
}
