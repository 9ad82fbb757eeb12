/*
 * Encodes and decodes a request made of a header, a member number, a game number and an
 * achievement id string. The optional leading message ID is controlled by the sub-message flag.
 * The stream and byte-array paths write and read the fields in one fixed order that both ends
 * depend on. The byte-array Save sizes its buffer with GetMaxLength and trims the result to what
 * was written.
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

public class	ReqSetAchieved implements IMessage
{
	/**
	 * Must match the first int of any non-sub-message input, or both Load overloads throw.
	 */
	public static final int nMsgID = 114225898;
	public	ReqHeader	header;
    public		long	memberNo;
    public		int	gameNo;
    public		String	achieveId;
	/**
	 * Set it before Save or Load; when true, the four ID bytes are skipped in both directions and
	 * in both length sums.
	 */
	private		boolean	bSubMessageFlag;
	
	public	ReqSetAchieved()
	{
		header  = new ReqHeader();
		
		bSubMessageFlag = false;		
	}
	
	public	int	GetLength() throws XDRException
	{
		int nLength = 0;		
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		
		nLength += Serializer.GetMessageLength(header);
		                          
		nLength += Serializer.GetLongLength(memberNo);
		                          
		nLength += Serializer.GetIntLength(gameNo);
		                          
		// Only this string term separates GetLength from GetMaxLength; the other terms are the
		// same in both.
		nLength += Serializer.GetStringLength(achieveId,"");
		
		return	nLength;
	}
	
	public	int	GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		
		nLength += Serializer.GetMessageLength(header);
		
		nLength += Serializer.GetLongLength(memberNo);
		
		nLength += Serializer.GetIntLength(gameNo);
		
		nLength += Serializer.GetStringMaxLength(achieveId,"");
		
		return	nLength;
	}
	
	public	void	Save(OutputStream outstream) throws IOException, XDRException
	{
		// The wrapper is never closed, so the caller's stream stays open after writing.
		DataOutputStream	out = new	DataOutputStream(outstream); 		
		if (!bSubMessageFlag)
			out.writeInt(nMsgID);
		
		Serializer.SaveMessage(out, header);
		
		Serializer.SaveLong(out, memberNo);
		
		Serializer.SaveInt(out, gameNo);
		
		Serializer.SaveString(out, achieveId,"");
		
	}
	
	public	byte[]	Save() throws IOException, XDRException
	{										
		// The upper bound guarantees room for the achievement id, and the excess is trimmed after
		// writing.
		byte[]		btBuffer = new byte[this.GetMaxLength()];
		ByteBuffer	byteStream = ByteBuffer.wrap(btBuffer);		
		
		if (!bSubMessageFlag)
			byteStream.putInt(nMsgID);
		
		Serializer.SaveMessage(byteStream, header);
		
		Serializer.SaveLong(byteStream, memberNo);
		
		Serializer.SaveInt(byteStream, gameNo);
		
		Serializer.SaveString(byteStream, achieveId,"");
		
		// If the written bytes fall short of the bound, a copy of just those bytes is returned.
		// For example, 40 allocated and 31 written gives a 31-byte array.
		if (byteStream.position() != btBuffer.length)
		{
			byte[]	tempBuffer = new byte[byteStream.position()];
			System.arraycopy(btBuffer, 0, tempBuffer, 0, byteStream.position());
			return tempBuffer;
		}
		
		return btBuffer;
	}
	
	public	void	Load(InputStream instream) throws IOException, XDRException
	{
		DataInputStream	in = new DataInputStream(instream);
		
		if (!bSubMessageFlag)
			if (nMsgID != in.readInt())
				throw	new	XDRException ("ReqSetAchieved.Load() - Invalid message identifier");
		
		Serializer.LoadMessage(in, header);
		memberNo = Serializer.LoadLong(in);
		gameNo = Serializer.LoadInt(in);
		// Fields are read back in exactly the order Save writes them.
		achieveId = Serializer.LoadString(in,"");
	}
	
	public	int	Load(byte[] instream,int offset) throws IOException, XDRException
	{
		// A negative offset, or one at or past the end of the array, is refused before any read.
		if (offset >= instream.length || offset < 0)
			throw	new	XDRException ("ReqSetAchieved.Load() - Invalid value of offset");
		
		ByteBuffer	byteStream = ByteBuffer.wrap(instream);
		byteStream.position(offset);
		
		if (!bSubMessageFlag)
			if (nMsgID != byteStream.getInt())
				throw	new	XDRException ("ReqSetAchieved.Load() - Invalid message identifier");
		Serializer.LoadMessage(byteStream, header);
		memberNo = Serializer.LoadLong(byteStream);
		gameNo = Serializer.LoadInt(byteStream);
		achieveId = Serializer.LoadString(byteStream,"");
		
		// The count of bytes read from offset, which lets a caller walk several messages packed
		// back to back.
		return	byteStream.position()-offset;
	}
	
	public	void SetSubMessageFlag(boolean bFlag)
	{
		bSubMessageFlag = bFlag;
	}
	
	public	boolean GetSubMessageFlag()
	{
		return	bSubMessageFlag;
	}
	
	public	int GetID()
	{ 
		return	nMsgID; 
	}
	
	public	String GetName()
	{ 
		return	"ReqSetAchieved";
	}
 }
