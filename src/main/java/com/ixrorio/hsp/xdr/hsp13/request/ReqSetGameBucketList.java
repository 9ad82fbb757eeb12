/*
 * Encodes and decodes a request that carries a request header, a game number and a list of game
 * bucket key/value messages. On the wire it is an optional 4-byte message identifier, the header,
 * gameNo, a 4-byte element count, and then each element in list order. The sizing, saving and
 * loading methods all follow that order, and the sub-message flag controls whether the identifier
 * is included by all of them. Save() sizes its buffer with GetMaxLength and trims it to what was
 * written.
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

public class ReqSetGameBucketList implements IMessage 
{
	/**
	 * Message Identifier
	 */
	public static final int nMsgID = 0x0F074E5A;				
	/**
	 * Request Header
	 */
	public ReqHeader	header = new ReqHeader();	

	/**
	 * 게임 버킷정보 키/값 설정 데이터 목록
	 */
	public Vector	gameBucketKeyValueList = new Vector();	

	/**
	 * 게임일련번호
	 */
	public int	gameNo;	
	
	/**
	 * Set to true when this message is embedded in another one. The identifier is then skipped in
	 * length, Save and Load, so both ends must agree on the setting.
	 */
	private boolean      bSubMessageFlag = false;
	
	 /**
	  * Get data length
	  * @return int data length
	  */ 
	public int GetLength() throws XDRException 
	{
		int nLength = 0;			
		if (!bSubMessageFlag)			
		{			
			nLength += Serializer.GetIntLength(nMsgID);			
		}			
		nLength += Serializer.GetMessageLength(header);		
		nLength += Serializer.GetIntLength(gameNo);		
		// Accounts for the 4-byte element count written before the list. An empty list therefore
		// adds only these 4 bytes.
		nLength += 4;

		// gameBucketKeyValueList
		for(int i = 0 ; i < gameBucketKeyValueList.size(); i++)
		{
			Object obj = gameBucketKeyValueList.elementAt(i);
			// Non-IMessage elements cannot be sized, so they stop the calculation with an
			// XDRException.
			if (obj instanceof IMessage)
			{
				nLength += Serializer.GetMessageLength((IMessage)obj);
			}
			else
			{
			    throw new XDRException("ReqSetGameBucketList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}		

		return nLength;
	}
	
	/**
	 * Get max data length
	 * @return int max data length
	 */ 
	public int GetMaxLength() throws XDRException 
	{
		// Adds up exactly what GetLength adds up, so here the maximum equals the actual length.
		int nLength = 0;			
		if (!bSubMessageFlag)			
		{			
			nLength += Serializer.GetIntLength(nMsgID);			
		}			
		nLength += Serializer.GetMessageLength(header);		
		nLength += Serializer.GetIntLength(gameNo);		
		nLength += 4;

		// gameBucketKeyValueList
		for(int i = 0 ; i < gameBucketKeyValueList.size(); i++)
		{
			Object obj = gameBucketKeyValueList.elementAt(i);
			if (obj instanceof IMessage)
			{
				nLength += Serializer.GetMessageLength((IMessage)obj);
			}
			else
			{
			    throw new XDRException("ReqSetGameBucketList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}		

		return nLength;
	}

	/**
	 * Save data
	 * @param os output stream
	 */	
	public void Save(OutputStream os) throws IOException, XDRException 
	{
		// Output goes directly to os, so a bad element met partway leaves the earlier bytes
		// already written.
		DataOutputStream stream = new DataOutputStream(os);
		if (!bSubMessageFlag)			
		{			
			stream.writeInt(nMsgID);			
		}			
		Serializer.SaveMessage(stream, header);		
		Serializer.SaveInt(stream, gameNo);

		// The size is written first so that Load can tell how many elements follow.
		Serializer.SaveInt(stream, gameBucketKeyValueList.size());		
		for(int i = 0 ; i < gameBucketKeyValueList.size(); i++)
		{
			Object obj = gameBucketKeyValueList.elementAt(i);
			if (obj instanceof IMessage)
			{
				Serializer.SaveMessage(stream, (IMessage)obj);
			}
			else
			{
			    throw new XDRException("ReqSetGameBucketList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}		
	}
	
	/**
	 * Save data
	 * @return byte[] data
	 */
	public byte[] Save() throws IOException, XDRException 
	{
		// The array is allocated from GetMaxLength before writing, and only the part up to the
		// final buffer position is kept.
		byte[] result = new byte[GetMaxLength()];
		ByteBuffer buf =  ByteBuffer.wrap(result);
		if (!bSubMessageFlag)			
		{			
			buf.putInt(nMsgID);			
		}			
		Serializer.SaveMessage(buf, header);		
		Serializer.SaveInt(buf, gameNo);

		Serializer.SaveInt(buf, gameBucketKeyValueList.size());		
		for(int i = 0 ; i < gameBucketKeyValueList.size(); i++)
		{
			Object obj = gameBucketKeyValueList.elementAt(i);
			if (obj instanceof IMessage)
			{
				Serializer.SaveMessage(buf, (IMessage)obj);
			}
			else
			{
			    throw new XDRException("ReqSetGameBucketList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}		
		// Copies only the written bytes when the reserve was larger. For example, a 60-byte
		// reserve with position 52 yields a 52-byte array.
		if (buf.position() != result.length)
		{
			byte[] temp = new byte[buf.position()];
			System.arraycopy(result, 0, temp, 0, buf.position());
			result = temp;
		}
		return result;
	}
	
	/**
	 * Load data
	 * @param is input stream
	 */
	public void Load(InputStream is) throws IOException, XDRException 
	{
		DataInputStream stream = new DataInputStream(is);
		if (!bSubMessageFlag)			
		{			
			// The identifier is checked before the header and gameNo are touched, so a mismatch
			// leaves this object unchanged.
			if(nMsgID != stream.readInt())			
		    {			
		    	throw new XDRException("ReqSetGameBucketList.Load() - Invalid message identifier");			
		    }			
		}			
		Serializer.LoadMessage(stream, header);		
		gameNo = Serializer.LoadInt(stream);		
		// Cleared before reading so that reloading replaces the list instead of appending. Every
		// element is rebuilt as a GameBucketKeyValue.
		gameBucketKeyValueList.clear();

		int nLen = Serializer.LoadInt(stream);
		// A count of zero or below leaves the list empty.
		for(int i = 0; i < nLen; i++)
		{
			GameBucketKeyValue obj = new GameBucketKeyValue();
			Serializer.LoadMessage(stream, obj);
			gameBucketKeyValueList.addElement(obj);
		}
	}
	
	/**
	 * Load data
	 * @param data source bytes
	 * @param nOffset start offset
	 * @return number of bytes read
	 */
	public int Load(byte[] data, int nOffset) throws IOException, XDRException 
	{
		// The offset must lie within 0 to data.length - 1, so an empty array always fails here.
		if ((nOffset >= data.length) || (nOffset < 0))
		{
			throw new XDRException("ReqSetGameBucketList.Load() - Invalid value of offset");
		}
		ByteBuffer buf = ByteBuffer.wrap(data);
		buf.position(nOffset);
		if (!bSubMessageFlag)			
		{			
			if(nMsgID != buf.getInt())			
		    {			
		    	throw new XDRException("ReqSetGameBucketList.Load() - Invalid message identifier");			
		    }			
		}			
		Serializer.LoadMessage(buf, header);		
		gameNo = Serializer.LoadInt(buf);		
		gameBucketKeyValueList.clear();

		int nLen = Serializer.LoadInt(buf);
		for(int i = 0; i < nLen; i++)
		{
			GameBucketKeyValue obj = new GameBucketKeyValue();
			Serializer.LoadMessage(buf, obj);
			gameBucketKeyValueList.addElement(obj);
		}
		// Reports the bytes consumed from nOffset. For example, starting at 4 and ending at 40
		// returns 36.
		return (buf.position() - nOffset);
	}
	
	/**
	 * Set Sub Message Flag
	 * @param bFlag 
	 */	
	public void SetSubMessageFlag(boolean bFlag)
	{
		bSubMessageFlag = bFlag;
	}
	
	/**
	 * Get Sub Message Flag
	 * @return boolean bFlag
	 */	
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
	
	/**
	 * Get ID 
	 * @return int nMsgID 
	 */
	public int GetID()
	{
		return nMsgID;
	}
	
	/**
	 * Get Name 
	 * @return String strName 
	 */
	public String GetName()
	{
		return "ReqSetGameBucketList";
	}
}
