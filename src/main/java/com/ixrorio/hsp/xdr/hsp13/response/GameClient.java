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

/** 게임 클라이언트 빌드 정보 응답 메시지입니다.
 */
public class GameClient implements IMessage
{
	/** 메시지 ID 
	 */			
	static public final int nMsgID = 47012378;
	/** 기본정보 
	 */	
	public GameInfo info = new GameInfo();
	/** 클라이언트 OS코드 
	 */	
	public int osNo;
	/** 번들 ID 
	 */	
	public String bundleId;
	/** 커스텀 URL 
	 */	
	public String customUrl;
	/** 클라이언트 상태 코드 
	 */	
	public String statusCode;
	/** 예약영역 
	 */	
	public String reserved;
	
	/** Sub 메시지 여부 
	 */	
	private boolean bSubMessageFlag = false;

	public int GetLength() throws XDRException
	{
		int length = 0;

		// If it is not a sub message, the message ID should be included in length.
		if( !bSubMessageFlag )
			length += Serializer.GetIntLength( nMsgID );
		
		// The nested GameInfo is measured, written and read through Serializer as a message. It
		// comes first in the layout, before osNo.
		length += Serializer.GetMessageLength( info );
		length += Serializer.GetIntLength( osNo );
		length += Serializer.GetStringLength( bundleId, "" );
		length += Serializer.GetStringLength( customUrl, "" );
		length += Serializer.GetStringLength( statusCode, "" );
		length += Serializer.GetStringLength( reserved, "" );
		return length;
	}

	public int GetMaxLength() throws XDRException
	{
		int length = 0;

		// If it is not a sub message, the message ID should be included in length.
		if( !bSubMessageFlag )
			length += Serializer.GetIntLength( nMsgID );
		
		// GameInfo is counted with GetMessageLength here as well, not with a maximum-length
		// variant, so only the strings of this class use their maximum bound.
		length += Serializer.GetMessageLength( info );
		length += Serializer.GetIntLength( osNo );
		length += Serializer.GetStringMaxLength( bundleId, "" );
		length += Serializer.GetStringMaxLength( customUrl, "" );
		length += Serializer.GetStringMaxLength( statusCode, "" );
		length += Serializer.GetStringMaxLength( reserved, "" );
		return length;
	}

	public void Save( OutputStream os ) throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream( os );

		// If it is not a sub message, the message ID should be included in serialized message stream.
		if( !bSubMessageFlag )
			dos.writeInt( nMsgID );

		// info is written before osNo. Load reads it in the same position, into the existing
		// GameInfo instance rather than a new one.
		Serializer.SaveMessage( dos, info );
		Serializer.SaveInt( dos, osNo );
		Serializer.SaveString( dos, bundleId, "" );
		Serializer.SaveString( dos, customUrl, "" );
		Serializer.SaveString( dos, statusCode, "" );
		Serializer.SaveString( dos, reserved, "" );
	}

	public byte[] Save() throws IOException, XDRException
	{
		// The buffer is sized at the upper bound from GetMaxLength and trimmed to the written
		// length before returning.
		byte buffer[] = new byte[ GetMaxLength() ];
		ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);

		// If it is not a sub message, the message ID should be included in serialized message stream.
		if( !bSubMessageFlag )
			byteBuffer.putInt( nMsgID );

		Serializer.SaveMessage( byteBuffer, info );
		Serializer.SaveInt( byteBuffer, osNo );
		Serializer.SaveString( byteBuffer, bundleId, "" );
		Serializer.SaveString( byteBuffer, customUrl, "" );
		Serializer.SaveString( byteBuffer, statusCode, "" );
		Serializer.SaveString( byteBuffer, reserved, "" );

		// Trims to the bytes actually written. For example, 52 of 80 bytes written returns a
		// 52-byte copy.
		if( byteBuffer.position() != buffer.length )
		{
			byte[] trimmedBuffer = new byte[byteBuffer.position()];
			System.arraycopy( buffer, 0, trimmedBuffer, 0, byteBuffer.position() );
			return trimmedBuffer;
		}

		return buffer;
	}

	/** InputSteam으로부터 Load 합니다.
	 * @param is
	 * @throws java.io.IOException
	 * @throws XDRException
	 */	
	public void Load( InputStream is ) throws IOException, XDRException
	{
		DataInputStream dis = new DataInputStream( is );

		// If it is not a sub message, the message ID should be included in serialized message stream.
		if( !bSubMessageFlag )
		{
			// A top-level message must begin with this class's ID. Any other value throws before
			// any field is touched.
			int nMessageID = dis.readInt();
			if( nMessageID != nMsgID )
			throw new XDRException( "GameClient.Load() - Invalid message identifier" );
		}
		// info is filled in place. If reading fails partway, it can be left partly updated.
		Serializer.LoadMessage( dis, info );
		osNo = Serializer.LoadInt( dis );
		bundleId = Serializer.LoadString( dis, "" );
		customUrl = Serializer.LoadString( dis, "" );
		statusCode = Serializer.LoadString( dis, "" );
		reserved = Serializer.LoadString( dis, "" );
	}
	
	/** ByteArray로 부터 Load 합니다.
	 * @param is
	 * @throws java.io.IOException
	 * @throws XDRException
	 */	
	public int Load( byte[] is, int offset ) throws IOException, XDRException
	{
		// Rejects negative offsets and offsets at or past the end, so an empty array always
		// throws.
		if( offset >= is.length || offset < 0 )
			throw new XDRException( "GameClient.Load() - Invalid value of offset" );
		
		ByteBuffer buffer = ByteBuffer.wrap(is);
		buffer.position( offset );

		// If it is not a sub message, the message ID should be included in serialized message stream.
		if( !bSubMessageFlag )
		{
			int nMessageID = buffer.getInt();
			if( nMessageID != nMsgID )
			throw new XDRException( "GameClient.Load() - Invalid message identifier" );
		}
		Serializer.LoadMessage( buffer, info );
		osNo = Serializer.LoadInt( buffer );
		bundleId = Serializer.LoadString( buffer, "" );
		customUrl = Serializer.LoadString( buffer, "" );
		statusCode = Serializer.LoadString( buffer, "" );
		reserved = Serializer.LoadString( buffer, "" );

		// Returns the length consumed starting at offset, not the buffer position.
		return (buffer.position() - offset);
	}

	/** 부메세지 설정
	 * @param bValue
	 */	
	public void SetSubMessageFlag( boolean bValue )
	{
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
		return "GameClient";
	}
}
