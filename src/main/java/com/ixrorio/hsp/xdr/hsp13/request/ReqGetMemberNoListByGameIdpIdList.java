/*
 * Encodes and decodes a request holding a header message, an int game number, a string idpCode and
 * a variable-length list of string IDs, through streams or byte arrays. Every path walks the
 * fields in one order: identifier (unless the sub-message flag is set), header, gameNo, idpCode,
 * then an element count followed by each string. GetMaxLength sizes the buffer that the array form
 * of Save fills and then trims. The array form of Load returns how many bytes it consumed, so a
 * caller can keep reading after this message.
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

public class ReqGetMemberNoListByGameIdpIdList implements IMessage{
    public static final int nMsgID = 67497866;    
	public ReqHeader header;
	public int gameNo;
	public String idpCode;
	/**
	 * Raw Vector whose elements must all be Strings; any other element makes sizing and saving
	 * throw XDRException.
	 */
	public Vector idpIdList;
	/**
	 * When set, no identifier int is counted, written or read, so both ends must agree on it.
	 */
	private boolean bSubMessageFlag;

	public ReqGetMemberNoListByGameIdpIdList()
	{
		header = new ReqHeader();
		idpIdList = new Vector();
		bSubMessageFlag = false;
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if( bSubMessageFlag == false )
			nLength += Serializer.GetIntLength(nMsgID);
		// The literal 4 reserves room for the element count that Save writes ahead of the strings.
		nLength += Serializer.GetMessageLength(header) +
						Serializer.GetIntLength(gameNo) +
						Serializer.GetStringLength(idpCode,"") +
						4;
		Object objectElement = null;
		for( int i=0; i<idpIdList.size(); i++ )
		{
			objectElement = idpIdList.elementAt(i);
			if( objectElement instanceof String )
				nLength += Serializer.GetStringLength((java.lang.String)objectElement,"");
			else
				throw new XDRException("ReqGetMemberNoListByGameIdpIdList.GetLength() - Invalid element type. Element type must be String.");
		}
		return nLength;
	}

	/**
	 * Differs from GetLength only in using maximum string sizes, which gives the upper bound that
	 * the byte-array Save allocates.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if( bSubMessageFlag == false )
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header) +
						Serializer.GetIntLength(gameNo) +
						Serializer.GetStringMaxLength(idpCode,"") +
						4;
		Object objectElement = null;
		for( int i=0; i<idpIdList.size(); i++ )
		{
			objectElement = idpIdList.elementAt(i);
			if( objectElement instanceof String )
				nLength += Serializer.GetStringMaxLength((java.lang.String)objectElement,"");
			else
				throw new XDRException("ReqGetMemberNoListByGameIdpIdList.GetLength() - Invalid element type. Element type must be String.");
		}
		return nLength;
	}

	public void Save(OutputStream os) throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(os);
		if( !bSubMessageFlag )
			dos.writeInt(nMsgID);
		Serializer.SaveMessage(dos,(IMessage)header);
		Serializer.SaveInt(dos,gameNo);
		Serializer.SaveString(dos,idpCode,"");
		// The size goes out before the elements so Load knows how many strings to read back.
		Serializer.SaveInt(dos,idpIdList.size());
		Object objectElement = null;
		for( int i=0; i<idpIdList.size(); i++ )
		{
			objectElement = idpIdList.elementAt(i);
			if( objectElement instanceof String )
				Serializer.SaveString(dos,(java.lang.String)objectElement,"");
			else
				throw new XDRException("ReqGetMemberNoListByGameIdpIdList.GetLength() - Invalid element type. Element type must be String.");
		}
	}

	public byte[] Save() throws IOException, XDRException
	{
		// Allocating the maximum up front avoids growing the buffer while strings are written.
		byte buf[] = new byte[GetMaxLength()];
		ByteBuffer bf = ByteBuffer.wrap(buf);
		if( !bSubMessageFlag )
			bf.putInt(nMsgID);
		Serializer.SaveMessage(bf,(IMessage)header);
		Serializer.SaveInt(bf,gameNo);
		Serializer.SaveString(bf,idpCode,"");
		Serializer.SaveInt(bf,idpIdList.size());
		Object objectElement = null;
		for( int i=0; i<idpIdList.size(); i++ )
		{
			objectElement = idpIdList.elementAt(i);
			if( objectElement instanceof String )
				Serializer.SaveString(bf,(java.lang.String)objectElement,"");
			else
				throw new XDRException("ReqGetMemberNoListByGameIdpIdList.GetLength() - Invalid element type. Element type must be String.");
		}
		// Strings can encode shorter than their maximum estimate, so the unused tail is cut off.
		// With a 64-byte estimate and 50 bytes written, a 50-byte copy is returned.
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
			gameNo		= Serializer.LoadInt(dis);
			idpCode		= Serializer.LoadString(dis,"");
		// Clearing first keeps earlier contents out of the loaded list. A stored count of zero
		// leaves it empty, and the loop runs exactly as many times as the count read next.
		idpIdList.clear();
		int nLength = Serializer.LoadInt(dis);
		Object objectElement = null;
		for( int i=0; i<nLength; i++ )
		{
			objectElement = new java.lang.String(Serializer.LoadString(dis,""));
			idpIdList.addElement(objectElement);
		}
	}

	public int Load(byte[] buf, int offset) throws IOException, XDRException
	{
		// Offsets below zero, or at or past the array end, throw before anything is read.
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
			gameNo		= Serializer.LoadInt(bf);
			idpCode		= Serializer.LoadString(bf,"");
		idpIdList.clear();
		int nLength = Serializer.LoadInt(bf);
		Object objectElement = null;
		for( int i=0; i<nLength; i++ )
		{
			objectElement = new java.lang.String(Serializer.LoadString(bf,""));
			idpIdList.addElement(objectElement);
		}
		// Bytes consumed from the starting offset, including the identifier when one was read.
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
		return "ReqGetMemberNoListByGameIdpIdList";
	}
}
