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

/** 
 * This class contains fields that must be filled when sending a searchNickname request. 
 */ 
public class ReqSearchNickname implements IMessage
{

    /**
     * The common header structure.
    */
    public ReqHeader header = new ReqHeader();
    /**
     * The member number
    */
    public long memberNo;
    /**
     * The searchNickname
    */
    public String searchNickname;
    /**
     * Offset
    */
    public int offset;
    /**
     * Count
    */
    public int count;


	/**
	 * Identifier written first on the wire and checked by Load; changing it makes earlier messages
	 * unreadable.
	 */
	public static final int nMsgID = 176632586;
	/**
	 * When true the identifier is skipped on length, save and load, so this message can sit inside
	 * another; both ends must agree.
	 */
	private boolean bSubMessageFlag = false;

	@Override
	public int GetLength() throws XDRException
	{
		int length = 0;
		
		// Length of message identifier
		if(!bSubMessageFlag)
			length += Serializer.GetIntLength(nMsgID);
		// Length of header field
		length += Serializer.GetMessageLength(header);
		// Length of memberNo field
		length += Serializer.GetLongLength(memberNo);
		// Length of searchNickname field
		length += Serializer.GetStringLength(searchNickname, "");
		// Length of offset field
		length += Serializer.GetIntLength(offset);
		// Length of count field
		length += Serializer.GetIntLength(count);
		return length;
	}

	/**
	 * Uses the string's maximum encoded length rather than its actual length, so Save() never
	 * overruns the buffer it allocates from this.
	 */
	public int GetMaxLength() throws XDRException
	{
		int length = 0;
		
		// Length of message identifier
		if(!bSubMessageFlag)
			length += Serializer.GetIntLength(nMsgID);
		// Length of header field
		length += Serializer.GetMessageLength(header);
		// Length of memberNo field
		length += Serializer.GetLongLength(memberNo);
		// Length of searchNickname field
		length += Serializer.GetStringMaxLength(searchNickname, "");
		// Length of offset field
		length += Serializer.GetIntLength(offset);
		// Length of count field
		length += Serializer.GetIntLength(count);
		return length;
	}

	@Override
	public void Save(OutputStream outStream)	throws IOException, XDRException
	{
		// The field order here must match both Load methods exactly; the format holds no field
		// tags.
		DataOutputStream dataOutStream = new DataOutputStream(outStream);
		
		if(!bSubMessageFlag)
			dataOutStream.writeInt(nMsgID);
		// Save header field
		Serializer.SaveMessage(dataOutStream, header);
		// Save memberNo field
		Serializer.SaveLong(dataOutStream, memberNo);
		// Save searchNickname field
		Serializer.SaveString(dataOutStream, searchNickname, "");
		// Save offset field
		Serializer.SaveInt(dataOutStream, offset);
		// Save count field
		Serializer.SaveInt(dataOutStream, count);
	}

	@Override
	public byte[] Save() throws IOException, XDRException
	{
		// Allocated at the upper bound from GetMaxLength() and trimmed once the real size is
		// known.
		byte[] buffer = new byte[ GetMaxLength() ];
		ByteBuffer dataOutBuffer = ByteBuffer.wrap(buffer);
		
		if(!bSubMessageFlag)
			dataOutBuffer.putInt(nMsgID);
		// Save header field
		Serializer.SaveMessage(dataOutBuffer, header);
		// Save memberNo field
		Serializer.SaveLong(dataOutBuffer, memberNo);
		// Save searchNickname field
		Serializer.SaveString(dataOutBuffer, searchNickname, "");
		// Save offset field
		Serializer.SaveInt(dataOutBuffer, offset);
		// Save count field
		Serializer.SaveInt(dataOutBuffer, count);
		
		// Copy only when the string took fewer bytes than its maximum; an exact fit returns the
		// buffer unchanged.
		if( dataOutBuffer.position() != buffer.length )
		{
			byte[] result = new byte[ dataOutBuffer.position() ];
			System.arraycopy(buffer, 0, result, 0, dataOutBuffer.position());
			return result;
		}
		else
			return buffer;
	}

	@Override
	public void Load(InputStream inStream) throws IOException, XDRException
	{
		DataInputStream dataInStream = new DataInputStream(inStream);
		
		if(!bSubMessageFlag)
		{
			// A mismatched identifier throws before header or any field is changed.
			if(nMsgID != dataInStream.readInt())
				throw new XDRException("ReqSearchNickname.Load() - Invalid message identifier");
		}
        
		// Load header field
		Serializer.LoadMessage(dataInStream, header);
		// Load memberNo field
		memberNo = Serializer.LoadLong(dataInStream);
		// Load searchNickname field
		searchNickname = Serializer.LoadString(dataInStream, "");
		// Load offset field
		offset = Serializer.LoadInt(dataInStream);
		// Load count field
		count = Serializer.LoadInt(dataInStream);
	}

	@Override
	public int Load(byte[] buffer, int nOffset) throws IOException, XDRException
	{
		// Rejects offsets outside the array, so an empty array always fails here.
		if( nOffset >= buffer.length || nOffset < 0)
			throw new XDRException("ReqSearchNickname.Load() - Invalid value of offset");

		ByteBuffer dataInBuffer = ByteBuffer.wrap(buffer);
		dataInBuffer.position(nOffset);
		
		if(!bSubMessageFlag)
		{
			if(nMsgID != dataInBuffer.getInt())
				throw new XDRException("ReqSearchNickname.Load() - Invalid message identifier");
		}
        
		// Load header field
		Serializer.LoadMessage(dataInBuffer, header);
		// Load memberNo field
		memberNo = Serializer.LoadLong(dataInBuffer);
		// Load searchNickname field
		searchNickname = Serializer.LoadString(dataInBuffer, "");
		// Load offset field
		offset = Serializer.LoadInt(dataInBuffer);
		// Load count field
		count = Serializer.LoadInt(dataInBuffer);
		
		// Byte count consumed from nOffset, identifier included when present; callers use it to
		// advance past this message.
		return dataInBuffer.position() - nOffset;
	}

	@Override
	public void SetSubMessageFlag(boolean bFlag) {	bSubMessageFlag = bFlag; }
	@Override
	public boolean GetSubMessageFlag() { return bSubMessageFlag; }
	@Override
	public int GetID() { return nMsgID; }  
	@Override
	public String GetName() { return "ReqSearchNickname"; }
}
