/*
 * Converts a small request, a nested header followed by one long, to and from binary, with an
 * identifier int in front unless the sub-message flag is set. The stream and array variants of
 * Save and Load share the same layout. The array Load reports how far it read, so the caller can
 * continue past it.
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

public class ReqNotifySyncMemberInfo implements IMessage
{
    /** 메시지 고유 아이디*/
    public static final int nMsgID = 0x0d2932fa;

    public ReqHeader header;
    public long memberNo;




    private boolean bSubMessageFlag;

    public ReqNotifySyncMemberInfo()
    {
        // Load fills this instance in place instead of assigning a new one, so header must hold an
        // object before any Load call.
        header = new ReqHeader();
        bSubMessageFlag = false;
    }

    public int GetLength() throws XDRException
    {
        int _size_ = 0;
        if (!bSubMessageFlag) _size_ += Serializer.GetIntLength(0x0d2932fa);
        _size_ += Serializer.GetMessageLength(header);
        _size_ += Serializer.GetLongLength(memberNo);
        return _size_;
    }

    public int GetMaxLength() throws XDRException
    {
        int _size_ = 0;
        if (!bSubMessageFlag) _size_ += Serializer.GetIntLength(0x0d2932fa);
        _size_ += Serializer.GetMessageLength(header);
        _size_ += Serializer.GetLongLength(memberNo);
        return _size_;
    }

    public void Save(OutputStream os) throws IOException, XDRException
    {
        DataOutputStream dos = new DataOutputStream(os);
        if (!bSubMessageFlag) dos.writeInt(0x0d2932fa);
        Serializer.SaveMessage(dos, header);
        Serializer.SaveLong(dos, memberNo);
    }

    /**
     * Both size methods sum the same parts here, so the array starts at the size GetLength
     * reports. The copy after writing runs only when the bytes written differ from that size.
     */
    public byte[] Save() throws IOException, XDRException
    {
        int s = GetMaxLength();
        byte buffer[] = new byte[s];
        ByteBuffer bb = ByteBuffer.wrap(buffer);
        if (!bSubMessageFlag) bb.putInt(0x0d2932fa);
        Serializer.SaveMessage(bb, header);
        Serializer.SaveLong(bb, memberNo);
        if (bb.position() != buffer.length) {
            byte newbuffer[] = new byte[bb.position()];
            System.arraycopy(buffer, 0, newbuffer, 0, bb.position());
            buffer = newbuffer;
        }
        return buffer;
    }

    public void Load(InputStream is) throws IOException, XDRException
    {
        DataInputStream dis = new DataInputStream(is);
        if (!bSubMessageFlag && 0x0d2932fa != dis.readInt()) {
            throw new XDRException("ReqNotifySyncMemberInfo.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(dis, header);
        memberNo = Serializer.LoadLong(dis);
    }

    public int Load(byte buffer[], int offset) throws IOException, XDRException
    {
        // Rejects negative offsets and offsets at or past the end, so a 20-byte array accepts 0
        // through 19. A valid offset may still run out of data partway through the message, which
        // ByteBuffer reports as BufferUnderflowException.
        if (offset >= buffer.length || offset < 0) throw new XDRException("ReqNotifySyncMemberInfo.Load() - Invalid value of offset");
        ByteBuffer bb = ByteBuffer.wrap(buffer);
        ((Buffer) bb).position(offset);
        if (!bSubMessageFlag && 0x0d2932fa != bb.getInt()) {
            throw new XDRException("ReqNotifySyncMemberInfo.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(bb, header);
        memberNo = Serializer.LoadLong(bb);
        return bb.position() - offset;
    }

    public void SetSubMessageFlag(boolean bFlag)
    {
        bSubMessageFlag = bFlag;
    }

    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }

    /**
     * Returns the same literal used in every size, write and read step, so changing the identifier
     * means changing each occurrence together.
     */
    public int GetID()
    {
        return 0x0d2932fa;
    }

    public String GetName()
    {
        return "ReqNotifySyncMemberInfo";
    }
}
