/*
 * Converts a product information request to and from binary: an optional identifier int, the
 * nested header, a string, an int and another string, in that order. The stream and byte-array
 * forms of writing and reading share this layout, with the sub-message flag deciding whether the
 * identifier appears. The array form of Save trims its buffer to what was written, and the array
 * form of Load returns how many bytes it used.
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

public class ReqPaymentProductInfo implements IMessage
{
    /** 메시지 고유 아이디*/
    public static final int nMsgID = 0x0c4adc8a;

    public ReqHeader header;
    public String storeId;
    public int gameNo;
    public String language;




    /**
     * Set to false by the constructor. SetSubMessageFlag must be called with the same value on the
     * writing side and the reading side. Otherwise the reader will take the first header bytes as
     * the identifier, or the identifier as header bytes.
     */
    private boolean bSubMessageFlag;

    public ReqPaymentProductInfo()
    {
        header = new ReqHeader();
        bSubMessageFlag = false;
    }

    public int GetLength() throws XDRException
    {
        int _size_ = 0;
        if (!bSubMessageFlag) _size_ += Serializer.GetIntLength(0x0c4adc8a);
        _size_ += Serializer.GetMessageLength(header);
        _size_ += Serializer.GetStringLength(storeId, "");
        _size_ += Serializer.GetIntLength(gameNo);
        _size_ += Serializer.GetStringLength(language, "");
        return _size_;
    }

    /**
     * Upper bound that Save() uses to allocate its array. Only the two strings are counted at
     * their maximum size; the identifier, header and int are counted the same as in GetLength.
     */
    public int GetMaxLength() throws XDRException
    {
        int _size_ = 0;
        if (!bSubMessageFlag) _size_ += Serializer.GetIntLength(0x0c4adc8a);
        _size_ += Serializer.GetMessageLength(header);
        _size_ += Serializer.GetStringMaxLength(storeId, "");
        _size_ += Serializer.GetIntLength(gameNo);
        _size_ += Serializer.GetStringMaxLength(language, "");
        return _size_;
    }

    public void Save(OutputStream os) throws IOException, XDRException
    {
        DataOutputStream dos = new DataOutputStream(os);
        if (!bSubMessageFlag) dos.writeInt(0x0c4adc8a);
        Serializer.SaveMessage(dos, header);
        Serializer.SaveString(dos, storeId, "");
        Serializer.SaveInt(dos, gameNo);
        Serializer.SaveString(dos, language, "");
    }

    public byte[] Save() throws IOException, XDRException
    {
        int s = GetMaxLength();
        byte buffer[] = new byte[s];
        ByteBuffer bb = ByteBuffer.wrap(buffer);
        if (!bSubMessageFlag) bb.putInt(0x0c4adc8a);
        Serializer.SaveMessage(bb, header);
        Serializer.SaveString(bb, storeId, "");
        Serializer.SaveInt(bb, gameNo);
        Serializer.SaveString(bb, language, "");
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
        // A mismatch throws before any field is read, so storeId, gameNo and language keep their
        // previous values.
        if (!bSubMessageFlag && 0x0c4adc8a != dis.readInt()) {
            throw new XDRException("ReqPaymentProductInfo.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(dis, header);
        storeId = Serializer.LoadString(dis, "");
        gameNo = Serializer.LoadInt(dis);
        language = Serializer.LoadString(dis, "");
    }

    public int Load(byte buffer[], int offset) throws IOException, XDRException
    {
        // Only offsets from 0 to buffer.length minus 1 pass. For a 32-byte array, an offset of 32
        // or -1 throws XDRException without reading.
        if (offset >= buffer.length || offset < 0) throw new XDRException("ReqPaymentProductInfo.Load() - Invalid value of offset");
        ByteBuffer bb = ByteBuffer.wrap(buffer);
        ((Buffer) bb).position(offset);
        if (!bSubMessageFlag && 0x0c4adc8a != bb.getInt()) {
            throw new XDRException("ReqPaymentProductInfo.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(bb, header);
        storeId = Serializer.LoadString(bb, "");
        gameNo = Serializer.LoadInt(bb);
        language = Serializer.LoadString(bb, "");
        // The result, position minus offset, lets a caller skip exactly this message when several
        // messages share one array.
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
        return 0x0c4adc8a;
    }

    public String GetName()
    {
        return "ReqPaymentProductInfo";
    }
}
