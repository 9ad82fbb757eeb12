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
public class GameClient2 implements IMessage
{
	/** 메시지 ID 
	 */		
	static public final int nMsgID = 104442938;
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
	/** MarketURL 
	 */	
	public String marketUrl;
	/** 예약영역 
	 */	
	public String reserved;
	
	/**
	 * When true, the 4-byte message ID is left out of length, output and input. This is for
	 * messages embedded in another message.
	 */
	private boolean bSubMessageFlag = false;

	public int GetLength() throws XDRException
	{
		int length = 0;

		// If it is not a sub message, the message ID should be included in length.
		if( !bSubMessageFlag )
			length += Serializer.GetIntLength( nMsgID );
		
		// The layout matches GameClient up to statusCode. marketUrl follows it, and reserved comes
		// last. The ID differs, so the two layouts are never read as each other.
		length += Serializer.GetMessageLength( info );
		length += Serializer.GetIntLength( osNo );
		length += Serializer.GetStringLength( bundleId, "" );
		length += Serializer.GetStringLength( customUrl, "" );
		length += Serializer.GetStringLength( statusCode, "" );
		length += Serializer.GetStringLength( marketUrl, "" );
		length += Serializer.GetStringLength( reserved, "" );
		return length;
	}

	public int GetMaxLength() throws XDRException
	{
		int length = 0;

		// If it is not a sub message, the message ID should be included in length.
		if( !bSubMessageFlag )
			length += Serializer.GetIntLength( nMsgID );
		
		// Only the strings use their maximum bound. The nested GameInfo is counted at its current
		// length.
		length += Serializer.GetMessageLength( info );
		length += Serializer.GetIntLength( osNo );
		length += Serializer.GetStringMaxLength( bundleId, "" );
		length += Serializer.GetStringMaxLength( customUrl, "" );
		length += Serializer.GetStringMaxLength( statusCode, "" );
		length += Serializer.GetStringMaxLength( marketUrl, "" );
		length += Serializer.GetStringMaxLength( reserved, "" );
		return length;
	}

	public void Save( OutputStream os ) throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream( os );

		// If it is not a sub message, the message ID should be included in serialized message stream.
		if( !bSubMessageFlag )
			dos.writeInt( nMsgID );

		// Write order must match GetLength and both Load methods field for field, including
		// marketUrl before reserved.
		Serializer.SaveMessage( dos, info );
		Serializer.SaveInt( dos, osNo );
		Serializer.SaveString( dos, bundleId, "" );
		Serializer.SaveString( dos, customUrl, "" );
		Serializer.SaveString( dos, statusCode, "" );
		Serializer.SaveString( dos, marketUrl, "" );
		Serializer.SaveString( dos, reserved, "" );
	}

	public byte[] Save() throws IOException, XDRException
	{
		// The buffer is sized at the upper bound from GetMaxLength. Any unused tail is dropped
		// below.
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
		Serializer.SaveString( byteBuffer, marketUrl, "" );
		Serializer.SaveString( byteBuffer, reserved, "" );

		// A copy is made only when fewer bytes were written than allocated. For example, 60 of 96
		// bytes written returns a 60-byte array.
		if( byteBuffer.position() != buffer.length )
		{
			byte[] trimmedBuffer = new byte[byteBuffer.position()];
			System.arraycopy( buffer, 0, trimmedBuffer, 0, byteBuffer.position() );
			return trimmedBuffer;
		}

		return buffer;
	}

	public void Load( InputStream is ) throws IOException, XDRException
	{
		DataInputStream dis = new DataInputStream( is );

		// If it is not a sub message, the message ID should be included in serialized message stream.
		if( !bSubMessageFlag )
		{
			// A top-level message must begin with this class's ID. A GameClient payload fails here
			// rather than being read with a missing marketUrl.
			int nMessageID = dis.readInt();
			if( nMessageID != nMsgID )
			throw new XDRException( "GameClient2.Load() - Invalid message identifier" );
		}
		// info is loaded into the existing instance. A failure partway leaves it partly updated.
		Serializer.LoadMessage( dis, info );
		osNo = Serializer.LoadInt( dis );
		bundleId = Serializer.LoadString( dis, "" );
		customUrl = Serializer.LoadString( dis, "" );
		statusCode = Serializer.LoadString( dis, "" );
		marketUrl = Serializer.LoadString( dis, "" );
		reserved = Serializer.LoadString( dis, "" );
	}
	
	public int Load( byte[] is, int offset ) throws IOException, XDRException
	{
		// Offsets outside 0 to length minus 1 are rejected, so an empty array always throws. Too
		// few bytes later raises BufferUnderflowException.
		if( offset >= is.length || offset < 0 )
			throw new XDRException( "GameClient2.Load() - Invalid value of offset" );
		
		ByteBuffer buffer = ByteBuffer.wrap(is);
		buffer.position( offset );

		// If it is not a sub message, the message ID should be included in serialized message stream.
		if( !bSubMessageFlag )
		{
			int nMessageID = buffer.getInt();
			if( nMessageID != nMsgID )
			throw new XDRException( "GameClient2.Load() - Invalid message identifier" );
		}
		Serializer.LoadMessage( buffer, info );
		osNo = Serializer.LoadInt( buffer );
		bundleId = Serializer.LoadString( buffer, "" );
		customUrl = Serializer.LoadString( buffer, "" );
		statusCode = Serializer.LoadString( buffer, "" );
		marketUrl = Serializer.LoadString( buffer, "" );
		reserved = Serializer.LoadString( buffer, "" );

		// Returns the bytes consumed. For example, offset 0 with the final position at 72 returns
		// 72.
		return (buffer.position() - offset);
	}

	public void SetSubMessageFlag( boolean bValue )
	{
		// Must be set identically on the writer and the reader, and before any length, save or
		// load call.
		bSubMessageFlag = bValue;
	}

	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}

	public int GetID() 
	{
		return nMsgID;
	}


	public String GetName() 
	{
		return "GameClient2";
	}
}
