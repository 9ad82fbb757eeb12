/*
 * Encodes and decodes a request holding a header, a receiver member number, a starting message
 * number and a count, always in that order, through Serializer. An int message identifier comes
 * first unless the sub-message flag is set, and both Load forms expect it under the same
 * condition, so writer and reader must agree on the flag. Save() sizes its array from
 * GetMaxLength, and Load(byte[], int) returns the bytes it consumed.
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

public class ReqGetReceivedMsgs
	implements IMessage
{
	public	ReqHeader header = new ReqHeader();
	public	long receiverMemberNo;
	public	long beginMessageNo;
	public	int count;
	/**
	 * When true, the identifier is left out of the length sums, the written bytes and the expected
	 * input; it starts false.
	 */
	private boolean bSubMessageFlag = false;

	public static final int nMsgID = 247729642;

	/**
	 * Sums each part in the order Save writes them; with the flag set the identifier term adds 0.
	 */
	public  int GetLength()
		throws XDRException
	{
	
		int nStartLength = 0;
		
		nStartLength += bSubMessageFlag == true ? 0 : Serializer.GetIntLength(nMsgID);
		
		nStartLength += Serializer.GetMessageLength(header);
		nStartLength += Serializer.GetLongLength(receiverMemberNo);
		nStartLength += Serializer.GetLongLength(beginMessageNo);
		nStartLength += Serializer.GetIntLength(count);
		return nStartLength;
	}
	/**
	 * Built from the same calls as GetLength, so here both give the same size; Save() needs it to
	 * cover every byte written, since a wrapped ByteBuffer cannot grow.
	 */
	public	int GetMaxLength()
		throws XDRException
	{
		
		int nStartLength = 0;
		
		nStartLength += bSubMessageFlag == true ? 0 : Serializer.GetIntLength(nMsgID);
		
		nStartLength += Serializer.GetMessageLength(header);
		nStartLength += Serializer.GetLongLength(receiverMemberNo);
		nStartLength += Serializer.GetLongLength(beginMessageNo);
		nStartLength += Serializer.GetIntLength(count);
		return nStartLength;
	}
	
	public	void Save(OutputStream outputStream)
		throws IOException, XDRException
	{
		DataOutputStream os = new DataOutputStream( outputStream );
		
		if( !bSubMessageFlag ) {
			os.writeInt(ReqGetReceivedMsgs.nMsgID);
		}
		
		Serializer.SaveMessage( os, header);
		Serializer.SaveLong( os, receiverMemberNo );
		Serializer.SaveLong( os, beginMessageNo );
		Serializer.SaveInt( os, count );

	}
	public	byte[] Save()
		throws IOException, XDRException
	{
		byte[] saveBuffer = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(saveBuffer);
		
		if( !bSubMessageFlag ) {
			bb.putInt(ReqGetReceivedMsgs.nMsgID);
		}
		
		Serializer.SaveMessage( bb, header);
		Serializer.SaveLong( bb, receiverMemberNo );
		Serializer.SaveLong( bb, beginMessageNo );
		Serializer.SaveInt( bb, count );

		// Trims to the bytes actually written when the estimate was larger; otherwise the buffer
		// is returned without copying.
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
			// A wrong identifier stops the load before any field changes; a stream shorter than
			// four bytes ends in an EOFException from readInt.
			if( ReqGetReceivedMsgs.nMsgID != is.readInt() ) {
				throw new XDRException("ReqGetReceivedMsgs.Load() - Invalid message identifier");
			}
		}
		 
		Serializer.LoadMessage( is, header );
		receiverMemberNo  = Serializer.LoadLong( is );
		beginMessageNo  = Serializer.LoadLong( is );
		count  = Serializer.LoadInt( is );

	}
	/**
	 * Negative offsets and offsets at or past the end are rejected, so an empty array always
	 * throws; a read starting at 10 and ending at 42 returns 32.
	 */
	public	int Load( byte[] buffer, int offset )
		throws IOException, XDRException
	{
		/// Offset	값이 음수이거나 Buffer의 길이보다 큰 값이 들어오는 경우는 Exception 처리
		if (offset >= buffer.length || offset < 0)
			throw new XDRException("ReqGetReceivedMsgs.Load() - Invalid value of offset");
		ByteBuffer bb = ByteBuffer.wrap(buffer);
		((Buffer) bb).position(offset);

		if( !bSubMessageFlag ) {
			if( ReqGetReceivedMsgs.nMsgID != bb.getInt() ) {
				throw new XDRException("ReqGetReceivedMsgs.Load() - Invalid message identifier");
			}
		}
		
		Serializer.LoadMessage( bb, header );
		receiverMemberNo  = Serializer.LoadLong( bb );
		beginMessageNo  = Serializer.LoadLong( bb );
		count  = Serializer.LoadInt( bb );

		return bb.position()-offset;
	}
	public void SetSubMessageFlag( boolean flag ) {
		bSubMessageFlag = flag;
	}

	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}
	
	public int GetID() {
		return ReqGetReceivedMsgs.nMsgID;
	}

	public String GetName() {
		return "ReqGetReceivedMsgs";
	}
}
