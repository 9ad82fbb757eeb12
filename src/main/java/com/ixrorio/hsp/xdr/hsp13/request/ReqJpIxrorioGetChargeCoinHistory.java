/*
 * Holds a paged history query for one member and coin type, and moves it between fields and bytes
 * through the XDR Serializer. The two length methods, both Save overloads and both Load overloads
 * visit the header, chnl, memberNo, coinType, stDt, edDt, pageNo, pageSize, excludePgIds and
 * reserved in the same order, which is the wire layout. Adding, removing or reordering a field
 * therefore means editing all six together. A 4-byte message ID precedes the fields unless the
 * sub-message flag is set.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ReqJpIxrorioGetChargeCoinHistory implements XDR.IMessage {
    /**
     * Compared against the first int read by both Load methods; a mismatch throws XDRException.
     */
    public static final int nMsgID = 170290714;

    public ReqHeader header = new ReqHeader();
    public String    chnl;
    public long      memberNo;
    public String    coinType;
    public String    stDt;
    public String    edDt;
    /**
     * pageNo and pageSize are written as fixed-width ints, and nothing here checks their range, so
     * zero or negative values pass through unchanged.
     */
    public int       pageNo;
    public int       pageSize;
    public String    excludePgIds;
    public String    reserved;

    /**
     * Set true when this request is carried inside another message; this suppresses both the ID on
     * write and the ID check on read.
     */
    private boolean  bSubMessageFlag = false;

    /* IMessage implementation */

    public int GetLength() throws XDRException {
        // Exact encoded size for the current field values: the optional ID, the header, then each
        // field in wire order.
        int nLength = 0;

        if(!bSubMessageFlag)
            nLength += Serializer.GetIntLength(nMsgID);

        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringLength(chnl, "");
        nLength += Serializer.GetLongLength(memberNo);
        nLength += Serializer.GetStringLength(coinType, "");
        nLength += Serializer.GetStringLength(stDt, "");
        nLength += Serializer.GetStringLength(edDt, "");
        nLength += Serializer.GetIntLength(pageNo);
        nLength += Serializer.GetIntLength(pageSize);
        nLength += Serializer.GetStringLength(excludePgIds, "");
        nLength += Serializer.GetStringLength(reserved, "");

        return nLength;
    }

    public int GetMaxLength() throws XDRException {
        // Upper bound rather than exact size; Save() allocates this many bytes before writing
        // anything.
        int nLength = 0;

        if(!bSubMessageFlag)
            nLength += Serializer.GetIntLength(nMsgID);

        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringMaxLength(chnl, "");
        nLength += Serializer.GetLongLength(memberNo);
        nLength += Serializer.GetStringMaxLength(coinType, "");
        nLength += Serializer.GetStringMaxLength(stDt, "");
        nLength += Serializer.GetStringMaxLength(edDt, "");
        nLength += Serializer.GetIntLength(pageNo);
        nLength += Serializer.GetIntLength(pageSize);
        nLength += Serializer.GetStringMaxLength(excludePgIds, "");
        nLength += Serializer.GetStringMaxLength(reserved, "");

        return nLength;
    }

    public void Save(OutputStream oStream) throws IOException, XDRException {
        // Writes straight through to oStream in field order; the wrapper is not closed, so oStream
        // stays open.
        java.io.DataOutputStream msgStream = new java.io.DataOutputStream(oStream);

        if(!bSubMessageFlag)
            msgStream.writeInt(nMsgID);

        Serializer.SaveMessage(msgStream, header);
        Serializer.SaveString(msgStream, chnl, "");
        Serializer.SaveLong(msgStream, memberNo);
        Serializer.SaveString(msgStream, coinType, "");
        Serializer.SaveString(msgStream, stDt, "");
        Serializer.SaveString(msgStream, edDt, "");
        Serializer.SaveInt(msgStream, pageNo);
        Serializer.SaveInt(msgStream, pageSize);
        Serializer.SaveString(msgStream, excludePgIds, "");
        Serializer.SaveString(msgStream, reserved, "");
    }

    public byte[] Save() throws IOException, XDRException {
        // The array is sized for the worst case; the trim after the writes drops any unused tail.
        byte[] arrBuf = new byte[GetMaxLength()];

        java.nio.ByteBuffer buf = java.nio.ByteBuffer.wrap(arrBuf);

        if(!bSubMessageFlag)
            buf.putInt(nMsgID);

        Serializer.SaveMessage(buf, header);
        Serializer.SaveString(buf, chnl, "");
        Serializer.SaveLong(buf, memberNo);
        Serializer.SaveString(buf, coinType, "");
        Serializer.SaveString(buf, stDt, "");
        Serializer.SaveString(buf, edDt, "");
        Serializer.SaveInt(buf, pageNo);
        Serializer.SaveInt(buf, pageSize);
        Serializer.SaveString(buf, excludePgIds, "");
        Serializer.SaveString(buf, reserved, "");

        // When strings encode shorter than their maximum, position is below capacity and the
        // result is copied into an array of exactly buf.position() bytes.
        if(buf.position() != arrBuf.length) {
            byte[] arrDest = new byte[buf.position()];
            System.arraycopy(arrBuf, 0, arrDest, 0, buf.position());

            return arrDest;
        }

        return arrBuf;
    }

    public void Load(InputStream iStream) throws IOException, XDRException {
        java.io.DataInputStream msgStream = new java.io.DataInputStream(iStream);

        if(!bSubMessageFlag) {
            // Four bytes are consumed here even on a mismatch, and no field has been assigned yet
            // when the exception is thrown.
            if(nMsgID != msgStream.readInt())
                throw new XDRException("ReqJpIxrorioGetChargeCoinHistory.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(msgStream, header);
        chnl = Serializer.LoadString(msgStream, "");
        memberNo = Serializer.LoadLong(msgStream);
        coinType = Serializer.LoadString(msgStream, "");
        stDt = Serializer.LoadString(msgStream, "");
        edDt = Serializer.LoadString(msgStream, "");
        pageNo = Serializer.LoadInt(msgStream);
        pageSize = Serializer.LoadInt(msgStream);
        excludePgIds = Serializer.LoadString(msgStream, "");
        reserved = Serializer.LoadString(msgStream, "");
    }

    public int Load(byte[] arrMsg, int nOffset) throws IOException, XDRException {
        // Rejects offsets outside 0 to length - 1 before the buffer is wrapped.
        if(nOffset >= arrMsg.length || nOffset < 0) {
            throw new XDRException("ReqJpIxrorioGetChargeCoinHistory.Load() - Invalid value of offset");
        }

        java.nio.ByteBuffer buf = java.nio.ByteBuffer.wrap(arrMsg);
        buf.position(nOffset);

        if(!bSubMessageFlag) {
            // getInt throws BufferUnderflowException if fewer than 4 bytes remain after nOffset.
            if(nMsgID != buf.getInt())
                throw new XDRException("ReqJpIxrorioGetChargeCoinHistory.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(buf, header);
        chnl = Serializer.LoadString(buf, "");
        memberNo = Serializer.LoadLong(buf);
        coinType = Serializer.LoadString(buf, "");
        stDt = Serializer.LoadString(buf, "");
        edDt = Serializer.LoadString(buf, "");
        pageNo = Serializer.LoadInt(buf);
        pageSize = Serializer.LoadInt(buf);
        excludePgIds = Serializer.LoadString(buf, "");
        reserved = Serializer.LoadString(buf, "");

        // Byte count read from nOffset, so an array holding several messages can be walked by
        // adding this value to the offset.
        return buf.position() - nOffset;
    }

    public void SetSubMessageFlag(boolean bFlag) {
        bSubMessageFlag = bFlag;
    }

    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }

    public int GetID() {
        // Returns the constant even in sub-message mode, when no ID is on the wire.
        return nMsgID;
    }

    public String GetName() {
        return "ReqJpIxrorioGetChargeCoinHistory";
    }

}
