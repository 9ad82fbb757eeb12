/*
 * Writes and reads a request made of a header, a member number and a birth date string, optionally
 * prefixed by the message ID. The two Save overloads and the two Load overloads share one field
 * order. The byte-array Save allocates GetMaxLength bytes and returns only the part actually
 * written. The sub-message flag decides whether the ID is present and must agree on both sides.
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

public class	ReqSetBirthDate implements IMessage
{
	/**
	 * Identifies this request on the wire; a mismatch on load raises XDRException.
	 */
	public static final int nMsgID = 16726138;
	public	ReqHeader	header;
    public		long	memberNo;
    public		String	birthDate;
	/**
	 * When true, the four ID bytes are left out of the lengths, the output and the input check; it
	 * defaults to false.
	 */
	private		boolean	bSubMessageFlag;
	
	public	ReqSetBirthDate()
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
		                          
		// The exact size of the current string, as opposed to the bound used in GetMaxLength.
		nLength += Serializer.GetStringLength(birthDate,"");
		
		return	nLength;
	}
	
	public	int	GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		
		nLength += Serializer.GetMessageLength(header);
		
		nLength += Serializer.GetLongLength(memberNo);
		
		nLength += Serializer.GetStringMaxLength(birthDate,"");
		
		return	nLength;
	}
	
	public	void	Save(OutputStream outstream) throws IOException, XDRException
	{
		DataOutputStream	out = new	DataOutputStream(outstream); 		
		if (!bSubMessageFlag)
			out.writeInt(nMsgID);
		
		Serializer.SaveMessage(out, header);
		
		Serializer.SaveLong(out, memberNo);
		
		Serializer.SaveString(out, birthDate,"");
		
	}
	
	public	byte[]	Save() throws IOException, XDRException
	{										
		// The buffer is allocated at the maximum size so that the string always fits.
		byte[]		btBuffer = new byte[this.GetMaxLength()];
		ByteBuffer	byteStream = ByteBuffer.wrap(btBuffer);		
		
		if (!bSubMessageFlag)
			byteStream.putInt(nMsgID);
		
		Serializer.SaveMessage(byteStream, header);
		
		Serializer.SaveLong(byteStream, memberNo);
		
		Serializer.SaveString(byteStream, birthDate,"");
		
		// A shorter write is copied into a new array of exactly that length. For example, a
		// 50-byte bound with 38 bytes used gives 38 bytes.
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
		
		// If fewer than four bytes are available, readInt throws EOFException before this
		// comparison is made.
		if (!bSubMessageFlag)
			if (nMsgID != in.readInt())
				throw	new	XDRException ("ReqSetBirthDate.Load() - Invalid message identifier");
		
		Serializer.LoadMessage(in, header);
		memberNo = Serializer.LoadLong(in);
		birthDate = Serializer.LoadString(in,"");
	}
	
	public	int	Load(byte[] instream,int offset) throws IOException, XDRException
	{
		// Negative offsets and offsets at or beyond the end of the array are refused up front.
		if (offset >= instream.length || offset < 0)
			throw	new	XDRException ("ReqSetBirthDate.Load() - Invalid value of offset");
		
		ByteBuffer	byteStream = ByteBuffer.wrap(instream);
		byteStream.position(offset);
		
		if (!bSubMessageFlag)
			if (nMsgID != byteStream.getInt())
				throw	new	XDRException ("ReqSetBirthDate.Load() - Invalid message identifier");
		Serializer.LoadMessage(byteStream, header);
		memberNo = Serializer.LoadLong(byteStream);
		birthDate = Serializer.LoadString(byteStream,"");
		
		// Returns how many bytes this message occupied starting at offset, so the caller can
		// advance past it.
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
		return	"ReqSetBirthDate";
	}
 }
