/*
 * Writes and reads a response that holds only an AnsHeader, with the int message identifier in
 * front unless the sub-message flag is set. The stream and byte-array forms of Save and Load use
 * the same field order, and GetMaxLength sizes the array that Save() fills. The flag must be set
 * the same way on the writing and reading sides, or the identifier check reads header bytes as an
 * identifier.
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

public class AnsSetGameIdpAuthTicket implements IMessage {

	public static final int nMsgID = 59144058;

	public AnsHeader header = new AnsHeader();

	/**
	 * When true, the message is treated as nested, and the identifier is neither counted, written
	 * nor checked.
	 */
	private boolean bSubMessageFlag = false;

	public int GetLength() throws XDRException {
		int nLength = 0;
		if (bSubMessageFlag) {} else {
			nLength += Serializer.GetIntLength(59144058);
		}
		nLength += Serializer.GetMessageLength(header);
		return nLength;
	}

	public int GetMaxLength() throws XDRException {
		int nLength = 0;
		if (bSubMessageFlag) {} else {
			nLength += Serializer.GetIntLength(59144058);
		}
		nLength += Serializer.GetMessageLength(header);
		return nLength;
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (bSubMessageFlag) {} else {
			// DataOutputStream.writeInt writes four big-endian bytes, the same order
			// ByteBuffer.putInt uses by default, so both Save forms give the same identifier
			// bytes.
			out.writeInt(59144058);
		}
		Serializer.SaveMessage(out, header);
	}

	public byte[] Save() throws IOException, XDRException {
		byte[] result = new byte[GetMaxLength()];
		ByteBuffer buffer = ByteBuffer.wrap(result);
		if (bSubMessageFlag) {} else {
			buffer.putInt(59144058);
		}
		Serializer.SaveMessage(buffer, header);
		byte[] bbuf = null;
		// Trims the result to the bytes actually written when the header took less than
		// GetMaxLength reserved.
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
			// readInt consumes four bytes and throws EOFException on a short stream; a wrong
			// identifier throws before the header is touched.
			if (nMsgID != in.readInt()) {
				throw new XDRException("AnsSetGameIdpAuthTicket.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(in, header);
	}

	public int Load(byte[] data, int offset) throws IOException, XDRException {
		// An offset below zero or at or past the end is rejected up front rather than left to fail
		// inside ByteBuffer.
		if (offset >= data.length || offset < 0) {
			throw new XDRException("AnsSetGameIdpAuthTicket.Load() - Invalid value of offset");
		}
		ByteBuffer buffer = ByteBuffer.wrap(data);
		buffer.position(offset);
		if (bSubMessageFlag) {} else {
			if (nMsgID != buffer.getInt()) {
				throw new XDRException("AnsSetGameIdpAuthTicket.Load() - Invalid message identifier");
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

	public int GetID() {
		return 59144058;
	}
	
	public String GetName(){
		return "AnsSetGameIdpAuthTicket";
	}

}
