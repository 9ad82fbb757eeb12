/*
 * Encodes and decodes a response consisting solely of a header, with the class's integer ID
 * written first unless the sub-message flag is set. Save writes and Load reads the ID and the
 * header in that order, and Load decodes into the header that the constructor created. The
 * byte-array Load returns the number of bytes it consumed, measured from the caller's offset.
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

public class  AnsUpdatePushDeviceToken
	implements IMessage
{
	public	AnsHeader	header;
																																								
	/**
	 * Marks a standalone encoding; both Load methods throw XDRException when the first int read
	 * differs from it.
	 */
	public	static	final	int	nMsgID = 23381962;
	/**
	 * True when embedded in an outer message, in which case no ID is counted, written or checked;
	 * both sides must use the same setting.
	 */
	private	boolean	bSubMessageFlag;
	
	/**
	 * The header must exist before Load, because Load fills this object rather than replacing it.
	 */
	public	AnsUpdatePushDeviceToken()
	{
		this.header = new AnsHeader();
		
		bSubMessageFlag = false;
	}
																											
	public	int	GetLength() throws XDRException
	{
		int	nLength = 0;
																																			
		if(!bSubMessageFlag)	nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		return nLength;
	}
																																		
	/**
	 * Same sum as GetLength, since a header has no separate maximum; Save() uses it to size its
	 * array.
	 */
	public	int	GetMaxLength() throws XDRException
	{
		int	nLength = 0;
																																				
		if(!bSubMessageFlag)	nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		return nLength;
	}

	
	//====================================================================================
	// Save
	//====================================================================================
	public	void	Save(OutputStream out) throws IOException, XDRException
	{
		DataOutputStream	dout = new DataOutputStream(out);
		// The ID is written only for a standalone message and comes before the header, the order
		// Load expects.
		if(!bSubMessageFlag)	dout.writeInt(AnsUpdatePushDeviceToken.nMsgID);
		Serializer.SaveMessage(dout, header);
	}
	
	public	byte[]	Save() throws IOException, XDRException
	{
		byte[]	arrRet = new byte[GetMaxLength()];
		ByteBuffer	bBuff = ByteBuffer.wrap(arrRet);
		if(!bSubMessageFlag)	bBuff.putInt(AnsUpdatePushDeviceToken.nMsgID);
		Serializer.SaveMessage(bBuff, header);
		// Copies to an exact-size array only when the written size differs from the bound.
		if(bBuff.position() != arrRet.length)
		{
			byte[]	arrRet2 = new byte[bBuff.position()];
			System.arraycopy(arrRet, 0, arrRet2, 0, bBuff.position());
			return	arrRet2;
		}
		return	arrRet;
	}
																																										
	//====================================================================================
	// Load
	//====================================================================================
	public	void	Load(InputStream in) throws IOException, XDRException
	{
		DataInputStream	din = new DataInputStream(in);
		if(!bSubMessageFlag)
		{
			// A short stream makes readInt throw EOFException; a wrong value throws XDRException
			// before the header is read.
			if(AnsUpdatePushDeviceToken.nMsgID != din.readInt())	throw	new XDRException("AnsUpdatePushDeviceToken.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(din, header);
	}
	
	public	int	Load(byte[] arrBuffer, int offset) throws IOException, XDRException
	{
		// Offsets below zero or at or past the array length are refused, which makes an empty
		// array always fail.
		if(offset >= arrBuffer.length || offset < 0)
		{
			throw	new XDRException("AnsUpdatePushDeviceToken.Load() - Invalid value of offset");
		}
		
		ByteBuffer	bBuff = ByteBuffer.wrap(arrBuffer);
		((Buffer)bBuff).position(offset);
		if(!bSubMessageFlag)
		{
			if(AnsUpdatePushDeviceToken.nMsgID != bBuff.getInt())	throw	new XDRException("AnsUpdatePushDeviceToken.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(bBuff, header);
		// For example, starting at offset 0 with a 4-byte ID and a 16-byte header, the position
		// ends at 20 and 20 is returned.
		return	(bBuff.position() - offset);
	}
																																					
	//====================================================================================
	// SetSubMessageFlag
	//====================================================================================
	public	void	SetSubMessageFlag(boolean flag)
	{
		this.bSubMessageFlag = flag;
	}
																								
	//====================================================================================
	// GetSubMessageFlag
	//====================================================================================
	public	boolean	GetSubMessageFlag()
	{
		return	this.bSubMessageFlag;
	}
																								
	//====================================================================================
	// GetID
	//====================================================================================
	public	int	GetID()
	{
		return	AnsUpdatePushDeviceToken.nMsgID;
	}
	
	//====================================================================================
	// GetName
	//====================================================================================
	public	String	GetName()
	{
		return	"AnsUpdatePushDeviceToken";
	}
}
