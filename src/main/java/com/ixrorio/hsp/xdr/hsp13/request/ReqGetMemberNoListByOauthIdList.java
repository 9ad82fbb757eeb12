/*
 * Encodes and decodes a request made of a header message, two strings (serviceDomain and
 * oauthProvider), an int game number and a variable-length list of string IDs. The stream and
 * byte-array forms of Save and Load share one field order: identifier when the sub-message flag is
 * clear, header, serviceDomain, oauthProvider, gameNo, then the list as a count followed by its
 * strings. GetLength and GetMaxLength add up the same fields in that order, and the byte-array
 * Save allocates from GetMaxLength before trimming to what was written. The byte-array Load
 * returns the byte count it consumed.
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
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Vector;

public class ReqGetMemberNoListByOauthIdList implements IMessage{
    public static final int nMsgID = 125032874;    
	public ReqHeader header;
	public String serviceDomain;
	public String oauthProvider;
	public int gameNo;
	/**
	 * Holds the IDs as a raw Vector; each element must be a String, or sizing and saving throw
	 * XDRException.
	 */
	public Vector oauthIdList;
	/**
	 * If true, the identifier int is skipped in length, save and load alike, so both ends must
	 * agree.
	 */
	private boolean bSubMessageFlag;

	public ReqGetMemberNoListByOauthIdList()
	{
		header = new ReqHeader();
		oauthIdList = new Vector();
		bSubMessageFlag = false;
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if( bSubMessageFlag == false )
			nLength += Serializer.GetIntLength(nMsgID);
		// The trailing 4 is space for the int list count written before the IDs.
		nLength += Serializer.GetMessageLength(header) +
						Serializer.GetStringLength(serviceDomain,"") +
						Serializer.GetStringLength(oauthProvider,"") +
						Serializer.GetIntLength(gameNo) +
						4;
		Object objectElement = null;
		for( int i=0; i<oauthIdList.size(); i++ )
		{
			objectElement = oauthIdList.elementAt(i);
			if( objectElement instanceof String )
				nLength += Serializer.GetStringLength((java.lang.String)objectElement,"");
			else
				throw new XDRException("ReqGetMemberNoListByOauthIdList.GetLength() - Invalid element type. Element type must be String.");
		}
		return nLength;
	}

	/**
	 * Same field sum as GetLength but with maximum string sizes, so the byte-array Save never
	 * allocates too little.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if( bSubMessageFlag == false )
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header) +
						Serializer.GetStringMaxLength(serviceDomain,"") +
						Serializer.GetStringMaxLength(oauthProvider,"") +
						Serializer.GetIntLength(gameNo) +
						4;
		Object objectElement = null;
		for( int i=0; i<oauthIdList.size(); i++ )
		{
			objectElement = oauthIdList.elementAt(i);
			if( objectElement instanceof String )
				nLength += Serializer.GetStringMaxLength((java.lang.String)objectElement,"");
			else
				throw new XDRException("ReqGetMemberNoListByOauthIdList.GetLength() - Invalid element type. Element type must be String.");
		}
		return nLength;
	}

	public void Save(OutputStream os) throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(os);
		if( !bSubMessageFlag )
			dos.writeInt(nMsgID);
		Serializer.SaveMessage(dos,(IMessage)header);
		Serializer.SaveString(dos,serviceDomain,"");
		Serializer.SaveString(dos,oauthProvider,"");
		Serializer.SaveInt(dos,gameNo);
		// The count precedes the IDs so Load can read exactly that many strings back.
		Serializer.SaveInt(dos,oauthIdList.size());
		Object objectElement = null;
		for( int i=0; i<oauthIdList.size(); i++ )
		{
			objectElement = oauthIdList.elementAt(i);
			if( objectElement instanceof String )
				Serializer.SaveString(dos,(java.lang.String)objectElement,"");
			else
				throw new XDRException("ReqGetMemberNoListByOauthIdList.GetLength() - Invalid element type. Element type must be String.");
		}
	}

	public byte[] Save() throws IOException, XDRException
	{
		// Sized for the worst case and trimmed afterwards when the actual encoding is shorter.
		byte buf[] = new byte[GetMaxLength()];
		ByteBuffer bf = ByteBuffer.wrap(buf);
		if( !bSubMessageFlag )
			bf.putInt(nMsgID);
		Serializer.SaveMessage(bf,(IMessage)header);
		Serializer.SaveString(bf,serviceDomain,"");
		Serializer.SaveString(bf,oauthProvider,"");
		Serializer.SaveInt(bf,gameNo);
		Serializer.SaveInt(bf,oauthIdList.size());
		Object objectElement = null;
		for( int i=0; i<oauthIdList.size(); i++ )
		{
			objectElement = oauthIdList.elementAt(i);
			if( objectElement instanceof String )
				Serializer.SaveString(bf,(java.lang.String)objectElement,"");
			else
				throw new XDRException("ReqGetMemberNoListByOauthIdList.GetLength() - Invalid element type. Element type must be String.");
		}
		// For example, a 96-byte maximum with 88 bytes written returns an 88-byte copy of the
		// written prefix.
		if( bf.position() != buf.length )
		{
			byte buf2[] = new byte[bf.position()];
			System.arraycopy(buf, 0, buf2, 0, bf.position());
			return buf2;
		}
		return buf;
	}

	public void Load(InputStream is) throws IOException, XDRException
	{
		DataInputStream dis = new DataInputStream(is);
		if( !bSubMessageFlag ) {
			int id = dis.readInt();
			if( nMsgID != id ) {
				throw new XDRException(GetName()+".Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(dis,(IMessage)header);
		serviceDomain	= Serializer.LoadString(dis,"");
		oauthProvider	= Serializer.LoadString(dis,"");
		gameNo			= Serializer.LoadInt(dis);
		// Clearing before the read means a reused instance ends up with only the loaded IDs; a
		// count of zero gives an empty list.
		oauthIdList.clear();
		int nLength = Serializer.LoadInt(dis);
		Object objectElement = null;
		for( int i=0; i<nLength; i++ )
		{
			objectElement = new java.lang.String(Serializer.LoadString(dis,""));
			oauthIdList.addElement(objectElement);
		}
	}

	public int Load(byte[] buf, int offset) throws IOException, XDRException
	{
		// An offset that is negative or not inside the array throws before any bytes are read.
		if( offset >= buf.length || offset < 0 ) {
			throw new XDRException(GetName()+".Load() - Invalid value of offset");
		}
		ByteBuffer bf = ByteBuffer.wrap(buf);
		((Buffer) bf).position(offset);
		if( !bSubMessageFlag ) {
			int id = bf.getInt();
			if( nMsgID != id ) {
				throw new XDRException(GetName()+".Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(bf,(IMessage)header);
		serviceDomain	= Serializer.LoadString(bf,"");
		oauthProvider	= Serializer.LoadString(bf,"");
		gameNo			= Serializer.LoadInt(bf);
		oauthIdList.clear();
		int nLength = Serializer.LoadInt(bf);
		Object objectElement = null;
		for( int i=0; i<nLength; i++ )
		{
			objectElement = new java.lang.String(Serializer.LoadString(bf,""));
			oauthIdList.addElement(objectElement);
		}
		// Reports the bytes consumed from offset, identifier included when read, so a caller can
		// locate whatever follows.
		return (bf.position() - offset);
	}

	public void SetSubMessageFlag(boolean flag)
	{
		bSubMessageFlag = flag;
	}

	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
	public int GetID(){
		return nMsgID;
	}
	public String GetName()
	{
		return "ReqGetMemberNoListByOauthIdList";
	}
}
