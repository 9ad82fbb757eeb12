/*
 * Represents a logout answer made of only the header sub-message and a returnMessage string,
 * behind an optional int message ID. Sizing, saving and loading each handle those two fields in
 * that order, and each checks bSubMessageFlag to decide whether the ID comes first.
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
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AnsToastLogout implements IMessage {

	public static final int nMsgID = 120897802;

	public AnsHeader header;
	public String returnMessage;
	/**
	 * When set, the ID is neither counted, written nor expected, and the header begins the bytes.
	 */
	private boolean bSubMessageFlag = false;

	/**
	 * <p>
	 * 	로그아웃 응답 데이터를 관리하기 위한 클래스이다.
	 * </p>
	 */
	public AnsToastLogout() {
		// Only the header is created; returnMessage stays null until it is assigned or loaded.
		this.header = new AnsHeader();
	}

	/**
	 * 메시지 크기를 구한다.
	 */
	public int GetLength() throws XDRException {
		int nLength = 0;

		if (false == bSubMessageFlag) {
			nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetStringLength(this.returnMessage, "");
		return nLength;
	}

	/**
	 * 메시지 크기의 최대값 구한다.
	 */
	public int GetMaxLength() throws XDRException {
		// Same sum as GetLength but with the string's maximum length, giving the buffer size
		// Save() allocates.
		int nLength = 0;

		if (false == bSubMessageFlag) {
			nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetStringMaxLength(this.returnMessage, "");
		return nLength;
	}

	/**
	 * 메시지를 패킷으로 만들의 OuputStream으로 내보낸다.
	 */
	public void Save(OutputStream output) throws IOException, XDRException {
		DataOutputStream dos = new DataOutputStream(output);

		if (false == bSubMessageFlag) {
			dos.writeInt(nMsgID);
		}

		Serializer.SaveMessage(dos, this.header);
		Serializer.SaveString(dos, this.returnMessage, "");

	}

	/**
	 * 메시지를 패킷으로 만들어 buffer에 담아낸다.
	 */
	public byte[] Save() throws IOException, XDRException {
		// Fills an upper-bound array and then trims it to the written length.
		final byte[] output = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(output);

		if (false == bSubMessageFlag) {
			bb.putInt(nMsgID);
		}

		Serializer.SaveMessage(bb, this.header);
		Serializer.SaveString(bb, this.returnMessage, "");

		// With a bound of 40 and 31 bytes written, a 31-byte copy is returned.
		if (bb.position() != output.length) {
			byte[] final_output = new byte[bb.position()];
			System.arraycopy(output, 0, final_output, 0, bb.position());
			return final_output;
		} else {
			return output;
		}
	}

	/**
	 * 패킷을 수신하여 메시지를 분석한다.
	 */
	public void Load(InputStream input) throws IOException, XDRException {
		// The wrapper is not closed, so the caller's stream stays open; DataInputStream reads no
		// further ahead than each field needs.
		DataInputStream dis = new DataInputStream(input);

		if (false == bSubMessageFlag) {
			if (nMsgID != dis.readInt()) {
			throw new XDRException("AnsToastLogout.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(dis, this.header);
		this.returnMessage = Serializer.LoadString(dis, "");

	}

	/**
	 * 패킷을 수신하여 메시지를 분석한다.
	 */
	public int Load(final byte[] input, final int nOffset) throws IOException, XDRException {
		// Both ends are excluded, so an offset equal to input.length, including 0 on an empty
		// array, throws.
		if( nOffset >= input.length || nOffset < 0 ) {
			throw new XDRException("AnsToastLogout.Load() - Invalid value of offset");
		}

		ByteBuffer bb = ByteBuffer.wrap(input);
		((Buffer) bb).position(nOffset);

		if (false == bSubMessageFlag) {
			if (nMsgID != bb.getInt()) {
			throw new XDRException("AnsToastLogout.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(bb, this.header);
		this.returnMessage = Serializer.LoadString(bb, "");

		// Bytes consumed from nOffset, not an absolute position.
		final int nLenRead = bb.position() - nOffset;
		return nLenRead;
	}

	/**
	 * 메시지에서 서브 메시지 인지 유무를 설정한다.
	 */
	public void SetSubMessageFlag(boolean bFlag) {
		bSubMessageFlag = bFlag;
	}

	/**
	 * 메시지에서 서브 메시지 인지 유무 값을 얻는다.
	 */
	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}

	/**
	 * 해당 메시지의 메시지 ID를 가져온다.
	 */
	public int GetID() {
		return nMsgID;
	}

	/**
	 * 해당 메시지의 메시지 이름을 가져온다.
	 */
	public String GetName() {
		return "AnsToastLogout";
	}

}
