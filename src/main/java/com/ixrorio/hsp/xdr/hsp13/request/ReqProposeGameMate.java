/*
 * Encodes and decodes a short request of a header, an int game number and two long member values,
 * preceded by the int nMsgID unless the sub-message flag is set. All four methods that size, save
 * or load walk the fields in the same order, and Load checks the leading ID before filling any
 * field.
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

public class ReqProposeGameMate implements IMessage
{
	/**
	 * Serializer.LoadMessage fills this object in place, so it must exist before either Load runs.
	 */
	public ReqHeader header = new ReqHeader();
	public int gameNo;
	public long memberNo;
	public long opponent;
	
	public static final int nMsgID = 232969306;
	private boolean bSubMessageFlag = false;
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
						
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetLongLength(opponent);
		return nLength;
	}
	
	/**
	 * There are no string fields, so this sums exactly the calls in GetLength and returns the same
	 * value.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
						
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetLongLength(opponent);
		return nLength;
	}
	
	public void Save( OutputStream out ) throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(out);
		
		if (!bSubMessageFlag)
			dos.writeInt( nMsgID );
					
		Serializer.SaveMessage(dos, header);
		Serializer.SaveInt(dos, gameNo);
		Serializer.SaveLong(dos, memberNo);
		Serializer.SaveLong(dos, opponent);
	}
	
	public byte[] Save() throws IOException, XDRException
	{
		// The array is sized by GetMaxLength; the ID takes the first four bytes when the flag is
		// false.
		byte[] buf = new byte[GetMaxLength()];
		ByteBuffer bbuf = ByteBuffer.wrap(buf);
		
		if (!bSubMessageFlag)
			bbuf.putInt( nMsgID );
					
		Serializer.SaveMessage(bbuf, header);
		Serializer.SaveInt(bbuf, gameNo);
		Serializer.SaveLong(bbuf, memberNo);
		Serializer.SaveLong(bbuf, opponent);
		
		// Trims only when the written count is below the allocation, copying the first position()
		// bytes into a new array.
		if (bbuf.position() != buf.length)
		{
			byte[] truncated = new byte[bbuf.position()];
			System.arraycopy( buf, 0, truncated, 0, bbuf.position() );
			return truncated;
		}
		
		return buf;
	}
	
	public void Load( InputStream in ) throws IOException, XDRException
	{
		DataInputStream dis = new DataInputStream(in);
		
		if (!bSubMessageFlag)
		{
			// A wrong leading int throws before header, gameNo, memberNo or opponent change.
			if ( nMsgID != dis.readInt() )
				throw new XDRException("ReqProposeGameMate.Load() - Invalid message identifier");
		}
					
		Serializer.LoadMessage(dis, header);
		gameNo = Serializer.LoadInt(dis);
		memberNo = Serializer.LoadLong(dis);
		opponent = Serializer.LoadLong(dis);
	}
	
	public int Load( byte[] buf, int nOffset ) throws IOException, XDRException
	{
		// Only offsets from 0 to buf.length - 1 pass; a shorter remainder fails later inside the
		// buffer reads.
		if (nOffset >= buf.length || nOffset < 0)
			throw new XDRException("ReqProposeGameMate.Load() - Invalid value of offset");
		
		ByteBuffer bbuf = ByteBuffer.wrap(buf);
		
		bbuf.position(nOffset);
		if (!bSubMessageFlag)
		{
			if ( nMsgID != bbuf.getInt() )
				throw new XDRException("ReqProposeGameMate.Load() - Invalid message identifier");
		}
					
		Serializer.LoadMessage(bbuf, header);
		gameNo = Serializer.LoadInt(bbuf);
		memberNo = Serializer.LoadLong(bbuf);
		opponent = Serializer.LoadLong(bbuf);
		// Returns the bytes read from nOffset onward, such as 4 for the ID plus the header and 20
		// bytes of int and longs when using standard Java widths.
		return bbuf.position() - nOffset;
	}
	
	public void SetSubMessageFlag( boolean bHandleID )
	{
		bSubMessageFlag = bHandleID;
	}
	
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
	
	public int GetID()
	{
		return nMsgID;
	}
	
	public String GetName()
	{
		return "ReqProposeGameMate";
	}
}
