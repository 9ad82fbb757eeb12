package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/** 프로파일 정보를 확장한 Response 입니다.
 */
public class ExtendedProfile implements IMessage
{
	/** 메시지 ID 
	 */	
	static public final int nMsgID = 3459242;
	/** 멤버번호 
	 */	
	public long memberNo;
	/** 닉네임 
	 */	
	public String nickname;
	/** ValidCode 
	 */	
	public String validCode;
	/** 최근에 플레이한 게임번호
	 */	
	public int recentlyPlayedGameNo;
	/** 온라인 상태 노출 여부 
	 */	
	public boolean exposeOnline;
	/** 최종 로그인 일시 
	 */	
	public String lastLoginTime;
	/** 유저 프로필 사진 URL 
	 */	
	public String photoUrl;
	/** 유저 프로필 사진 URL 썸네일 사이즈 
	 */	
	public String thumbnailUrl;
	/** 국가코드 
	 */	
	public String countryCode;
	/** 게스트 계정 여부 
	 */	
	public boolean guestLogin;
	/** 예약영역 
	 */	
	public String reserved;
	
	/** Sub 메시지 여부 
	 */	
	private boolean bSubMessageFlag = false;

    /** Buffer에 쓰일 Byte 길이를 반환
	 * @return
	 * @throws XDRException
	 */	
	public int GetLength() throws XDRException
	{
		int length = 0;

		// If it is not a sub message, the message ID should be included in length.
		if( !bSubMessageFlag )
			length += Serializer.GetIntLength( nMsgID );
		
		length += Serializer.GetLongLength( memberNo );
		length += Serializer.GetStringLength( nickname, "" );
		length += Serializer.GetStringLength( validCode, "" );
		length += Serializer.GetIntLength( recentlyPlayedGameNo );
		length += Serializer.GetBooleanLength( exposeOnline );
		length += Serializer.GetStringLength( lastLoginTime, "" );
		length += Serializer.GetStringLength( photoUrl, "" );
		length += Serializer.GetStringLength( thumbnailUrl, "" );
		length += Serializer.GetStringLength( countryCode, "" );
		length += Serializer.GetBooleanLength( guestLogin );
		length += Serializer.GetStringLength( reserved, "" );
		return length;
	}

    /** Buffer에 쓰일 Byte 전체 길이를 반환
	 * @return
	 * @throws XDRException
	 */	
	public int GetMaxLength() throws XDRException
	{
		int length = 0;

		// If it is not a sub message, the message ID should be included in length.
		if( !bSubMessageFlag )
			length += Serializer.GetIntLength( nMsgID );
		
		length += Serializer.GetLongLength( memberNo );
		length += Serializer.GetStringMaxLength( nickname, "" );
		length += Serializer.GetStringMaxLength( validCode, "" );
		length += Serializer.GetIntLength( recentlyPlayedGameNo );
		length += Serializer.GetBooleanLength( exposeOnline );
		length += Serializer.GetStringMaxLength( lastLoginTime, "" );
		length += Serializer.GetStringMaxLength( photoUrl, "" );
		length += Serializer.GetStringMaxLength( thumbnailUrl, "" );
		length += Serializer.GetStringMaxLength( countryCode, "" );
		length += Serializer.GetBooleanLength( guestLogin );
		length += Serializer.GetStringMaxLength( reserved, "" );
		return length;
	}

    /** OutputStream으로 Save
	 * @param os
	 * @throws java.io.IOException
	 * @throws XDRException
	 */	
	public void Save( OutputStream os ) throws IOException, XDRException
	{
		// The field order below is the wire layout. Keep it identical in GetLength, GetMaxLength,
		// both Save methods and both Load methods, or readers will misparse every field after the
		// first mismatch.
		DataOutputStream dos = new DataOutputStream( os );

		// If it is not a sub message, the message ID should be included in serialized message stream.
		if( !bSubMessageFlag )
			dos.writeInt( nMsgID );

		Serializer.SaveLong( dos, memberNo );
		Serializer.SaveString( dos, nickname, "" );
		Serializer.SaveString( dos, validCode, "" );
		Serializer.SaveInt( dos, recentlyPlayedGameNo );
		Serializer.SaveBoolean( dos, exposeOnline );
		Serializer.SaveString( dos, lastLoginTime, "" );
		Serializer.SaveString( dos, photoUrl, "" );
		Serializer.SaveString( dos, thumbnailUrl, "" );
		Serializer.SaveString( dos, countryCode, "" );
		Serializer.SaveBoolean( dos, guestLogin );
		Serializer.SaveString( dos, reserved, "" );
	}

    /** ByteArray로 Save. 임시로 버퍼가 할당되기때문에 사용에 유의 바랍니다.
	 * @return
	 * @throws java.io.IOException
	 * @throws XDRException
	 */	
	public byte[] Save() throws IOException, XDRException
	{
		// The buffer is sized by GetMaxLength, the upper bound, and not by GetLength. The actual
		// write may be shorter, so the result is trimmed below.
		byte buffer[] = new byte[ GetMaxLength() ];
		// ByteBuffer.wrap is big-endian by default, the same byte order DataOutputStream uses. The
		// array form and the stream form therefore produce the same bytes.
		ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);

		// If it is not a sub message, the message ID should be included in serialized message stream.
		if( !bSubMessageFlag )
			byteBuffer.putInt( nMsgID );

