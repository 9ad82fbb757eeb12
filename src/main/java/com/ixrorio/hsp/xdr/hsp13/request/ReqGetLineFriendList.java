/*
 * Encodes and decodes a request made of a header message, a long member number and two int paging
 * values, offset and count, through either streams or byte arrays. The length methods and both
 * forms of Save and Load handle the fields in one order: message identifier (unless the
 * sub-message flag is set), header, memberNo, offset, count. Any field change must be made in all
 * six methods.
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

public class ReqGetLineFriendList implements IMessage{

    /**
     * Written as the first int of an encoding and compared on load. A mismatch aborts the load
     * with an XDRException.
     */
    public static final int nMsgID = 118014154;    
	public ReqHeader header;
	public long memberNo;
	public int offset;
	public int count;
	/**
	 * When true, the identifier int is not counted, written or read, so sender and receiver must
	 * set it the same way.
	 */
	private boolean bSubMessageFlag;

	public ReqGetLineFriendList()
	{
		header = new ReqHeader();
		bSubMessageFlag = false;
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if( bSubMessageFlag == false )
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header) +
						Serializer.GetLongLength(memberNo) +
						Serializer.GetIntLength(offset) +
						Serializer.GetIntLength(count);
		return nLength;
	}

	/**
	 * Gives the same sum as GetLength, because none of these fields has a separate maximum size.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if( bSubMessageFlag == false )
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header) +
						Serializer.GetLongLength(memberNo) +
						Serializer.GetIntLength(offset) +
						Serializer.GetIntLength(count);
		return nLength;
	}

	public void Save(OutputStream os) throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(os);
		if( !bSubMessageFlag )
			dos.writeInt(nMsgID);
		Serializer.SaveMessage(dos,(IMessage)header);
		Serializer.SaveLong(dos,memberNo);
		Serializer.SaveInt(dos,offset);
		Serializer.SaveInt(dos,count);
	}

	public byte[] Save() throws IOException, XDRException
	{
		// The buffer is sized from GetMaxLength, and the copy below trims any unused tail. For
		// example, a 40-byte maximum with 32 bytes written returns a 32-byte array.
		byte buf[] = new byte[GetMaxLength()];
		ByteBuffer bf = ByteBuffer.wrap(buf);
		if( !bSubMessageFlag )
			bf.putInt(nMsgID);
		Serializer.SaveMessage(bf,(IMessage)header);
		Serializer.SaveLong(bf,memberNo);
		Serializer.SaveInt(bf,offset);
		Serializer.SaveInt(bf,count);
		if( bf.position() != buf.length )
		{
			byte buf2[] = new byte[bf.position()];
			System.arraycopy(buf, 0, buf2, 0, bf.position());
			return buf2;
		}
		return buf;
	}

	public void Load(InputStream is) throws IOException, XDRException
	{
		DataInputStream dis = new DataInputStream(is);
		if( !bSubMessageFlag ) {
			int id = dis.readInt();
			if( nMsgID != id ) {
				throw new XDRException(GetName()+".Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(dis,(IMessage)header);
		memberNo	= Serializer.LoadLong(dis);
		offset		= Serializer.LoadInt(dis);
		count		= Serializer.LoadInt(dis);
	}

	/**
	 * The offset parameter shadows the field of the same name, so the field is set through
	 * this.offset. The return value, the number of bytes consumed, is measured from the parameter.
	 * Any offset outside 0 to buf.length - 1 throws before reading; for a 10-byte array, offset 10
	 * is rejected.
	 */
	public int Load(byte[] buf, int offset) throws IOException, XDRException
	{
		if( offset >= buf.length || offset < 0 ) {
			throw new XDRException(GetName()+".Load() - Invalid value of offset");
		}
		ByteBuffer bf = ByteBuffer.wrap(buf);
		((Buffer) bf).position(offset);
		if( !bSubMessageFlag ) {
			int id = bf.getInt();
			if( nMsgID != id ) {
				throw new XDRException(GetName()+".Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(bf,(IMessage)header);
		memberNo	= Serializer.LoadLong(bf);
		this.offset		= Serializer.LoadInt(bf);
		count		= Serializer.LoadInt(bf);
		return (bf.position() - offset);
	}

	public void SetSubMessageFlag(boolean flag)
	{
		bSubMessageFlag = flag;
	}

	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
	public int GetID(){
		return nMsgID;
	}
	public String GetName()
	{
		return "ReqGetLineFriendList";
	}
}
