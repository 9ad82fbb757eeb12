/*
 * Serializes and parses a request made of a header, a game number, a member number and a string
 * code, to and from a stream or a byte array. Save and Load in both forms must keep the same field
 * order. Save() sizes its array from GetMaxLength before writing. The sub-message flag, shared by
 * all paths, decides whether a leading message ID is counted, written and checked.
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

public class ReqGetGameIdpAuthTicket implements IMessage
{
	public static final int	nMsgID	= 26365114;
	public ReqHeader	header	= new ReqHeader();
	public int gameNo;
	public long memberNo;
	public String idpCode;
	/**
	 * Set true to leave out the leading ID in every size, save and load call, and both ends must
	 * match.
	 */
	private boolean bSubMessageFlag

	= false;


	public int GetLength()
		throws XDRException
	{
		int		nLength	= 0;

		if( bSubMessageFlag == false )
		{
			nLength	+= Serializer.GetIntLength(nMsgID);
		}

		nLength	+= Serializer.GetMessageLength(header);
   		nLength	+= Serializer.GetIntLength(gameNo);
   		nLength	+= Serializer.GetLongLength(memberNo);
   		nLength	+= Serializer.GetStringLength(idpCode, "");

		return nLength;
	}

	public int GetMaxLength()
		throws XDRException
	{
		int		nLength	= 0;

		if( bSubMessageFlag == false )
		{
			nLength	+= Serializer.GetIntLength(nMsgID);
		}

		nLength	+= Serializer.GetMessageLength(header);
   		nLength	+= Serializer.GetIntLength(gameNo);
   		nLength	+= Serializer.GetLongLength(memberNo);
   		// Unlike GetLength, this measures the string by its maximum size, so Save() may reserve
   		// more bytes than it writes.
   		nLength	+= Serializer.GetStringMaxLength(idpCode, "");


		return nLength;
	}

	public void Save( OutputStream stream)
		throws IOException, XDRException
	{
		DataOutputStream	objOutputStream	= new DataOutputStream(stream);

		if( bSubMessageFlag == false )
		   objOutputStream.writeInt(nMsgID);
		Serializer.SaveMessage(objOutputStream, header );
		Serializer.SaveInt(objOutputStream, gameNo);
		Serializer.SaveLong(objOutputStream, memberNo);
		Serializer.SaveString(objOutputStream, idpCode, "" );
	}

	public byte[] Save()
		throws IOException, XDRException
	{
		byte[]		byBuffer	= new byte[GetMaxLength()];
		ByteBuffer	objBuffer	= ByteBuffer.wrap(byBuffer);

		if( bSubMessageFlag	== false )
    		objBuffer.putInt(nMsgID);

		Serializer.SaveMessage(objBuffer, header );
		Serializer.SaveInt(objBuffer, gameNo);
		Serializer.SaveLong(objBuffer, memberNo);
		Serializer.SaveString(objBuffer, idpCode, "" );

		// Trims the array to the bytes actually written when the string used less than its
		// maximum.
		if( objBuffer.position() != byBuffer.length )
		{
			byte[] byResultBuffer = new byte[objBuffer.position()];
			System.arraycopy(byBuffer, 0, byResultBuffer, 0, objBuffer.position());
			return byResultBuffer;
		}
		return byBuffer;
	}

	public void Load( InputStream stream)
		throws IOException, XDRException
	{
		DataInputStream	objInputStream	= new DataInputStream(stream);

		if( bSubMessageFlag	== false )
		{
			// A mismatched ID throws before any field of this object is loaded.
			if( nMsgID != objInputStream.readInt() )
			{
				throw new XDRException("ReqGetGameIdpAuthTicket.Load() - Invalid message identifier");
			}
		}

			Serializer.LoadMessage(objInputStream, header );
			gameNo	= Serializer.LoadInt(objInputStream);
			memberNo	= Serializer.LoadLong(objInputStream);
			idpCode	= Serializer.LoadString(objInputStream, "");

	}

	public int Load( byte[] byData, int nOffset )
		throws IOException, XDRException
	{
		// Rejects offsets outside the array, which includes every offset into an empty one.
		if( nOffset >= byData.length || nOffset < 0)
		{
			throw new XDRException("ReqGetGameIdpAuthTicket.Load() - Invalid value of offset");
		}
		ByteBuffer objBuffer	= ByteBuffer.wrap(byData);

		((Buffer) objBuffer).position( nOffset );

		if( bSubMessageFlag	== false )
		{
			if( nMsgID != objBuffer.getInt() )
			{
				throw new XDRException("ReqGetGameIdpAuthTicket.Load() - Invalid message identifier");
			}
		}

			Serializer.LoadMessage(objBuffer, header );
			gameNo	= Serializer.LoadInt(objBuffer);
			memberNo	= Serializer.LoadLong(objBuffer);
			idpCode	= Serializer.LoadString(objBuffer, "");

		// Returns the bytes consumed from nOffset, so the caller can advance to the next message.
		return objBuffer.position() - nOffset;
	}

	public void SetSubMessageFlag(boolean bValue)
	{
		bSubMessageFlag = bValue;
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
		return "ReqGetGameIdpAuthTicket";
	}

}
