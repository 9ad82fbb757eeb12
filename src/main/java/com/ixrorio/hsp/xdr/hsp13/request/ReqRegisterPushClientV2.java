/*
 * Writes and reads one request made of a header, a member number, two integers and four strings as
 * a flat sequence of Serializer values. Every method visits the fields in the same fixed order, so
 * GetLength, GetMaxLength, both Save overloads and both Load overloads must change together when a
 * field is added or moved. Unless the sub-message flag is set, a four-byte identifier comes before
 * the header on write and is compared on read, and Load throws XDRException when it differs.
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

public class ReqRegisterPushClientV2 implements IMessage {
	/**
	 * Public copy of the identifier; the methods below repeat the same value as a literal rather
	 * than reading this field, so the two must stay equal.
	 */
	public final static int nMsgID = 0x049C257A;
	public ReqHeader header = new ReqHeader();
	public long memberNo;
	public int gameNo;
	public int provider;
	public String deviceToken;
	public String deviceId;
	public String countryCode;
	public String languageCode;
	/**
	 * When true, the identifier is left out of both length sums, is not written by Save and is not
	 * read by Load; the writer and reader of a byte sequence must use the same setting, or every
	 * later field is read four bytes off.
	 */
	private boolean bSubMessageFlag = false;  

	/**
	 * Exact encoded size, found by adding the optional identifier and each field's length as
	 * Serializer reports it, in the same order Save writes them.
	 */
	public int GetLength() throws XDRException {
		int nLength = 0;
		if( bSubMessageFlag == false )
			nLength += Serializer.GetIntLength(0x049C257A);
		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetLongLength(this.memberNo);
		nLength += Serializer.GetIntLength(this.gameNo);
		nLength += Serializer.GetIntLength(this.provider);
		nLength += Serializer.GetStringLength(this.deviceToken, "");
		nLength += Serializer.GetStringLength(this.deviceId, "");
		nLength += Serializer.GetStringLength(this.countryCode, "");
		nLength += Serializer.GetStringLength(this.languageCode, "");
		return nLength;
	}

	/**
	 * Same sum as GetLength, except the strings use Serializer's maximum lengths; Save() relies on
	 * this bound to size its array before writing.
	 */
	public int GetMaxLength() throws XDRException {
		int nMaxLength = 0;
		if( bSubMessageFlag == false )
			nMaxLength += Serializer.GetIntLength(0x049C257A);
		nMaxLength += Serializer.GetMessageLength(this.header);
		nMaxLength += Serializer.GetLongLength(this.memberNo);
		nMaxLength += Serializer.GetIntLength(this.gameNo);
		nMaxLength += Serializer.GetIntLength(this.provider);
		nMaxLength += Serializer.GetStringMaxLength(this.deviceToken, "");
		nMaxLength += Serializer.GetStringMaxLength(this.deviceId, "");
		nMaxLength += Serializer.GetStringMaxLength(this.countryCode, "");
		nMaxLength += Serializer.GetStringMaxLength(this.languageCode, "");
		return nMaxLength;
	}

	public void Save(OutputStream out) throws IOException, XDRException {
		DataOutputStream dataout = new DataOutputStream(out);

		if( bSubMessageFlag == false )
			dataout.writeInt(0x049C257A);
		Serializer.SaveMessage(dataout, this.header);
		Serializer.SaveLong(dataout, this.memberNo);
		Serializer.SaveInt(dataout, this.gameNo);
		Serializer.SaveInt(dataout, this.provider);
		Serializer.SaveString(dataout, this.deviceToken, "");
		Serializer.SaveString(dataout, this.deviceId, "");
		Serializer.SaveString(dataout, this.countryCode, "");
		Serializer.SaveString(dataout, this.languageCode, "");
	}

	/**
	 * Encodes into an array of GetMaxLength bytes through a ByteBuffer, so the only copy is the
	 * trim below, made when the output comes out shorter.
	 */
	public byte[] Save() throws IOException, XDRException {
		byte[] data = new byte[GetMaxLength()];
		ByteBuffer byteBuffer = ByteBuffer.wrap(data);

		if( bSubMessageFlag == false )
			byteBuffer.putInt(0x049C257A);
		Serializer.SaveMessage(byteBuffer, this.header);
		Serializer.SaveLong(byteBuffer, this.memberNo);
		Serializer.SaveInt(byteBuffer, this.gameNo);
		Serializer.SaveInt(byteBuffer, this.provider);
		Serializer.SaveString(byteBuffer, this.deviceToken, "");
		Serializer.SaveString(byteBuffer, this.deviceId, "");
		Serializer.SaveString(byteBuffer, this.countryCode, "");
		Serializer.SaveString(byteBuffer, this.languageCode, "");

		// Trims to the bytes actually written: a 60-byte allocation with the position at 52
		// returns a new 52-byte copy, while an exact fit returns the allocated array itself.
		if( byteBuffer.position() != data.length ) { // When data length changed
			byte[] conv = new byte[byteBuffer.position()];
			System.arraycopy(data, 0, conv, 0, byteBuffer.position());
			data = conv;
		}

		return data;
	}

	/**
	 * Reads the fields in Save's order; the identifier comparison comes first, so a mismatch
	 * throws before the header or any field is overwritten.
	 */
	public void Load(InputStream in) throws IOException, XDRException {
		DataInputStream datain = new DataInputStream(in);

		if( bSubMessageFlag == false && 0x049C257A != datain.readInt() )
			throw new XDRException("ReqRegisterPushClientV2.Load() - Invalid message identifier");
		Serializer.LoadMessage(datain, this.header);
		this.memberNo = Serializer.LoadLong(datain);
		this.gameNo = Serializer.LoadInt(datain);
		this.provider = Serializer.LoadInt(datain);
		this.deviceToken = Serializer.LoadString(datain, "");
		this.deviceId = Serializer.LoadString(datain, "");
		this.countryCode = Serializer.LoadString(datain, "");
		this.languageCode = Serializer.LoadString(datain, "");
	}

	/**
	 * Decodes from offset and returns the number of bytes consumed, so a caller can step to
	 * whatever follows. Offsets outside 0 to buffer.length - 1 throw, so an empty array always
	 * fails. With fewer than four bytes left for the identifier, getInt throws
	 * BufferUnderflowException.
	 */
	public int Load(byte[] buffer, int offset) throws IOException, XDRException {
		if( offset >= buffer.length || offset < 0 )
			throw new XDRException("ReqRegisterPushClientV2.Load() - Invalid value of offset");

		// Setting the position through the Buffer type binds the call to Buffer.position(int),
		// which every Java release has, instead of the ByteBuffer override found only in later
		// releases.
		ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
		((Buffer) byteBuffer).position(offset);

		if( bSubMessageFlag == false && 0x049C257A != byteBuffer.getInt() )
			throw new XDRException("ReqRegisterPushClientV2.Load() - Invalid message identifier");
		Serializer.LoadMessage(byteBuffer, this.header);
		this.memberNo = Serializer.LoadLong(byteBuffer);
		this.gameNo = Serializer.LoadInt(byteBuffer);
		this.provider = Serializer.LoadInt(byteBuffer);
		this.deviceToken = Serializer.LoadString(byteBuffer, "");
		this.deviceId = Serializer.LoadString(byteBuffer, "");
		this.countryCode = Serializer.LoadString(byteBuffer, "");
		this.languageCode = Serializer.LoadString(byteBuffer, "");
		return(byteBuffer.position()-offset);
	}

	public void SetSubMessageFlag(boolean isSubMessage) {
		bSubMessageFlag = isSubMessage;
	}
	
	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}

	/**
	 * Returns the identifier whatever the sub-message flag is set to.
	 */
	public int GetID() {
		return 0x049C257A;
	}
	public String GetName() {
		return "ReqRegisterPushClientV2";
	}
}
