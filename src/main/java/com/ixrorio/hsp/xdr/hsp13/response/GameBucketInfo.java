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

/** 게임 버킷 정보 응답 메시지입니다.
 */
public class GameBucketInfo implements IMessage
{
	/** 메시지 ID 
	 */				
	static public final int nMsgID = 202589178;
	/** 회원식별자 
	 */			
	public long memberNo;
	/** 버킷이름 
	 */	
	public String bucketName;
	/** 버킷값 
	 */	
	public String value;
	/** 결과 코드 
	 */	
	public int resultCode;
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
		length += Serializer.GetStringLength( bucketName, "" );
		length += Serializer.GetStringLength( value, "" );
		length += Serializer.GetIntLength( resultCode );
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
		length += Serializer.GetStringMaxLength( bucketName, "" );
		length += Serializer.GetStringMaxLength( value, "" );
		length += Serializer.GetIntLength( resultCode );
		return length;
	}
	
    /** OutputStream으로 Save
	 * @param os
	 * @throws java.io.IOException
	 * @throws XDRException
	 */	
	public void Save( OutputStream os ) throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream( os );

		// If it is not a sub message, the message ID should be included in serialized message stream.
		if( !bSubMessageFlag )
			dos.writeInt( nMsgID );

		// The wire order is memberNo, bucketName, value, resultCode. GetLength, GetMaxLength and
		// both Load methods must follow the same order.
		Serializer.SaveLong( dos, memberNo );
		Serializer.SaveString( dos, bucketName, "" );
		Serializer.SaveString( dos, value, "" );
		Serializer.SaveInt( dos, resultCode );
	}
	
    /** ByteArray로 Save. 임시로 버퍼가 할당되기때문에 사용에 유의 바랍니다.
	 * @return
	 * @throws java.io.IOException
	 * @throws XDRException
	 */	
	public byte[] Save() throws IOException, XDRException
	{
		// The buffer is allocated at the maximum string lengths, then trimmed to the bytes
		// actually written.
		byte buffer[] = new byte[ GetMaxLength() ];
		ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);

		// If it is not a sub message, the message ID should be included in serialized message stream.
		if( !bSubMessageFlag )
			byteBuffer.putInt( nMsgID );

		Serializer.SaveLong( byteBuffer, memberNo );
		Serializer.SaveString( byteBuffer, bucketName, "" );
		Serializer.SaveString( byteBuffer, value, "" );
		Serializer.SaveInt( byteBuffer, resultCode );

		// The copy runs only when the written size differs from the bound. For example, 30 of 48
		// bytes written returns a new 30-byte array.
		if( byteBuffer.position() != buffer.length )
		{
			byte[] trimmedBuffer = new byte[byteBuffer.position()];
			System.arraycopy( buffer, 0, trimmedBuffer, 0, byteBuffer.position() );
			return trimmedBuffer;
		}

		return buffer;
	}

	/** InputSteam으로 부터 Load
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
			// The ID is read only for top-level messages. A sub message starts directly at
			// memberNo.
			int nMessageID = dis.readInt();
			if( nMessageID != nMsgID )
			throw new XDRException( "GameBucketInfo.Load() - Invalid message identifier" );
		}
		memberNo = Serializer.LoadLong( dis );
		bucketName = Serializer.LoadString( dis, "" );
		value = Serializer.LoadString( dis, "" );
		resultCode = Serializer.LoadInt( dis );
	}
	
	/** ByteArray로 부터 Load
	 * @param is
	 * @throws java.io.IOException
	 * @throws XDRException
	 */	
	public int Load( byte[] is, int offset ) throws IOException, XDRException
	{
		// Offsets outside 0 to length minus 1 are rejected, so an empty array always throws.
		// Running out of bytes later throws BufferUnderflowException from ByteBuffer.
		if( offset >= is.length || offset < 0 )
			throw new XDRException( "GameBucketInfo.Load() - Invalid value of offset" );
		
		ByteBuffer buffer = ByteBuffer.wrap(is);
		buffer.position( offset );

		// If it is not a sub message, the message ID should be included in serialized message stream.
		if( !bSubMessageFlag )
		{
			int nMessageID = buffer.getInt();
			if( nMessageID != nMsgID )
			throw new XDRException( "GameBucketInfo.Load() - Invalid message identifier" );
		}
		memberNo = Serializer.LoadLong( buffer );
		bucketName = Serializer.LoadString( buffer, "" );
		value = Serializer.LoadString( buffer, "" );
		resultCode = Serializer.LoadInt( buffer );

		// Returns the bytes consumed, which lets a caller advance to the next message. For
		// example, offset 4 with the final position at 40 returns 36.
		return (buffer.position() - offset);
	}

	/** 부메세지 설정
	 * @param bValue
	 */	
	public void SetSubMessageFlag( boolean bValue )
	{
		// The same flag value must be used when writing and when reading. A mismatch makes the
		// reader treat the ID as data, or treat data as the ID.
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
		return "GameBucketInfo";
	}
}
