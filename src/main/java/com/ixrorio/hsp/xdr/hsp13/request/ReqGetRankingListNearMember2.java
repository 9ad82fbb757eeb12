/*
 * Serializes and parses a request that names a requester and a target member number, plus a game
 * number, a ranking key, a past flag and up and down row counts. The byte-array path sizes a
 * buffer with GetMaxLength, writes the fields in the order the Load methods read them, and returns
 * the trimmed result. The stream path writes and reads the same layout. Whether a 4-byte message
 * ID leads the data is controlled by the sub-message flag, which each length, Save and Load method
 * checks.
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
public class ReqGetRankingListNearMember2 implements IMessage 
{ 

	/**
	* Message identifier 
	*/ 

	public static final int nMsgID = 4389770; 

	/** member's common head **/ 
	public ReqHeader header; 

	/** game no **/ 
	public int gameNo; 

	/** request member no **/ 
	public long	requesterMemberNo; 

	/** search target member no **/ 
	public long	memberNo; 

	/** ranking key **/ 
	public RankingKey rankingKey; 

	/** past ranking door open flag **/ 
	public boolean past; 

	/** scroll up row count **/ 
	public int up; 

	/** scroll down row count **/ 
	public int down; 



	/**
	 * Load passes these existing objects to LoadMessage, so they must exist before any Load call.
	 */
	public ReqGetRankingListNearMember2() 
	{ 
		header = new ReqHeader(); 
		rankingKey = new RankingKey(); 
	} 


	// Message common field 

	private boolean bSubMessageFlag = false; 

	/**
	 * Both member numbers are longs, so swapping them in Save or Load would keep the same length
	 * but silently exchange the two values.
	 */
	public int GetLength() throws XDRException 
	{
		int nMessageLength = Serializer.GetMessageLength(header);
		nMessageLength += Serializer.GetLongLength(requesterMemberNo);
		nMessageLength += Serializer.GetLongLength(memberNo);
		nMessageLength += Serializer.GetIntLength(gameNo);
		nMessageLength += Serializer.GetMessageLength(rankingKey);
		nMessageLength += Serializer.GetBooleanLength(past);
		nMessageLength += Serializer.GetIntLength(up);
		nMessageLength += Serializer.GetIntLength(down);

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
		nMessageLength += Serializer.GetLongLength(memberNo);
		nMessageLength += Serializer.GetIntLength(gameNo);
		nMessageLength += Serializer.GetMessageLength(rankingKey);
		nMessageLength += Serializer.GetBooleanLength(past);
		nMessageLength += Serializer.GetIntLength(up);
		nMessageLength += Serializer.GetIntLength(down);

		if( false == bSubMessageFlag ) nMessageLength += Serializer.GetIntLength(nMsgID);

		return nMessageLength;
	}


	public void Save (OutputStream stream) throws IOException, XDRException 
	{ 

		DataOutputStream ds = new DataOutputStream(stream); 

		if( false == bSubMessageFlag ) 
		{ 
			ds.writeInt(nMsgID); 
		};		
//   Serializing member reference
		Serializer.SaveMessage(ds, header);
		// The requester is written before the target member, and Load reads them in this same
		// order because nothing else in the data tells the two longs apart.
		Serializer.SaveLong(ds, requesterMemberNo);
		Serializer.SaveLong(ds, memberNo);
		Serializer.SaveInt(ds, gameNo);
//   Serializing member reference
		Serializer.SaveMessage(ds, rankingKey);
		Serializer.SaveBoolean(ds, past);
		Serializer.SaveInt(ds, up);
		Serializer.SaveInt(ds, down);

	}


	public byte[] Save () throws IOException, XDRException 
	{ 

		// Space is reserved at GetMaxLength and then trimmed below if the writes use less.
		byte[] buf = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(buf); 

		if( false == bSubMessageFlag ) 
		{ 
			bb.putInt(nMsgID); 
		};		
//   Serializing member reference
		Serializer.SaveMessage(bb, header);
		Serializer.SaveLong(bb, requesterMemberNo);
		Serializer.SaveLong(bb, memberNo);
		Serializer.SaveInt(bb, gameNo);
//   Serializing member reference
		Serializer.SaveMessage(bb, rankingKey);
		Serializer.SaveBoolean(bb, past);
		Serializer.SaveInt(bb, up);
		Serializer.SaveInt(bb, down);

		// Returns a copy of only the written bytes. For example, 80 reserved and 76 written yield
		// a 76-byte array.
		if( bb.position() != buf.length )
		{
			byte[] bufTemp = new byte[bb.position()];
			System.arraycopy(buf, 0, bufTemp, 0, bb.position());
			return bufTemp;
		}
		else return buf;

	}


	/**
	 * Overwrites every field in Save's order. A stream that ends before the ID makes readInt throw
	 * EOFException.
	 */
	public void Load (InputStream stream) throws IOException, XDRException 
	{ 

		DataInputStream ds = new DataInputStream(stream); 

		if( false == bSubMessageFlag )	{ 
			int nID = ds.readInt(); 
			// A mismatched ID throws before the header or any field changes.
			if( nID != nMsgID )   throw new XDRException("ReqGetRankingListNearMember2.Load() - Invalid message identifier");		} 
//   Deserializing member field 
		Serializer.LoadMessage(ds, header);
		requesterMemberNo = Serializer.LoadLong(ds);
		memberNo = Serializer.LoadLong(ds);
		gameNo = Serializer.LoadInt(ds);
//   Deserializing member field 
		Serializer.LoadMessage(ds, rankingKey);
		past = Serializer.LoadBoolean(ds);
		up = Serializer.LoadInt(ds);
		down = Serializer.LoadInt(ds);

	}


	public int Load (byte[] buf, int offset) throws IOException, XDRException
	{

		// Accepts offsets from 0 to buf.length-1. With the flag off, fewer than 4 remaining bytes
		// make bb.getInt throw BufferUnderflowException.
		if( ! (offset < buf.length && offset >= 0) )   throw new XDRException("ReqGetRankingListNearMember2.Load() - Invalid value of offset");		ByteBuffer bb = ByteBuffer.wrap(buf); 
		bb.position(offset);
		if( false == bSubMessageFlag )	{ 
			int nID = bb.getInt(); 
			if( nID != nMsgID )   throw new XDRException("ReqGetRankingListNearMember2.Load() - Invalid message identifier");		} 
//   Deserializing member field 
		Serializer.LoadMessage(bb, header);
		requesterMemberNo = Serializer.LoadLong(bb);
		memberNo = Serializer.LoadLong(bb);
		gameNo = Serializer.LoadInt(bb);
//   Deserializing member field 
		Serializer.LoadMessage(bb, rankingKey);
		past = Serializer.LoadBoolean(bb);
		up = Serializer.LoadInt(bb);
		down = Serializer.LoadInt(bb);
		// Returns the bytes consumed from offset. For example, offset 12 and a final position of
		// 70 give 58.
		return bb.position() - offset;

	}


	/**
	 * Set this the same way on the writing and reading sides, because every length, Save and Load
	 * method checks it.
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
		return 4389770; 
	} 


	/** 
	* Returns the message kind. 
	* @return Message name. 
	*/ 
	public String GetName () 
	{ 
		return "ReqGetRankingListNearMember2"; 
	} 

}
