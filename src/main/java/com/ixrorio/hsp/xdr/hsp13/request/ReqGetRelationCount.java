/*
 * Encodes and decodes a request of a header, a member number and a one-byte relation type, always
 * in that order, through Serializer. An int message identifier leads unless the sub-message flag
 * is set, and both Load forms check it under the same rule. Save() builds an array sized by
 * GetMaxLength and trims it to the written bytes. Load(byte[], int) reports the bytes consumed
 * from its offset.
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

public class ReqGetRelationCount
	implements IMessage
{
	public	ReqHeader header = new ReqHeader();
	public	long memberNo;
	/**
	 * Carried as one Java signed byte, so a value written as 200 reads back as -56.
	 */
	public	byte relationType;
	private boolean bSubMessageFlag = false;

	public static final int nMsgID = 42659514;

	public  int GetLength()
		throws XDRException
	{
	
		int nStartLength = 0;
		
		// With the flag set the identifier term is 0, and the total shrinks by that amount.
		nStartLength += bSubMessageFlag == true ? 0 : Serializer.GetIntLength(nMsgID);
		
		nStartLength += Serializer.GetMessageLength(header);
		nStartLength += Serializer.GetLongLength(memberNo);
		nStartLength += Serializer.GetByteLength(relationType);
		return nStartLength;
	}
	public	int GetMaxLength()
		throws XDRException
	{
		
		int nStartLength = 0;
		
		nStartLength += bSubMessageFlag == true ? 0 : Serializer.GetIntLength(nMsgID);
		
		nStartLength += Serializer.GetMessageLength(header);
		nStartLength += Serializer.GetLongLength(memberNo);
		nStartLength += Serializer.GetByteLength(relationType);
		return nStartLength;
	}
	
	public	void Save(OutputStream outputStream)
		throws IOException, XDRException
	{
		DataOutputStream os = new DataOutputStream( outputStream );
		
		if( !bSubMessageFlag ) {
			os.writeInt(ReqGetRelationCount.nMsgID);
		}
		
		Serializer.SaveMessage( os, header);
		Serializer.SaveLong( os, memberNo );
		Serializer.SaveByte( os, relationType );

	}
	public	byte[] Save()
		throws IOException, XDRException
	{
		// A wrapped array cannot grow, so an underestimate here surfaces as a
		// BufferOverflowException during the writes below.
		byte[] saveBuffer = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(saveBuffer);
		
		if( !bSubMessageFlag ) {
			bb.putInt(ReqGetRelationCount.nMsgID);
		}
		
		Serializer.SaveMessage( bb, header);
		Serializer.SaveLong( bb, memberNo );
		Serializer.SaveByte( bb, relationType );

		// Copies only the written prefix when the estimate was larger; an exact fit returns the
		// array itself.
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
			// A wrong identifier throws before header, memberNo or relationType is touched.
			if( ReqGetRelationCount.nMsgID != is.readInt() ) {
				throw new XDRException("ReqGetRelationCount.Load() - Invalid message identifier");
			}
		}
		 
		Serializer.LoadMessage( is, header );
		memberNo  = Serializer.LoadLong( is );
		relationType  = Serializer.LoadByte( is );

	}
	/**
	 * Offsets outside the array are rejected up front, so an empty array always throws; a short
	 * buffer fails later with BufferUnderflowException from getInt.
	 */
	public	int Load( byte[] buffer, int offset )
		throws IOException, XDRException
	{
		/// Offset	값이 음수이거나 Buffer의 길이보다 큰 값이 들어오는 경우는 Exception 처리
		if (offset >= buffer.length || offset < 0)
			throw new XDRException("ReqGetRelationCount.Load() - Invalid value of offset");
		ByteBuffer bb = ByteBuffer.wrap(buffer);
		((Buffer) bb).position(offset);

		if( !bSubMessageFlag ) {
			if( ReqGetRelationCount.nMsgID != bb.getInt() ) {
				throw new XDRException("ReqGetRelationCount.Load() - Invalid message identifier");
			}
		}
		
		Serializer.LoadMessage( bb, header );
		memberNo  = Serializer.LoadLong( bb );
		relationType  = Serializer.LoadByte( bb );

		// For example, a read starting at 4 and ending at 40 returns 36, and the next message
		// starts at 40.
		return bb.position()-offset;
	}
	/**
	 * Flag state is not part of the encoded data, so each side has to set it before Save or Load.
	 */
	public void SetSubMessageFlag( boolean flag ) {
		bSubMessageFlag = flag;
	}

	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}
	
	public int GetID() {
		return ReqGetRelationCount.nMsgID;
	}

	
	
	public String GetName() {
		return "ReqGetRelationCount";
	}
}
