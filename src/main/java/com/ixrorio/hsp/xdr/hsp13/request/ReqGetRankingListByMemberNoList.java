/*
 * Serializes and parses a request that carries a header, a target member number, a list of member
 * numbers and ranking query settings. Save writes the fields in a fixed order, either to a stream
 * or into an array sized by GetMaxLength and then trimmed. Both Load methods read the fields back
 * in that same order, so a field change must be made in Save, Load and the length methods
 * together. The sub-message flag decides, for all of them at once, whether a leading 4-byte
 * message ID is written, counted and checked.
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
import java.util.Vector;

/** 
* The request message for sending several member list.. 
*/ 
public class ReqGetRankingListByMemberNoList implements IMessage 
{ 

	/**
	* Message identifier 
	*/ 

	public static final int nMsgID = 221511802; 

	/** member's common head **/ 
	public ReqHeader header; 

	/** target member no for sorting ranking list **/ 
	public long	targetMemberNo; 

	/** member that include in ranking list **/ 
	public Vector memberNoList; 

	/** ranking key **/ 
	public RankingKey rankingKey; 

	/** past ranking door open flag **/ 
	public boolean past; 

	/** offset **/ 
	public int offset; 

	/** count **/ 
	public int count; 

	/** game no **/ 
	public int gameNo; 



	/**
	 * Builds the header, list and ranking key here because Load passes these existing objects to
	 * LoadMessage, or clears and refills the list, rather than assigning new ones.
	 */
	public ReqGetRankingListByMemberNoList() 
	{ 
		header = new ReqHeader(); 
		memberNoList = new Vector(); 
		rankingKey = new RankingKey(); 
	} 


	// Message common field 

	private boolean bSubMessageFlag = false; 

	/**
	 * Adds the encoded size of each field plus 4 bytes for the element count that Save writes
	 * before the list. A list holding anything other than Long fails here with XDRException.
	 */
	public int GetLength() throws XDRException 
	{
		int nMessageLength = Serializer.GetMessageLength(header);
		nMessageLength += Serializer.GetLongLength(targetMemberNo);
		// list length prefix
		nMessageLength += 4;		for( int index = 0; index < memberNoList.size(); index ++ )
		{
			Object element = memberNoList.elementAt(index);
			// Only Long elements can be encoded, and a null element also fails this instanceof
			// test and throws.
			if( element instanceof Long )
			{
				nMessageLength += Serializer.GetLongLength((Long)element);

			}
			else 
			{
				throw new XDRException("ReqGetRankingListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");
			}
		}
		nMessageLength += Serializer.GetIntLength(gameNo);
		nMessageLength += Serializer.GetMessageLength(rankingKey);
		nMessageLength += Serializer.GetBooleanLength(past);
		nMessageLength += Serializer.GetIntLength(offset);
		nMessageLength += Serializer.GetIntLength(count);

		// The ID is counted only when the sub-message flag is off, which is the same case in which
		// Save writes it and Load expects it.
		if( false == bSubMessageFlag ) nMessageLength += Serializer.GetIntLength(nMsgID);

		return nMessageLength; 
	}

