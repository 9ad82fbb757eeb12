/*
 * Writes and reads a response that holds only an AnsHeader, with the int message identifier in
 * front unless the sub-message flag is set. GetLength and GetMaxLength give the size, Save writes
 * the identifier and header, and Load checks the identifier and fills header. The stream and
 * byte-array paths share this field order, so bytes written by one can be read by the other when
 * the flag matches.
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

public class AnsSetIdpAuthTicket implements IMessage {

	public static final int nMsgID = 111758042;

	public AnsHeader header = new AnsHeader();

	/**
	 * When true, the identifier is skipped in every method, so it takes no bytes in the output.
	 */
	private boolean bSubMessageFlag = false;

	public int GetLength() throws XDRException {
		int nLength = 0;
		if (bSubMessageFlag) {} else {
			nLength += Serializer.GetIntLength(111758042);
		}
		nLength += Serializer.GetMessageLength(header);
		return nLength;
	}

	public int GetMaxLength() throws XDRException {
		int nLength = 0;
		if (bSubMessageFlag) {} else {
			nLength += Serializer.GetIntLength(111758042);
		}
		nLength += Serializer.GetMessageLength(header);
		return nLength;
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (bSubMessageFlag) {} else {
			out.writeInt(111758042);
		}
		Serializer.SaveMessage(out, header);
	}

	public byte[] Save() throws IOException, XDRException {
		// Allocates GetMaxLength bytes up front and trims them below if the header wrote less.
		byte[] result = new byte[GetMaxLength()];
		ByteBuffer buffer = ByteBuffer.wrap(result);
		if (bSubMessageFlag) {} else {
			buffer.putInt(111758042);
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
			// A different identifier means the bytes belong to another message type, so loading
			// stops before the header is decoded.
			if (nMsgID != in.readInt()) {
				throw new XDRException("AnsSetIdpAuthTicket.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(in, header);
	}

	public int Load(byte[] data, int offset) throws IOException, XDRException {
		// Offsets below zero or at or past data.length throw XDRException, so the read starts
		// inside the array.
		if (offset >= data.length || offset < 0) {
			throw new XDRException("AnsSetIdpAuthTicket.Load() - Invalid value of offset");
		}
		ByteBuffer buffer = ByteBuffer.wrap(data);
		buffer.position(offset);
		if (bSubMessageFlag) {} else {
			if (nMsgID != buffer.getInt()) {
				throw new XDRException("AnsSetIdpAuthTicket.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(buffer, header);
		// Returns bytes consumed: identifier plus header, or header alone when the flag is set.
		return buffer.position() - offset;
	}

	public void SetSubMessageFlag(boolean bFlag) {
		this.bSubMessageFlag = bFlag;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public int GetID() {
		return 111758042;
	}
	
	public String GetName(){
		return "AnsSetIdpAuthTicket";
	}

}
