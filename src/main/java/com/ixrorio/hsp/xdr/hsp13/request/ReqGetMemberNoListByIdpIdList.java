/*
 * Encodes and decodes a request with a header message, an int game number, a string idpCode and a
 * list of string IDs, using either DataOutputStream/DataInputStream or a ByteBuffer over an array.
 * Sizing, saving and loading visit the same fields in the same order, with the identifier int
 * first when the sub-message flag is clear and the list written as a count followed by its
 * strings. The byte-array Save relies on GetMaxLength being at least the encoded size, and the
 * byte-array Load reports how far it advanced.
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

public class ReqGetMemberNoListByIdpIdList implements IMessage{

    public static final int nMsgID = 222375354;    
	public ReqHeader header;
	public int gameNo;
	public String idpCode;
	/**
	 * Untyped Vector; a non-String element is detected during length computation and saving, and
	 * XDRException is thrown.
	 */
	public Vector idpIdList;
	/**
	 * Controls whether the identifier int leads the encoding; Save and Load must run with the same
	 * setting.
	 */
	private boolean bSubMessageFlag;

	public ReqGetMemberNoListByIdpIdList()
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
		// The 4 added here covers the int element count that precedes the list on the wire.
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
				throw new XDRException("ReqGetMemberNoListByIdpIdList.GetLength() - Invalid element type. Element type must be String.");
		}
		return nLength;
	}

	/**
	 * Uses maximum string lengths instead of actual ones, so the result bounds what Save will
	 * write into its array.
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
				throw new XDRException("ReqGetMemberNoListByIdpIdList.GetLength() - Invalid element type. Element type must be String.");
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
		// Writing the count first lets a reader size the loop without a terminator.
		Serializer.SaveInt(dos,idpIdList.size());
		Object objectElement = null;
		for( int i=0; i<idpIdList.size(); i++ )
		{
			objectElement = idpIdList.elementAt(i);
			if( objectElement instanceof String )
				Serializer.SaveString(dos,(java.lang.String)objectElement,"");
			else
				throw new XDRException("ReqGetMemberNoListByIdpIdList.GetLength() - Invalid element type. Element type must be String.");
		}
	}

	public byte[] Save() throws IOException, XDRException
	{
		// The array is sized from the maximum estimate and trimmed below when fewer bytes are
		// produced.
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
				throw new XDRException("ReqGetMemberNoListByIdpIdList.GetLength() - Invalid element type. Element type must be String.");
		}
		// For example, if the estimate is 80 bytes and 71 are written, a new 71-byte array holding
		// the written prefix is returned.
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
		// Empties the list before reading so a reused instance never keeps strings from a previous
		// load.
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
		// Rejects a negative offset or one not inside the array before positioning the buffer.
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
		// Returns how many bytes this message took, starting at the given offset.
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
		return "ReqGetMemberNoListByIdpIdList";
	}
}
