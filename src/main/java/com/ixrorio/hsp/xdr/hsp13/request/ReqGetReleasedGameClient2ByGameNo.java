/*
 * Encodes and decodes a request of a header, an OS number, a market code string and a list of game
 * numbers, written in that order, which differs from the field order. The list goes out as its
 * element count followed by each Integer, and every encode path rejects any element that is not an
 * Integer. An int message identifier leads unless the sub-message flag is set, and both Load forms
 * check it under that same rule. GetLength and GetMaxLength differ only in the string term, so
 * Save() can allocate more than it writes and trims the result.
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
import java.util.Vector;

public class ReqGetReleasedGameClient2ByGameNo
	implements IMessage
{
	public	int osNo;
	public	String marketCode;
	/**
	 * Raw Vector that may hold only Integer values; anything else, including null, fails every
	 * length and save call.
	 */
	public	Vector gameNoList = new Vector();
	/**
	 * Declared last but encoded first, before osNo.
	 */
	public	ReqHeader header = new ReqHeader();
	private boolean bSubMessageFlag = false;

	public static final int nMsgID = 248402682;

	public  int GetLength()
		throws XDRException
	{
		Object element;
	
		int nStartLength = 0;
		
		nStartLength += bSubMessageFlag == true ? 0 : Serializer.GetIntLength(nMsgID);
		
		nStartLength += Serializer.GetMessageLength(header);
		nStartLength += Serializer.GetIntLength(osNo);
		nStartLength += Serializer.GetStringLength(marketCode, "");
		// A fixed 4 for the element-count prefix that Save writes ahead of the elements.
		nStartLength += 4;
		for( int i=0; i<gameNoList.size(); i++ ) {
			element = gameNoList.elementAt(i);
			// Null also fails instanceof, so a null entry throws here too.
			if( element instanceof Integer == false ) {
				throw new XDRException("ReqGetReleasedGameClient2ByGameNo.GetLength() - Invalid element type. Element type must be Integer.");
			}
			nStartLength += Serializer.GetIntLength((Integer)element);
		}
		return nStartLength;
	}
	public	int GetMaxLength()
		throws XDRException
	{
		Object element;
		
		int nStartLength = 0;
		
		nStartLength += bSubMessageFlag == true ? 0 : Serializer.GetIntLength(nMsgID);
		
		nStartLength += Serializer.GetMessageLength(header);
		nStartLength += Serializer.GetIntLength(osNo);
		// Uses the string's maximum size instead of its actual size, the only term where this sum
		// differs from GetLength.
		nStartLength += Serializer.GetStringMaxLength(marketCode, "");
		nStartLength += 4;
		for( int i=0; i<gameNoList.size(); i++ ) {
			element = gameNoList.elementAt(i);
			if( element instanceof Integer == false ) {
				throw new XDRException("ReqGetReleasedGameClient2ByGameNo.GetLength() - Invalid element type. Element type must be Integer.");
			}
			nStartLength += Serializer.GetIntLength((Integer)element);
		}
		return nStartLength;
	}
	
	public	void Save(OutputStream outputStream)
		throws IOException, XDRException
	{
		Object element;
		DataOutputStream os = new DataOutputStream( outputStream );
		
		if( !bSubMessageFlag ) {
			os.writeInt(ReqGetReleasedGameClient2ByGameNo.nMsgID);
		}
		
		Serializer.SaveMessage( os, header);
		Serializer.SaveInt( os, osNo );
		Serializer.SaveString( os, marketCode, "" );
		// The count goes first so Load knows how many ints to read; a list [7, 9] writes 2, then
		// 7, then 9.
		Serializer.SaveInt( os, gameNoList.size() );
		for( int i=0; i<gameNoList.size(); i++ ) {
			element = gameNoList.elementAt(i);
			// Earlier parts are already on the stream when this throws, so the stream is left
			// holding a partial message.
			if( element instanceof Integer == false ) {
				throw new XDRException("ReqGetReleasedGameClient2ByGameNo.GetLength() - Invalid element type. Element type must be Integer.");
			}
			Serializer.SaveInt( os, ((Integer)element).intValue() );
		}

	}
	public	byte[] Save()
		throws IOException, XDRException
	{
		Object element;
	
		byte[] saveBuffer = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(saveBuffer);
		
		if( !bSubMessageFlag ) {
			bb.putInt(ReqGetReleasedGameClient2ByGameNo.nMsgID);
		}
		
		Serializer.SaveMessage( bb, header);
		Serializer.SaveInt( bb, osNo );
		Serializer.SaveString( bb, marketCode, "" );
		Serializer.SaveInt( bb, gameNoList.size() );
		for( int i=0; i<gameNoList.size(); i++ ) {
			element = gameNoList.elementAt(i);
			// Here a bad element throws before any array is returned, so nothing partial reaches
			// the caller.
			if( element instanceof Integer == false ) {
				throw new XDRException("ReqGetReleasedGameClient2ByGameNo.GetLength() - Invalid element type. Element type must be Integer.");
			}
			Serializer.SaveInt( bb, ((Integer)element).intValue() );
		}

		// Taken when marketCode encodes shorter than its maximum, copying just the written bytes.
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
		Integer element;
		
		DataInputStream is = new DataInputStream(inputStream);
		if( !bSubMessageFlag ) {
			if( ReqGetReleasedGameClient2ByGameNo.nMsgID != is.readInt() ) {
				// A wrong identifier throws before the list is cleared, so existing elements stay
				// in place.
				throw new XDRException("ReqGetReleasedGameClient2ByGameNo.Load() - Invalid message identifier");
			}
		}
		 
		Serializer.LoadMessage( is, header );
		osNo  = Serializer.LoadInt( is );
		marketCode  = Serializer.LoadString( is, "" );
		// Clearing first makes the loaded elements replace the old ones instead of appending; a
		// zero or negative count leaves the list empty.
		gameNoList.clear();
		int gameNoListLen = Serializer.LoadInt( is );
		for( int i=0; i<gameNoListLen; i++) {
			element = new Integer(Serializer.LoadInt( is ));
			gameNoList.addElement(element);
		}

	}
	/**
	 * Offsets outside the array are rejected, so any empty array throws; a short buffer fails
	 * later in the ByteBuffer reads.
	 */
	public	int Load( byte[] buffer, int offset )
		throws IOException, XDRException
	{
		/// Offset	값이 음수이거나 Buffer의 길이보다 큰 값이 들어오는 경우는 Exception 처리
		if (offset >= buffer.length || offset < 0)
			throw new XDRException("ReqGetReleasedGameClient2ByGameNo.Load() - Invalid value of offset");
		ByteBuffer bb = ByteBuffer.wrap(buffer);
		((Buffer) bb).position(offset);

		Integer element;
		if( !bSubMessageFlag ) {
			if( ReqGetReleasedGameClient2ByGameNo.nMsgID != bb.getInt() ) {
				throw new XDRException("ReqGetReleasedGameClient2ByGameNo.Load() - Invalid message identifier");
			}
		}
		
		Serializer.LoadMessage( bb, header );
		osNo  = Serializer.LoadInt( bb );
		marketCode  = Serializer.LoadString( bb, "" );
		gameNoList.clear();
		// The count comes from the input, and the loop reads that many ints regardless of how much
		// data remains.
		int gameNoListLen = Serializer.LoadInt( bb );
		for( int i=0; i<gameNoListLen; i++) {
			element = new Integer(Serializer.LoadInt( bb ));
			gameNoList.addElement(element);
		}

		// Bytes consumed, letting a caller find the next message at offset plus this value.
		return bb.position()-offset;
	}
	/**
	 * The flag is not encoded, so writer and reader must set it the same way before Save or Load.
	 */
	public void SetSubMessageFlag( boolean flag ) {
		bSubMessageFlag = flag;
	}

	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}
	
	public int GetID() {
		return ReqGetReleasedGameClient2ByGameNo.nMsgID;
	}

	
	
	public String GetName() {
		return "ReqGetReleasedGameClient2ByGameNo";
	}
}
