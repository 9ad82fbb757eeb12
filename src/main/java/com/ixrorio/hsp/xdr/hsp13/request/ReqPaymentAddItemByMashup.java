/*
 * Converts a payment request to and from binary: an optional identifier int, two nested messages
 * (the header, then the common payment data) and three strings, in that fixed order. The
 * constructor creates the nested messages, and loading fills them in place, while the strings are
 * replaced with newly read values. Byte arrays are produced by writing into a buffer of maximum
 * size and then trimming it. Array loading starts at an offset the caller gives and reports the
 * bytes it consumed.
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

public class ReqPaymentAddItemByMashup implements IMessage
{
    /** 메시지 고유 아이디*/
    public static final int nMsgID = 0x027f067a;

    public ReqHeader header;
    public PaymentReqCommonData commonData;
    public String data;
    public String receipt;
    public String deviceIp;






    private boolean bSubMessageFlag;

    public ReqPaymentAddItemByMashup()
    {
        // Both nested objects must exist before Load, because the Load methods pass them to
        // Serializer to be filled rather than assigning the fields.
        header = new ReqHeader();
        commonData = new PaymentReqCommonData();
        bSubMessageFlag = false;
    }

    public int GetLength() throws XDRException
    {
        int _size_ = 0;
        if (!bSubMessageFlag) _size_ += Serializer.GetIntLength(0x027f067a);
        _size_ += Serializer.GetMessageLength(header);
        _size_ += Serializer.GetMessageLength(commonData);
        _size_ += Serializer.GetStringLength(data, "");
        _size_ += Serializer.GetStringLength(receipt, "");
        _size_ += Serializer.GetStringLength(deviceIp, "");
        return _size_;
    }

    /**
     * Differs from GetLength only in the three strings, where it asks for the maximum string size.
     * Save() uses this sum to size its array before writing.
     */
    public int GetMaxLength() throws XDRException
    {
        int _size_ = 0;
        if (!bSubMessageFlag) _size_ += Serializer.GetIntLength(0x027f067a);
        _size_ += Serializer.GetMessageLength(header);
        _size_ += Serializer.GetMessageLength(commonData);
        _size_ += Serializer.GetStringMaxLength(data, "");
        _size_ += Serializer.GetStringMaxLength(receipt, "");
        _size_ += Serializer.GetStringMaxLength(deviceIp, "");
        return _size_;
    }

    public void Save(OutputStream os) throws IOException, XDRException
    {
        DataOutputStream dos = new DataOutputStream(os);
        if (!bSubMessageFlag) dos.writeInt(0x027f067a);
        Serializer.SaveMessage(dos, header);
        Serializer.SaveMessage(dos, commonData);
        Serializer.SaveString(dos, data, "");
        Serializer.SaveString(dos, receipt, "");
        Serializer.SaveString(dos, deviceIp, "");
    }

    public byte[] Save() throws IOException, XDRException
    {
        int s = GetMaxLength();
        byte buffer[] = new byte[s];
        ByteBuffer bb = ByteBuffer.wrap(buffer);
        if (!bSubMessageFlag) bb.putInt(0x027f067a);
        Serializer.SaveMessage(bb, header);
        Serializer.SaveMessage(bb, commonData);
        Serializer.SaveString(bb, data, "");
        Serializer.SaveString(bb, receipt, "");
        Serializer.SaveString(bb, deviceIp, "");
        // When the strings encode shorter than their maximum, the position ends before the end of
        // the array, and the written bytes are copied to an array of exact size. For a 200-byte
        // maximum and 150 bytes written, 150 bytes are returned.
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
        // Checked only when the flag is false. A stream that begins with another message's
        // identifier fails here before header or commonData is touched.
        if (!bSubMessageFlag && 0x027f067a != dis.readInt()) {
            throw new XDRException("ReqPaymentAddItemByMashup.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(dis, header);
        Serializer.LoadMessage(dis, commonData);
        data = Serializer.LoadString(dis, "");
        receipt = Serializer.LoadString(dis, "");
        deviceIp = Serializer.LoadString(dis, "");
    }

    public int Load(byte buffer[], int offset) throws IOException, XDRException
    {
        if (offset >= buffer.length || offset < 0) throw new XDRException("ReqPaymentAddItemByMashup.Load() - Invalid value of offset");
        ByteBuffer bb = ByteBuffer.wrap(buffer);
        ((Buffer) bb).position(offset);
        if (!bSubMessageFlag && 0x027f067a != bb.getInt()) {
            throw new XDRException("ReqPaymentAddItemByMashup.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(bb, header);
        Serializer.LoadMessage(bb, commonData);
        data = Serializer.LoadString(bb, "");
        receipt = Serializer.LoadString(bb, "");
        deviceIp = Serializer.LoadString(bb, "");
        // Position minus offset is the length of this message within the array. With offset 0 and
        // a final position of 90, it returns 90.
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
        return 0x027f067a;
    }

    public String GetName()
    {
        return "ReqPaymentAddItemByMashup";
    }
}