		Serializer.SaveLong( byteBuffer, memberNo );
		Serializer.SaveString( byteBuffer, nickname, "" );
		Serializer.SaveString( byteBuffer, validCode, "" );
		Serializer.SaveInt( byteBuffer, recentlyPlayedGameNo );
		Serializer.SaveBoolean( byteBuffer, exposeOnline );
		Serializer.SaveString( byteBuffer, lastLoginTime, "" );
		Serializer.SaveString( byteBuffer, photoUrl, "" );
		Serializer.SaveString( byteBuffer, thumbnailUrl, "" );
		Serializer.SaveString( byteBuffer, countryCode, "" );
		Serializer.SaveBoolean( byteBuffer, guestLogin );
		Serializer.SaveString( byteBuffer, reserved, "" );

		// When fewer bytes were written than allocated, only the written prefix is returned. For
		// example, 40 bytes written into a 64-byte buffer returns a 40-byte array.
		if( byteBuffer.position() != buffer.length )
		{
			byte[] trimmedBuffer = new byte[byteBuffer.position()];
			System.arraycopy( buffer, 0, trimmedBuffer, 0, byteBuffer.position() );
			return trimmedBuffer;
		}

		// The write filled the bound exactly, so the allocated array is returned without a copy.
		return buffer;
	}

	/** InputSteam으로 부터 Load
	 * @param is
	 * @throws java.io.IOException
	 * @throws XDRException
	 */	
	public void Load( InputStream is ) throws IOException, XDRException
	{
		// The stream is not buffered or closed here. It is left positioned just after the last
		// field, so a following message can be read from the same stream.
		DataInputStream dis = new DataInputStream( is );

		// If it is not a sub message, the message ID should be included in serialized message stream.
		if( !bSubMessageFlag )
		{
			// A sub message carries no 4-byte ID. The flag must be set the same way as on the
			// writer, or every field shifts by 4 bytes.
			int nMessageID = dis.readInt();
			if( nMessageID != nMsgID )
			throw new XDRException( "ExtendedProfile.Load() - Invalid message identifier" );
		}
		// Fields are assigned one by one as they are read. If an exception occurs partway, earlier
		// fields keep their new values and later ones keep their old values.
		memberNo = Serializer.LoadLong( dis );
		nickname = Serializer.LoadString( dis, "" );
		validCode = Serializer.LoadString( dis, "" );
		recentlyPlayedGameNo = Serializer.LoadInt( dis );
		exposeOnline = Serializer.LoadBoolean( dis );
		lastLoginTime = Serializer.LoadString( dis, "" );
		photoUrl = Serializer.LoadString( dis, "" );
		thumbnailUrl = Serializer.LoadString( dis, "" );
		countryCode = Serializer.LoadString( dis, "" );
		guestLogin = Serializer.LoadBoolean( dis );
		reserved = Serializer.LoadString( dis, "" );
	}

	/** ByteArray로 부터 Load
	 * @param is
	 * @throws java.io.IOException
	 * @throws XDRException
	 */	
	public int Load( byte[] is, int offset ) throws IOException, XDRException
	{
		// A negative offset is rejected, and so is an offset at or past the end. An empty array is
		// therefore always rejected. A short buffer is not checked up front: reading past its end
		// throws the library's BufferUnderflowException, not XDRException.
		if( offset >= is.length || offset < 0 )
			throw new XDRException( "ExtendedProfile.Load() - Invalid value of offset" );
		
		ByteBuffer buffer = ByteBuffer.wrap(is);
		buffer.position( offset );

		// If it is not a sub message, the message ID should be included in serialized message stream.
		if( !bSubMessageFlag )
		{
			int nMessageID = buffer.getInt();
			if( nMessageID != nMsgID )
			throw new XDRException( "ExtendedProfile.Load() - Invalid message identifier" );
		}
		memberNo = Serializer.LoadLong( buffer );
		nickname = Serializer.LoadString( buffer, "" );
		validCode = Serializer.LoadString( buffer, "" );
		recentlyPlayedGameNo = Serializer.LoadInt( buffer );
		exposeOnline = Serializer.LoadBoolean( buffer );
		lastLoginTime = Serializer.LoadString( buffer, "" );
		photoUrl = Serializer.LoadString( buffer, "" );
		thumbnailUrl = Serializer.LoadString( buffer, "" );
		countryCode = Serializer.LoadString( buffer, "" );
		guestLogin = Serializer.LoadBoolean( buffer );
		reserved = Serializer.LoadString( buffer, "" );

		// Returns the number of bytes consumed from offset, not an absolute position. For example,
		// offset 10 with the final position at 58 returns 48, so the next message starts at offset
		// 58.
		return (buffer.position() - offset);
	}

    /** 부메세지 설정
	 * @param bValue
	 */	
	public void SetSubMessageFlag( boolean bValue )
	{
		// This must be set before calling GetLength, Save or Load, since all of them include or
		// skip the message ID based on this flag.
		bSubMessageFlag = bValue;
	}

	/** 부메세지 여부 반환 
	 * @return
	 */	
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}

	/** 메시지 ID 반환 
	 * @return
	 */	
	public int GetID() 
	{
		return nMsgID;
	}

    /** 패킷 이름 반환 
	 * @return
	 */	
	public String GetName() 
	{
		return "ExtendedProfile";
	}
}
