/*
 * Converts a fixed record of 22 public fields (8 ints, 1 boolean, 13 strings) to and from binary
 * form. It can use java.io streams or a byte array wrapped in a ByteBuffer. The encoding is
 * positional: the two length methods, both Save methods and both Load methods walk the fields in
 * one identical order, and that order is the byte layout, so adding, removing or moving a field
 * means changing all six together. Unless the sub-message flag is set, a 4-byte identifier comes
 * before the fields, and Load checks it before reading any field.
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

/**
 * PromotionEx Response class
 */
public class PromotionEx implements IMessage
{
	/**
	 * Written ahead of the fields and compared on load. GetLength, GetMaxLength and GetID repeat
	 * this value as a literal instead of referring to the constant, so all of them must stay equal
	 * to it.
	 */
	public static final int nMsgID = 15402362;

	/**
	 * When true, the identifier is not counted by either length method, not written by either Save
	 * and not read or checked by either Load. Writer and reader must agree on it, or every field
	 * read is shifted by the identifier's width.
	 */
	private boolean bSubMessageFlag = false;
	/*data*/
	public int promotionNo;
	/**
	 * These fields are public and unvalidated, and the methods below read and write them directly.
	 * A freshly constructed object holds null in every string, false in the boolean and zero in
	 * every int, and those values are what Save passes to Serializer.
	 */
	public String promotionName;
	public int serviceType;
	public boolean allowAlreadyInstalledUser;
	public int adhostGameNo;
	public String adhostGamePlatform;
	public int targetGameNo;
	public String impressionType;
	public int rewardGameNo;
	public String rewardType;
	public String rewardCode;
	public int rewardValue;
	public String storeUrl;
	public String appId;
	public String buttonUrl;
	public String bubbleText;
	public String imageLandUrl;
	public String imagePortUrl;
	public String imagePageUrl;
	public int promotionType;
	public int progressStatus;
	public String reserved;
	/*constructor*/
	public PromotionEx()
	{
	}
	/* get message length */
	public int GetLength() throws XDRException
	{
		// Adds up each field's serialized size at its current value, in the same order Save writes
		// them. The identifier is counted only when it will actually be written.
		int nLength = 0;
		if( !bSubMessageFlag )
			nLength += Serializer.GetIntLength(15402362);
		nLength += Serializer.GetIntLength(this.promotionNo);
		nLength += Serializer.GetStringLength(this.promotionName, "");
		nLength += Serializer.GetIntLength(this.serviceType);
		nLength += Serializer.GetBooleanLength(this.allowAlreadyInstalledUser);
		nLength += Serializer.GetIntLength(this.adhostGameNo);
		nLength += Serializer.GetStringLength(this.adhostGamePlatform, "");
		nLength += Serializer.GetIntLength(this.targetGameNo);
		nLength += Serializer.GetStringLength(this.impressionType, "");
		nLength += Serializer.GetIntLength(this.rewardGameNo);
		nLength += Serializer.GetStringLength(this.rewardType, "");
		nLength += Serializer.GetStringLength(this.rewardCode, "");
		nLength += Serializer.GetIntLength(this.rewardValue);
		nLength += Serializer.GetStringLength(this.storeUrl, "");
		nLength += Serializer.GetStringLength(this.appId, "");
		nLength += Serializer.GetStringLength(this.buttonUrl, "");
		nLength += Serializer.GetStringLength(this.bubbleText, "");
		nLength += Serializer.GetStringLength(this.imageLandUrl, "");
		nLength += Serializer.GetStringLength(this.imagePortUrl, "");
		nLength += Serializer.GetStringLength(this.imagePageUrl, "");
		nLength += Serializer.GetIntLength(this.promotionType);
		nLength += Serializer.GetIntLength(this.progressStatus);
		nLength += Serializer.GetStringLength(this.reserved, "");
		return nLength;
	}
	/* get max message length */
	public int GetMaxLength() throws XDRException
	{
		// Same walk as GetLength, except that strings are measured with GetStringMaxLength, so the
		// result serves as an upper bound. Save() allocates exactly this many bytes, so it must
		// cover every byte the Save calls put, or the ByteBuffer throws BufferOverflowException.
		int nLength = 0;
		if( !bSubMessageFlag )
			nLength += Serializer.GetIntLength(15402362);
		nLength += Serializer.GetIntLength(this.promotionNo);
		nLength += Serializer.GetStringMaxLength(this.promotionName, "");
		nLength += Serializer.GetIntLength(this.serviceType);
		nLength += Serializer.GetBooleanLength(this.allowAlreadyInstalledUser);
		nLength += Serializer.GetIntLength(this.adhostGameNo);
		nLength += Serializer.GetStringMaxLength(this.adhostGamePlatform, "");
		nLength += Serializer.GetIntLength(this.targetGameNo);
		nLength += Serializer.GetStringMaxLength(this.impressionType, "");
		nLength += Serializer.GetIntLength(this.rewardGameNo);
		nLength += Serializer.GetStringMaxLength(this.rewardType, "");
		nLength += Serializer.GetStringMaxLength(this.rewardCode, "");
		nLength += Serializer.GetIntLength(this.rewardValue);
		nLength += Serializer.GetStringMaxLength(this.storeUrl, "");
		nLength += Serializer.GetStringMaxLength(this.appId, "");
		nLength += Serializer.GetStringMaxLength(this.buttonUrl, "");
		nLength += Serializer.GetStringMaxLength(this.bubbleText, "");
		nLength += Serializer.GetStringMaxLength(this.imageLandUrl, "");
		nLength += Serializer.GetStringMaxLength(this.imagePortUrl, "");
		nLength += Serializer.GetStringMaxLength(this.imagePageUrl, "");
		nLength += Serializer.GetIntLength(this.promotionType);
		nLength += Serializer.GetIntLength(this.progressStatus);
		nLength += Serializer.GetStringMaxLength(this.reserved, "");
		return nLength;
	}
	/* save message to stream */
	public void Save( OutputStream os ) throws IOException, XDRException
	{
		// The wrapper adds no buffer of its own and is never closed, so os stays open. Flushing
		// and closing os remain the caller's job.
		DataOutputStream dos = new DataOutputStream(os);
		if( !bSubMessageFlag )
			dos.writeInt(PromotionEx.nMsgID);
		Serializer.SaveInt( dos, this.promotionNo );
		Serializer.SaveString( dos, this.promotionName, "" );
		Serializer.SaveInt( dos, this.serviceType );
		Serializer.SaveBoolean( dos, this.allowAlreadyInstalledUser );
		Serializer.SaveInt( dos, this.adhostGameNo );
		Serializer.SaveString( dos, this.adhostGamePlatform, "" );
		Serializer.SaveInt( dos, this.targetGameNo );
		Serializer.SaveString( dos, this.impressionType, "" );
		Serializer.SaveInt( dos, this.rewardGameNo );
		Serializer.SaveString( dos, this.rewardType, "" );
		Serializer.SaveString( dos, this.rewardCode, "" );
		Serializer.SaveInt( dos, this.rewardValue );
		Serializer.SaveString( dos, this.storeUrl, "" );
		Serializer.SaveString( dos, this.appId, "" );
		Serializer.SaveString( dos, this.buttonUrl, "" );
		Serializer.SaveString( dos, this.bubbleText, "" );
		Serializer.SaveString( dos, this.imageLandUrl, "" );
		Serializer.SaveString( dos, this.imagePortUrl, "" );
		Serializer.SaveString( dos, this.imagePageUrl, "" );
		Serializer.SaveInt( dos, this.promotionType );
		Serializer.SaveInt( dos, this.progressStatus );
		Serializer.SaveString( dos, this.reserved, "" );
	}
	/* save message to byte array */
	public byte[] Save() throws IOException, XDRException
	{
		// The array is sized from the upper bound because the exact size is only known after
		// writing. ByteBuffer.wrap starts in big-endian order, the same order DataOutputStream
		// uses, so both Save methods put the identifier's bytes the same way.
		byte result[] = new byte[this.GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(result);
		if( !bSubMessageFlag )
			bb.putInt(PromotionEx.nMsgID);
		Serializer.SaveInt( bb, this.promotionNo );
		Serializer.SaveString( bb, this.promotionName, "" );
		Serializer.SaveInt( bb, this.serviceType );
		Serializer.SaveBoolean( bb, this.allowAlreadyInstalledUser );
		Serializer.SaveInt( bb, this.adhostGameNo );
		Serializer.SaveString( bb, this.adhostGamePlatform, "" );
		Serializer.SaveInt( bb, this.targetGameNo );
		Serializer.SaveString( bb, this.impressionType, "" );
		Serializer.SaveInt( bb, this.rewardGameNo );
		Serializer.SaveString( bb, this.rewardType, "" );
		Serializer.SaveString( bb, this.rewardCode, "" );
		Serializer.SaveInt( bb, this.rewardValue );
		Serializer.SaveString( bb, this.storeUrl, "" );
		Serializer.SaveString( bb, this.appId, "" );
		Serializer.SaveString( bb, this.buttonUrl, "" );
		Serializer.SaveString( bb, this.bubbleText, "" );
		Serializer.SaveString( bb, this.imageLandUrl, "" );
		Serializer.SaveString( bb, this.imagePortUrl, "" );
		Serializer.SaveString( bb, this.imagePageUrl, "" );
		Serializer.SaveInt( bb, this.promotionType );
		Serializer.SaveInt( bb, this.progressStatus );
		Serializer.SaveString( bb, this.reserved, "" );
		// When strings took less than their maximum, only the written prefix is copied into a new
		// array of bb.position() bytes. For example, a 200-byte buffer with 137 bytes written
		// returns a 137-byte copy, while an exact fit returns the buffer itself with no copy.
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
		// Fields are assigned one at a time as they are read. A failure after the identifier check
		// therefore leaves earlier fields replaced and later ones holding their old values, and a
		// stream that ends too early makes DataInputStream throw EOFException.
		DataInputStream dis = new DataInputStream(is);
		if( !bSubMessageFlag )
		{
			// A wrong identifier throws before any field is touched, but the four bytes already
			// read are not returned to the stream.
			if( PromotionEx.nMsgID != dis.readInt() )
				throw new XDRException( "PromotionEx.Load() - Invalid message identifier" );
		}
		this.promotionNo = Serializer.LoadInt( dis );
		this.promotionName = Serializer.LoadString( dis, "" );
		this.serviceType = Serializer.LoadInt( dis );
		this.allowAlreadyInstalledUser = Serializer.LoadBoolean( dis );
		this.adhostGameNo = Serializer.LoadInt( dis );
		this.adhostGamePlatform = Serializer.LoadString( dis, "" );
		this.targetGameNo = Serializer.LoadInt( dis );
		this.impressionType = Serializer.LoadString( dis, "" );
		this.rewardGameNo = Serializer.LoadInt( dis );
		this.rewardType = Serializer.LoadString( dis, "" );
		this.rewardCode = Serializer.LoadString( dis, "" );
		this.rewardValue = Serializer.LoadInt( dis );
		this.storeUrl = Serializer.LoadString( dis, "" );
		this.appId = Serializer.LoadString( dis, "" );
		this.buttonUrl = Serializer.LoadString( dis, "" );
		this.bubbleText = Serializer.LoadString( dis, "" );
		this.imageLandUrl = Serializer.LoadString( dis, "" );
		this.imagePortUrl = Serializer.LoadString( dis, "" );
		this.imagePageUrl = Serializer.LoadString( dis, "" );
		this.promotionType = Serializer.LoadInt( dis );
		this.progressStatus = Serializer.LoadInt( dis );
		this.reserved = Serializer.LoadString( dis, "" );
	}
	/* load message from byte array */
	public int Load( byte body[], int nOffset ) throws IOException, XDRException
	{
		// The offset must lie inside the array, so a negative offset, one at or past the end, or
		// any empty array throws before reading. An offset inside the array can still run out of
		// bytes during the reads that follow.
		if( nOffset >= body.length || nOffset < 0 )
			throw new XDRException( "PromotionEx.Load() - Invalid value of offset" );
		// The position is set through a cast to Buffer so that the call binds to
		// Buffer.position(int) rather than ByteBuffer's covariant override.
		ByteBuffer bb = ByteBuffer.wrap(body);
		((Buffer) bb).position(nOffset);
		if( !bSubMessageFlag )
		{
			if( PromotionEx.nMsgID != bb.getInt() )
				throw new XDRException( "PromotionEx.Load() - Invalid message identifier" );
		}
		this.promotionNo = Serializer.LoadInt( bb );
		this.promotionName = Serializer.LoadString( bb, "" );
		this.serviceType = Serializer.LoadInt( bb );
		this.allowAlreadyInstalledUser = Serializer.LoadBoolean( bb );
		this.adhostGameNo = Serializer.LoadInt( bb );
		this.adhostGamePlatform = Serializer.LoadString( bb, "" );
		this.targetGameNo = Serializer.LoadInt( bb );
		this.impressionType = Serializer.LoadString( bb, "" );
		this.rewardGameNo = Serializer.LoadInt( bb );
		this.rewardType = Serializer.LoadString( bb, "" );
		this.rewardCode = Serializer.LoadString( bb, "" );
		this.rewardValue = Serializer.LoadInt( bb );
		this.storeUrl = Serializer.LoadString( bb, "" );
		this.appId = Serializer.LoadString( bb, "" );
		this.buttonUrl = Serializer.LoadString( bb, "" );
		this.bubbleText = Serializer.LoadString( bb, "" );
		this.imageLandUrl = Serializer.LoadString( bb, "" );
		this.imagePortUrl = Serializer.LoadString( bb, "" );
		this.imagePageUrl = Serializer.LoadString( bb, "" );
		this.promotionType = Serializer.LoadInt( bb );
		this.progressStatus = Serializer.LoadInt( bb );
		this.reserved = Serializer.LoadString( bb, "" );
		// Returns the number of bytes consumed from nOffset, not the end position. For example,
		// starting at offset 10 and ending at position 58 returns 48, so whatever follows starts
		// at 10 + 48.
		return bb.position() - nOffset;
	}
	/* Set sub message flag */
	public void SetSubMessageFlag(boolean bSubMessageFlag)
	{
		// Takes effect on the next length, Save or Load call. Apart from the data fields, this is
		// the only state that changes the byte layout.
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
		// Same value as nMsgID, written as a literal.
		return 15402362;
	}
	/* Return message name */
	public String GetName()
	{
		return "PromotionEx";
	}
}
