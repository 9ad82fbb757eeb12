/*
 * Converts a product lookup request to and from binary: an optional identifier int, the nested
 * header, two strings, an int and a last string. The int sits between the strings, so every size,
 * Save and Load method must keep that exact order, or a reader will take string bytes as the
 * number. The sub-message flag decides, on both sides, whether the identifier is present. The
 * array methods size, trim or offset their buffers around that same layout.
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

public class ReqPaymentProductByProductId implements IMessage
{
    /** 메시지 고유 아이디*/
    public static final int nMsgID = 0x0ed1bd1a;

    public ReqHeader header;
    public String svcCode;
    public String storeId;
    public int gameNo;
    public String productId;





    private boolean bSubMessageFlag;

    public ReqPaymentProductByProductId()
    {
        header = new ReqHeader();
        bSubMessageFlag = false;
    }

    /**
     * Adds up each part's size in write order, counting the identifier only when the flag is
     * false. GetMaxLength differs only in using the maximum size for each string.
     */
    public int GetLength() throws XDRException
    {
        int _size_ = 0;
        if (!bSubMessageFlag) _size_ += Serializer.GetIntLength(0x0ed1bd1a);
        _size_ += Serializer.GetMessageLength(header);
        _size_ += Serializer.GetStringLength(svcCode, "");
        _size_ += Serializer.GetStringLength(storeId, "");
        _size_ += Serializer.GetIntLength(gameNo);
        _size_ += Serializer.GetStringLength(productId, "");
        return _size_;
    }

    public int GetMaxLength() throws XDRException
    {
        int _size_ = 0;
        if (!bSubMessageFlag) _size_ += Serializer.GetIntLength(0x0ed1bd1a);
        _size_ += Serializer.GetMessageLength(header);
        _size_ += Serializer.GetStringMaxLength(svcCode, "");
        _size_ += Serializer.GetStringMaxLength(storeId, "");
        _size_ += Serializer.GetIntLength(gameNo);
        _size_ += Serializer.GetStringMaxLength(productId, "");
        return _size_;
    }

    public void Save(OutputStream os) throws IOException, XDRException
    {
        DataOutputStream dos = new DataOutputStream(os);
        if (!bSubMessageFlag) dos.writeInt(0x0ed1bd1a);
        Serializer.SaveMessage(dos, header);
        Serializer.SaveString(dos, svcCode, "");
        Serializer.SaveString(dos, storeId, "");
        Serializer.SaveInt(dos, gameNo);
        Serializer.SaveString(dos, productId, "");
    }

    /**
     * Sized by GetMaxLength and trimmed afterwards, so the returned array has exactly as many
     * bytes as were written. Writing more than the maximum would make ByteBuffer raise
     * BufferOverflowException.
     */
    public byte[] Save() throws IOException, XDRException
    {
        int s = GetMaxLength();
        byte buffer[] = new byte[s];
        ByteBuffer bb = ByteBuffer.wrap(buffer);
        if (!bSubMessageFlag) bb.putInt(0x0ed1bd1a);
        Serializer.SaveMessage(bb, header);
        Serializer.SaveString(bb, svcCode, "");
        Serializer.SaveString(bb, storeId, "");
        Serializer.SaveInt(bb, gameNo);
        Serializer.SaveString(bb, productId, "");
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
        // With the flag false, the first int read must equal the identifier; otherwise
        // XDRException is thrown before any field is assigned.
        if (!bSubMessageFlag && 0x0ed1bd1a != dis.readInt()) {
            throw new XDRException("ReqPaymentProductByProductId.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(dis, header);
        svcCode = Serializer.LoadString(dis, "");
        storeId = Serializer.LoadString(dis, "");
        gameNo = Serializer.LoadInt(dis);
        productId = Serializer.LoadString(dis, "");
    }

    public int Load(byte buffer[], int offset) throws IOException, XDRException
    {
        // An offset equal to buffer.length is rejected even though it is a valid ByteBuffer
        // position, so at least the first byte of the message must lie inside the array.
        if (offset >= buffer.length || offset < 0) throw new XDRException("ReqPaymentProductByProductId.Load() - Invalid value of offset");
        ByteBuffer bb = ByteBuffer.wrap(buffer);
        ((Buffer) bb).position(offset);
        if (!bSubMessageFlag && 0x0ed1bd1a != bb.getInt()) {
            throw new XDRException("ReqPaymentProductByProductId.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(bb, header);
        svcCode = Serializer.LoadString(bb, "");
        storeId = Serializer.LoadString(bb, "");
        gameNo = Serializer.LoadInt(bb);
        productId = Serializer.LoadString(bb, "");
        // Reports the bytes consumed: from offset 4 to a final position of 84, it returns 80.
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
        return 0x0ed1bd1a;
    }

    public String GetName()
    {
        return "ReqPaymentProductByProductId";
    }
}
