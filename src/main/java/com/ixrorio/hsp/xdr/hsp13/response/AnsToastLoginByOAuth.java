/*
 * Carries an OAuth login answer between object form and bytes. The layout is an optional int
 * message ID, the header and memberData sub-messages, then four strings in the order token,
 * oAuthAccessToken, returnMessage, reserved. Sizing, both Save forms and both Load forms follow
 * that exact order and must stay in step. bSubMessageFlag, changed through SetSubMessageFlag, is
 * read by each of them to decide whether the ID is present.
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

public class AnsToastLoginByOAuth implements IMessage {

	public static final int nMsgID = 209601722;

	public AnsHeader header;
	public ToastLoginAnsMemberData memberData;
	public String token;
	public String oAuthAccessToken;
	public String returnMessage;
	public String reserved;
	/**
	 * Off by default, so a standalone message starts with its ID; set it the same way on both
	 * sides before calling Save or Load.
	 */
	private boolean bSubMessageFlag = false;

	/**
	 * <p>
	 * 	OAuth 로그인 응답 데이터를 관리하기 위한 클래스이다.
	 * </p>
	 */
	public AnsToastLoginByOAuth() {
		// Created up front so the length methods can measure them and Load can fill them in place.
		this.header = new AnsHeader();
		this.memberData = new ToastLoginAnsMemberData();
	}

	/**
	 * 메시지 크기를 구한다.
	 */
	public int GetLength() throws XDRException {
		// Sums the same pieces Save writes, in the same order, so the count matches what a stream
		// Save emits for the current field values.
		int nLength = 0;

		if (false == bSubMessageFlag) {
			nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetMessageLength(this.memberData);
		nLength += Serializer.GetStringLength(this.token, "");
		nLength += Serializer.GetStringLength(this.oAuthAccessToken, "");
		nLength += Serializer.GetStringLength(this.returnMessage, "");
		nLength += Serializer.GetStringLength(this.reserved, "");
		return nLength;
	}

	/**
	 * 메시지 크기의 최대값 구한다.
	 */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;

		if (false == bSubMessageFlag) {
			nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetMessageLength(this.memberData);
		nLength += Serializer.GetStringMaxLength(this.token, "");
		nLength += Serializer.GetStringMaxLength(this.oAuthAccessToken, "");
		nLength += Serializer.GetStringMaxLength(this.returnMessage, "");
		nLength += Serializer.GetStringMaxLength(this.reserved, "");
		return nLength;
	}

	/**
	 * 메시지를 패킷으로 만들의 OuputStream으로 내보낸다.
	 */
	public void Save(OutputStream output) throws IOException, XDRException {
		// The wrapper is neither flushed nor closed; DataOutputStream keeps no buffer of its own,
		// so bytes reach the caller's stream directly and that stream stays open.
		DataOutputStream dos = new DataOutputStream(output);

		if (false == bSubMessageFlag) {
			dos.writeInt(nMsgID);
		}

		Serializer.SaveMessage(dos, this.header);
		Serializer.SaveMessage(dos, this.memberData);
		Serializer.SaveString(dos, this.token, "");
		Serializer.SaveString(dos, this.oAuthAccessToken, "");
		Serializer.SaveString(dos, this.returnMessage, "");
		Serializer.SaveString(dos, this.reserved, "");

	}

	/**
	 * 메시지를 패킷으로 만들어 buffer에 담아낸다.
	 */
	public byte[] Save() throws IOException, XDRException {
		// The array gets the upper bound from GetMaxLength so every put fits; the exact size is
		// known only after writing.
		final byte[] output = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(output);

		if (false == bSubMessageFlag) {
			bb.putInt(nMsgID);
		}

		Serializer.SaveMessage(bb, this.header);
		Serializer.SaveMessage(bb, this.memberData);
		Serializer.SaveString(bb, this.token, "");
		// oAuthAccessToken sits between token and returnMessage in every method; reading in a
		// different order would put one string's bytes into another field.
		Serializer.SaveString(bb, this.oAuthAccessToken, "");
		Serializer.SaveString(bb, this.returnMessage, "");
		Serializer.SaveString(bb, this.reserved, "");

		// A shorter result is copied into a new array of exactly bb.position() bytes, e.g. 64 out
		// of a 100-byte bound.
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
		DataInputStream dis = new DataInputStream(input);

		if (false == bSubMessageFlag) {
			// On a wrong ID the method throws after readInt has already consumed four bytes from
			// the stream, and before any field of this object is changed.
			if (nMsgID != dis.readInt()) {
			throw new XDRException("AnsToastLoginByOAuth.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(dis, this.header);
		Serializer.LoadMessage(dis, this.memberData);
		this.token = Serializer.LoadString(dis, "");
		this.oAuthAccessToken = Serializer.LoadString(dis, "");
		this.returnMessage = Serializer.LoadString(dis, "");
		this.reserved = Serializer.LoadString(dis, "");

	}

	/**
	 * 패킷을 수신하여 메시지를 분석한다.
	 */
	public int Load(final byte[] input, final int nOffset) throws IOException, XDRException {
		// An offset inside the array but with fewer than four bytes left passes this check, and
		// then getInt throws BufferUnderflowException.
		if( nOffset >= input.length || nOffset < 0 ) {
			throw new XDRException("AnsToastLoginByOAuth.Load() - Invalid value of offset");
		}

		ByteBuffer bb = ByteBuffer.wrap(input);
		((Buffer) bb).position(nOffset);

		if (false == bSubMessageFlag) {
			if (nMsgID != bb.getInt()) {
			throw new XDRException("AnsToastLoginByOAuth.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(bb, this.header);
		Serializer.LoadMessage(bb, this.memberData);
		this.token = Serializer.LoadString(bb, "");
		this.oAuthAccessToken = Serializer.LoadString(bb, "");
		this.returnMessage = Serializer.LoadString(bb, "");
		this.reserved = Serializer.LoadString(bb, "");

		// The difference from the start offset is returned, so a caller can add it to nOffset to
		// reach the bytes that follow this message.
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
		return "AnsToastLoginByOAuth";
	}

}
