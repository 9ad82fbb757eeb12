/*
 * Serializes and parses a request holding a header, a game number and a member number, to and from
 * a stream or a byte array. GetLength and GetMaxLength add the same terms, so Save() reserves its
 * array from GetMaxLength and trims only if the written size differs. Save and Load must keep the
 * order message ID, header, gameNo, memberNo. The ID is present only while the sub-message flag is
 * false.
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

public class ReqGetGameMateCount implements IMessage
{
	public static final int	nMsgID	= 72562922;
	public ReqHeader	header	= new ReqHeader();
	public int gameNo;
	public long memberNo;
	/**
	 * While true, no ID is counted, written or checked, so reader and writer need the same
	 * setting.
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

		// When the write filled the array exactly, it is returned as is, with no copy.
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
			// Reads four bytes and compares them to nMsgID, and a different value throws before
			// the header is loaded.
			if( nMsgID != objInputStream.readInt() )
			{
				throw new XDRException("ReqGetGameMateCount.Load() - Invalid message identifier");
			}
		}

			Serializer.LoadMessage(objInputStream, header );
			gameNo	= Serializer.LoadInt(objInputStream);
			memberNo	= Serializer.LoadLong(objInputStream);

	}

	public int Load( byte[] byData, int nOffset )
		throws IOException, XDRException
	{
		// The offset must lie between 0 and length minus 1, so an empty array always throws.
		if( nOffset >= byData.length || nOffset < 0)
		{
			throw new XDRException("ReqGetGameMateCount.Load() - Invalid value of offset");
		}
		ByteBuffer objBuffer	= ByteBuffer.wrap(byData);

		((Buffer) objBuffer).position( nOffset );

		if( bSubMessageFlag	== false )
		{
			if( nMsgID != objBuffer.getInt() )
			{
				throw new XDRException("ReqGetGameMateCount.Load() - Invalid message identifier");
			}
		}

			Serializer.LoadMessage(objBuffer, header );
			gameNo	= Serializer.LoadInt(objBuffer);
			memberNo	= Serializer.LoadLong(objBuffer);

		// Returns the number of bytes read from nOffset onward.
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
		return "ReqGetGameMateCount";
	}

}
