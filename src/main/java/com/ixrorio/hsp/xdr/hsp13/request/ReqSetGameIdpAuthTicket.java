/*
 * Encodes and decodes a request that carries a request header, a member number, a game number and
 * three strings: the IDP code, the IDP id and the IDP authentication ticket. The wire order is an
 * optional 4-byte identifier, then header, gameNo, memberNo, idpCode, idpId and idpAuthTicket.
 * This order comes from the Save and Load methods, not from the order in which the fields are
 * declared. GetMaxLength bounds the string sizes so that Save() can allocate a buffer first and
 * trim it afterwards.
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

public class ReqSetGameIdpAuthTicket implements IMessage 
{
	/**
	 * Message Identifier
	 */
	public static final int nMsgID = 0x02AEBF8A;				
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
	 * IDP 코드(외부연동 IDP코드 값)
	 */
	public String	idpCode;	

	/**
	 * IDP 아이디
	 */
	public String	idpId;	

	/**
	 * IDP 인증 티켓
	 */
	public String	idpAuthTicket;	
	
	/**
	 * When true, the identifier is left out of sizing, saving and loading, as for a message nested
	 * in another. Both sides must match on this setting.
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
		// gameNo is counted before memberNo, matching the write order. Only the total matters
		// here, but Save and Load must keep gameNo first.
		nLength += Serializer.GetIntLength(gameNo);		
		nLength += Serializer.GetLongLength(memberNo);		
		nLength += Serializer.GetStringLength(idpCode, "");		
		nLength += Serializer.GetStringLength(idpId, "");		
		nLength += Serializer.GetStringLength(idpAuthTicket, "");		

		return nLength;
	}
	
	/**
	 * Get max data length
	 * @return int max data length
	 */ 
	public int GetMaxLength() throws XDRException 
	{
		// Uses GetStringMaxLength for the three strings, giving an upper bound rather than the
		// exact size, so Save() never writes past its buffer.
		int nLength = 0;			
		if (!bSubMessageFlag)			
		{			
			nLength += Serializer.GetIntLength(nMsgID);			
		}			
		nLength += Serializer.GetMessageLength(header);		
		nLength += Serializer.GetIntLength(gameNo);		
		nLength += Serializer.GetLongLength(memberNo);		
		// Each string uses its maximum size here, while GetLength uses the actual encoded size.
		nLength += Serializer.GetStringMaxLength(idpCode, "");		
		nLength += Serializer.GetStringMaxLength(idpId, "");		
		nLength += Serializer.GetStringMaxLength(idpAuthTicket, "");		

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
		// gameNo is written before memberNo, even though memberNo is declared first. Load reads
		// them back in this same order.
		Serializer.SaveInt(stream, gameNo);		
		Serializer.SaveLong(stream, memberNo);		
		Serializer.SaveString(stream, idpCode, "");		
		Serializer.SaveString(stream, idpId, "");		
		Serializer.SaveString(stream, idpAuthTicket, "");		
	}
	
	/**
	 * Save data
	 * @return byte[] data
	 */
	public byte[] Save() throws IOException, XDRException 
	{
		// Allocates the maximum size, because the string bound may exceed the bytes that are
		// actually written.
		byte[] result = new byte[GetMaxLength()];
		ByteBuffer buf =  ByteBuffer.wrap(result);
		if (!bSubMessageFlag)			
		{			
			buf.putInt(nMsgID);			
		}			
		Serializer.SaveMessage(buf, header);		
		Serializer.SaveInt(buf, gameNo);		
		Serializer.SaveLong(buf, memberNo);		
		Serializer.SaveString(buf, idpCode, "");		
		Serializer.SaveString(buf, idpId, "");		
		Serializer.SaveString(buf, idpAuthTicket, "");		
		// Trims the array to the bytes really written. For example, a 300-byte bound with position
		// 141 returns a 141-byte copy.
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
			// A mismatched identifier throws before any field is overwritten.
			if(nMsgID != stream.readInt())			
		    {			
		    	throw new XDRException("ReqSetGameIdpAuthTicket.Load() - Invalid message identifier");			
		    }			
		}			
		Serializer.LoadMessage(stream, header);		
		// Reads gameNo and then memberNo, mirroring Save. Swapping these two would misread both
		// numbers and every string after them.
		gameNo = Serializer.LoadInt(stream);		
		memberNo = Serializer.LoadLong(stream);		
		idpCode = Serializer.LoadString(stream, "");		
		idpId = Serializer.LoadString(stream, "");		
		idpAuthTicket = Serializer.LoadString(stream, "");		
	}
	
	/**
	 * Load data
	 * @param data source bytes
	 * @param nOffset start offset
	 * @return number of bytes read
	 */
	public int Load(byte[] data, int nOffset) throws IOException, XDRException 
	{
		// Only offsets from 0 to data.length - 1 pass, so an empty array is always rejected.
		if ((nOffset >= data.length) || (nOffset < 0))
		{
			throw new XDRException("ReqSetGameIdpAuthTicket.Load() - Invalid value of offset");
		}
		ByteBuffer buf = ByteBuffer.wrap(data);
		buf.position(nOffset);
		if (!bSubMessageFlag)			
		{			
			if(nMsgID != buf.getInt())			
		    {			
		    	throw new XDRException("ReqSetGameIdpAuthTicket.Load() - Invalid message identifier");			
		    }			
		}			
		Serializer.LoadMessage(buf, header);		
		gameNo = Serializer.LoadInt(buf);		
		memberNo = Serializer.LoadLong(buf);		
		idpCode = Serializer.LoadString(buf, "");		
		idpId = Serializer.LoadString(buf, "");		
		idpAuthTicket = Serializer.LoadString(buf, "");		
		// Returns the bytes consumed from nOffset, for a caller that keeps parsing the same array.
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
		return "ReqSetGameIdpAuthTicket";
	}
}
