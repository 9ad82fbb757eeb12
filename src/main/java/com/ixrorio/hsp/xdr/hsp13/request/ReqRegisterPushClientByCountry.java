/*
 * Encodes and decodes one request made of an optional four-byte identifier, a header, a long, two
 * ints and four strings. GetLength and GetMaxLength size the fields in the same order that both
 * Save methods write them and both Load methods read them. The identifier is skipped in every pass
 * when the sub-message flag is set, so sender and receiver must use the same setting.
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

public class ReqRegisterPushClientByCountry implements IMessage {
	public ReqHeader header;
	public long memberNo;
	public int gameNo;
	public int osNo;
	public String deviceToken;
	public String deviceId;
	public String countryCode;
	public String languageCode;
	public static final int nMsgID = 230170554;

	private boolean bSubMessageFlag;

	/**
	 * Exact encoded size using the current string contents; the byte-array Save uses GetMaxLength
	 * instead.
	 */
	public int GetLength() throws XDRException {
		int nLength = 0;
		if(!bSubMessageFlag) {
			nLength += Serializer.GetIntLength(230170554);
		}

		nLength += Serializer.GetMessageLength(header); 
		nLength += Serializer.GetLongLength(memberNo); 
			nLength += Serializer.GetIntLength(gameNo);
			nLength += Serializer.GetIntLength(osNo);
			nLength += Serializer.GetStringLength(deviceToken, ""); 
			nLength += Serializer.GetStringLength(deviceId, ""); 
			nLength += Serializer.GetStringLength(countryCode, ""); 
			nLength += Serializer.GetStringLength(languageCode, ""); 


		return nLength;
	}

	/**
	 * Upper bound on the encoded size, with strings measured by GetStringMaxLength; Save()
	 * allocates its array from this.
	 */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;
		if(!bSubMessageFlag) {
			nLength += Serializer.GetIntLength(230170554); 		}
		nLength += Serializer.GetMessageLength(header); 
			nLength += Serializer.GetLongLength(memberNo); 
			nLength += Serializer.GetIntLength(gameNo);
			nLength += Serializer.GetIntLength(osNo);
			nLength += Serializer.GetStringMaxLength(deviceToken, ""); 
			nLength += Serializer.GetStringMaxLength(deviceId, ""); 
			nLength += Serializer.GetStringMaxLength(countryCode, ""); 
			nLength += Serializer.GetStringMaxLength(languageCode, ""); 


		return nLength;
	}

	public void Save(OutputStream ostream) throws IOException, XDRException {
		DataOutputStream dos = new DataOutputStream(ostream);

		if(!bSubMessageFlag) {
			dos.writeInt(230170554);
		}

		Serializer.SaveMessage(dos, header);
		Serializer.SaveLong(dos, memberNo);
		Serializer.SaveInt(dos, gameNo);
		Serializer.SaveInt(dos, osNo);
		Serializer.SaveString(dos, deviceToken, "");
		Serializer.SaveString(dos, deviceId, "");
		Serializer.SaveString(dos, countryCode, "");
		Serializer.SaveString(dos, languageCode, "");

	}

	/**
	 * Writes into an array of GetMaxLength bytes and returns a trimmed copy when fewer bytes were
	 * used.
	 */
	public byte[] Save() throws IOException, XDRException {
		byte[] data = new byte[GetMaxLength()];
		ByteBuffer buff = ByteBuffer.wrap(data);

		if(!bSubMessageFlag) {
			buff.putInt(230170554);
		}

		Serializer.SaveMessage(buff, header);

			Serializer.SaveLong(buff, memberNo);

			Serializer.SaveInt(buff, gameNo);

			Serializer.SaveInt(buff, osNo);

			Serializer.SaveString(buff, deviceToken, "");

			Serializer.SaveString(buff, deviceId, "");

			Serializer.SaveString(buff, countryCode, "");

			Serializer.SaveString(buff, languageCode, "");

 		// With a bound of 60 and 52 bytes written, a 52-byte copy is returned; an exact fit
 		// returns the original array.
 		if (buff.position() != data.length) {
			byte[] buff2 = new byte[buff.position()];
			System.arraycopy(data, 0, buff2, 0, buff.position());
			return buff2;
		} else {
			return data;
		}
	}

	/**
	 * A leading identifier other than this message's raises XDRException before any field is read;
	 * the fields are then overwritten in save order.
	 */
	public void Load(InputStream istream) throws IOException, XDRException {
		int nData = 0;
		DataInputStream dis = new DataInputStream(istream);

		if(!bSubMessageFlag) {
			if(230170554 != (nData = dis.readInt())) {
				throw new XDRException("ReqRegisterPushClientByCountry.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(dis, header);
			memberNo = Serializer.LoadLong(dis);
			gameNo = Serializer.LoadInt(dis);
			osNo = Serializer.LoadInt(dis);
			deviceToken = Serializer.LoadString(dis, "");
			deviceId = Serializer.LoadString(dis, "");
			countryCode = Serializer.LoadString(dis, "");
			languageCode = Serializer.LoadString(dis, "");

	}

	/**
	 * Rejects a negative offset or one at or past the array end, so an empty array is always
	 * refused; returns the bytes consumed from the offset.
	 */
	public int Load(byte[] data, int nDataOffset) throws IOException, XDRException {
		int nData = 0;
		if(nDataOffset >= data.length || nDataOffset < 0)
			throw new XDRException("ReqRegisterPushClientByCountry.Load() - Invalid value of offset");

		ByteBuffer buff = ByteBuffer.wrap(data);
		((Buffer) buff).position(nDataOffset);

		if(!bSubMessageFlag) {
			if(230170554 !=(nData = buff.getInt())) {
				throw new XDRException("ReqRegisterPushClientByCountry.Load() - Invalid message identifier"); 			}
		}

		Serializer.LoadMessage(buff, header);
			memberNo = Serializer.LoadLong(buff);
			gameNo = Serializer.LoadInt(buff);
			osNo = Serializer.LoadInt(buff);
			deviceToken = Serializer.LoadString(buff, "");
			deviceId = Serializer.LoadString(buff, "");
			countryCode = Serializer.LoadString(buff, "");
			languageCode = Serializer.LoadString(buff, "");

		// From offset 4 to position 64 returns 60.
		return buff.position()-nDataOffset;
	}

	public int GetID() {
		return 230170554;
	}

	public String GetName() {
		return "ReqRegisterPushClientByCountry";
	}

	/**
	 * Only the header needs creating, since the remaining fields are primitives or strings.
	 */
	public ReqRegisterPushClientByCountry() {
		bSubMessageFlag = false;
		header = new ReqHeader();
	}

	public void SetSubMessageFlag(boolean bFlag) {
		bSubMessageFlag = bFlag;
	}

	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}

}
