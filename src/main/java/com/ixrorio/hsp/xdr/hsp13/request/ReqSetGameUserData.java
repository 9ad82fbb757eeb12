/*
 * Encodes and decodes a request holding a request header, a member number, a game number and a
 * game user data string. The wire order is an optional 4-byte identifier, then header, memberNo,
 * gameNo and gameUserData, and both Save and both Load methods keep that order. GetLength gives
 * the exact encoded size, while GetMaxLength uses the string's maximum size. Save() allocates its
 * buffer from that maximum and trims the result to what was written.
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

public class ReqSetGameUserData implements IMessage 
{
	/**
	 * Message Identifier
	 */
	public static final int nMsgID = 0x0CB241CA;				
	/**
	 * Request Header
	 */
	public ReqHeader	header = new ReqHeader();	

	/**
	 * 회원일련번호
	 */
	public long	memberNo;	

	/**
	 * 게임일련번호
	 */
	public int	gameNo;	

	/**
	 * 게임 사용자 데이터
	 */
	public String	gameUserData;	
	
	/**
	 * Marks this message as nested, so the identifier is not counted, written or checked. Both
	 * ends must use the same setting.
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
		nLength += Serializer.GetLongLength(memberNo);		
		nLength += Serializer.GetIntLength(gameNo);		
		// Counts the actual encoded size of the string, so the total matches what Save writes.
		nLength += Serializer.GetStringLength(gameUserData, "");		

		return nLength;
	}
	
	/**
	 * Get max data length
	 * @return int max data length
	 */ 
	public int GetMaxLength() throws XDRException 
	{
		int nLength = 0;			
		if (!bSubMessageFlag)			
		{			
			nLength += Serializer.GetIntLength(nMsgID);			
		}			
		nLength += Serializer.GetMessageLength(header);		
		nLength += Serializer.GetLongLength(memberNo);		
		nLength += Serializer.GetIntLength(gameNo);		
		// The string's maximum size makes this an upper bound, which lets Save() allocate a buffer
		// before writing.
		nLength += Serializer.GetStringMaxLength(gameUserData, "");		

		return nLength;
	}

	/**
	 * Save data
	 * @param os output stream
	 */	
	public void Save(OutputStream os) throws IOException, XDRException 
	{
		DataOutputStream stream = new DataOutputStream(os);
		if (!bSubMessageFlag)			
		{			
			stream.writeInt(nMsgID);			
		}			
		Serializer.SaveMessage(stream, header);		
		Serializer.SaveLong(stream, memberNo);		
		Serializer.SaveInt(stream, gameNo);		
		Serializer.SaveString(stream, gameUserData, "");		
	}
	
	/**
	 * Save data
	 * @return byte[] data
	 */
	public byte[] Save() throws IOException, XDRException 
	{
		// The buffer is sized from GetMaxLength because the actual string size is not used here.
		byte[] result = new byte[GetMaxLength()];
		ByteBuffer buf =  ByteBuffer.wrap(result);
		if (!bSubMessageFlag)			
		{			
			buf.putInt(nMsgID);			
		}			
		Serializer.SaveMessage(buf, header);		
		Serializer.SaveLong(buf, memberNo);		
		Serializer.SaveInt(buf, gameNo);		
		Serializer.SaveString(buf, gameUserData, "");		
		// Keeps only the written bytes. For example, a 200-byte bound ending at position 87
		// returns an 87-byte array.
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
			// The identifier check comes before any field is overwritten.
			if(nMsgID != stream.readInt())			
		    {			
		    	throw new XDRException("ReqSetGameUserData.Load() - Invalid message identifier");			
		    }			
		}			
		Serializer.LoadMessage(stream, header);		
		// memberNo is read before gameNo, matching Save. Reordering either side would shift every
		// later value.
		memberNo = Serializer.LoadLong(stream);		
		gameNo = Serializer.LoadInt(stream);		
		gameUserData = Serializer.LoadString(stream, "");		
	}
	
	/**
	 * Load data
	 * @param data source bytes
	 * @param nOffset start offset
	 * @return number of bytes read
	 */
	public int Load(byte[] data, int nOffset) throws IOException, XDRException 
	{
		// The offset must be from 0 to data.length - 1, so an empty array always throws.
		if ((nOffset >= data.length) || (nOffset < 0))
		{
			throw new XDRException("ReqSetGameUserData.Load() - Invalid value of offset");
		}
		ByteBuffer buf = ByteBuffer.wrap(data);
		buf.position(nOffset);
		if (!bSubMessageFlag)			
		{			
			if(nMsgID != buf.getInt())			
		    {			
		    	throw new XDRException("ReqSetGameUserData.Load() - Invalid message identifier");			
		    }			
		}			
		Serializer.LoadMessage(buf, header);		
		memberNo = Serializer.LoadLong(buf);		
		gameNo = Serializer.LoadInt(buf);		
		gameUserData = Serializer.LoadString(buf, "");		
		// Returns the number of bytes consumed since nOffset.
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
		return "ReqSetGameUserData";
	}
}
