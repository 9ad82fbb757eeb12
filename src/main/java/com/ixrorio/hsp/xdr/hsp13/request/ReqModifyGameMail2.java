/*
 * Converts one request between its public fields and a flat binary form: an optional identifier
 * int, then the nested header, three longs, an int and a string, always in that order. Writing
 * goes to a stream or to a byte array sized to fit. Reading comes from a stream or from an array
 * at an offset, and fills the fields in the order they were written. The sub-message flag is the
 * only state that changes the layout, because it decides whether the identifier is present. The
 * size, Save and Load methods must list the parts in the same order, so adding or moving a field
 * means changing all six.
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

public class ReqModifyGameMail2 implements IMessage
{
    /** 메시지 고유 아이디*/
    public static final int nMsgID = 0x0d29d07a;

    public ReqHeader header;
    public long mailNo;
    public long senderMemberNo;
    public long receiverMemberNo;
    public int contentType;
    public String content;











    /**
     * Starts false. When true, the identifier is left out of every size, write and read, so the
     * writing side and the reading side must set it the same way.
     */
    private boolean bSubMessageFlag;

    public ReqModifyGameMail2()
    {
        header = new ReqHeader();
        bSubMessageFlag = false;
    }

    public int GetLength() throws XDRException
    {
        int _size_ = 0;
        if (!bSubMessageFlag) _size_ += Serializer.GetIntLength(0x0d29d07a);
        _size_ += Serializer.GetMessageLength(header);
        _size_ += Serializer.GetLongLength(mailNo);
        _size_ += Serializer.GetLongLength(senderMemberNo);
        _size_ += Serializer.GetLongLength(receiverMemberNo);
        _size_ += Serializer.GetIntLength(contentType);
        _size_ += Serializer.GetStringLength(content, "");
        return _size_;
    }

    public int GetMaxLength() throws XDRException
    {
        int _size_ = 0;
        if (!bSubMessageFlag) _size_ += Serializer.GetIntLength(0x0d29d07a);
        _size_ += Serializer.GetMessageLength(header);
        _size_ += Serializer.GetLongLength(mailNo);
        _size_ += Serializer.GetLongLength(senderMemberNo);
        _size_ += Serializer.GetLongLength(receiverMemberNo);
        _size_ += Serializer.GetIntLength(contentType);
        _size_ += Serializer.GetStringMaxLength(content, "");
        return _size_;
    }

    public void Save(OutputStream os) throws IOException, XDRException
    {
        DataOutputStream dos = new DataOutputStream(os);
        if (!bSubMessageFlag) dos.writeInt(0x0d29d07a);
        Serializer.SaveMessage(dos, header);
        Serializer.SaveLong(dos, mailNo);
        Serializer.SaveLong(dos, senderMemberNo);
        Serializer.SaveLong(dos, receiverMemberNo);
        Serializer.SaveInt(dos, contentType);
        Serializer.SaveString(dos, content, "");
    }

    /**
     * Writes into an array of GetMaxLength bytes and, if fewer bytes were used, returns a copy cut
     * to the bytes written. For example, a maximum of 100 with 70 bytes written yields a new
     * 70-byte array.
     */
    public byte[] Save() throws IOException, XDRException
    {
        int s = GetMaxLength();
        byte buffer[] = new byte[s];
        ByteBuffer bb = ByteBuffer.wrap(buffer);
        if (!bSubMessageFlag) bb.putInt(0x0d29d07a);
        Serializer.SaveMessage(bb, header);
        Serializer.SaveLong(bb, mailNo);
        Serializer.SaveLong(bb, senderMemberNo);
        Serializer.SaveLong(bb, receiverMemberNo);
        Serializer.SaveInt(bb, contentType);
        Serializer.SaveString(bb, content, "");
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
        // The && short-circuits, so with the flag set no bytes are read here. Otherwise the first
        // four bytes must equal the identifier, or loading stops before any field changes.
        if (!bSubMessageFlag && 0x0d29d07a != dis.readInt()) {
            throw new XDRException("ReqModifyGameMail2.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(dis, header);
        mailNo = Serializer.LoadLong(dis);
        senderMemberNo = Serializer.LoadLong(dis);
        receiverMemberNo = Serializer.LoadLong(dis);
        contentType = Serializer.LoadInt(dis);
        content = Serializer.LoadString(dis, "");
    }

    /**
     * Returns how many bytes were consumed. Starting at offset 12 and ending at position 60 gives
     * 48, so offset plus the result is where the following data begins.
     */
    public int Load(byte buffer[], int offset) throws IOException, XDRException
    {
        if (offset >= buffer.length || offset < 0) throw new XDRException("ReqModifyGameMail2.Load() - Invalid value of offset");
        ByteBuffer bb = ByteBuffer.wrap(buffer);
        ((Buffer) bb).position(offset);
        if (!bSubMessageFlag && 0x0d29d07a != bb.getInt()) {
            throw new XDRException("ReqModifyGameMail2.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(bb, header);
        mailNo = Serializer.LoadLong(bb);
        senderMemberNo = Serializer.LoadLong(bb);
        receiverMemberNo = Serializer.LoadLong(bb);
        contentType = Serializer.LoadInt(bb);
        content = Serializer.LoadString(bb, "");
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

    public int GetID()
    {
        return 0x0d29d07a;
    }

    public String GetName()
    {
        return "ReqModifyGameMail2";
    }
}
