/*
 * Serializes and parses a request made of a header, a requester member number, a game number, a
 * ranking key, a past flag, an offset and a count. Save writes these in a fixed order, either to a
 * stream or into an array sized by GetMaxLength. The two Load methods read the fields back in that
 * order after checking a leading message ID. The sub-message flag turns that ID off for writing,
 * reading and length counting alike.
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
import java.nio.ByteBuffer;

/** 
* xrsc request main class. 
*/ 
public class ReqGetRankingListByRankingKey2 implements IMessage 
{ 

	/**
	* Message identifier 
	*/ 

	public static final int nMsgID = 195566842; 

	/** member's common head **/ 
	public ReqHeader header; 

	/** game no **/ 
	public int gameNo; 

	/** request member no **/ 
	public long	requesterMemberNo; 

	/** ranking key **/ 
	public RankingKey rankingKey; 

	/** past ranking door open flag **/ 
	public boolean past; 

	/** offset **/ 
	public int offset; 

	/** count **/ 
	public int count; 



	/**
	 * Both objects are created here because Save passes them to SaveMessage and Load hands the
	 * same instances to LoadMessage instead of replacing them.
	 */
	public ReqGetRankingListByRankingKey2() 
	{ 
		header = new ReqHeader(); 
		rankingKey = new RankingKey(); 
	} 


	// Message common field 

	private boolean bSubMessageFlag = false; 

	/**
	 * Sums the encoded size of each field. The order of this sum does not matter; only the order
	 * used in Save and Load does.
	 */
	public int GetLength() throws XDRException 
	{
		int nMessageLength = Serializer.GetMessageLength(header);
		nMessageLength += Serializer.GetLongLength(requesterMemberNo);
		nMessageLength += Serializer.GetIntLength(gameNo);
		nMessageLength += Serializer.GetMessageLength(rankingKey);
		nMessageLength += Serializer.GetBooleanLength(past);
		nMessageLength += Serializer.GetIntLength(offset);
		nMessageLength += Serializer.GetIntLength(count);

		if( false == bSubMessageFlag ) nMessageLength += Serializer.GetIntLength(nMsgID);

		return nMessageLength; 
	}

	/**
	 * Computes the same sum as GetLength, and Save() sizes its buffer from it.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nMessageLength = Serializer.GetMessageLength(header);
		nMessageLength += Serializer.GetLongLength(requesterMemberNo);
		nMessageLength += Serializer.GetIntLength(gameNo);
		nMessageLength += Serializer.GetMessageLength(rankingKey);
		nMessageLength += Serializer.GetBooleanLength(past);
		nMessageLength += Serializer.GetIntLength(offset);
		nMessageLength += Serializer.GetIntLength(count);

		if( false == bSubMessageFlag ) nMessageLength += Serializer.GetIntLength(nMsgID);

		return nMessageLength;
	}


	public void Save (OutputStream stream) throws IOException, XDRException 
	{ 

		DataOutputStream ds = new DataOutputStream(stream); 

		if( false == bSubMessageFlag ) 
		{ 
			// The ID goes first so Load can reject data of another message type before parsing any
			// field.
			ds.writeInt(nMsgID); 
		};		
//   Serializing member reference
		Serializer.SaveMessage(ds, header);
		Serializer.SaveLong(ds, requesterMemberNo);
		Serializer.SaveInt(ds, gameNo);
//   Serializing member reference
		Serializer.SaveMessage(ds, rankingKey);
		Serializer.SaveBoolean(ds, past);
		Serializer.SaveInt(ds, offset);
		Serializer.SaveInt(ds, count);

	}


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
		Serializer.SaveLong(bb, requesterMemberNo);
		Serializer.SaveInt(bb, gameNo);
//   Serializing member reference
		Serializer.SaveMessage(bb, rankingKey);
		Serializer.SaveBoolean(bb, past);
		Serializer.SaveInt(bb, offset);
		Serializer.SaveInt(bb, count);

		// Trims the result when fewer bytes were written than reserved, so the caller gets an
		// array exactly as long as the encoding.
		if( bb.position() != buf.length )
		{
			byte[] bufTemp = new byte[bb.position()];
			System.arraycopy(buf, 0, bufTemp, 0, bb.position());
			return bufTemp;
		}
		else return buf;

	}


	public void Load (InputStream stream) throws IOException, XDRException 
	{ 

		DataInputStream ds = new DataInputStream(stream); 

		if( false == bSubMessageFlag )	{ 
			int nID = ds.readInt(); 
			// An unexpected ID throws before the header or any field is read.
			if( nID != nMsgID )   throw new XDRException("ReqGetRankingListByRankingKey2.Load() - Invalid message identifier");		} 
//   Deserializing member field 
		Serializer.LoadMessage(ds, header);
		requesterMemberNo = Serializer.LoadLong(ds);
		gameNo = Serializer.LoadInt(ds);
//   Deserializing member field 
		Serializer.LoadMessage(ds, rankingKey);
		past = Serializer.LoadBoolean(ds);
		offset = Serializer.LoadInt(ds);
		count = Serializer.LoadInt(ds);

	}


	public int Load (byte[] buf, int offset) throws IOException, XDRException
	{

		// Rejects an offset outside 0 to buf.length-1, so an empty array always fails this check.
		if( ! (offset < buf.length && offset >= 0) )   throw new XDRException("ReqGetRankingListByRankingKey2.Load() - Invalid value of offset");		ByteBuffer bb = ByteBuffer.wrap(buf); 
		bb.position(offset);
		if( false == bSubMessageFlag )	{ 
			int nID = bb.getInt(); 
			if( nID != nMsgID )   throw new XDRException("ReqGetRankingListByRankingKey2.Load() - Invalid message identifier");		} 
//   Deserializing member field 
		Serializer.LoadMessage(bb, header);
		requesterMemberNo = Serializer.LoadLong(bb);
		gameNo = Serializer.LoadInt(bb);
//   Deserializing member field 
		Serializer.LoadMessage(bb, rankingKey);
		past = Serializer.LoadBoolean(bb);
		// Uses this. because the offset parameter hides the field. The parameter keeps the start
		// position for the return value.
		this.offset = Serializer.LoadInt(bb);
		count = Serializer.LoadInt(bb);
		// Returns the bytes consumed. For example, a start of 20 and a final position of 60 give
		// 40.
		return bb.position() - offset;

	}


	/**
	 * The writer and reader must use the same setting. Otherwise Load either treats the first
	 * header bytes as the ID or parses the ID as part of the header.
	 */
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
		// Repeats the value of nMsgID as a literal, so the two must change together.
		return 195566842; 
	} 


	/** 
	* Returns the message kind. 
	* @return Message name. 
	*/ 
	public String GetName () 
	{ 
		return "ReqGetRankingListByRankingKey2"; 
	} 

}
