/*
 * Serializes and parses a request holding a header, a game number and a variable-length list of
 * nested messages, to and from a stream or a byte array. GetLength and GetMaxLength add up the
 * same fields that Save writes, and Save() sizes its array from GetMaxLength. Every save and load
 * path keeps one order: message ID, header, gameNo, element count, then each element. The
 * sub-message flag is shared by all paths and decides whether the ID comes first.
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

public class ReqGetGameBucketList implements IMessage
{
	public static final int	nMsgID	= 159746762;
	public ReqHeader	header	= new ReqHeader();
	public int gameNo;
	/**
	 * This is a raw Vector. Save and the length methods accept only IMessage elements and throw
	 * XDRException on anything else, while Load always refills it with GameBucketKey objects.
	 */
	public Vector gameBucketKeyList	= new Vector();
	/**
	 * While true, the leading message ID is not counted, written or expected. Writer and reader
	 * must use the same setting, or every later field is read four bytes off.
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

		// element count
		nLength	+= 4;

		int	nIndex	= 0;
		for( nIndex=0; nIndex < gameBucketKeyList.size(); ++nIndex )
		{
			Object	element 	= gameBucketKeyList.elementAt(nIndex);
			// An element that is not an IMessage throws rather than being skipped, so Save() fails
			// here, through GetMaxLength, before writing any bytes.
			if( (element instanceof IMessage) == false )
			{
				throw new XDRException("ReqGetGameBucketList.GetLength() - Invalid element type. Element type must be XDR.IMessage." );
			}

			nLength 	+= Serializer.GetMessageLength( (IMessage)element );
		}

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

		// element count
		nLength	+= 4;

		int	nIndex	= 0;
		for( nIndex=0; nIndex < gameBucketKeyList.size(); ++nIndex )
		{
			Object	element 	= gameBucketKeyList.elementAt(nIndex);
			if( (element instanceof IMessage) == false )
			{
				throw new XDRException("ReqGetGameBucketList.GetLength() - Invalid element type. Element type must be XDR.IMessage." );
			}

			nLength 	+= Serializer.GetMessageLength( (IMessage)element );
		}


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
		// The count is the list size at write time, and Load relies on it to know how many
		// elements follow.
		Serializer.SaveInt(objOutputStream, gameBucketKeyList.size() );
		int index = 0;
		for( index=0; index<gameBucketKeyList.size(); ++index)
		{
			Object element 	= gameBucketKeyList.elementAt(index);
			if( (element instanceof IMessage) == false )
			{
				throw new XDRException("ReqGetGameBucketList.GetLength() - Invalid element type. Element type must be XDR.IMessage." );
			}

			Serializer.SaveMessage(objOutputStream, (IMessage)element );
		}

	}

	public byte[] Save()
		throws IOException, XDRException
	{
		// The array is sized by GetMaxLength, so it has room for every byte written below.
		byte[]		byBuffer	= new byte[GetMaxLength()];
		ByteBuffer	objBuffer	= ByteBuffer.wrap(byBuffer);

		if( bSubMessageFlag	== false )
    		objBuffer.putInt(nMsgID);

		Serializer.SaveMessage(objBuffer, header );
		Serializer.SaveInt(objBuffer, gameNo);
		Serializer.SaveInt(objBuffer, gameBucketKeyList.size() );
		int index 	= 0;
		for( index=0; index<gameBucketKeyList.size(); ++index )
		{
			Object element 	= gameBucketKeyList.elementAt(index);
			if( (element instanceof IMessage) == false )
			{
				throw new XDRException("ReqGetGameBucketList.GetLength() - Invalid element type. Element type must be XDR.IMessage." );
			}

			Serializer.SaveMessage(objBuffer, (IMessage)element );
		}

		// When fewer bytes were written than reserved, a trimmed copy is returned. For example, 40
		// reserved and 36 written gives a 36-byte array.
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
				throw new XDRException("ReqGetGameBucketList.Load() - Invalid message identifier");
			}
		}

			Serializer.LoadMessage(objInputStream, header );
			gameNo	= Serializer.LoadInt(objInputStream);
			// Clearing first means a reused object ends up with only the loaded elements, not old
			// ones plus new.
			gameBucketKeyList.clear();

			int	nCount	= Serializer.LoadInt(objInputStream);
			int	index	= 0;
			for ( index=0; index < nCount; ++index)
			{
		GameBucketKey item = new GameBucketKey();
		Serializer.LoadMessage(objInputStream, item );
		gameBucketKeyList.addElement(item);
			}

	}

	public int Load( byte[] byData, int nOffset )
		throws IOException, XDRException
	{
		// The offset must lie inside the array. With a 10-byte array, 10 or -1 throws, and an
		// empty array always throws.
		if( nOffset >= byData.length || nOffset < 0)
		{
			throw new XDRException("ReqGetGameBucketList.Load() - Invalid value of offset");
		}
		ByteBuffer objBuffer	= ByteBuffer.wrap(byData);

		((Buffer) objBuffer).position( nOffset );

		if( bSubMessageFlag	== false )
		{
			if( nMsgID != objBuffer.getInt() )
			{
				throw new XDRException("ReqGetGameBucketList.Load() - Invalid message identifier");
			}
		}

			Serializer.LoadMessage(objBuffer, header );
			gameNo	= Serializer.LoadInt(objBuffer);
			gameBucketKeyList.clear();

			int	nCount	= Serializer.LoadInt(objBuffer);
			int	index	= 0;
			for ( index=0; index < nCount; ++index)
			{
		GameBucketKey item = new GameBucketKey();
		Serializer.LoadMessage(objBuffer, item );
		gameBucketKeyList.addElement(item);
			}

		// Returns the bytes consumed. For example, starting at 20 and ending at 56 returns 36, so
		// a caller can move on to what follows.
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
		return "ReqGetGameBucketList";
	}

}
