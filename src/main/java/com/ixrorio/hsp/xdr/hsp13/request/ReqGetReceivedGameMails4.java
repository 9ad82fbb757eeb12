package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/** 
* xrsc request main class. 
*/ 
public class ReqGetReceivedGameMails4 implements IMessage 
{ 

	/**
	* Message identifier 
	*/ 

	public static final int nMsgID = 183509146; 

	/** member's common head **/ 
	public ReqHeader header; 

	/** game no **/ 
	public int gameNo; 

	/** receiver member no **/ 
	public long	receiverMemberNo; 

	/** 여러 콘텐츠타입을 한번에 조회하기 위한 콘텐츠타입 **/ 
	public int contentType; 

	/** 조회기준일시 (조회일시를 \'yyyy-mm-dd hh:mi:ss\' 형식으로 지정한다.) **/ 
	public String basisYmdt; 

	/** 보관함에서 요청 하는 페이지수 **/ 
	public int pageNo; 

	/** 보관함에서 요청 하는 페이지 크기 **/ 
	public int pageSize; 

	/** 메시지시간 업데이트 여부 (true : 업데이트) **/ 
	public boolean updateReceivedTimestamp; 

	/** 확장 옵션 **/ 
	public String option; 



	/**
	 * Only the header is created here. The strings start as null, and Save passes "" alongside
	 * them as the default.
	 */
	public ReqGetReceivedGameMails4() 
	{ 
		header = new ReqHeader(); 
	} 


	// Message common field 

	private boolean bSubMessageFlag = false; 

	/**
	 * Returns the exact size. Strings are measured from their current contents, so this changes
	 * when basisYmdt or option changes.
	 */
	public int GetLength() throws XDRException 
	{
		int nMessageLength = Serializer.GetMessageLength(header);
		nMessageLength += Serializer.GetIntLength(gameNo);
		nMessageLength += Serializer.GetLongLength(receiverMemberNo);
		nMessageLength += Serializer.GetIntLength(contentType);
		nMessageLength += Serializer.GetStringLength( basisYmdt, "");;
		nMessageLength += Serializer.GetIntLength(pageNo);
		nMessageLength += Serializer.GetIntLength(pageSize);
		nMessageLength += Serializer.GetBooleanLength(updateReceivedTimestamp);
		nMessageLength += Serializer.GetStringLength( option, "");;

		// The identifier is counted only for a top-level message.
		if( false == bSubMessageFlag ) nMessageLength += Serializer.GetIntLength(nMsgID);

		return nMessageLength; 
	}

	/**
	 * Uses the string maximum lengths, so the result can exceed GetLength(). Save() trims the
	 * buffer down to the bytes actually written.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nMessageLength = Serializer.GetMessageLength(header);
		nMessageLength += Serializer.GetIntLength(gameNo);
		nMessageLength += Serializer.GetLongLength(receiverMemberNo);
		nMessageLength += Serializer.GetIntLength(contentType);
		nMessageLength += Serializer.GetStringMaxLength( basisYmdt, "");;
		nMessageLength += Serializer.GetIntLength(pageNo);
		nMessageLength += Serializer.GetIntLength(pageSize);
		nMessageLength += Serializer.GetBooleanLength(updateReceivedTimestamp);
		nMessageLength += Serializer.GetStringMaxLength( option, "");;

		if( false == bSubMessageFlag ) nMessageLength += Serializer.GetIntLength(nMsgID);

		return nMessageLength;
	}


	/**
	 * Field order: header, gameNo, receiverMemberNo, contentType, basisYmdt, pageNo, pageSize,
	 * updateReceivedTimestamp, option. Both Load methods must follow it.
	 */
	public void Save (OutputStream stream) throws IOException, XDRException 
	{ 

		DataOutputStream ds = new DataOutputStream(stream); 

		if( false == bSubMessageFlag ) 
		{ 
			ds.writeInt(nMsgID); 
		};		
//   Serializing member reference
		Serializer.SaveMessage(ds, header);
//   Serializing field 'gameNo'
		Serializer.SaveInt(ds, gameNo);
//   Serializing field 'receiverMemberNo'
		Serializer.SaveLong(ds, receiverMemberNo);
//   Serializing field 'contentType'
		Serializer.SaveInt(ds, contentType);
//   Serializing field 'basisYmdt'
		Serializer.SaveString(ds, basisYmdt, "");;
//   Serializing field 'pageNo'
		Serializer.SaveInt(ds, pageNo);
//   Serializing field 'pageSize'
		Serializer.SaveInt(ds, pageSize);
//   Serializing field 'updateReceivedTimestamp'
		Serializer.SaveBoolean(ds, updateReceivedTimestamp);
//   Serializing field 'option'
		Serializer.SaveString(ds, option, "");;

	}


