package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.Translator.Serializer;
import XDR.XDRException;

import java.nio.ByteBuffer;

/**
 * 요청 메시지<br>
 * - ReqToastMappingDeviceToIdpId<br>
 */
public class ReqToastMappingDeviceToIdpId implements XDR.IMessage
{
	/** 메시지 ID */
	public static final int nMsgID = 234809002;

	/** 공통 헤더 */
	public ReqHeader header;
	/** 서비스 도메인 */
	public String serviceDomain;
	public String oAuthProvider;
	/** 게임 번호 */
	public int gameNo;
	/** Machine Identifier */
	public String machineID;
	/** MAC Address */
	public String mac;
	/** Device Identifier */
	public String udid;
	/** Client ID */
	public String clientID;
	public String endpoint;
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
	public ReqToastMappingDeviceToIdpId()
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
			// The message ID is counted only when this is not a sub message; an enclosing message
			// that embeds it omits the ID, as Save and Load do.
			len += Serializer.GetIntLength(nMsgID);
		}
		/* Parameter의 길이 */
		len += Serializer.GetMessageLength(header);
		len += Serializer.GetStringLength(serviceDomain, "");
		len += Serializer.GetStringLength(oAuthProvider, "");
		len += Serializer.GetIntLength(gameNo);
		// Device identifiers replace clientUUID and token in this message, so its wire layout
		// differs from the OAuth mapping request even though the surrounding fields match.
		len += Serializer.GetStringLength(machineID, "");
		len += Serializer.GetStringLength(mac, "");
		len += Serializer.GetStringLength(udid, "");
		len += Serializer.GetStringLength(clientID, "");
		len += Serializer.GetStringLength(endpoint, "");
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
		// Maximum lengths give an upper bound used to allocate the Save() buffer, not the exact
		// encoded size.
		len += Serializer.GetStringMaxLength(serviceDomain, "");
		len += Serializer.GetStringMaxLength(oAuthProvider, "");
		len += Serializer.GetIntLength(gameNo);
		len += Serializer.GetStringMaxLength(machineID, "");
		len += Serializer.GetStringMaxLength(mac, "");
		len += Serializer.GetStringMaxLength(udid, "");
		len += Serializer.GetStringMaxLength(clientID, "");
		len += Serializer.GetStringMaxLength(endpoint, "");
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
		// The ID is written only for a top-level message; the reader must use the same sub message
		// flag or every later field shifts by four bytes.
		if (this.bSubMessageFlag == false)
		{
			dos.writeInt(nMsgID);
		}
		Serializer.SaveMessage(dos, header);
		// This sequence is the wire format; Load reads the same order, so any change must be
		// applied to both length methods and both Load methods.
		Serializer.SaveString(dos, serviceDomain, "");
		Serializer.SaveString(dos, oAuthProvider, "");
		Serializer.SaveInt(dos, gameNo);
		Serializer.SaveString(dos, machineID, "");
		Serializer.SaveString(dos, mac, "");
		Serializer.SaveString(dos, udid, "");
		Serializer.SaveString(dos, clientID, "");
		Serializer.SaveString(dos, endpoint, "");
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
		// Allocated at the maximum size, so the written part may be shorter and is trimmed below.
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
		Serializer.SaveString(bb, machineID, "");
		Serializer.SaveString(bb, mac, "");
		Serializer.SaveString(bb, udid, "");
		Serializer.SaveString(bb, clientID, "");
		Serializer.SaveString(bb, endpoint, "");
		Serializer.SaveString(bb, reserved, "");
		Serializer.SaveMessage(bb, oAuthProfile);
		Serializer.SaveMessage(bb, oAuthData);
		Serializer.SaveMessage(bb, biData);

		// Copies out only the written prefix; when the position equals the buffer length, the
		// buffer itself is returned.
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
			// An ID mismatch stops loading before any field is replaced, so this object keeps its
			// previous values.
			if (nMsgID != msgId)
			{
				throw new XDRException("ReqToastMappingDeviceToIdpId.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(dis, header);
		serviceDomain = Serializer.LoadString(dis, "");
		oAuthProvider = Serializer.LoadString(dis, "");
		gameNo = Serializer.LoadInt(dis);
		machineID = Serializer.LoadString(dis, "");
		mac = Serializer.LoadString(dis, "");
		udid = Serializer.LoadString(dis, "");
		clientID = Serializer.LoadString(dis, "");
		endpoint = Serializer.LoadString(dis, "");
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

		// Offsets outside the array are rejected up front; an offset at the very end is also
		// refused.
		if (offset >= userBuffer.length || offset < 0)
		{
			throw new XDRException("ReqToastMappingDeviceToIdpId.Load() - Invalid value of offset");
		}

		ByteBuffer bb = ByteBuffer.wrap(userBuffer);
		bb.position(offset);

		if (this.bSubMessageFlag == false)
		{
			int msgId = bb.getInt();
			if (nMsgID != msgId)
			{
				throw new XDRException("ReqToastMappingDeviceToIdpId.Load() - Invalid message identifier");
			}

		}
		Serializer.LoadMessage(bb, header);
		serviceDomain = Serializer.LoadString(bb, "");
		oAuthProvider = Serializer.LoadString(bb, "");
		gameNo = Serializer.LoadInt(bb);
		machineID = Serializer.LoadString(bb, "");
		mac = Serializer.LoadString(bb, "");
		udid = Serializer.LoadString(bb, "");
		clientID = Serializer.LoadString(bb, "");
		endpoint = Serializer.LoadString(bb, "");
		reserved = Serializer.LoadString(bb, "");
		Serializer.LoadMessage(bb, oAuthProfile);
		Serializer.LoadMessage(bb, oAuthData);
		Serializer.LoadMessage(bb, biData);

		// Bytes read from offset, letting the caller continue reading the array after this
		// message.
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
		// Affects GetLength, GetMaxLength, both Save methods and both Load methods, so set it
		// before calling any of them.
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
		return "ReqToastMappingDeviceToIdpId";
	}

} // end of class ReqToastMappingDeviceToIdpId
