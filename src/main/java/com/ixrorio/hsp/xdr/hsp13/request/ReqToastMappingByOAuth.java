package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.Translator.Serializer;
import XDR.XDRException;

import java.nio.ByteBuffer;

/**
 * 요청 메시지<br>
 * - ReqToastMappingByOAuth<br>
 */
public class ReqToastMappingByOAuth implements XDR.IMessage
{
	/** 메시지 ID */
	public static final int nMsgID = 249132266;

	/** 공통 헤더 */
	public ReqHeader header;
	/** 서비스 도메인 */
	public String serviceDomain;
	public String oAuthProvider;
	/** 게임 번호 */
	public int gameNo;
	/** Client ID */
	public String clientID;
	/** Client Universal Unique ID */
	public String clientUUID;
	public String endpoint;
	public String token;
	/** 예약 필드 */
	public String reserved;
	/** OAuth Provider Profile */
	public ToastLoginReqOAuthProfile oAuthProfile;
	/** OAuth Data */
	public ToastLoginReqOAuthData oAuthData;
	/** BI 데이터 */
	public ToastLoginReqBiData biData;
	/** SubMessage 여부를 저장하기 위한 Flag */
	private boolean bSubMessageFlag = false;

	/**
	 * 생성자. 각각의 멤버 변수들을 생성한다.
	 */
	public ReqToastMappingByOAuth()
	{
		header = new ReqHeader();
		oAuthProfile = new ToastLoginReqOAuthProfile();
		oAuthData = new ToastLoginReqOAuthData();
		biData = new ToastLoginReqBiData();
	}

	/**
	 * Message Length를 반환 Inner/Embedded 여부 및 모든 Variable Elements에 대한 Length를 포함
	 * 
	 * @return return the GetLength 메시지 길이
	 * @throws XDRException
	 *             XDR Error
	 */
	@Override
	public int GetLength() throws XDRException
	{
		int len = 0;
		/* Message ID의 길이 */
		if (this.bSubMessageFlag == false)
		{
			// The four-byte message ID is counted only for a top-level message; as a sub message
			// the enclosing message frames it, so Save and Load skip it too.
			len += Serializer.GetIntLength(nMsgID);
		}
		/* Parameter의 길이 */
		len += Serializer.GetMessageLength(header);
		len += Serializer.GetStringLength(serviceDomain, "");
		// Fields must be summed in exactly the order Save writes them; a mismatch makes the
		// computed length disagree with the bytes produced.
		len += Serializer.GetStringLength(oAuthProvider, "");
		len += Serializer.GetIntLength(gameNo);
		len += Serializer.GetStringLength(clientID, "");
		len += Serializer.GetStringLength(clientUUID, "");
		len += Serializer.GetStringLength(endpoint, "");
		len += Serializer.GetStringLength(token, "");
		len += Serializer.GetStringLength(reserved, "");
		len += Serializer.GetMessageLength(oAuthProfile);
		len += Serializer.GetMessageLength(oAuthData);
		len += Serializer.GetMessageLength(biData);
		return len;
	}

	/** @return 최대 메시지 길이 */
	public int GetMaxLength() throws XDRException
	{
		int len = 0;
		/* Message ID의 길이 */
		if (this.bSubMessageFlag == false)
		{
			len += Serializer.GetIntLength(nMsgID);
		}
		/* Parameter의 길이 */
		len += Serializer.GetMessageLength(header);
		// Uses the maximum string lengths, so the result is an upper bound used to size the buffer
		// in Save(), not the actual encoded size.
		len += Serializer.GetStringMaxLength(serviceDomain, "");
		len += Serializer.GetStringMaxLength(oAuthProvider, "");
		len += Serializer.GetIntLength(gameNo);
		len += Serializer.GetStringMaxLength(clientID, "");
		len += Serializer.GetStringMaxLength(clientUUID, "");
		len += Serializer.GetStringMaxLength(endpoint, "");
		len += Serializer.GetStringMaxLength(token, "");
		len += Serializer.GetStringMaxLength(reserved, "");
		len += Serializer.GetMessageLength(oAuthProfile);
		len += Serializer.GetMessageLength(oAuthData);
		len += Serializer.GetMessageLength(biData);

		return len;
	}

	/**
	 * 메시지 저장<br>
	 * 
	 * @param os
	 *            Save할 Output Stream
	 * @throws XDRException
	 *             XDR Error
	 * @throws java.io.IOException
	 *             IO Error
	 */
	@Override
	public void Save(java.io.OutputStream os) throws java.io.IOException, XDRException
	{
		java.io.DataOutputStream dos = new java.io.DataOutputStream(os);
		// The message ID goes first only when this is not a sub message, so Load must be called
		// with the same flag setting or it misreads the stream.
		if (this.bSubMessageFlag == false)
		{
			dos.writeInt(nMsgID);
		}
		Serializer.SaveMessage(dos, header);
		// Write order is the wire format: Load reads fields in this same sequence, so adding or
		// moving a field here must be mirrored in every length and Load method.
		Serializer.SaveString(dos, serviceDomain, "");
		Serializer.SaveString(dos, oAuthProvider, "");
		Serializer.SaveInt(dos, gameNo);
		Serializer.SaveString(dos, clientID, "");
		Serializer.SaveString(dos, clientUUID, "");
		Serializer.SaveString(dos, endpoint, "");
		Serializer.SaveString(dos, token, "");
		Serializer.SaveString(dos, reserved, "");
		Serializer.SaveMessage(dos, oAuthProfile);
		Serializer.SaveMessage(dos, oAuthData);
		Serializer.SaveMessage(dos, biData);
	}

