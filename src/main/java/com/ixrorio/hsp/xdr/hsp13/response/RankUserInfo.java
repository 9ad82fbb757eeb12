/*
 * Converts a six-field record (a long, two ints, a double and two strings, in that order) to and
 * from java.io streams or a byte array. The length, Save and Load methods all walk the fields in
 * this order, and nothing else ties a byte to a field, so any change must be made in all six at
 * once. A leading 4-byte identifier is written and checked unless the sub-message flag is set.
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

public class RankUserInfo implements IMessage
{
	/**
	 * Compared against the first int on load. Both length methods and GetID repeat it as a
	 * literal, so all four must stay equal.
	 */
	public static final int nMsgID = 40323850;

	/**
	 * When true, the identifier is neither counted, written nor read. A writer and reader that
	 * disagree on this flag shift every field by the identifier's width.
	 */
	private boolean bSubMessageFlag = false;
	/*data*/
	public long memberNo;
	public int rank;
	public int rankChange;
	public double score;
	public String extra;
	public String lastUpdateTime;
	/*constructor*/
	public RankUserInfo()
	{
	}
	/* get message length */
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if( !bSubMessageFlag )
			nLength += Serializer.GetIntLength(40323850);
		nLength += Serializer.GetLongLength(this.memberNo);
		nLength += Serializer.GetIntLength(this.rank);
		nLength += Serializer.GetIntLength(this.rankChange);
		nLength += Serializer.GetDoubleLength(this.score);
		nLength += Serializer.GetStringLength(this.extra, "");
		nLength += Serializer.GetStringLength(this.lastUpdateTime, "");
		return nLength;
	}
	/* get max message length */
	public int GetMaxLength() throws XDRException
	{
		// Only the two strings are measured with their maximum. The long, both ints and the double
		// count as in GetLength, so the bound exceeds the exact size only through the strings.
		int nLength = 0;
		if( !bSubMessageFlag )
			nLength += Serializer.GetIntLength(40323850);
		nLength += Serializer.GetLongLength(this.memberNo);
		nLength += Serializer.GetIntLength(this.rank);
		nLength += Serializer.GetIntLength(this.rankChange);
		nLength += Serializer.GetDoubleLength(this.score);
		nLength += Serializer.GetStringMaxLength(this.extra, "");
		nLength += Serializer.GetStringMaxLength(this.lastUpdateTime, "");
		return nLength;
	}
	/* save message to stream */
	public void Save( OutputStream os ) throws IOException, XDRException
	{
		// Writes through os without closing it. DataOutputStream adds no buffering, so any
		// flushing and closing are left to the caller.
		DataOutputStream dos = new DataOutputStream(os);
		if( !bSubMessageFlag )
			dos.writeInt(RankUserInfo.nMsgID);
		Serializer.SaveLong( dos, this.memberNo );
		Serializer.SaveInt( dos, this.rank );
		Serializer.SaveInt( dos, this.rankChange );
		Serializer.SaveDouble( dos, this.score );
		Serializer.SaveString( dos, this.extra, "" );
		Serializer.SaveString( dos, this.lastUpdateTime, "" );
	}
	/* save message to byte array */
	public byte[] Save() throws IOException, XDRException
	{
		// The array is sized from GetMaxLength, and a smaller bound would make a put throw
		// BufferOverflowException. A new ByteBuffer is big-endian, matching the stream Save's
		// writeInt.
		byte result[] = new byte[this.GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(result);
		if( !bSubMessageFlag )
			bb.putInt(RankUserInfo.nMsgID);
		Serializer.SaveLong( bb, this.memberNo );
		Serializer.SaveInt( bb, this.rank );
		Serializer.SaveInt( bb, this.rankChange );
		Serializer.SaveDouble( bb, this.score );
		Serializer.SaveString( bb, this.extra, "" );
		Serializer.SaveString( bb, this.lastUpdateTime, "" );
		// Returns an exact-length copy when the strings came in under their bound. For example, 80
		// bytes allocated with 54 written yields 54 bytes.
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
		// A short stream ends in EOFException from DataInputStream, and fields read before the
		// failure keep their new values.
		DataInputStream dis = new DataInputStream(is);
		if( !bSubMessageFlag )
		{
			if( RankUserInfo.nMsgID != dis.readInt() )
				throw new XDRException( "RankUserInfo.Load() - Invalid message identifier" );
		}
		this.memberNo = Serializer.LoadLong( dis );
		this.rank = Serializer.LoadInt( dis );
		this.rankChange = Serializer.LoadInt( dis );
		this.score = Serializer.LoadDouble( dis );
		this.extra = Serializer.LoadString( dis, "" );
		this.lastUpdateTime = Serializer.LoadString( dis, "" );
	}
	/* load message from byte array */
	public int Load( byte body[], int nOffset ) throws IOException, XDRException
	{
		// A negative offset, one at or past body.length, or any empty array throws XDRException
		// before anything is read.
		if( nOffset >= body.length || nOffset < 0 )
			throw new XDRException( "RankUserInfo.Load() - Invalid value of offset" );
		ByteBuffer bb = ByteBuffer.wrap(body);
		((Buffer) bb).position(nOffset);
		if( !bSubMessageFlag )
		{
			if( RankUserInfo.nMsgID != bb.getInt() )
				throw new XDRException( "RankUserInfo.Load() - Invalid message identifier" );
		}
		this.memberNo = Serializer.LoadLong( bb );
		this.rank = Serializer.LoadInt( bb );
		this.rankChange = Serializer.LoadInt( bb );
		this.score = Serializer.LoadDouble( bb );
		this.extra = Serializer.LoadString( bb, "" );
		this.lastUpdateTime = Serializer.LoadString( bb, "" );
		// Returns the bytes consumed from nOffset. For example, starting at offset 0 and ending at
		// position 40 returns 40.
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
		return 40323850;
	}
	/* Return message name */
	public String GetName()
	{
		return "RankUserInfo";
	}
}
