/*
 * Holds a response made of a header, a list of member numbers and a map from member number to one
 * string, and converts it to and from a binary layout. The layout is an optional int message ID,
 * then the header, then an int count followed by that many longs, then an int count followed by
 * that many long key and string value pairs. GetLength and GetMaxLength size this layout, the two
 * Save methods write it to a stream or to a trimmed byte array, and the two Load methods read it
 * back into this instance, replacing its contents. The sub-message flag should be set before any
 * of these calls, because it decides whether the ID is written and checked.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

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
import java.util.HashMap;
import java.util.Vector;

/**
* 회원의 OAuth ID를 가져옵니다.
*/
public class AnsGetOAuthIdListByMemberNoList implements IMessage
{
	/**
	 * Written first and compared on load when the object is not a sub-message; any other int at
	 * that position makes both Load methods throw.
	 */
	public static final int nMsgID = 268027850;	    
        
	/**
	 * Serialized before both collections and loaded into this same instance, so its fields are
	 * overwritten rather than the object being replaced.
	 */
	public AnsHeader header = new com.ixrorio.hsp.xdr.hsp13.response.AnsHeader();
	
	/**
    * 회원번호들
    */
	public java.util.Vector memberNoList = new java.util.Vector();
	            
	/**
    * 회원번호별 OAuth ID 목록
    */
	public java.util.HashMap oauthIdMap = new java.util.HashMap();
        

	/**
	 * When true, the int message ID is left out of sizing, writing and reading; it starts as
	 * false.
	 */
	private boolean bSubMessageFlag = false;
	
	/**
	 * Returns the exact byte count that Save produces, adding the ID unless this is a sub-message,
	 * then the header, 4 bytes for each count, each member number, and each key with its string.
	 * For two member numbers and one map entry that is the header, plus 4, plus two longs, plus 4,
	 * plus one long and one string.
	 */
	public int GetLength() throws XDRException
	{
		int nSize = 0;
		if(!bSubMessageFlag)		
			nSize += Serializer.GetIntLength(nMsgID);

		nSize += Serializer.GetMessageLength(header);
	// Covers the int list length that Save writes ahead of the elements; an empty list still costs
	// these 4 bytes.
	nSize += 4;
	
		for(int i=0; i < memberNoList.size(); i++ )
		{
			Object obj = memberNoList.elementAt(i);

			if(!(obj instanceof Long))
			{
				throw new 	XDRException("AnsGetOAuthIdListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");
			}

			nSize += Serializer.GetLongLength(((Long)obj).longValue());
		}
        
	nSize += 4;
	
		// Copies the keys into a Vector for index access; the result is a plain sum, so key order
		// does not change it.
		Vector vMapKeys = new Vector(oauthIdMap.keySet());
		for(int i=0; i < vMapKeys.size(); i++ )
		{
			Object objKey = vMapKeys.elementAt(i);
			Object objValue = oauthIdMap.get(objKey);

			if(!(objKey instanceof Long))
			{
				throw new 	XDRException("AnsGetOAuthIdListByMemberNoList.GetLength() - Invalid key type. Key must be Long.");
			}

			nSize += Serializer.GetLongLength(((Long)objKey).longValue());

			if(!(objValue instanceof String))
			{
				throw new 	XDRException("AnsGetOAuthIdListByMemberNoList.GetLength() - Invalid value type. Value must be String.");
			}

			nSize += Serializer.GetStringLength(((String)objValue), "");
		}
        
		return nSize;
	}

