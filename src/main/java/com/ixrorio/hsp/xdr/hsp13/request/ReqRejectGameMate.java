/*
 * Writes and reads a fixed-shape request: a header, an integer game number and two long member
 * values. Like the other request messages, it puts a four-byte identifier before the header unless
 * the sub-message flag is set, checks that identifier on load, and keeps one field order across
 * every length, save and load method.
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

public class ReqRejectGameMate implements IMessage {
	public final static int nMsgID = 0x0F9EA1AA;
	public ReqHeader header = new ReqHeader();
	public int gameNo;
	public long memberNo;
	public long opponent;
	private boolean bSubMessageFlag = false;  

	public int GetLength() throws XDRException {
		int nLength = 0;
		if( bSubMessageFlag == false )
			nLength += Serializer.GetIntLength(0x0F9EA1AA);
		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetIntLength(this.gameNo);
		nLength += Serializer.GetLongLength(this.memberNo);
		nLength += Serializer.GetLongLength(this.opponent);
		return nLength;
	}

	/**
	 * With no strings or lists, this sum is the same one GetLength computes, so the bound and the
	 * exact size agree.
	 */
	public int GetMaxLength() throws XDRException {
		int nMaxLength = 0;
		if( bSubMessageFlag == false )
			nMaxLength += Serializer.GetIntLength(0x0F9EA1AA);
		nMaxLength += Serializer.GetMessageLength(this.header);
		nMaxLength += Serializer.GetIntLength(this.gameNo);
		nMaxLength += Serializer.GetLongLength(this.memberNo);
		nMaxLength += Serializer.GetLongLength(this.opponent);
		return nMaxLength;
	}

	public void Save(OutputStream out) throws IOException, XDRException {
		DataOutputStream dataout = new DataOutputStream(out);

		if( bSubMessageFlag == false )
			dataout.writeInt(0x0F9EA1AA);
		Serializer.SaveMessage(dataout, this.header);
		Serializer.SaveInt(dataout, this.gameNo);
		Serializer.SaveLong(dataout, this.memberNo);
		Serializer.SaveLong(dataout, this.opponent);
	}

	public byte[] Save() throws IOException, XDRException {
		byte[] data = new byte[GetMaxLength()];
		ByteBuffer byteBuffer = ByteBuffer.wrap(data);

		if( bSubMessageFlag == false )
			byteBuffer.putInt(0x0F9EA1AA);
		Serializer.SaveMessage(byteBuffer, this.header);
		Serializer.SaveInt(byteBuffer, this.gameNo);
		Serializer.SaveLong(byteBuffer, this.memberNo);
		Serializer.SaveLong(byteBuffer, this.opponent);

		// Copies only if the written position differs from GetMaxLength; both are driven by the
		// same fixed fields, including the header size Serializer reports.
		if( byteBuffer.position() != data.length ) { // When data length changed
			byte[] conv = new byte[byteBuffer.position()];
			System.arraycopy(data, 0, conv, 0, byteBuffer.position());
			data = conv;
		}

		return data;
	}

	public void Load(InputStream in) throws IOException, XDRException {
		DataInputStream datain = new DataInputStream(in);

		// gameNo is read as an int before the two longs, matching the order Save writes them;
		// swapping any two reads shifts every later value.
		if( bSubMessageFlag == false && 0x0F9EA1AA != datain.readInt() )
			throw new XDRException("ReqRejectGameMate.Load() - Invalid message identifier");
		Serializer.LoadMessage(datain, this.header);
		this.gameNo = Serializer.LoadInt(datain);
		this.memberNo = Serializer.LoadLong(datain);
		this.opponent = Serializer.LoadLong(datain);
	}

	/**
	 * Returns the bytes consumed from offset. The offset check only keeps offset inside the array,
	 * so a tail shorter than four bytes makes getInt throw BufferUnderflowException.
	 */
	public int Load(byte[] buffer, int offset) throws IOException, XDRException {
		if( offset >= buffer.length || offset < 0 )
			throw new XDRException("ReqRejectGameMate.Load() - Invalid value of offset");

		ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
		((Buffer) byteBuffer).position(offset);

		if( bSubMessageFlag == false && 0x0F9EA1AA != byteBuffer.getInt() )
			throw new XDRException("ReqRejectGameMate.Load() - Invalid message identifier");
		Serializer.LoadMessage(byteBuffer, this.header);
		this.gameNo = Serializer.LoadInt(byteBuffer);
		this.memberNo = Serializer.LoadLong(byteBuffer);
		this.opponent = Serializer.LoadLong(byteBuffer);
		return(byteBuffer.position()-offset);
	}

	/**
	 * Changes both the length sums and the byte layout, so the sender and receiver of one encoding
	 * must set it the same way.
	 */
	public void SetSubMessageFlag(boolean isSubMessage) {
		bSubMessageFlag = isSubMessage;
	}
	
	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}

	public int GetID() {
		return 0x0F9EA1AA;
	}
	public String GetName() {
		return "ReqRejectGameMate";
	}
}