	/**
	 * The buffer is allocated at the string maximum sizes, and the unused tail is dropped before
	 * returning.
	 */
	public byte[] Save () throws IOException, XDRException 
	{ 

		byte[] buf = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(buf); 

		if( false == bSubMessageFlag ) 
		{ 
			bb.putInt(nMsgID); 
		};		
//   Serializing member reference
		Serializer.SaveMessage(bb, header);
//   Serializing field 'gameNo'
		Serializer.SaveInt(bb, gameNo);
//   Serializing field 'receiverMemberNo'
		Serializer.SaveLong(bb, receiverMemberNo);
//   Serializing field 'contentType'
		Serializer.SaveInt(bb, contentType);
//   Serializing field 'basisYmdt'
		Serializer.SaveString(bb, basisYmdt, "");;
//   Serializing field 'pageNo'
		Serializer.SaveInt(bb, pageNo);
//   Serializing field 'pageSize'
		Serializer.SaveInt(bb, pageSize);
//   Serializing field 'updateReceivedTimestamp'
		Serializer.SaveBoolean(bb, updateReceivedTimestamp);
//   Serializing field 'option'
		Serializer.SaveString(bb, option, "");;

		// This differs from buf.length whenever the strings encode shorter than their maximum
		// sizes.
		if( bb.position() != buf.length )
		{
			byte[] bufTemp = new byte[bb.position()];
			System.arraycopy(buf, 0, bufTemp, 0, bb.position());
			return bufTemp;
		}
		else return buf;

	}


	/**
	 * Overwrites every field from the stream. For a top-level message, a wrong identifier throws
	 * before any field is read.
	 */
	public void Load (InputStream stream) throws IOException, XDRException 
	{ 

		DataInputStream ds = new DataInputStream(stream); 

		if( false == bSubMessageFlag )	{ 
			int nID = ds.readInt(); 
			if( nID != nMsgID )   throw new XDRException("ReqGetReceivedGameMails4.Load() - Invalid message identifier");		} 
//   Deserializing member field 
		Serializer.LoadMessage(ds, header);
//   Deserializing field 'gameNo'
		gameNo = Serializer.LoadInt(ds);
//   Deserializing field 'receiverMemberNo'
		receiverMemberNo = Serializer.LoadLong(ds);
//   Deserializing field 'contentType'
		contentType = Serializer.LoadInt(ds);
//   Deserializing field 'basisYmdt'
		basisYmdt = Serializer.LoadString(ds, "");;
//   Deserializing field 'pageNo'
		pageNo = Serializer.LoadInt(ds);
//   Deserializing field 'pageSize'
		pageSize = Serializer.LoadInt(ds);
//   Deserializing field 'updateReceivedTimestamp'
		updateReceivedTimestamp = Serializer.LoadBoolean(ds);
//   Deserializing field 'option'
		option = Serializer.LoadString(ds, "");;

	}


	/**
	 * Returns bytes consumed from offset, which varies with the encoded string lengths. Callers
	 * must advance by this value, not by a fixed size.
	 */
	public int Load (byte[] buf, int offset) throws IOException, XDRException
	{

		// The offset must satisfy 0 <= offset < buf.length, so an empty array is always rejected.
		if( ! (offset < buf.length && offset >= 0) )   throw new XDRException("ReqGetReceivedGameMails4.Load() - Invalid value of offset");		ByteBuffer bb = ByteBuffer.wrap(buf); 
		bb.position(offset);
		if( false == bSubMessageFlag )	{ 
			int nID = bb.getInt(); 
			if( nID != nMsgID )   throw new XDRException("ReqGetReceivedGameMails4.Load() - Invalid message identifier");		} 
//   Deserializing member field 
		Serializer.LoadMessage(bb, header);
//   Deserializing field 'gameNo'
		gameNo = Serializer.LoadInt(bb);
//   Deserializing field 'receiverMemberNo'
		receiverMemberNo = Serializer.LoadLong(bb);
//   Deserializing field 'contentType'
		contentType = Serializer.LoadInt(bb);
//   Deserializing field 'basisYmdt'
		basisYmdt = Serializer.LoadString(bb, "");;
//   Deserializing field 'pageNo'
		pageNo = Serializer.LoadInt(bb);
//   Deserializing field 'pageSize'
		pageSize = Serializer.LoadInt(bb);
//   Deserializing field 'updateReceivedTimestamp'
		updateReceivedTimestamp = Serializer.LoadBoolean(bb);
//   Deserializing field 'option'
		option = Serializer.LoadString(bb, "");;
		// Example: offset 8, final position 120 gives 112 bytes consumed.
		return bb.position() - offset;

	}


	public void SetSubMessageFlag (boolean bFlag) 
	{ 
		bSubMessageFlag = bFlag; 
	} 


	public boolean GetSubMessageFlag () 
	{ 
		return bSubMessageFlag; 
	} 
	/** 
	* Returns the message number. 
	* @return Message identifier. 
	*/ 
	public int GetID () 
	{ 
		// Kept equal to nMsgID, which Save writes and Load verifies.
		return 183509146; 
	} 


	/** 
	* Returns the message kind. 
	* @return Message name. 
	*/ 
	public String GetName () 
	{ 
		return "ReqGetReceivedGameMails4"; 
	} 

}