	/**
	 * Walks the same fields as GetLength, but sizes each string with GetStringMaxLength, giving
	 * the upper bound that Save() uses to allocate its buffer before trimming.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nSize = 0;
		if(!bSubMessageFlag)		
			nSize += Serializer.GetIntLength(nMsgID);

		nSize += Serializer.GetMessageLength(header);
	nSize += 4;
	
		for(int i=0; i < memberNoList.size(); i++ )
		{
			Object obj = memberNoList.elementAt(i);

			if(!(obj instanceof Long))
			{
				throw new 	XDRException("AnsGetOAuthIdListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");
			}

			nSize += Serializer.GetLongLength(((Long)obj).longValue());
		}
        
	nSize += 4;
	
		Vector vMapKeys = new Vector(oauthIdMap.keySet());
		for(int i=0; i < vMapKeys.size(); i++ )
		{
			Object objKey = vMapKeys.elementAt(i);
			Object objValue = oauthIdMap.get(objKey);

			if(!(objKey instanceof Long))
			{
				throw new 	XDRException("AnsGetOAuthIdListByMemberNoList.GetLength() - Invalid key type. Key must be Long.");
			}

			nSize += Serializer.GetLongLength(((Long)objKey).longValue());

			if(!(objValue instanceof String))
			{
				throw new 	XDRException("AnsGetOAuthIdListByMemberNoList.GetLength() - Invalid value type. Value must be String.");
			}

			nSize += Serializer.GetStringMaxLength(((String)objValue), "");
		}
        
		return nSize;
	}

	/**
	 * Writes through a DataOutputStream wrapped around the caller's stream and never closed, so
	 * the stream stays open; a failed type check throws after the earlier parts have already been
	 * written.
	 */
	public void Save(OutputStream os) throws IOException,XDRException
	{
		DataOutputStream dos = new DataOutputStream(os);

		if(!bSubMessageFlag)		
			dos.writeInt(nMsgID);
			
		Serializer.SaveMessage(dos, header);
	Serializer.SaveInt(dos, memberNoList.size());
	
		for(int i=0; i < memberNoList.size(); i++ )
		{
			Object obj = memberNoList.elementAt(i);

			if(!(obj instanceof Long))
			{
				throw new 	XDRException("AnsGetOAuthIdListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");
			}

			Serializer.SaveLong(dos, ((Long)obj).longValue());
		}
        
		Vector vMapKeys = new Vector(oauthIdMap.keySet());
		// The count is taken from the copied key list, so it matches the number of pairs the loop
		// below writes.
		Serializer.SaveInt(dos, vMapKeys.size());
                
		for(int i=0; i < vMapKeys.size(); i++ )
		{
			Object objKey = vMapKeys.elementAt(i);
			Object objValue = oauthIdMap.get(objKey);

			if(!(objKey instanceof Long))
			{
				throw new 	XDRException("AnsGetOAuthIdListByMemberNoList.Save() - Invalid key type. Key must be Long.");
			}

			Serializer.SaveLong(dos, ((Long)objKey).longValue());

			if(!(objValue instanceof String))
			{
				throw new 	XDRException("AnsGetOAuthIdListByMemberNoList.Save() - Invalid value type. Value must be String.");
			}

			Serializer.SaveString(dos, ((String)objValue), "");
		}
	}

	/**
	 * Allocates GetMaxLength bytes, writes the same layout as the stream version into them, and
	 * returns only the bytes actually used.
	 */
	public byte[] Save() throws IOException,XDRException
	{	
		byte[] buf = new byte[GetMaxLength()];

		ByteBuffer bb = ByteBuffer.wrap(buf);

		if(!bSubMessageFlag)
			bb.putInt(nMsgID);

		Serializer.SaveMessage(bb, header);
	
		Serializer.SaveInt(bb, memberNoList.size());
		for(int i=0; i < memberNoList.size(); i++)
		{
			Object obj = memberNoList.elementAt(i);

			if(!(obj instanceof Long))
			{
				throw new 	XDRException("AnsGetOAuthIdListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");
			}

			Serializer.SaveLong(bb, ((Long)obj).longValue());
		}
        
		Vector vMapKeys = new Vector(oauthIdMap.keySet());
		Serializer.SaveInt(bb, vMapKeys.size());
                
		for(int i=0; i < vMapKeys.size(); i++)
		{
			Object objKey = vMapKeys.elementAt(i);
			Object objValue = oauthIdMap.get(objKey);

			if(!(objKey instanceof Long))
			{
				throw new 	XDRException("AnsGetOAuthIdListByMemberNoList.Save() - Invalid key type. Key must be Long.");
			}

			Serializer.SaveLong(bb, ((Long)objKey).longValue());

			if(!(objValue instanceof String))
			{
				throw new 	XDRException("AnsGetOAuthIdListByMemberNoList.Save() - Invalid value type. Value must be String.");
			}

			Serializer.SaveString(bb, ((String)objValue), "");
		}
        
		// If strings take fewer bytes than their maximum, the position stops short of the buffer
		// end and only the written prefix is copied out; if it reaches the end, the buffer is
		// returned unchanged.
		if(bb.position() != buf.length)
		{
			byte[] shortBuf = new byte[bb.position()];
			System.arraycopy(buf, 0, shortBuf, 0, bb.position());
			return shortBuf;
		}
		return buf;
	}

