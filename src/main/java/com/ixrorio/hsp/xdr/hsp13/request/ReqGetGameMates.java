/*
 * Serializes and parses a request holding a header, game number, member number, an offset and
 * count pair, and a profile flag, to and from a stream or a byte array. GetLength and GetMaxLength
 * sum the same fields, and Save() uses GetMaxLength to size its array before writing. All four
 * save and load methods use one field order: message ID, header, gameNo, memberNo, offset, count,
 * setProfile. Any change must be made in each of them and in both length methods. The sub-message
 * flag, shared by all paths, decides whether the leading ID is present.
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

public class ReqGetGameMates implements IMessage
{
	public static final int	nMsgID	= 29733050;
	public ReqHeader	header	= new ReqHeader();
	public int gameNo;
	public long memberNo;
	public int offset;
	public int count;
	public boolean setProfile;
	/**
	 * True drops the leading ID from the size, the written bytes and the expected input alike.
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
   		nLength	+= Serializer.GetIntLength(offset);
   		nLength	+= Serializer.GetIntLength(count);
   		nLength	+= Serializer.GetBooleanLength(setProfile);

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
   		nLength	+= Serializer.GetIntLength(offset);
   		nLength	+= Serializer.GetIntLength(count);
   		nLength	+= Serializer.GetBooleanLength(setProfile);


		return nLength;
	}

	public void Save( OutputStream stream)
		throws IOException, XDRException
	{
		// A new DataOutputStream wraps the caller's stream on each call, and nothing here closes
		// the caller's stream.
		DataOutputStream	objOutputStream	= new DataOutputStream(stream);

		if( bSubMessageFlag == false )
		   objOutputStream.writeInt(nMsgID);
		Serializer.SaveMessage(objOutputStream, header );
		Serializer.SaveInt(objOutputStream, gameNo);
		Serializer.SaveLong(objOutputStream, memberNo);
		Serializer.SaveInt(objOutputStream, offset);
		Serializer.SaveInt(objOutputStream, count);
		Serializer.SaveBoolean(objOutputStream, setProfile);
	}

	public byte[] Save()
		throws IOException, XDRException
	{
		// Sized from GetMaxLength so every write below has room.
		byte[]		byBuffer	= new byte[GetMaxLength()];
		ByteBuffer	objBuffer	= ByteBuffer.wrap(byBuffer);

		if( bSubMessageFlag	== false )
    		objBuffer.putInt(nMsgID);

		Serializer.SaveMessage(objBuffer, header );
		Serializer.SaveInt(objBuffer, gameNo);
		Serializer.SaveLong(objBuffer, memberNo);
		Serializer.SaveInt(objBuffer, offset);
		Serializer.SaveInt(objBuffer, count);
		Serializer.SaveBoolean(objBuffer, setProfile);

		// If fewer bytes were written than reserved, a trimmed copy is returned instead of the
		// padded array.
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
			// The ID is consumed from the stream even when it does not match, and the exception
			// leaves the fields unchanged.
			if( nMsgID != objInputStream.readInt() )
			{
				throw new XDRException("ReqGetGameMates.Load() - Invalid message identifier");
			}
		}

			Serializer.LoadMessage(objInputStream, header );
			gameNo	= Serializer.LoadInt(objInputStream);
			memberNo	= Serializer.LoadLong(objInputStream);
			offset	= Serializer.LoadInt(objInputStream);
			count	= Serializer.LoadInt(objInputStream);
			// setProfile is read last, matching its position in Save.
			setProfile	= Serializer.LoadBoolean(objInputStream);

	}

	public int Load( byte[] byData, int nOffset )
		throws IOException, XDRException
	{
		// Valid offsets run from 0 to length minus 1, so a 0-length array always throws.
		if( nOffset >= byData.length || nOffset < 0)
		{
			throw new XDRException("ReqGetGameMates.Load() - Invalid value of offset");
		}
		ByteBuffer objBuffer	= ByteBuffer.wrap(byData);

		((Buffer) objBuffer).position( nOffset );

		if( bSubMessageFlag	== false )
		{
			if( nMsgID != objBuffer.getInt() )
			{
				throw new XDRException("ReqGetGameMates.Load() - Invalid message identifier");
			}
		}

			Serializer.LoadMessage(objBuffer, header );
			gameNo	= Serializer.LoadInt(objBuffer);
			memberNo	= Serializer.LoadLong(objBuffer);
			offset	= Serializer.LoadInt(objBuffer);
			count	= Serializer.LoadInt(objBuffer);
			setProfile	= Serializer.LoadBoolean(objBuffer);

		// Returns the bytes consumed from nOffset, for advancing past this message.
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
		return "ReqGetGameMates";
	}

}
