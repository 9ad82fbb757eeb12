/*
 * Balance lookup request: a shared header followed by chnl, memberNo, coinType and reserved,
 * converted to and from bytes through the XDR Serializer. Every size, Save and Load method handles
 * these fields in that same order, which defines the wire format. bSubMessageFlag decides whether
 * a 4-byte message ID leads the data and is checked on read.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ReqJpIxrorioGetCoinBalance implements XDR.IMessage {
    /**
     * Leading int of a standalone message; both Load methods throw XDRException when the input
     * starts with another value.
     */
    public static final int nMsgID = 228223146;

    public ReqHeader header = new ReqHeader();
    public String    chnl;
    public long      memberNo;
    public String    coinType;
    public String    reserved;

    /**
     * Defaults to false, so a new instance writes and expects the ID until SetSubMessageFlag(true)
     * is called.
     */
    private boolean  bSubMessageFlag = false;

    /* IMessage implementation */

    public int GetLength() throws XDRException {
        // Sums the actual encoded sizes; with the flag set the 4-byte ID is left out, so the total
        // is 4 smaller.
        int nLength = 0;

        if(!bSubMessageFlag)
            nLength += Serializer.GetIntLength(nMsgID);

        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringLength(chnl, "");
        nLength += Serializer.GetLongLength(memberNo);
        nLength += Serializer.GetStringLength(coinType, "");
        nLength += Serializer.GetStringLength(reserved, "");

        return nLength;
    }

    /**
     * The string fields use their maximum sizes here, which is why Save() can allocate this before
     * writing.
     */
    public int GetMaxLength() throws XDRException {
        int nLength = 0;

        if(!bSubMessageFlag)
            nLength += Serializer.GetIntLength(nMsgID);

        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringMaxLength(chnl, "");
        nLength += Serializer.GetLongLength(memberNo);
        nLength += Serializer.GetStringMaxLength(coinType, "");
        nLength += Serializer.GetStringMaxLength(reserved, "");

        return nLength;
    }

    public void Save(OutputStream oStream) throws IOException, XDRException {
        java.io.DataOutputStream msgStream = new java.io.DataOutputStream(oStream);

        if(!bSubMessageFlag)
            msgStream.writeInt(nMsgID);

        Serializer.SaveMessage(msgStream, header);
        Serializer.SaveString(msgStream, chnl, "");
        Serializer.SaveLong(msgStream, memberNo);
        Serializer.SaveString(msgStream, coinType, "");
        Serializer.SaveString(msgStream, reserved, "");
    }

    public byte[] Save() throws IOException, XDRException {
        // Allocating the upper bound first lets the fields be written in one pass without
        // resizing.
        byte[] arrBuf = new byte[GetMaxLength()];

        java.nio.ByteBuffer buf = java.nio.ByteBuffer.wrap(arrBuf);

        if(!bSubMessageFlag)
            buf.putInt(nMsgID);

        Serializer.SaveMessage(buf, header);
        Serializer.SaveString(buf, chnl, "");
        Serializer.SaveLong(buf, memberNo);
        Serializer.SaveString(buf, coinType, "");
        Serializer.SaveString(buf, reserved, "");

        // For example, 96 bytes allocated and 61 written yields a 61-byte copy; when every string
        // hits its maximum, arrBuf is returned as is.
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
            // The ID check runs before any field is read, so a wrong message type leaves header
            // and fields untouched.
            if(nMsgID != msgStream.readInt())
                throw new XDRException("ReqJpIxrorioGetCoinBalance.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(msgStream, header);
        chnl = Serializer.LoadString(msgStream, "");
        memberNo = Serializer.LoadLong(msgStream);
        coinType = Serializer.LoadString(msgStream, "");
        reserved = Serializer.LoadString(msgStream, "");
    }

    public int Load(byte[] arrMsg, int nOffset) throws IOException, XDRException {
        // An offset at or past the end, or negative, throws before any read.
        if(nOffset >= arrMsg.length || nOffset < 0) {
            throw new XDRException("ReqJpIxrorioGetCoinBalance.Load() - Invalid value of offset");
        }

        java.nio.ByteBuffer buf = java.nio.ByteBuffer.wrap(arrMsg);
        // The buffer shares arrMsg, and positioning at nOffset lets this message be read from the
        // middle of a larger array.
        buf.position(nOffset);

        if(!bSubMessageFlag) {
            if(nMsgID != buf.getInt())
                throw new XDRException("ReqJpIxrorioGetCoinBalance.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(buf, header);
        chnl = Serializer.LoadString(buf, "");
        memberNo = Serializer.LoadLong(buf);
        coinType = Serializer.LoadString(buf, "");
        reserved = Serializer.LoadString(buf, "");

        // Returns how many bytes this message occupied starting at nOffset, including the ID when
        // it was read.
        return buf.position() - nOffset;
    }

    public void SetSubMessageFlag(boolean bFlag) {
        bSubMessageFlag = bFlag;
    }

    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }

    public int GetID() {
        return nMsgID;
    }

    public String GetName() {
        return "ReqJpIxrorioGetCoinBalance";
    }

}