	/**
	 * Reads the layout Save writes; the ID check runs before any field changes, but a later
	 * failure leaves the header or the collections partly replaced.
	 */
	public void Load(InputStream is) throws IOException,XDRException
	{
		DataInputStream dis = new DataInputStream(is);

		if(!bSubMessageFlag)
		{
			if(nMsgID != dis.readInt())
				throw new XDRException("AnsGetOAuthIdListByMemberNoList.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(dis, header);
			
		// Clearing first makes a load replace earlier contents instead of appending to them; a
		// count of zero or less leaves the list empty.
		memberNoList.clear();
		int nMemberNoListLen = Serializer.LoadInt(dis);
	
		for(int i=0; i < nMemberNoListLen; i++)
		{
			Long longMemberNo = new Long(Serializer.LoadLong(dis));
			memberNoList.addElement(longMemberNo);
		}
        
		// A key repeated in the input keeps only the value read last, since put overwrites the
		// earlier one.
		oauthIdMap.clear();
		int nOauthIdMapLen = Serializer.LoadInt(dis);
		for(int i=0; i < nOauthIdMapLen; i++)
		{
			Long key = new Long(Serializer.LoadLong(dis));
			String value = Serializer.LoadString(dis, "");
			oauthIdMap.put(key, value);
		}
	}

	/**
	 * Reads from buf starting at off and returns the number of bytes consumed, so a caller can
	 * continue at off plus the result. An offset outside the array, which includes any offset into
	 * an empty array, is rejected before reading.
	 */
	public int Load(byte[] buf, int off) throws IOException,XDRException 
	{
		if(off >= buf.length || off < 0) 
			throw new XDRException("AnsGetOAuthIdListByMemberNoList.Load() - Invalid value of offset");

		ByteBuffer bb = ByteBuffer.wrap(buf);
		((Buffer) bb).position(off);

		if(!bSubMessageFlag)
		{
			if(nMsgID != bb.getInt())
				throw new XDRException("AnsGetOAuthIdListByMemberNoList.Load() - Invalid message identifier");
		}


		Serializer.LoadMessage(bb, header);
			
		memberNoList.clear();
		int nMemberNoListLen = Serializer.LoadInt(bb);
	
		for(int i=0; i < nMemberNoListLen; i++)
		{
			Long longMemberNo = new Long(Serializer.LoadLong(bb));
			memberNoList.addElement(longMemberNo);
		}
        
		oauthIdMap.clear();
		int nOauthIdMapLen = Serializer.LoadInt(bb);
		for(int i=0; i < nOauthIdMapLen; i++)
		{
			Long key = new Long(Serializer.LoadLong(bb));
			String value = Serializer.LoadString(bb, "");
			oauthIdMap.put(key, value);
		}

		// For example, starting at offset 10 and ending at position 58 returns 48.
		return bb.position() - off;
	}

	// 메세지나 VO안에 포함됬을 경우 설정
	public void SetSubMessageFlag(boolean bSubFlag)
	{
		bSubMessageFlag = bSubFlag;	
	}

	// 메세지인지에 따라 분류할때 사용	
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;	
	}

	/**
	 * Returns the same constant that is written and checked on the wire.
	 */
	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "AnsGetOAuthIdListByMemberNoList";
	}
}
