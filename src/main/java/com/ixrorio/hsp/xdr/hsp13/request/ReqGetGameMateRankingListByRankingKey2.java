/*
 * Serializes and parses a request of header, member number, game number, a nested rankingKey
 * message, a past flag, and an offset and count pair, to and from a stream or a byte array. On the
 * wire memberNo comes before gameNo, the reverse of the field declarations, and every length, save
 * and load method follows that wire order. The nested rankingKey is written and read through
 * Serializer as a message, so its own layout sits in the middle of this one. A sub-message flag
 * shared by all paths decides whether the message ID is present.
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

public class ReqGetGameMateRankingListByRankingKey2 implements IMessage
{
	public static final int	nMsgID	= 57920442;
	public ReqHeader	header	= new ReqHeader();
	public int gameNo;
	public long memberNo;
	/**
	 * It is created up front so Load can fill it in place, and Load never replaces it with a new
	 * object.
	 */
	public RankingKey	rankingKey	= new RankingKey();
	public boolean past;
	public int offset;
	public int count;
	/**
	 * True leaves out the leading ID on every path, and the peer must use the same setting.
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
   		// memberNo is counted before gameNo, matching the order Save writes them.
   		nLength	+= Serializer.GetLongLength(memberNo);
   		nLength	+= Serializer.GetIntLength(gameNo);
		nLength	+= Serializer.GetMessageLength(rankingKey);
   		nLength	+= Serializer.GetBooleanLength(past);
   		nLength	+= Serializer.GetIntLength(offset);
   		nLength	+= Serializer.GetIntLength(count);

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
   		nLength	+= Serializer.GetLongLength(memberNo);
   		nLength	+= Serializer.GetIntLength(gameNo);
		nLength	+= Serializer.GetMessageLength(rankingKey);
   		nLength	+= Serializer.GetBooleanLength(past);
   		nLength	+= Serializer.GetIntLength(offset);
   		nLength	+= Serializer.GetIntLength(count);


		return nLength;
	}

	public void Save( OutputStream stream)
		throws IOException, XDRException
	{
		DataOutputStream	objOutputStream	= new DataOutputStream(stream);

		if( bSubMessageFlag == false )
		   objOutputStream.writeInt(nMsgID);
		Serializer.SaveMessage(objOutputStream, header );
		// memberNo goes out before gameNo, so swapping these lines without changing both Load
		// methods would misread both numbers.
		Serializer.SaveLong(objOutputStream, memberNo);
		Serializer.SaveInt(objOutputStream, gameNo);
		Serializer.SaveMessage(objOutputStream, rankingKey );
		Serializer.SaveBoolean(objOutputStream, past);
		Serializer.SaveInt(objOutputStream, offset);
		Serializer.SaveInt(objOutputStream, count);
	}

	public byte[] Save()
		throws IOException, XDRException
	{
		byte[]		byBuffer	= new byte[GetMaxLength()];
		ByteBuffer	objBuffer	= ByteBuffer.wrap(byBuffer);

		if( bSubMessageFlag	== false )
    		objBuffer.putInt(nMsgID);

		Serializer.SaveMessage(objBuffer, header );
		Serializer.SaveLong(objBuffer, memberNo);
		Serializer.SaveInt(objBuffer, gameNo);
		Serializer.SaveMessage(objBuffer, rankingKey );
		Serializer.SaveBoolean(objBuffer, past);
		Serializer.SaveInt(objBuffer, offset);
		Serializer.SaveInt(objBuffer, count);

		// Trims to the bytes written if the reserved size turned out larger.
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
			if( nMsgID != objInputStream.readInt() )
			{
				throw new XDRException("ReqGetGameMateRankingListByRankingKey2.Load() - Invalid message identifier");
			}
		}

			Serializer.LoadMessage(objInputStream, header );
			// Fields are read in the order Save wrote them, memberNo first and then gameNo.
			memberNo	= Serializer.LoadLong(objInputStream);
			gameNo	= Serializer.LoadInt(objInputStream);
			Serializer.LoadMessage(objInputStream, rankingKey );
			past	= Serializer.LoadBoolean(objInputStream);
			offset	= Serializer.LoadInt(objInputStream);
			count	= Serializer.LoadInt(objInputStream);

	}

	public int Load( byte[] byData, int nOffset )
		throws IOException, XDRException
	{
		// An offset at or past the end, or a negative one, throws before any byte is read.
		if( nOffset >= byData.length || nOffset < 0)
		{
			throw new XDRException("ReqGetGameMateRankingListByRankingKey2.Load() - Invalid value of offset");
		}
		ByteBuffer objBuffer	= ByteBuffer.wrap(byData);

		((Buffer) objBuffer).position( nOffset );

		if( bSubMessageFlag	== false )
		{
			if( nMsgID != objBuffer.getInt() )
			{
				throw new XDRException("ReqGetGameMateRankingListByRankingKey2.Load() - Invalid message identifier");
			}
		}

			Serializer.LoadMessage(objBuffer, header );
			memberNo	= Serializer.LoadLong(objBuffer);
			gameNo	= Serializer.LoadInt(objBuffer);
			Serializer.LoadMessage(objBuffer, rankingKey );
			past	= Serializer.LoadBoolean(objBuffer);
			offset	= Serializer.LoadInt(objBuffer);
			count	= Serializer.LoadInt(objBuffer);

		// Returns the bytes consumed. For example, starting at 0 and ending at 60 yields 60.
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
		return "ReqGetGameMateRankingListByRankingKey2";
	}

}
