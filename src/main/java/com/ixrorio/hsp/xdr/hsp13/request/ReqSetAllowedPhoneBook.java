/*
 * Serializes a request holding a header, a member number and a boolean allow value, optionally
 * preceded by the four-byte message ID. The type has no variable-length fields, so its exact and
 * maximum lengths are always equal. Both Save overloads write the same field order that both Load
 * overloads read back. The sub-message flag must match between the writer and the reader.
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

public class	ReqSetAllowedPhoneBook implements IMessage
{
	/**
	 * Leads the encoding unless the sub-message flag is set, and is verified first on load.
	 */
	public static final int nMsgID = 49754986;
	public	ReqHeader	header;
    public		long	memberNo;
    public		boolean	allow;
	/**
	 * When true, the ID is omitted on write and not checked on read; the constructor leaves it
	 * false.
	 */
	private		boolean	bSubMessageFlag;
	
	public	ReqSetAllowedPhoneBook()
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
		                          
		nLength += Serializer.GetBooleanLength(allow);
		
		return	nLength;
	}
	
	/**
	 * Gives the same sum as GetLength, because the long and the boolean have fixed-size terms
	 * here.
	 */
	public	int	GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		
		nLength += Serializer.GetMessageLength(header);
		
		nLength += Serializer.GetLongLength(memberNo);
		
		nLength += Serializer.GetBooleanLength(allow);
		
		return	nLength;
	}
	
	public	void	Save(OutputStream outstream) throws IOException, XDRException
	{
		DataOutputStream	out = new	DataOutputStream(outstream); 		
		if (!bSubMessageFlag)
			out.writeInt(nMsgID);
		
		Serializer.SaveMessage(out, header);
		
		Serializer.SaveLong(out, memberNo);
		
		Serializer.SaveBoolean(out, allow);
		
	}
	
	public	byte[]	Save() throws IOException, XDRException
	{										
		// Since the bound is exact for these fields, the trim below is reached only when a
		// Serializer call writes fewer bytes than it reported.
		byte[]		btBuffer = new byte[this.GetMaxLength()];
		ByteBuffer	byteStream = ByteBuffer.wrap(btBuffer);		
		
		if (!bSubMessageFlag)
			byteStream.putInt(nMsgID);
		
		Serializer.SaveMessage(byteStream, header);
		
		Serializer.SaveLong(byteStream, memberNo);
		
		Serializer.SaveBoolean(byteStream, allow);
		
		// Returns only the written prefix when it is shorter than the allocated buffer.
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
		
		// Fails with XDRException when the leading int differs from nMsgID, before any other field
		// is read.
		if (!bSubMessageFlag)
			if (nMsgID != in.readInt())
				throw	new	XDRException ("ReqSetAllowedPhoneBook.Load() - Invalid message identifier");
		
		Serializer.LoadMessage(in, header);
		memberNo = Serializer.LoadLong(in);
		allow = Serializer.LoadBoolean(in);
	}
	
	public	int	Load(byte[] instream,int offset) throws IOException, XDRException
	{
		// An offset of instream.length or more leaves nothing to read, so it is rejected here.
		if (offset >= instream.length || offset < 0)
			throw	new	XDRException ("ReqSetAllowedPhoneBook.Load() - Invalid value of offset");
		
		ByteBuffer	byteStream = ByteBuffer.wrap(instream);
		byteStream.position(offset);
		
		if (!bSubMessageFlag)
			if (nMsgID != byteStream.getInt())
				throw	new	XDRException ("ReqSetAllowedPhoneBook.Load() - Invalid message identifier");
		Serializer.LoadMessage(byteStream, header);
		memberNo = Serializer.LoadLong(byteStream);
		allow = Serializer.LoadBoolean(byteStream);
		
		// Bytes consumed from offset. With the ID present this is 4 plus the header, long and
		// boolean sizes.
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
		return	"ReqSetAllowedPhoneBook";
	}
 }
