/*
 * Writes and reads a response that holds only an AnsHeader, with the int message identifier in
 * front unless the sub-message flag is set. Save(OutputStream) and Save() write the same bytes in
 * the same order, and both Load forms read them back, checking the identifier first. The flag
 * changes the layout of every method, so it must be set before any of them is called on a nested
 * message.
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

public class AnsSetGameUserData implements IMessage {

	public static final int nMsgID = 230146186;

	public AnsHeader header = new AnsHeader();

	private boolean bSubMessageFlag = false;

	/**
	 * GetLength and GetMaxLength add the same two parts here, so Save() allocates the size that
	 * GetLength reports.
	 */
	public int GetLength() throws XDRException {
		int nLength = 0;
		if (bSubMessageFlag) {} else {
			nLength += Serializer.GetIntLength(230146186);
		}
		nLength += Serializer.GetMessageLength(header);
		return nLength;
	}

	public int GetMaxLength() throws XDRException {
		int nLength = 0;
		if (bSubMessageFlag) {} else {
			nLength += Serializer.GetIntLength(230146186);
		}
		nLength += Serializer.GetMessageLength(header);
		return nLength;
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (bSubMessageFlag) {} else {
			out.writeInt(230146186);
		}
		Serializer.SaveMessage(out, header);
	}

	public byte[] Save() throws IOException, XDRException {
		byte[] result = new byte[GetMaxLength()];
		ByteBuffer buffer = ByteBuffer.wrap(result);
		if (bSubMessageFlag) {} else {
			buffer.putInt(230146186);
		}
		Serializer.SaveMessage(buffer, header);
		byte[] bbuf = null;
		// Copies only the written prefix when the buffer position stops short of the reserved
		// length.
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
				throw new XDRException("AnsSetGameUserData.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(in, header);
	}

	public int Load(byte[] data, int offset) throws IOException, XDRException {
		// Valid offsets run from 0 to data.length - 1; for an 8-byte array an offset of 8 or -1
		// throws.
		if (offset >= data.length || offset < 0) {
			throw new XDRException("AnsSetGameUserData.Load() - Invalid value of offset");
		}
		ByteBuffer buffer = ByteBuffer.wrap(data);
		buffer.position(offset);
		if (bSubMessageFlag) {} else {
			// getInt advances the position by four; on a mismatch the exception comes before
			// LoadMessage, so header keeps its earlier contents.
			if (nMsgID != buffer.getInt()) {
				throw new XDRException("AnsSetGameUserData.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(buffer, header);
		// Returns how many bytes the message took up, measured from offset.
		return buffer.position() - offset;
	}

	public void SetSubMessageFlag(boolean bFlag) {
		this.bSubMessageFlag = bFlag;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public int GetID() {
		return 230146186;
	}
	
	public String GetName(){
		return "AnsSetGameUserData";
	}

}
