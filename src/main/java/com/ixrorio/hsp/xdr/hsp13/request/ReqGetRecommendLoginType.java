/*
 * Encodes and decodes a request made of a header followed by a LoginReqCommonData block, both
 * handled as nested messages by Serializer. An int message identifier precedes them unless the
 * sub-message flag is set, and both Load forms check it under that same condition. Save() sizes
 * its array from GetMaxLength and trims it to the written length. Load(byte[], int) returns how
 * many bytes it consumed from the given offset.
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

public class ReqGetRecommendLoginType
	implements IMessage
{
	public	ReqHeader header = new ReqHeader();
	public	LoginReqCommonData commonData = new LoginReqCommonData();
	private boolean bSubMessageFlag = false;

	public static final int nMsgID = 125449770;

	public  int GetLength()
		throws XDRException
	{
	
		int nStartLength = 0;
		
		// The identifier counts only when the flag is clear; the nested parts follow in write
		// order.
		nStartLength += bSubMessageFlag == true ? 0 : Serializer.GetIntLength(nMsgID);
		
		nStartLength += Serializer.GetMessageLength(header);
		nStartLength += Serializer.GetMessageLength(commonData);
		return nStartLength;
	}
	public	int GetMaxLength()
		throws XDRException
	{
		
		int nStartLength = 0;
		
		nStartLength += bSubMessageFlag == true ? 0 : Serializer.GetIntLength(nMsgID);
		
		nStartLength += Serializer.GetMessageLength(header);
		nStartLength += Serializer.GetMessageLength(commonData);
		return nStartLength;
	}
	
	public	void Save(OutputStream outputStream)
		throws IOException, XDRException
	{
		DataOutputStream os = new DataOutputStream( outputStream );
		
		if( !bSubMessageFlag ) {
			os.writeInt(ReqGetRecommendLoginType.nMsgID);
		}
		
		Serializer.SaveMessage( os, header);
		Serializer.SaveMessage( os, commonData);

	}
	public	byte[] Save()
		throws IOException, XDRException
	{
		// If the nested parts write more than their reported lengths, the wrapped buffer overflows
		// rather than growing.
		byte[] saveBuffer = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(saveBuffer);
		
		if( !bSubMessageFlag ) {
			bb.putInt(ReqGetRecommendLoginType.nMsgID);
		}
		
		Serializer.SaveMessage( bb, header);
		Serializer.SaveMessage( bb, commonData);

		if( bb.position() != saveBuffer.length ) {
			byte[] dstBuffer = new byte[bb.position()];
			System.arraycopy(saveBuffer,0,dstBuffer,0,bb.position());
			return dstBuffer;
		}
		return saveBuffer;
	}
	
	public	void Load(InputStream inputStream)
		throws IOException, XDRException
	{
		
		DataInputStream is = new DataInputStream(inputStream);
		if( !bSubMessageFlag ) {
			// Checked before any nested part is read, so a wrong identifier leaves header and
			// commonData untouched.
			if( ReqGetRecommendLoginType.nMsgID != is.readInt() ) {
				throw new XDRException("ReqGetRecommendLoginType.Load() - Invalid message identifier");
			}
		}
		 
		Serializer.LoadMessage( is, header );
		Serializer.LoadMessage( is, commonData );

	}
	/**
	 * Negative offsets and any offset at or past the end are rejected, so an empty array always
	 * throws.
	 */
	public	int Load( byte[] buffer, int offset )
		throws IOException, XDRException
	{
		/// Offset	값이 음수이거나 Buffer의 길이보다 큰 값이 들어오는 경우는 Exception 처리
		if (offset >= buffer.length || offset < 0)
			throw new XDRException("ReqGetRecommendLoginType.Load() - Invalid value of offset");
		// Wrapping shares the caller's array; decoding starts at offset because the position is
		// moved there first.
		ByteBuffer bb = ByteBuffer.wrap(buffer);
		((Buffer) bb).position(offset);

		if( !bSubMessageFlag ) {
			if( ReqGetRecommendLoginType.nMsgID != bb.getInt() ) {
				throw new XDRException("ReqGetRecommendLoginType.Load() - Invalid message identifier");
			}
		}
		
		Serializer.LoadMessage( bb, header );
		Serializer.LoadMessage( bb, commonData );

		// Bytes consumed by this message, so whatever follows starts at offset plus this value.
		return bb.position()-offset;
	}
	/**
	 * Must match on writer and reader, or the reader takes the identifier for header bytes or
	 * expects one that is absent.
	 */
	public void SetSubMessageFlag( boolean flag ) {
		bSubMessageFlag = flag;
	}

	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}
	
	public int GetID() {
		return ReqGetRecommendLoginType.nMsgID;
	}

	
	
	public String GetName() {
		return "ReqGetRecommendLoginType";
	}
}