	/**
	 * 메시지를 저장한 후 최종 사용된 UserBuffer를 반환
	 * 
	 * @return UserBuffer
	 * @throws XDRException
	 *             XDR Error
	 * @throws java.io.IOException
	 *             IO Error
	 */
	@Override
	public byte[] Save() throws java.io.IOException, XDRException
	{
		// The buffer is sized from GetMaxLength, so encoded strings shorter than their maximum
		// leave unused bytes at the end.
		byte userBuffer[] = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(userBuffer);
		if (this.bSubMessageFlag == false)
		{
			bb.putInt(nMsgID);
		}
		Serializer.SaveMessage(bb, header);
		Serializer.SaveString(bb, serviceDomain, "");
		Serializer.SaveString(bb, oAuthProvider, "");
		Serializer.SaveInt(bb, gameNo);
		Serializer.SaveString(bb, clientID, "");
		Serializer.SaveString(bb, clientUUID, "");
		Serializer.SaveString(bb, endpoint, "");
		Serializer.SaveString(bb, token, "");
		Serializer.SaveString(bb, reserved, "");
		Serializer.SaveMessage(bb, oAuthProfile);
		Serializer.SaveMessage(bb, oAuthData);
		Serializer.SaveMessage(bb, biData);

		// Trims the buffer to the bytes actually written; if the message filled the maximum
		// exactly, the original array is returned without copying.
		if (bb.position() != userBuffer.length)
		{
			int nRealLength = bb.position();
			byte userBuffer2[] = new byte[nRealLength];
			System.arraycopy(userBuffer, 0, userBuffer2, 0, bb.position());

			return userBuffer2;
		}
		else
		{
			return userBuffer;
		}
	}

	/**
	 * 메시지 로드<br>
	 * 
	 * @param is
	 *            Input Stream
	 * @throws XDRException
	 *             XDR Error
	 * @throws java.io.IOException
	 *             IO Error
	 */
	@Override
	public void Load(java.io.InputStream is) throws java.io.IOException, XDRException
	{
		java.io.DataInputStream dis = new java.io.DataInputStream(is);

		if (this.bSubMessageFlag == false)
		{
			int msgId = dis.readInt();
			// A different ID means the bytes belong to another message type; it fails here before
			// any field is overwritten.
			if (nMsgID != msgId)
			{
				throw new XDRException("ReqToastMappingByOAuth.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(dis, header);
		serviceDomain = Serializer.LoadString(dis, "");
		oAuthProvider = Serializer.LoadString(dis, "");
		gameNo = Serializer.LoadInt(dis);
		clientID = Serializer.LoadString(dis, "");
		clientUUID = Serializer.LoadString(dis, "");
		endpoint = Serializer.LoadString(dis, "");
		token = Serializer.LoadString(dis, "");
		reserved = Serializer.LoadString(dis, "");
		Serializer.LoadMessage(dis, oAuthProfile);
		Serializer.LoadMessage(dis, oAuthData);
		Serializer.LoadMessage(dis, biData);
	}

	/**
	 * 바이트 배열의 지정된 위치에서 메시지를 로드
	 * 
	 * @param userBuffer
	 *            byte array
	 * @param offset
	 *            User Buffer의 시작 offset
	 * @return 읽은 바이트 수
	 * @throws XDRException
	 *             XDR Error
	 * @throws java.io.IOException
	 *             IO Error
	 */
	@Override
	public int Load(byte[] userBuffer, int offset) throws java.io.IOException, XDRException
	{

		// Rejects an offset outside the array before positioning; an offset equal to the length is
		// refused even though nothing could be read there.
		if (offset >= userBuffer.length || offset < 0)
		{
			throw new XDRException("ReqToastMappingByOAuth.Load() - Invalid value of offset");
		}

		ByteBuffer bb = ByteBuffer.wrap(userBuffer);
		bb.position(offset);

		if (this.bSubMessageFlag == false)
		{
			int msgId = bb.getInt();
			if (nMsgID != msgId)
			{
				throw new XDRException("ReqToastMappingByOAuth.Load() - Invalid message identifier");
			}

		}
		Serializer.LoadMessage(bb, header);
		serviceDomain = Serializer.LoadString(bb, "");
		oAuthProvider = Serializer.LoadString(bb, "");
		gameNo = Serializer.LoadInt(bb);
		clientID = Serializer.LoadString(bb, "");
		clientUUID = Serializer.LoadString(bb, "");
		endpoint = Serializer.LoadString(bb, "");
		token = Serializer.LoadString(bb, "");
		reserved = Serializer.LoadString(bb, "");
		Serializer.LoadMessage(bb, oAuthProfile);
		Serializer.LoadMessage(bb, oAuthData);
		Serializer.LoadMessage(bb, biData);

		// Returns the bytes consumed from offset, so a caller can advance to the next message in
		// the same array.
		return bb.position() - offset;
	}

	/**
	 * Sub Message flag 설정<br>
	 * 
	 * @param bSubMessageFlag
	 *            sub message flag
	 */
	@Override
	public void SetSubMessageFlag(boolean bSubMessageFlag)
	{
		// Must be set before length, Save or Load calls, since all of them change their framing on
		// this flag.
		this.bSubMessageFlag = bSubMessageFlag;
	}

	/**
	 * Sub Message flag를 가져옴
	 * 
	 * @return subMessageFlag
	 */
	@Override
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}

	/**
	 * 자신의 message ID를 반환
	 * 
	 * @return message id
	 */
	@Override
	public int GetID()
	{
		return nMsgID;
	}

	/**
	 * 자신의 메시지 이름을 반환
	 * 
	 * @return message name
	 */
	@Override
	public String GetName()
	{
		return "ReqToastMappingByOAuth";
	}

} // end of class ReqToastMappingByOAuth
