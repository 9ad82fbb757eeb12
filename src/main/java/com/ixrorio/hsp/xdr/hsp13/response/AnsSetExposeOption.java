/*
 * Writes and reads a response that holds only an AnsHeader, with the int message identifier in
 * front unless the sub-message flag is set. Every length, save and load method checks
 * bSubMessageFlag in the same way. A message nested inside another one must therefore have the
 * flag set before it is sized, saved or loaded, and writer and reader must agree on it. The stream
 * and byte-array forms write the same fields in the same order.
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

public class AnsSetExposeOption implements IMessage {

	public static final int nMsgID = 9400122;

	public AnsHeader header = new AnsHeader();

	/**
	 * When true, the identifier is left out of the length, the output and the input, so only the
	 * header bytes remain.
	 */
	private boolean bSubMessageFlag = false;

	public int GetLength() throws XDRException {
		int nLength = 0;
		if (bSubMessageFlag) {} else {
			nLength += Serializer.GetIntLength(9400122);
		}
		nLength += Serializer.GetMessageLength(header);
		return nLength;
	}

	public int GetMaxLength() throws XDRException {
		int nLength = 0;
		if (bSubMessageFlag) {} else {
			nLength += Serializer.GetIntLength(9400122);
		}
		nLength += Serializer.GetMessageLength(header);
		return nLength;
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (bSubMessageFlag) {} else {
			out.writeInt(9400122);
		}
		Serializer.SaveMessage(out, header);
	}

	public byte[] Save() throws IOException, XDRException {
		// The array is sized from GetMaxLength; if the header writes fewer bytes than that, the
		// written prefix is copied into a shorter array.
		byte[] result = new byte[GetMaxLength()];
		ByteBuffer buffer = ByteBuffer.wrap(result);
		if (bSubMessageFlag) {} else {
			buffer.putInt(9400122);
		}
		Serializer.SaveMessage(buffer, header);
		byte[] bbuf = null;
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
				throw new XDRException("AnsSetExposeOption.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(in, header);
	}

	public int Load(byte[] data, int offset) throws IOException, XDRException {
		// The offset must lie in [0, data.length); an offset equal to the length is rejected even
		// when there is nothing left to read.
		if (offset >= data.length || offset < 0) {
			throw new XDRException("AnsSetExposeOption.Load() - Invalid value of offset");
		}
		ByteBuffer buffer = ByteBuffer.wrap(data);
		buffer.position(offset);
		if (bSubMessageFlag) {} else {
			if (nMsgID != buffer.getInt()) {
				throw new XDRException("AnsSetExposeOption.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(buffer, header);
		// Returns the bytes consumed from offset; for example, starting at 10 and ending at
		// position 34 returns 24.
		return buffer.position() - offset;
	}

	public void SetSubMessageFlag(boolean bFlag) {
		this.bSubMessageFlag = bFlag;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public int GetID() {
		return 9400122;
	}
	
	public String GetName(){
		return "AnsSetExposeOption";
	}

}
