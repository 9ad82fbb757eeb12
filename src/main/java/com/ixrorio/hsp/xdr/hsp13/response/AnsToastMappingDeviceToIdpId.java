/*
 * Holds a device-to-IdP mapping answer and serializes it as an optional int message ID, the header
 * and memberData sub-messages, and the token, returnMessage and reserved strings. Each length,
 * Save and Load method visits those fields in that fixed order, so the stream and array forms
 * produce and accept the same bytes. The bSubMessageFlag field, set before use, decides in each of
 * them whether the ID is written and checked.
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

public class AnsToastMappingDeviceToIdpId implements IMessage {

	public static final int nMsgID = 189675994;

	public AnsHeader header;
	public ToastLoginAnsMemberData memberData;
	public String token;
	public String returnMessage;
	public String reserved;
	/**
	 * False by default, so the ID is expected unless SetSubMessageFlag(true) is called first.
	 */
	private boolean bSubMessageFlag = false;

	/**
	 * <p>
	 * 	디바이스-IdP 매핑 응답 데이터를 관리하기 위한 클래스이다.
	 * </p>
	 */
	public AnsToastMappingDeviceToIdpId() {
		// Created eagerly because no method checks them for null before passing them to
		// Serializer.
		this.header = new AnsHeader();
		this.memberData = new ToastLoginAnsMemberData();
	}

	/**
	 * 메시지 크기를 구한다.
	 */
	public int GetLength() throws XDRException {
		// Counts exactly the fields Save writes, in order, for the current values.
		int nLength = 0;

		if (false == bSubMessageFlag) {
			nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetMessageLength(this.memberData);
		nLength += Serializer.GetStringLength(this.token, "");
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
		nLength += Serializer.GetStringMaxLength(this.returnMessage, "");
		nLength += Serializer.GetStringMaxLength(this.reserved, "");
		return nLength;
	}

	/**
	 * 메시지를 패킷으로 만들의 OuputStream으로 내보낸다.
	 */
	public void Save(OutputStream output) throws IOException, XDRException {
		// Left open and unflushed; DataOutputStream passes each write straight to the caller's
		// stream.
		DataOutputStream dos = new DataOutputStream(output);

		if (false == bSubMessageFlag) {
			dos.writeInt(nMsgID);
		}

		Serializer.SaveMessage(dos, this.header);
		Serializer.SaveMessage(dos, this.memberData);
		Serializer.SaveString(dos, this.token, "");
		Serializer.SaveString(dos, this.returnMessage, "");
		Serializer.SaveString(dos, this.reserved, "");

	}

	/**
	 * 메시지를 패킷으로 만들어 buffer에 담아낸다.
	 */
	public byte[] Save() throws IOException, XDRException {
		// The array is sized by GetMaxLength so every put fits; the real length is known only
		// afterwards.
		final byte[] output = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(output);

		if (false == bSubMessageFlag) {
			bb.putInt(nMsgID);
		}

		Serializer.SaveMessage(bb, this.header);
		Serializer.SaveMessage(bb, this.memberData);
		Serializer.SaveString(bb, this.token, "");
		Serializer.SaveString(bb, this.returnMessage, "");
		Serializer.SaveString(bb, this.reserved, "");

		// With a 90-byte bound and 58 bytes written, the first 58 bytes are copied out; an exact
		// fit returns the array itself.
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
			// readInt consumes four bytes before the comparison, so a mismatch leaves the stream
			// past the ID and the fields unchanged.
			if (nMsgID != dis.readInt()) {
			throw new XDRException("AnsToastMappingDeviceToIdpId.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(dis, this.header);
		Serializer.LoadMessage(dis, this.memberData);
		this.token = Serializer.LoadString(dis, "");
		this.returnMessage = Serializer.LoadString(dis, "");
		this.reserved = Serializer.LoadString(dis, "");

	}

	/**
	 * 패킷을 수신하여 메시지를 분석한다.
	 */
	public int Load(final byte[] input, final int nOffset) throws IOException, XDRException {
		// A negative offset, or one at or past the end, throws before the buffer is created.
		if( nOffset >= input.length || nOffset < 0 ) {
			throw new XDRException("AnsToastMappingDeviceToIdpId.Load() - Invalid value of offset");
		}

		ByteBuffer bb = ByteBuffer.wrap(input);
		((Buffer) bb).position(nOffset);

		if (false == bSubMessageFlag) {
			if (nMsgID != bb.getInt()) {
			throw new XDRException("AnsToastMappingDeviceToIdpId.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(bb, this.header);
		Serializer.LoadMessage(bb, this.memberData);
		this.token = Serializer.LoadString(bb, "");
		this.returnMessage = Serializer.LoadString(bb, "");
		this.reserved = Serializer.LoadString(bb, "");

		// Bytes consumed from nOffset, letting a caller walk several messages packed in one array.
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
		return "AnsToastMappingDeviceToIdpId";
	}

}
