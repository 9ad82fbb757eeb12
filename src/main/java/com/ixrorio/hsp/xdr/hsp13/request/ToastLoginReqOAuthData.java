/*
 * Reads and writes a record of one int, eleven strings and one long: version first, then the
 * strings from verifier to refreshToken, then tokenExpireTime, then reserved. Each method walks
 * the fields in this same order through the Serializer helpers. Unless the sub-message flag is
 * set, an int identifier leads the record and Load rejects any other value with XDRException. The
 * byte-array Save sizes its array from GetMaxLength and cuts it to the written length. The
 * byte-array Load returns the count of bytes read from the given offset.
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

public class ToastLoginReqOAuthData implements IMessage {
	/**
	 * Leading identifier of a framed record, checked by both Load methods and returned by GetID.
	 */
	public static final int nMsgID = 85725946;
	public int version;
	public String verifier;
	public String consumerKey;
	public String nonce;
	public String signatureMethod;
	public String signature;
	public String token;
	public String timestamp;
	public String tokenSecret;
	public String consumerKeySecret;
	public String refreshToken;
	/**
	 * The only long field; its size comes from GetLongLength and it is written with SaveLong, so
	 * it is not the same width as the int version.
	 */
	public long tokenExpireTime;
	public String reserved;
	/**
	 * When set, the identifier is neither counted, written nor expected, so a record saved with
	 * one setting cannot be loaded with the other.
	 */
	private boolean bSubMessageFlag = false;
	/**
	 * Adds the framed identifier's size and then each field's encoded size in wire order; the
	 * result matches what Save writes for the current field values.
	 */
	public int GetLength() throws XDRException {
		int nTotalSize = 0;
		if (!bSubMessageFlag) {
			nTotalSize += Serializer.GetIntLength(nMsgID);
		}
		nTotalSize += Serializer.GetIntLength(version);
		nTotalSize += Serializer.GetStringLength(verifier, "");
		nTotalSize += Serializer.GetStringLength(consumerKey, "");
		nTotalSize += Serializer.GetStringLength(nonce, "");
		nTotalSize += Serializer.GetStringLength(signatureMethod, "");
		nTotalSize += Serializer.GetStringLength(signature, "");
		nTotalSize += Serializer.GetStringLength(token, "");
		nTotalSize += Serializer.GetStringLength(timestamp, "");
		nTotalSize += Serializer.GetStringLength(tokenSecret, "");
		nTotalSize += Serializer.GetStringLength(consumerKeySecret, "");
		nTotalSize += Serializer.GetStringLength(refreshToken, "");
		nTotalSize += Serializer.GetLongLength(tokenExpireTime);
		nTotalSize += Serializer.GetStringLength(reserved, "");
		return nTotalSize;
	}
	/**
	 * Same sum but with GetStringMaxLength for the strings, giving the buffer size Save()
	 * allocates; the int and long fields have the same sizes as in GetLength.
	 */
	public int GetMaxLength() throws XDRException {
		int nTotalSize = 0;
		if (!bSubMessageFlag) {
			nTotalSize += Serializer.GetIntLength(nMsgID);
		}
		nTotalSize += Serializer.GetIntLength(version);
		nTotalSize += Serializer.GetStringMaxLength(verifier, "");
		nTotalSize += Serializer.GetStringMaxLength(consumerKey, "");
		nTotalSize += Serializer.GetStringMaxLength(nonce, "");
		nTotalSize += Serializer.GetStringMaxLength(signatureMethod, "");
		nTotalSize += Serializer.GetStringMaxLength(signature, "");
		nTotalSize += Serializer.GetStringMaxLength(token, "");
		nTotalSize += Serializer.GetStringMaxLength(timestamp, "");
		nTotalSize += Serializer.GetStringMaxLength(tokenSecret, "");
		nTotalSize += Serializer.GetStringMaxLength(consumerKeySecret, "");
		nTotalSize += Serializer.GetStringMaxLength(refreshToken, "");
		nTotalSize += Serializer.GetLongLength(tokenExpireTime);
		nTotalSize += Serializer.GetStringMaxLength(reserved, "");
		return nTotalSize;
	}
	public void Save(OutputStream stream) throws IOException, XDRException {
		DataOutputStream _stream = new DataOutputStream(stream);
		if (!bSubMessageFlag) {
			// Four big-endian bytes from writeInt, matching the getInt and readInt calls on the
			// load side.
			_stream.writeInt(nMsgID);
		}
		Serializer.SaveInt(_stream, version);
		Serializer.SaveString(_stream, verifier, "");
		Serializer.SaveString(_stream, consumerKey, "");
		Serializer.SaveString(_stream, nonce, "");
		Serializer.SaveString(_stream, signatureMethod, "");
		Serializer.SaveString(_stream, signature, "");
		Serializer.SaveString(_stream, token, "");
		Serializer.SaveString(_stream, timestamp, "");
		Serializer.SaveString(_stream, tokenSecret, "");
		Serializer.SaveString(_stream, consumerKeySecret, "");
		Serializer.SaveString(_stream, refreshToken, "");
		// tokenExpireTime lies between refreshToken and reserved; every Save, Load and length
		// method must keep it there.
		Serializer.SaveLong(_stream, tokenExpireTime);
		Serializer.SaveString(_stream, reserved, "");
	}
	public byte[] Save() throws IOException, XDRException {
		// Worst-case capacity, so the fields below fit in the wrapped array.
		byte[] message = new byte[GetMaxLength()];
		ByteBuffer _stream = ByteBuffer.wrap(message);
		if (!bSubMessageFlag) {
			_stream.putInt(nMsgID);
		}
		Serializer.SaveInt(_stream, version);
		Serializer.SaveString(_stream, verifier, "");
		Serializer.SaveString(_stream, consumerKey, "");
		Serializer.SaveString(_stream, nonce, "");
		Serializer.SaveString(_stream, signatureMethod, "");
		Serializer.SaveString(_stream, signature, "");
		Serializer.SaveString(_stream, token, "");
		Serializer.SaveString(_stream, timestamp, "");
		Serializer.SaveString(_stream, tokenSecret, "");
		Serializer.SaveString(_stream, consumerKeySecret, "");
		Serializer.SaveString(_stream, refreshToken, "");
		Serializer.SaveLong(_stream, tokenExpireTime);
		Serializer.SaveString(_stream, reserved, "");
		// If fewer bytes were written than allocated, say 64 of 100, only the first 64 are copied
		// out; an exact fit returns the array as is.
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
			// Checked before any field is read, so a wrong identifier throws and leaves the fields
			// untouched.
			int nMsgTemp = _stream.readInt();
			if (nMsgID != nMsgTemp) {
				throw new XDRException("ToastLoginReqOAuthData.Load() - Invalid message identifier");
			}
		}
		version = Serializer.LoadInt(_stream);
		verifier = Serializer.LoadString(_stream, "");
		consumerKey = Serializer.LoadString(_stream, "");
		nonce = Serializer.LoadString(_stream, "");
		signatureMethod = Serializer.LoadString(_stream, "");
		signature = Serializer.LoadString(_stream, "");
		token = Serializer.LoadString(_stream, "");
		timestamp = Serializer.LoadString(_stream, "");
		tokenSecret = Serializer.LoadString(_stream, "");
		consumerKeySecret = Serializer.LoadString(_stream, "");
		refreshToken = Serializer.LoadString(_stream, "");
		tokenExpireTime = Serializer.LoadLong(_stream);
		reserved = Serializer.LoadString(_stream, "");
	}
	public int Load(byte[] message, int offset) throws IOException, XDRException{
		// Only offsets from 0 to length minus one are accepted; an offset equal to the length
		// throws even though nothing could be read there anyway.
		if (offset >= message.length || offset < 0) {
			throw new XDRException("ToastLoginReqOAuthData.Load() - Invalid value of offset");
		}

		// Wraps the caller's array without copying and starts reading at offset.
		ByteBuffer _stream = ByteBuffer.wrap(message);
		((Buffer) _stream).position(offset);

		if (!bSubMessageFlag) {
			int nMsgTemp = _stream.getInt();
			if (nMsgID != nMsgTemp) {
				throw new XDRException("ToastLoginReqOAuthData.Load() - Invalid message identifier");
			}
		}
		version = Serializer.LoadInt(_stream);
		verifier = Serializer.LoadString(_stream, "");
		consumerKey = Serializer.LoadString(_stream, "");
		nonce = Serializer.LoadString(_stream, "");
		signatureMethod = Serializer.LoadString(_stream, "");
		signature = Serializer.LoadString(_stream, "");
		token = Serializer.LoadString(_stream, "");
		timestamp = Serializer.LoadString(_stream, "");
		tokenSecret = Serializer.LoadString(_stream, "");
		consumerKeySecret = Serializer.LoadString(_stream, "");
		refreshToken = Serializer.LoadString(_stream, "");
		tokenExpireTime = Serializer.LoadLong(_stream);
		reserved = Serializer.LoadString(_stream, "");
		
		// Returns bytes read from offset, e.g. 100 minus 20 gives 80 when reading starts at 20 and
		// stops at 100.
		return (_stream.position() - offset);
	}
	public void SetSubMessageFlag(boolean sub) {
		bSubMessageFlag = sub;
	}

	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}

	public int GetID() {
		return ToastLoginReqOAuthData.nMsgID;
	}

	public String GetName() {
		return "ToastLoginReqOAuthData";
	}

}
