/*
 * Encodes and decodes a login request record of thirteen strings and one int. Each field goes
 * through the Serializer helpers in one fixed order, and GetLength, GetMaxLength, both Save
 * methods and both Load methods all repeat that order. Unless the sub-message flag is set, an int
 * identifier is written before the fields and checked on load, and a mismatch throws XDRException.
 * The byte-array Save allocates GetMaxLength bytes and trims the result to what it wrote. The
 * byte-array Load returns how many bytes it consumed, so the caller can read on from there.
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

public class ToastLoginReqBiData implements IMessage {
	/**
	 * Written as the first four bytes of a framed record and compared against on load; GetID
	 * returns it whatever the flag says.
	 */
	public static final int nMsgID = 183804714;
	public int osNo;
	public String clientIP;
	public String countryCode;
	public String deviceIdentifier;
	public String deviceModel;
	public String deviceOS;
	public String gameClientVersion;
	public String gameUUID;
	public String hspVersion;
	public String marketCode;
	public String networkingType;
	public String protocolVersion;
	public String reserved;
	public String telecom;
	/**
	 * When true, every method here leaves out the identifier, so the writer and reader of a record
	 * must agree on this flag or every field lands four bytes off.
	 */
	private boolean bSubMessageFlag = false;
	/**
	 * Exact encoded size: the identifier's size when framed, plus each field's size as Serializer
	 * reports it, added in the same order Save writes them.
	 */
	public int GetLength() throws XDRException {
		int nTotalSize = 0;
		if (!bSubMessageFlag) {
			nTotalSize += Serializer.GetIntLength(nMsgID);
		}
		nTotalSize += Serializer.GetStringLength(gameClientVersion, "");
		nTotalSize += Serializer.GetStringLength(marketCode, "");
		nTotalSize += Serializer.GetStringLength(hspVersion, "");
		nTotalSize += Serializer.GetStringLength(networkingType, "");
		nTotalSize += Serializer.GetStringLength(deviceOS, "");
		nTotalSize += Serializer.GetStringLength(deviceModel, "");
		nTotalSize += Serializer.GetStringLength(telecom, "");
		nTotalSize += Serializer.GetStringLength(clientIP, "");
		nTotalSize += Serializer.GetStringLength(countryCode, "");
		nTotalSize += Serializer.GetIntLength(osNo);
		nTotalSize += Serializer.GetStringLength(protocolVersion, "");
		nTotalSize += Serializer.GetStringLength(deviceIdentifier, "");
		nTotalSize += Serializer.GetStringLength(gameUUID, "");
		nTotalSize += Serializer.GetStringLength(reserved, "");
		return nTotalSize;
	}
	/**
	 * Upper bound that Save() uses to size its buffer; strings use GetStringMaxLength, while osNo
	 * keeps the same fixed int size as in GetLength.
	 */
	public int GetMaxLength() throws XDRException {
		int nTotalSize = 0;
		if (!bSubMessageFlag) {
			nTotalSize += Serializer.GetIntLength(nMsgID);
		}
		nTotalSize += Serializer.GetStringMaxLength(gameClientVersion, "");
		nTotalSize += Serializer.GetStringMaxLength(marketCode, "");
		nTotalSize += Serializer.GetStringMaxLength(hspVersion, "");
		nTotalSize += Serializer.GetStringMaxLength(networkingType, "");
		nTotalSize += Serializer.GetStringMaxLength(deviceOS, "");
		nTotalSize += Serializer.GetStringMaxLength(deviceModel, "");
		nTotalSize += Serializer.GetStringMaxLength(telecom, "");
		nTotalSize += Serializer.GetStringMaxLength(clientIP, "");
		nTotalSize += Serializer.GetStringMaxLength(countryCode, "");
		nTotalSize += Serializer.GetIntLength(osNo);
		nTotalSize += Serializer.GetStringMaxLength(protocolVersion, "");
		nTotalSize += Serializer.GetStringMaxLength(deviceIdentifier, "");
		nTotalSize += Serializer.GetStringMaxLength(gameUUID, "");
		nTotalSize += Serializer.GetStringMaxLength(reserved, "");
		return nTotalSize;
	}
	public void Save(OutputStream stream) throws IOException, XDRException {
		DataOutputStream _stream = new DataOutputStream(stream);
		// DataOutputStream writes the identifier as four big-endian bytes, the layout that readInt
		// and getInt expect in the Load methods.
		if (!bSubMessageFlag) {
			_stream.writeInt(nMsgID);
		}
		Serializer.SaveString(_stream, gameClientVersion, "");
		Serializer.SaveString(_stream, marketCode, "");
		Serializer.SaveString(_stream, hspVersion, "");
		Serializer.SaveString(_stream, networkingType, "");
		Serializer.SaveString(_stream, deviceOS, "");
		Serializer.SaveString(_stream, deviceModel, "");
		Serializer.SaveString(_stream, telecom, "");
		Serializer.SaveString(_stream, clientIP, "");
		Serializer.SaveString(_stream, countryCode, "");
		// osNo sits between countryCode and protocolVersion on the wire; moving it in one method
		// but not the others misaligns every later field.
		Serializer.SaveInt(_stream, osNo);
		Serializer.SaveString(_stream, protocolVersion, "");
		Serializer.SaveString(_stream, deviceIdentifier, "");
		Serializer.SaveString(_stream, gameUUID, "");
		Serializer.SaveString(_stream, reserved, "");
	}
	public byte[] Save() throws IOException, XDRException {
		// Sized for the worst case, so the puts below stay inside the wrapped array.
		byte[] message = new byte[GetMaxLength()];
		ByteBuffer _stream = ByteBuffer.wrap(message);
		if (!bSubMessageFlag) {
			_stream.putInt(nMsgID);
		}
		Serializer.SaveString(_stream, gameClientVersion, "");
		Serializer.SaveString(_stream, marketCode, "");
		Serializer.SaveString(_stream, hspVersion, "");
		Serializer.SaveString(_stream, networkingType, "");
		Serializer.SaveString(_stream, deviceOS, "");
		Serializer.SaveString(_stream, deviceModel, "");
		Serializer.SaveString(_stream, telecom, "");
		Serializer.SaveString(_stream, clientIP, "");
		Serializer.SaveString(_stream, countryCode, "");
		Serializer.SaveInt(_stream, osNo);
		Serializer.SaveString(_stream, protocolVersion, "");
		Serializer.SaveString(_stream, deviceIdentifier, "");
		Serializer.SaveString(_stream, gameUUID, "");
		Serializer.SaveString(_stream, reserved, "");
		// Trims to the bytes actually written: if GetMaxLength gave 120 and the fields took 80,
		// position is 80 and an 80-byte copy is returned; when they are equal the array itself is
		// returned with no copy.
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
			// The identifier is checked before any field is assigned, so on a mismatch the fields
			// keep their old values.
			int nMsgTemp = _stream.readInt();
			if (nMsgID != nMsgTemp) {
				throw new XDRException("ToastLoginReqBiData.Load() - Invalid message identifier");
			}
		}
		gameClientVersion = Serializer.LoadString(_stream, "");
		marketCode = Serializer.LoadString(_stream, "");
		hspVersion = Serializer.LoadString(_stream, "");
		networkingType = Serializer.LoadString(_stream, "");
		deviceOS = Serializer.LoadString(_stream, "");
		deviceModel = Serializer.LoadString(_stream, "");
		telecom = Serializer.LoadString(_stream, "");
		clientIP = Serializer.LoadString(_stream, "");
		countryCode = Serializer.LoadString(_stream, "");
		osNo = Serializer.LoadInt(_stream);
		protocolVersion = Serializer.LoadString(_stream, "");
		deviceIdentifier = Serializer.LoadString(_stream, "");
		gameUUID = Serializer.LoadString(_stream, "");
		reserved = Serializer.LoadString(_stream, "");
	}
	public int Load(byte[] message, int offset) throws IOException, XDRException{
		// Rejects offsets outside the array, including an offset equal to its length; for a
		// 10-byte array only 0 through 9 pass. Room for the rest of the record is not checked
		// here.
		if (offset >= message.length || offset < 0) {
			throw new XDRException("ToastLoginReqBiData.Load() - Invalid value of offset");
		}

		// The buffer shares the caller's array, and reading starts at offset rather than at zero.
		ByteBuffer _stream = ByteBuffer.wrap(message);
		((Buffer) _stream).position(offset);

		if (!bSubMessageFlag) {
			int nMsgTemp = _stream.getInt();
			if (nMsgID != nMsgTemp) {
				throw new XDRException("ToastLoginReqBiData.Load() - Invalid message identifier");
			}
		}
		gameClientVersion = Serializer.LoadString(_stream, "");
		marketCode = Serializer.LoadString(_stream, "");
		hspVersion = Serializer.LoadString(_stream, "");
		networkingType = Serializer.LoadString(_stream, "");
		deviceOS = Serializer.LoadString(_stream, "");
		deviceModel = Serializer.LoadString(_stream, "");
		telecom = Serializer.LoadString(_stream, "");
		clientIP = Serializer.LoadString(_stream, "");
		countryCode = Serializer.LoadString(_stream, "");
		osNo = Serializer.LoadInt(_stream);
		protocolVersion = Serializer.LoadString(_stream, "");
		deviceIdentifier = Serializer.LoadString(_stream, "");
		gameUUID = Serializer.LoadString(_stream, "");
		reserved = Serializer.LoadString(_stream, "");
		
		// Bytes consumed from offset: starting at 16 and ending at position 96 gives 80, so the
		// next record begins at 96.
		return (_stream.position() - offset);
	}
	/**
	 * Changes the layout for every later length, save and load call on this object, so set it
	 * before calling them.
	 */
	public void SetSubMessageFlag(boolean sub) {
		bSubMessageFlag = sub;
	}

	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}

	public int GetID() {
		return ToastLoginReqBiData.nMsgID;
	}

	public String GetName() {
		return "ToastLoginReqBiData";
	}

}
