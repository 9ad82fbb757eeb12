/*
 * Builds and parses a request that carries a member number, a game number and three strings
 * (sender phone, receiver phone, receiver name) behind a request header. Every encoding is the
 * optional four-byte message ID, then the header, the long, the int and the three strings. Both
 * Save overloads write this sequence and both Load overloads read it, so changing the order on one
 * side breaks the other. The sub-message flag is the only state beside the payload, and writer and
 * reader must set it alike.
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
import java.nio.ByteBuffer;

public class	ReqSendRecommendSms implements IMessage
{
	/**
	 * Written first and compared on load to tell this request apart from other messages, so both
	 * ends must use the same value.
	 */
	public static final int nMsgID = 235902090;
	public	ReqHeader	header;
    public		long	memberNo;
    public		int	gameNo;
    public		String	senderPhoneNo;
    public		String	receiverPhoneNo;
    public		String	receiverName;
	/**
	 * When true, the ID is neither written nor expected, so the message can sit inside an
	 * enclosing one; it starts false.
	 */
	private		boolean	bSubMessageFlag;
	
	public	ReqSendRecommendSms()
	{
		// The header is created here because Load fills it in place and Save serializes it, so it
		// must never be null.
		header  = new ReqHeader();
		
		bSubMessageFlag = false;		
	}
	
	/**
	 * Gives the exact size of the current values. It differs from GetMaxLength only in how the
	 * three strings are measured.
	 */
	public	int	GetLength() throws XDRException
	{
		int nLength = 0;		
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		
		nLength += Serializer.GetMessageLength(header);
		                          
		nLength += Serializer.GetLongLength(memberNo);
		                          
		nLength += Serializer.GetIntLength(gameNo);
		                          
		nLength += Serializer.GetStringLength(senderPhoneNo,"");
		                          
		nLength += Serializer.GetStringLength(receiverPhoneNo,"");
		                          
		nLength += Serializer.GetStringLength(receiverName,"");
		
		return	nLength;
	}
	
	public	int	GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		
		nLength += Serializer.GetMessageLength(header);
		
		nLength += Serializer.GetLongLength(memberNo);
		
		nLength += Serializer.GetIntLength(gameNo);
		
		nLength += Serializer.GetStringMaxLength(senderPhoneNo,"");
		
		nLength += Serializer.GetStringMaxLength(receiverPhoneNo,"");
		
		nLength += Serializer.GetStringMaxLength(receiverName,"");
		
		return	nLength;
	}
	
	public	void	Save(OutputStream outstream) throws IOException, XDRException
	{
		DataOutputStream	out = new	DataOutputStream(outstream); 		
		if (!bSubMessageFlag)
			out.writeInt(nMsgID);
		
		Serializer.SaveMessage(out, header);
		
		Serializer.SaveLong(out, memberNo);
		
		Serializer.SaveInt(out, gameNo);
		
		Serializer.SaveString(out, senderPhoneNo,"");
		
		Serializer.SaveString(out, receiverPhoneNo,"");
		
		Serializer.SaveString(out, receiverName,"");
		
	}
	
	public	byte[]	Save() throws IOException, XDRException
	{										
		// The buffer is sized by the upper bound so that every field fits, and any unused tail is
		// cut off below.
		byte[]		btBuffer = new byte[this.GetMaxLength()];
		ByteBuffer	byteStream = ByteBuffer.wrap(btBuffer);		
		
		// ByteBuffer is big-endian by default, like DataOutputStream.writeInt, so both Save
		// overloads produce the same ID bytes.
		if (!bSubMessageFlag)
			byteStream.putInt(nMsgID);
		
		Serializer.SaveMessage(byteStream, header);
		
		Serializer.SaveLong(byteStream, memberNo);
		
		Serializer.SaveInt(byteStream, gameNo);
		
		Serializer.SaveString(byteStream, senderPhoneNo,"");
		
		Serializer.SaveString(byteStream, receiverPhoneNo,"");
		
		Serializer.SaveString(byteStream, receiverName,"");
		
		// Trims to the bytes actually written. A 60-byte bound with 45 bytes used returns a new
		// 45-byte array, and the original buffer is returned only when it was filled exactly.
		if (byteStream.position() != btBuffer.length)
		{
			byte[]	tempBuffer = new byte[byteStream.position()];
			System.arraycopy(btBuffer, 0, tempBuffer, 0, byteStream.position());
			return tempBuffer;
		}
		
		return btBuffer;
	}
	
	public	void	Load(InputStream instream) throws IOException, XDRException
	{
		DataInputStream	in = new DataInputStream(instream);
		
		// A stream shorter than four bytes fails inside readInt before this comparison is made.
		if (!bSubMessageFlag)
			if (nMsgID != in.readInt())
				throw	new	XDRException ("ReqSendRecommendSms.Load() - Invalid message identifier");
		
		Serializer.LoadMessage(in, header);
		memberNo = Serializer.LoadLong(in);
		gameNo = Serializer.LoadInt(in);
		senderPhoneNo = Serializer.LoadString(in,"");
		receiverPhoneNo = Serializer.LoadString(in,"");
		receiverName = Serializer.LoadString(in,"");
	}
	
	public	int	Load(byte[] instream,int offset) throws IOException, XDRException
	{
		// An offset equal to instream.length is rejected as well, since no byte would remain to
		// read.
		if (offset >= instream.length || offset < 0)
			throw	new	XDRException ("ReqSendRecommendSms.Load() - Invalid value of offset");
		
		ByteBuffer	byteStream = ByteBuffer.wrap(instream);
		byteStream.position(offset);
		
		if (!bSubMessageFlag)
			if (nMsgID != byteStream.getInt())
				throw	new	XDRException ("ReqSendRecommendSms.Load() - Invalid message identifier");
		Serializer.LoadMessage(byteStream, header);
		memberNo = Serializer.LoadLong(byteStream);
		gameNo = Serializer.LoadInt(byteStream);
		senderPhoneNo = Serializer.LoadString(byteStream,"");
		receiverPhoneNo = Serializer.LoadString(byteStream,"");
		receiverName = Serializer.LoadString(byteStream,"");
		
		// Returns the number of bytes consumed, so a caller can step to the next message in the
		// same array. Starting at 10 and ending at 58 returns 48.
		return	byteStream.position()-offset;
	}
	
	public	void SetSubMessageFlag(boolean bFlag)
	{
		bSubMessageFlag = bFlag;
	}
	
	public	boolean GetSubMessageFlag()
	{
		return	bSubMessageFlag;
	}
	
	public	int GetID()
	{ 
		return	nMsgID; 
	}
	
	public	String GetName()
	{ 
		return	"ReqSendRecommendSms";
	}
 }
