/*
 * Converts a request into bytes and back: a request header, strings, an int, a long and a nested
 * message stored in biData. GetLength and GetMaxLength add up field sizes, the Save pair writes
 * the fields, and the Load pair reads them in the same order. The nested biData and the header are
 * both written and read as sub-messages, and each is filled in place on load. A private flag
 * shared by every method controls whether an int message ID comes first.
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

public class ReqToastSetOnline implements IMessage
{
	public int GetLength() throws XDRException
	{
		// The ID adds to the total only for a top-level message; header and biData sizes come from
		// their own message lengths.
		int nLength = 0;
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringLength(serviceDomain, "");
		nLength += Serializer.GetStringLength(oAuthProvider, "");
		nLength += Serializer.GetIntLength(gameNo);
		// memberNo is a long, so its length comes from GetLongLength rather than GetIntLength, and
		// Save and Load use the matching long calls.
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetStringLength(endpoint, "");
		nLength += Serializer.GetStringLength(clientID, "");
		nLength += Serializer.GetStringLength(token, "");
		// The nested message ends the layout, so its length is the last term here and it is the
		// last field saved and loaded.
		nLength += Serializer.GetMessageLength(biData);
		return nLength;
	}

	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringMaxLength(serviceDomain, "");
		nLength += Serializer.GetStringMaxLength(oAuthProvider, "");
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetStringMaxLength(endpoint, "");
		nLength += Serializer.GetStringMaxLength(clientID, "");
		nLength += Serializer.GetStringMaxLength(token, "");
		nLength += Serializer.GetMessageLength(biData);
		return nLength;
	}

	public void Save(OutputStream os) throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(os);
		if(!bSubMessageFlag)
			dos.writeInt(nMsgID);
		Serializer.SaveMessage(dos, header);
		Serializer.SaveString(dos, serviceDomain, "");
		Serializer.SaveString(dos, oAuthProvider, "");
		Serializer.SaveInt(dos, gameNo);
		Serializer.SaveLong(dos, memberNo);
		Serializer.SaveString(dos, endpoint, "");
		Serializer.SaveString(dos, clientID, "");
		Serializer.SaveString(dos, token, "");
		Serializer.SaveMessage(dos, biData);
	}

	public byte[] Save() throws IOException, XDRException
	{
		// The buffer is sized for the longest case so that every write below fits; the real length
		// is known only after the last write.
		byte[] data = new byte[ GetMaxLength() ];
		ByteBuffer bfPutData = ByteBuffer.wrap( data );
		if(!bSubMessageFlag)
			bfPutData.putInt( nMsgID );
		Serializer.SaveMessage(bfPutData, header);
		Serializer.SaveString(bfPutData, serviceDomain, "");
		Serializer.SaveString(bfPutData, oAuthProvider, "");
		Serializer.SaveInt(bfPutData, gameNo);
		Serializer.SaveLong(bfPutData, memberNo);
		Serializer.SaveString(bfPutData, endpoint, "");
		Serializer.SaveString(bfPutData, clientID, "");
		Serializer.SaveString(bfPutData, token, "");
		Serializer.SaveMessage(bfPutData, biData);
		// Returns a shorter copy whenever the strings took less than their maximum; for example,
		// 120 allocated and 90 written gives 90 bytes.
		if( bfPutData.position() != data.length) 
		{
			byte[] data2 = new byte[bfPutData.position()];
			System.arraycopy( data, 0, data2, 0, bfPutData.position() );
			return data2;
		}
		return data;
	}

	/**
	 * Mirrors Save(OutputStream) field for field; a wrong leading ID throws before any field is
	 * read, unless the flag is set.
	 */
	public void Load(InputStream is) throws IOException, XDRException
	{
		DataInputStream dis = new DataInputStream(is);
		if( !bSubMessageFlag && nMsgID != dis.readInt() )
			throw new XDRException( "ReqToastSetOnline.Load() - Invalid message identifier" );
		Serializer.LoadMessage(dis, header);
		serviceDomain = Serializer.LoadString(dis, "");
		oAuthProvider = Serializer.LoadString(dis, "");
		gameNo = Serializer.LoadInt(dis);
		memberNo = Serializer.LoadLong(dis);
		endpoint = Serializer.LoadString(dis, "");
		clientID = Serializer.LoadString(dis, "");
		token = Serializer.LoadString(dis, "");
		// biData is filled in place rather than replaced, so a reference held to it before the
		// load sees the new values.
		Serializer.LoadMessage(dis, biData);
	}

	public int Load(byte[] data, int nOffset) throws IOException, XDRException
	{
		// Offsets below zero or at or past the array end throw here; an empty array always fails
		// this check.
		if( nOffset >= data.length || nOffset < 0 )
			throw new XDRException( "ReqToastSetOnline.Load() - Invalid value of offset" );
		ByteBuffer bfPutData = ByteBuffer.wrap( data );
		bfPutData.position(nOffset);
		if( !bSubMessageFlag && nMsgID != bfPutData.getInt() )
			throw new XDRException( "ReqToastSetOnline.Load() - Invalid message identifier" );
		Serializer.LoadMessage(bfPutData, header);
		serviceDomain = Serializer.LoadString(bfPutData, "");
		oAuthProvider = Serializer.LoadString(bfPutData, "");
		gameNo = Serializer.LoadInt(bfPutData);
		memberNo = Serializer.LoadLong(bfPutData);
		endpoint = Serializer.LoadString(bfPutData, "");
		clientID = Serializer.LoadString(bfPutData, "");
		token = Serializer.LoadString(bfPutData, "");
		Serializer.LoadMessage(bfPutData, biData);
		// Gives the number of bytes read from nOffset, which a caller can use to find where the
		// next message starts in the same array.
		return bfPutData.position() - nOffset;
	}

	public void SetSubMessageFlag(boolean bFlag)
	{
		bSubMessageFlag = bFlag;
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
		return "ReqToastSetOnline";
	}

	public static final int nMsgID = 246740298;
    
	public ReqHeader header = new ReqHeader();
	public String serviceDomain;
	public String oAuthProvider;
	public int gameNo;
	public long memberNo;
	public String endpoint;
	public String clientID;
	public String token;
	/**
	 * Created eagerly, like header, so both sizing and loading always have an object to work on.
	 */
	public ToastLoginReqBiData biData = new ToastLoginReqBiData();
    
	/**
	 * Must be set the same way on the writing and the reading side: if one side adds the ID and
	 * the other does not, every field after it shifts by four bytes.
	 */
	private boolean bSubMessageFlag = false;
}
