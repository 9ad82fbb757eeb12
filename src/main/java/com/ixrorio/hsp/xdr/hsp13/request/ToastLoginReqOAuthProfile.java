/*
 * Serializes and parses a record of five strings, nickname, profileImageURL, userID,
 * hashedTalkUserID and reserved, always in that order. Unless the sub-message flag is set, an int
 * identifier comes first and Load throws XDRException when it does not match. The byte-array Save
 * fills a GetMaxLength-sized array and shortens it to the written length. The byte-array Load
 * returns the bytes it consumed.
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
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ToastLoginReqOAuthProfile implements IMessage {
	/**
	 * Identifier written ahead of the fields when framed and required on load.
	 */
	public static final int nMsgID = 89094714;
	public String nickname;
	public String profileImageURL;
	public String userID;
	public String hashedTalkUserID;
	public String reserved;
	/**
	 * Turning this on removes the identifier from the length, save and load methods alike, so both
	 * ends must use the same setting.
	 */
	private boolean bSubMessageFlag = false;
	/**
	 * Framed identifier size plus each string's encoded size, in the order Save writes them.
	 */
	public int GetLength() throws XDRException {
		int nTotalSize = 0;
		if (!bSubMessageFlag) {
			nTotalSize += Serializer.GetIntLength(nMsgID);
		}
		nTotalSize += Serializer.GetStringLength(nickname, "");
		nTotalSize += Serializer.GetStringLength(profileImageURL, "");
		nTotalSize += Serializer.GetStringLength(userID, "");
		nTotalSize += Serializer.GetStringLength(hashedTalkUserID, "");
		nTotalSize += Serializer.GetStringLength(reserved, "");
		return nTotalSize;
	}
	/**
	 * Worst-case size, used by Save() to allocate its array.
	 */
	public int GetMaxLength() throws XDRException {
		int nTotalSize = 0;
		if (!bSubMessageFlag) {
			nTotalSize += Serializer.GetIntLength(nMsgID);
		}
		nTotalSize += Serializer.GetStringMaxLength(nickname, "");
		nTotalSize += Serializer.GetStringMaxLength(profileImageURL, "");
		nTotalSize += Serializer.GetStringMaxLength(userID, "");
		nTotalSize += Serializer.GetStringMaxLength(hashedTalkUserID, "");
		nTotalSize += Serializer.GetStringMaxLength(reserved, "");
		return nTotalSize;
	}
	public void Save(OutputStream stream) throws IOException, XDRException {
		DataOutputStream _stream = new DataOutputStream(stream);
		if (!bSubMessageFlag) {
			_stream.writeInt(nMsgID);
		}
		Serializer.SaveString(_stream, nickname, "");
		Serializer.SaveString(_stream, profileImageURL, "");
		Serializer.SaveString(_stream, userID, "");
		Serializer.SaveString(_stream, hashedTalkUserID, "");
		Serializer.SaveString(_stream, reserved, "");
	}
	public byte[] Save() throws IOException, XDRException {
		// Allocated for the maximum, so the string writes below stay inside the wrapped array.
		byte[] message = new byte[GetMaxLength()];
		ByteBuffer _stream = ByteBuffer.wrap(message);
		if (!bSubMessageFlag) {
			_stream.putInt(nMsgID);
		}
		Serializer.SaveString(_stream, nickname, "");
		Serializer.SaveString(_stream, profileImageURL, "");
		Serializer.SaveString(_stream, userID, "");
		Serializer.SaveString(_stream, hashedTalkUserID, "");
		Serializer.SaveString(_stream, reserved, "");
		// Shrinks to the written length, e.g. 30 bytes written into 50 allocated yields a 30-byte
		// copy; an exact fit skips the copy.
		if (_stream.position() != message.length) {
			byte[] out = new byte[_stream.position()];
			System.arraycopy(message, 0, out, 0, _stream.position());
			return out;
		}
		return message;
	}
	public void Load(InputStream stream) throws IOException, XDRException {
		DataInputStream _stream = new DataInputStream(stream);
		if (!bSubMessageFlag) {
			int nMsgTemp = _stream.readInt();
			if (nMsgID != nMsgTemp) {
				throw new XDRException("ToastLoginReqOAuthProfile.Load() - Invalid message identifier");
			}
		}
		nickname = Serializer.LoadString(_stream, "");
		profileImageURL = Serializer.LoadString(_stream, "");
		userID = Serializer.LoadString(_stream, "");
		hashedTalkUserID = Serializer.LoadString(_stream, "");
		reserved = Serializer.LoadString(_stream, "");
	}
	public int Load(byte[] message, int offset) throws IOException, XDRException{
		// Only offsets 0 through length minus one pass; whether the record fits after that offset
		// is not checked.
		if (offset >= message.length || offset < 0) {
			throw new XDRException("ToastLoginReqOAuthProfile.Load() - Invalid value of offset");
		}

		ByteBuffer _stream = ByteBuffer.wrap(message);
		((Buffer) _stream).position(offset);

		// The identifier check runs before the first string is assigned, so a mismatch changes no
		// field.
		if (!bSubMessageFlag) {
			int nMsgTemp = _stream.getInt();
			if (nMsgID != nMsgTemp) {
				throw new XDRException("ToastLoginReqOAuthProfile.Load() - Invalid message identifier");
			}
		}
		nickname = Serializer.LoadString(_stream, "");
		profileImageURL = Serializer.LoadString(_stream, "");
		userID = Serializer.LoadString(_stream, "");
		hashedTalkUserID = Serializer.LoadString(_stream, "");
		reserved = Serializer.LoadString(_stream, "");
		
		// Count of bytes read from offset, which the caller can add to offset to find the next
		// record.
		return (_stream.position() - offset);
	}
	public void SetSubMessageFlag(boolean sub) {
		bSubMessageFlag = sub;
	}

	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}

	public int GetID() {
		return ToastLoginReqOAuthProfile.nMsgID;
	}

	public String GetName() {
		return "ToastLoginReqOAuthProfile";
	}

}
