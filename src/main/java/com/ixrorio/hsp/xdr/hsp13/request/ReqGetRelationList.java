/*
 * Encodes and decodes a paged request: a header, a member number, a one-byte relation type, then
 * offset and count ints, always in that order, through Serializer. An int message identifier leads
 * unless the sub-message flag is set, and both Load forms check it under that same rule. Save()
 * sizes its array from GetMaxLength and trims to what was written. Load(byte[], int) returns bytes
 * consumed, though its own offset parameter hides the field of the same name.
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

public class ReqGetRelationList
	implements IMessage
{
	public	ReqHeader header = new ReqHeader();
	public	long memberNo;
	/**
	 * One Java signed byte on the wire, so values above 127 come back negative.
	 */
	public	byte relationType;
	/**
	 * Written after relationType and before count; inside Load(byte[], int) the parameter hides
	 * it, so that method must use this.offset.
	 */
	public	int offset;
	public	int count;
	private boolean bSubMessageFlag = false;

	public static final int nMsgID = 46343322;

	public  int GetLength()
		throws XDRException
	{
	
		int nStartLength = 0;
		
		// The identifier term is 0 with the flag set; the rest follow the write order exactly.
		nStartLength += bSubMessageFlag == true ? 0 : Serializer.GetIntLength(nMsgID);
		
		nStartLength += Serializer.GetMessageLength(header);
		nStartLength += Serializer.GetLongLength(memberNo);
		nStartLength += Serializer.GetByteLength(relationType);
		nStartLength += Serializer.GetIntLength(offset);
		nStartLength += Serializer.GetIntLength(count);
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
		nStartLength += Serializer.GetIntLength(offset);
		nStartLength += Serializer.GetIntLength(count);
		return nStartLength;
	}
	
	public	void Save(OutputStream outputStream)
		throws IOException, XDRException
	{
		DataOutputStream os = new DataOutputStream( outputStream );
		
		if( !bSubMessageFlag ) {
			os.writeInt(ReqGetRelationList.nMsgID);
		}
		
		Serializer.SaveMessage( os, header);
		Serializer.SaveLong( os, memberNo );
		Serializer.SaveByte( os, relationType );
		// No shadowing here, so this writes the field, not any read position.
		Serializer.SaveInt( os, offset );
		Serializer.SaveInt( os, count );

	}
	public	byte[] Save()
		throws IOException, XDRException
	{
		byte[] saveBuffer = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(saveBuffer);
		
		if( !bSubMessageFlag ) {
			bb.putInt(ReqGetRelationList.nMsgID);
		}
		
		Serializer.SaveMessage( bb, header);
		Serializer.SaveLong( bb, memberNo );
		Serializer.SaveByte( bb, relationType );
		Serializer.SaveInt( bb, offset );
		Serializer.SaveInt( bb, count );

		// Keeps only the written prefix when the estimate was larger; otherwise returns the array
		// directly.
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
			// The identifier is read and checked before any field, so a mismatch changes nothing.
			if( ReqGetRelationList.nMsgID != is.readInt() ) {
				throw new XDRException("ReqGetRelationList.Load() - Invalid message identifier");
			}
		}
		 
		Serializer.LoadMessage( is, header );
		memberNo  = Serializer.LoadLong( is );
		relationType  = Serializer.LoadByte( is );
		offset  = Serializer.LoadInt( is );
		count  = Serializer.LoadInt( is );

	}
	/**
	 * Parameter offset is the start position in buffer, not the paging field; offsets outside the
	 * array, and so any empty array, throw.
	 */
	public	int Load( byte[] buffer, int offset )
		throws IOException, XDRException
	{
		/// Offset	값이 음수이거나 Buffer의 길이보다 큰 값이 들어오는 경우는 Exception 처리
		if (offset >= buffer.length || offset < 0)
			throw new XDRException("ReqGetRelationList.Load() - Invalid value of offset");
		ByteBuffer bb = ByteBuffer.wrap(buffer);
		((Buffer) bb).position(offset);

		if( !bSubMessageFlag ) {
			if( ReqGetRelationList.nMsgID != bb.getInt() ) {
				throw new XDRException("ReqGetRelationList.Load() - Invalid message identifier");
			}
		}
		
		Serializer.LoadMessage( bb, header );
		memberNo  = Serializer.LoadLong( bb );
		relationType  = Serializer.LoadByte( bb );
		// Without this. the loaded value would overwrite the start position and corrupt the
		// returned length.
		this.offset  = Serializer.LoadInt( bb );
		count  = Serializer.LoadInt( bb );

		// Here offset is the parameter, so a read from 8 ending at 41 returns 33.
		return bb.position()-offset;
	}
	public void SetSubMessageFlag( boolean flag ) {
		bSubMessageFlag = flag;
	}

	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}
	
	public int GetID() {
		return ReqGetRelationList.nMsgID;
	}

	
	
	public String GetName() {
		return "ReqGetRelationList";
	}
}
