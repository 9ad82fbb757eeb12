/*
 * Reads and writes a four-field record (a string, an int, then two strings) through java.io
 * streams or a byte array. The length, Save and Load methods all use one fixed field order, which
 * is the byte layout. Unless the sub-message flag is set, a 4-byte identifier comes first, and
 * Load rejects data whose leading int differs from it.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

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

public class PunishInfo implements IMessage
{
	/**
	 * GetLength, GetMaxLength and GetID repeat this value as a literal instead of using the
	 * constant, so all four must stay equal.
	 */
	public static final int nMsgID = 167442410;

	/**
	 * Defaults to false, meaning the identifier is counted, written and checked. When true it is
	 * omitted everywhere, so the writing side and the reading side must hold the same setting.
	 */
	private boolean bSubMessageFlag = false;
	/*data*/
	public String punishCode;
	public int punishCount;
	public String punishValidDate;
	public String reserved;
	/*constructor*/
	public PunishInfo()
	{
	}
	/* get message length */
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if( !bSubMessageFlag )
			nLength += Serializer.GetIntLength(167442410);
		nLength += Serializer.GetStringLength(this.punishCode, "");
		nLength += Serializer.GetIntLength(this.punishCount);
		nLength += Serializer.GetStringLength(this.punishValidDate, "");
		nLength += Serializer.GetStringLength(this.reserved, "");
		return nLength;
	}
	/* get max message length */
	public int GetMaxLength() throws XDRException
	{
		// This is the upper bound Save() uses to allocate its array. The three strings use their
		// maximum measure, so the result can exceed GetLength() while the int counts the same in
		// both.
		int nLength = 0;
		if( !bSubMessageFlag )
			nLength += Serializer.GetIntLength(167442410);
		nLength += Serializer.GetStringMaxLength(this.punishCode, "");
		nLength += Serializer.GetIntLength(this.punishCount);
		nLength += Serializer.GetStringMaxLength(this.punishValidDate, "");
		nLength += Serializer.GetStringMaxLength(this.reserved, "");
		return nLength;
	}
	/* save message to stream */
	public void Save( OutputStream os ) throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(os);
		if( !bSubMessageFlag )
			dos.writeInt(PunishInfo.nMsgID);
		Serializer.SaveString( dos, this.punishCode, "" );
		Serializer.SaveInt( dos, this.punishCount );
		Serializer.SaveString( dos, this.punishValidDate, "" );
		Serializer.SaveString( dos, this.reserved, "" );
	}
	/* save message to byte array */
	public byte[] Save() throws IOException, XDRException
	{
		byte result[] = new byte[this.GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(result);
		if( !bSubMessageFlag )
			bb.putInt(PunishInfo.nMsgID);
		Serializer.SaveString( bb, this.punishCode, "" );
		Serializer.SaveInt( bb, this.punishCount );
		Serializer.SaveString( bb, this.punishValidDate, "" );
		Serializer.SaveString( bb, this.reserved, "" );
		// Trims to the bytes actually written. For example, a bound of 60 with 42 bytes written
		// returns a 42-byte copy, and an exact fit returns the array as is.
		if( bb.position() != result.length )
		{
			byte tmp[] = new byte[bb.position()];
			System.arraycopy(result,0,tmp,0,bb.position());
			return tmp;
		}
		return result;
	}
	/* load message from stream */
	public void Load( InputStream is ) throws IOException, XDRException
	{
		// Fields are replaced in read order, so a failure after the identifier check leaves a mix
		// of new and old values. A stream that ends early throws EOFException.
		DataInputStream dis = new DataInputStream(is);
		if( !bSubMessageFlag )
		{
			if( PunishInfo.nMsgID != dis.readInt() )
				throw new XDRException( "PunishInfo.Load() - Invalid message identifier" );
		}
		this.punishCode = Serializer.LoadString( dis, "" );
		this.punishCount = Serializer.LoadInt( dis );
		this.punishValidDate = Serializer.LoadString( dis, "" );
		this.reserved = Serializer.LoadString( dis, "" );
	}
	/* load message from byte array */
	public int Load( byte body[], int nOffset ) throws IOException, XDRException
	{
		// A negative offset, one at or past body.length, or any empty array throws XDRException
		// before anything is read.
		if( nOffset >= body.length || nOffset < 0 )
			throw new XDRException( "PunishInfo.Load() - Invalid value of offset" );
		ByteBuffer bb = ByteBuffer.wrap(body);
		((Buffer) bb).position(nOffset);
		if( !bSubMessageFlag )
		{
			if( PunishInfo.nMsgID != bb.getInt() )
				throw new XDRException( "PunishInfo.Load() - Invalid message identifier" );
		}
		this.punishCode = Serializer.LoadString( bb, "" );
		this.punishCount = Serializer.LoadInt( bb );
		this.punishValidDate = Serializer.LoadString( bb, "" );
		this.reserved = Serializer.LoadString( bb, "" );
		// Returns the bytes consumed from nOffset, which is the amount a caller adds to reach the
		// data that follows.
		return bb.position() - nOffset;
	}
	/* Set sub message flag */
	public void SetSubMessageFlag(boolean bSubMessageFlag)
	{
		this.bSubMessageFlag = bSubMessageFlag;
	}
	/* Return sub message flag */
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
	/* Return message ID */
	public int GetID()
	{
		return 167442410;
	}
	/* Return message name */
	public String GetName()
	{
		return "PunishInfo";
	}
}
