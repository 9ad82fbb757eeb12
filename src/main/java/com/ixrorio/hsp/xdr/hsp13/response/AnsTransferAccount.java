/*
 * Encodes and decodes one response made of a header, a member-data block and two strings. The
 * length methods, Save and Load all handle these fields in the same order. Unless the sub-message
 * flag is set, the encoding starts with the class's integer ID, and Load checks that ID before
 * reading anything else. The byte-array Save sizes its array from GetMaxLength and then trims it.
 * The byte-array Load reports how many bytes it consumed, so a caller can carry on past this
 * message.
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

public class  AnsTransferAccount
	implements IMessage
{
	public	AnsHeader	header;
	public	ToastLoginAnsMemberData	memberData;
	public	String	returnMessage;
																																			public	String	reserved;
	/**
	 * Written as the first integer of a standalone message; Load compares it to reject a buffer
	 * that holds some other message.
	 */
	public	static	final	int	nMsgID = 204448746;
	/**
	 * When true, this message sits inside another one. The ID is then left out of both lengths,
	 * not written by Save and not checked by Load, so the encoding and decoding sides must agree
	 * on this setting.
	 */
	private	boolean	bSubMessageFlag;
	
	/**
	 * Creates the two nested messages that both Load methods decode into in place; returnMessage
	 * and reserved stay null until Load or the caller assigns them.
	 */
	public	AnsTransferAccount()
	{
		this.header = new AnsHeader();
		this.memberData = new ToastLoginAnsMemberData();
		
		bSubMessageFlag = false;
	}
																																								
	/**
	 * Sums each field's encoded size in wire order; it differs from GetMaxLength only in how the
	 * two strings are measured.
	 */
	public	int	GetLength() throws XDRException
	{
		int	nLength = 0;
																																			
		if(!bSubMessageFlag)	nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetMessageLength(memberData);
		nLength += Serializer.GetStringLength(returnMessage,"");
		nLength += Serializer.GetStringLength(reserved,"");
		return nLength;
	}
																																		
	/**
	 * Upper bound used by Save() to size its array; the strings use the serializer's
	 * maximum-length measure, so this can exceed the bytes actually written.
	 */
	public	int	GetMaxLength() throws XDRException
	{
		int	nLength = 0;
																																				
		if(!bSubMessageFlag)	nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetMessageLength(memberData);
		nLength += Serializer.GetStringMaxLength(returnMessage,"");
		nLength += Serializer.GetStringMaxLength(reserved,"");
		return nLength;
	}

	
	//====================================================================================
	// Save
	//====================================================================================
	public	void	Save(OutputStream out) throws IOException, XDRException
	{
		DataOutputStream	dout = new DataOutputStream(out);
		// DataOutputStream writes the int big-endian, the same order as ByteBuffer's default, so
		// both Save methods produce the same bytes.
		if(!bSubMessageFlag)	dout.writeInt(AnsTransferAccount.nMsgID);
		Serializer.SaveMessage(dout, header);
		Serializer.SaveMessage(dout, memberData);
		Serializer.SaveString(dout, returnMessage,"");Serializer.SaveString(dout, reserved,"");
	}
	
	public	byte[]	Save() throws IOException, XDRException
	{
		byte[]	arrRet = new byte[GetMaxLength()];
		ByteBuffer	bBuff = ByteBuffer.wrap(arrRet);
		if(!bSubMessageFlag)	bBuff.putInt(AnsTransferAccount.nMsgID);
		Serializer.SaveMessage(bBuff, header);
		Serializer.SaveMessage(bBuff, memberData);
		Serializer.SaveString(bBuff, returnMessage,"");Serializer.SaveString(bBuff, reserved,"");
		// Trims when fewer bytes were written than the bound; for example, a 60-byte array with
		// the position ending at 52 yields a 52-byte copy.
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
			// The ID is checked before any field is read, so a mismatch throws while this object's
			// fields still hold their earlier values.
			if(AnsTransferAccount.nMsgID != din.readInt())	throw	new XDRException("AnsTransferAccount.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(din, header);
		Serializer.LoadMessage(din, memberData);
		returnMessage=Serializer.LoadString(din, "");reserved=Serializer.LoadString(din, "");
	}
	
	public	int	Load(byte[] arrBuffer, int offset) throws IOException, XDRException
	{
		// Rejects a negative offset or one at or past the end, so an empty array always fails
		// here.
		if(offset >= arrBuffer.length || offset < 0)
		{
			throw	new XDRException("AnsTransferAccount.Load() - Invalid value of offset");
		}
		
		ByteBuffer	bBuff = ByteBuffer.wrap(arrBuffer);
		((Buffer)bBuff).position(offset);
		if(!bSubMessageFlag)
		{
			if(AnsTransferAccount.nMsgID != bBuff.getInt())	throw	new XDRException("AnsTransferAccount.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(bBuff, header);
		Serializer.LoadMessage(bBuff, memberData);
		returnMessage=Serializer.LoadString(bBuff, "");reserved=Serializer.LoadString(bBuff, "");
		// Returns the bytes consumed, not the end position: starting at offset 10 and ending at
		// position 58 gives 48.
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
		return	AnsTransferAccount.nMsgID;
	}
	
	//====================================================================================
	// GetName
	//====================================================================================
	public	String	GetName()
	{
		return	"AnsTransferAccount";
	}
}