	/**
	 * Computes the same total as GetLength, and Save() sizes its buffer from this value.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nMessageLength = Serializer.GetMessageLength(header);
		nMessageLength += Serializer.GetLongLength(targetMemberNo);
		// list length prefix
		nMessageLength += 4;		for( int index = 0; index < memberNoList.size(); index ++ )
		{
			Object element = memberNoList.elementAt(index);
			if( element instanceof Long )
			{
				nMessageLength += Serializer.GetLongLength((Long)element);

			}
			else 
			{
				throw new XDRException("ReqGetRankingListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");
			}
		}
		nMessageLength += Serializer.GetIntLength(gameNo);
		nMessageLength += Serializer.GetMessageLength(rankingKey);
		nMessageLength += Serializer.GetBooleanLength(past);
		nMessageLength += Serializer.GetIntLength(offset);
		nMessageLength += Serializer.GetIntLength(count);

		if( false == bSubMessageFlag ) nMessageLength += Serializer.GetIntLength(nMsgID);

		return nMessageLength;
	}


	/**
	 * Writes through a DataOutputStream wrapper, in the order Load reads. The list goes out as its
	 * element count followed by each value.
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
		Serializer.SaveLong(ds, targetMemberNo);
		// The count comes before the elements so Load knows how many longs to read. For an empty
		// list, only the count is written.
		Serializer.SaveInt(ds, memberNoList.size());
		for( int index = 0; index < memberNoList.size(); index ++ )
		{ 
			Object element = memberNoList.elementAt(index); 
			if( element instanceof Long )
			{
				Serializer.SaveLong(ds, (Long)element ); 

			}
			else 
			{
				throw new XDRException("ReqGetRankingListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");
			}
		}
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
		Serializer.SaveLong(bb, targetMemberNo);
		Serializer.SaveInt(bb, memberNoList.size());
		for( int index = 0; index < memberNoList.size(); index ++ )
		{ 
			Object element = memberNoList.elementAt(index); 
			if( element instanceof Long )
			{
				Serializer.SaveLong(bb, (Long)element ); 

			}
			else 
			{
				throw new XDRException("ReqGetRankingListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");
			}
		}
		Serializer.SaveInt(bb, gameNo);
//   Serializing member reference
		Serializer.SaveMessage(bb, rankingKey);
		Serializer.SaveBoolean(bb, past);
		Serializer.SaveInt(bb, offset);
		Serializer.SaveInt(bb, count);

		// When fewer bytes were written than were reserved, only the written prefix is copied out.
		// For example, 100 reserved and 96 written returns a new 96-byte array; otherwise the
		// buffer itself is returned.
		if( bb.position() != buf.length )
		{
			byte[] bufTemp = new byte[bb.position()];
			System.arraycopy(buf, 0, bufTemp, 0, bb.position());
			return bufTemp;
		}
		else return buf;

	}


	/**
	 * Overwrites every field from the stream in Save's order. A stream that ends before the ID
	 * makes readInt throw EOFException.
	 */
	public void Load (InputStream stream) throws IOException, XDRException 
	{ 

		DataInputStream ds = new DataInputStream(stream); 

		if( false == bSubMessageFlag )	{ 
			int nID = ds.readInt(); 
			if( nID != nMsgID )   throw new XDRException("ReqGetRankingListByMemberNoList.Load() - Invalid message identifier");		} 
//   Deserializing member field 
		Serializer.LoadMessage(ds, header);
		targetMemberNo = Serializer.LoadLong(ds);
//   Deserializing field 'memberNoList'
		memberNoList.clear();int length6 = Serializer.LoadInt(ds);Object element6 = null;
		// The stored count drives this loop. The list was cleared first, so a count of zero or
		// below leaves it empty.
		for (int index6 = 0; index6 < length6; index6++)
		{ 
			element6 = new Long(Serializer.LoadLong(ds)); 
			memberNoList.addElement(element6); 
		}
		gameNo = Serializer.LoadInt(ds);
//   Deserializing member field 
		Serializer.LoadMessage(ds, rankingKey);
		past = Serializer.LoadBoolean(ds);
		offset = Serializer.LoadInt(ds);
		count = Serializer.LoadInt(ds);

	}


	/**
	 * Decodes from buf starting at offset and returns the number of bytes consumed. For example, a
	 * start of 10 and a final position of 58 return 48, which a caller can add to offset.
	 */
	public int Load (byte[] buf, int offset) throws IOException, XDRException
	{

		// The offset must lie between 0 and buf.length-1, so an empty array always throws here.
		if( ! (offset < buf.length && offset >= 0) )   throw new XDRException("ReqGetRankingListByMemberNoList.Load() - Invalid value of offset");		ByteBuffer bb = ByteBuffer.wrap(buf); 
		bb.position(offset);
		if( false == bSubMessageFlag )	{ 
			int nID = bb.getInt(); 
			if( nID != nMsgID )   throw new XDRException("ReqGetRankingListByMemberNoList.Load() - Invalid message identifier");		} 
//   Deserializing member field 
		Serializer.LoadMessage(bb, header);
		targetMemberNo = Serializer.LoadLong(bb);
//   Deserializing field 'memberNoList'
		memberNoList.clear();int length6 = Serializer.LoadInt(bb);Object element6 = null;
		for (int index6 = 0; index6 < length6; index6++)
		{ 
			element6 = new Long(Serializer.LoadLong(bb)); 
			memberNoList.addElement(element6); 
		}
		gameNo = Serializer.LoadInt(bb);
//   Deserializing member field 
		Serializer.LoadMessage(bb, rankingKey);
		past = Serializer.LoadBoolean(bb);
		// The this. prefix is needed because the parameter named offset hides the field. The
		// parameter still holds the start position for the return value.
		this.offset = Serializer.LoadInt(bb);
		count = Serializer.LoadInt(bb);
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
		return 221511802; 
	} 


	/** 
	* Returns the message kind. 
	* @return Message name. 
	*/ 
	public String GetName () 
	{ 
		return "ReqGetRankingListByMemberNoList"; 
	} 

}
