/*
 * Carries a coin balance response, made of a header and three long balances, and converts it to
 * and from bytes through either streams or a byte array. Every path uses the same order: the
 * message ID unless the sub-message flag is set, then the header, then the free, paid and total
 * balances. GetLength predicts the size that the byte-array Save allocates, and both Load methods
 * overwrite every field from the input.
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

public class AnsGetCoinBalance implements IMessage {

	/**
	 * Written as the first int of the encoding and checked on load, where any other leading int
	 * makes Load throw.
	 */
	public static final int nMsgID = 220560106;

		public long freeCoinBalance;
		public long paidCoinBalance;
		/**
		 * Sent as its own value, since nothing here derives it from the free and paid balances.
		 */
		public long totalCoinBalance;
		public AnsHeader header = new AnsHeader();

	/**
	 * When true, the ID is left out of the length, the output and the expected input, so only the
	 * header and the balances are encoded.
	 */
	private boolean bSubMessageFlag = false;

	public AnsGetCoinBalance() {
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
		// Simply the current length, which Save() uses to size its buffer, so fields must not
		// change between that call and the writes.
		return GetLength();
	}

	public void Save(OutputStream out) throws IOException, XDRException {
		DataOutputStream dataOut = new DataOutputStream(out);

		if (false == bSubMessageFlag) {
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

		// If fewer bytes were written than GetMaxLength predicted, a trimmed copy is returned so
		// the array holds exactly the encoding.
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
				throw new XDRException("AnsGetCoinBalance.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(dataIn,header);
		freeCoinBalance = Serializer.LoadLong(dataIn);
		paidCoinBalance = Serializer.LoadLong(dataIn);
		totalCoinBalance = Serializer.LoadLong(dataIn);
	}

	public int Load(byte[] bytes, int nStart) throws IOException, XDRException {
		// Only offsets from 0 to length minus 1 pass, so an empty array always fails here.
		if ((nStart >= bytes.length) || (nStart < 0)) {
			throw new XDRException("AnsGetCoinBalance.Load() - Invalid value of offset");
		}

		ByteBuffer b = ByteBuffer.wrap(bytes);
		((Buffer) b).position(nStart);

		if (false == bSubMessageFlag) {
			if (nMsgID != b.getInt()) {
				throw new XDRException("AnsGetCoinBalance.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(b, header);
		freeCoinBalance = Serializer.LoadLong(b);
		paidCoinBalance = Serializer.LoadLong(b);
		totalCoinBalance = Serializer.LoadLong(b);

		// Bytes consumed from nStart, so a caller can move on to whatever follows in the same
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
		return "AnsGetCoinBalance";
	}
}
