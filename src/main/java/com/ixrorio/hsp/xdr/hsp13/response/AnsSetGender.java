/*
 * Writes and reads a response that holds only an AnsHeader, with the int message identifier in
 * front unless the sub-message flag is set. Both Save forms write the identifier and then the
 * header. Both Load forms check the identifier before decoding the header. Writer and reader must
 * agree on the flag, since it decides whether the first four bytes are an identifier or part of
 * the header.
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

public class AnsSetGender implements IMessage {

	public static final int nMsgID = 124621098;

	public AnsHeader header = new AnsHeader();

	/**
	 * Set through SetSubMessageFlag when this message is embedded in another one; it defaults to
	 * false, so a standalone message carries its identifier.
	 */
	private boolean bSubMessageFlag = false;

	public int GetLength() throws XDRException {
		int nLength = 0;
		if (bSubMessageFlag) {} else {
			nLength += Serializer.GetIntLength(124621098);
		}
		nLength += Serializer.GetMessageLength(header);
		return nLength;
	}

	public int GetMaxLength() throws XDRException {
		int nLength = 0;
		if (bSubMessageFlag) {} else {
			nLength += Serializer.GetIntLength(124621098);
		}
		nLength += Serializer.GetMessageLength(header);
		return nLength;
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (bSubMessageFlag) {} else {
			// The identifier comes first, so a reader can reject a message of the wrong type
			// before decoding the header.
			out.writeInt(124621098);
		}
		Serializer.SaveMessage(out, header);
	}

	public byte[] Save() throws IOException, XDRException {
		byte[] result = new byte[GetMaxLength()];
		ByteBuffer buffer = ByteBuffer.wrap(result);
		if (bSubMessageFlag) {} else {
			buffer.putInt(124621098);
		}
		Serializer.SaveMessage(buffer, header);
		byte[] bbuf = null;
		// When the header wrote fewer bytes than GetMaxLength reserved, a shorter copy is returned
		// instead of the padded array.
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
			// Compares the identifier against nMsgID; a stream that starts with any other value
			// throws XDRException.
			if (nMsgID != in.readInt()) {
				throw new XDRException("AnsSetGender.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(in, header);
	}

	public int Load(byte[] data, int offset) throws IOException, XDRException {
		// Rejects offsets outside the array; for example, with a 12-byte array, offset 12 throws
		// before any byte is read.
		if (offset >= data.length || offset < 0) {
			throw new XDRException("AnsSetGender.Load() - Invalid value of offset");
		}
		ByteBuffer buffer = ByteBuffer.wrap(data);
		buffer.position(offset);
		if (bSubMessageFlag) {} else {
			if (nMsgID != buffer.getInt()) {
				throw new XDRException("AnsSetGender.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(buffer, header);
		return buffer.position() - offset;
	}

	public void SetSubMessageFlag(boolean bFlag) {
		this.bSubMessageFlag = bFlag;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	/**
	 * Returns the same value as nMsgID.
	 */
	public int GetID() {
		return 124621098;
	}
	
	public String GetName(){
		return "AnsSetGender";
	}

}
