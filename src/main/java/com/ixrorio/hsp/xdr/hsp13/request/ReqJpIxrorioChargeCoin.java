/*
 * Describes one request message as public fields and converts it to and from binary through the
 * XDR Serializer, over streams or over byte arrays. GetLength and GetMaxLength add up per-field
 * sizes, Save writes the fields and Load reads them back. All four visit the header, chnl,
 * memberNo, pgId, coinType, payAmt and the remaining strings through reserved in one fixed order,
 * and that order is the wire layout. Unless bSubMessageFlag is set, a 4-byte message ID comes
 * first, and Load rejects input whose leading int differs. Callers either fill the fields and call
 * Save, or call Load and then read the fields.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ReqJpIxrorioChargeCoin implements XDR.IMessage {
    /**
     * Written as the first int of a standalone message and compared on Load; GetID returns it
     * whatever the flag says.
     */
    public static final int nMsgID = 95976346;

    /**
     * Created at construction and never reassigned; both Load methods hand this same instance to
     * Serializer.LoadMessage instead of building a new header, so it must exist before any Load
     * call.
     */
    public ReqHeader header = new ReqHeader();
    public String    chnl;
    public long      memberNo;
    public String    pgId;
    public String    coinType;
    public int       payAmt;
    public String    location;
    public String    title;
    public String    memo;
    public String    mgrId;
    public String    svcInf;
    public String    chkDup;
    public String    reserved;

    /**
     * When true, every method here skips the leading ID. It must be set the same way on the
     * writing and reading sides, or every later field is read 4 bytes off.
     */
    private boolean  bSubMessageFlag = false;

    /* IMessage implementation */

    public int GetLength() throws XDRException {
        int nLength = 0;

        // The ID is counted only when Save would actually write it, so the size matches what goes
        // on the wire.
        if(!bSubMessageFlag)
            nLength += Serializer.GetIntLength(nMsgID);

        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringLength(chnl, "");
        nLength += Serializer.GetLongLength(memberNo);
        nLength += Serializer.GetStringLength(pgId, "");
        nLength += Serializer.GetStringLength(coinType, "");
        nLength += Serializer.GetIntLength(payAmt);
        nLength += Serializer.GetStringLength(location, "");
        nLength += Serializer.GetStringLength(title, "");
        nLength += Serializer.GetStringLength(memo, "");
        nLength += Serializer.GetStringLength(mgrId, "");
        nLength += Serializer.GetStringLength(svcInf, "");
        nLength += Serializer.GetStringLength(chkDup, "");
        nLength += Serializer.GetStringLength(reserved, "");

        return nLength;
    }

    /**
     * Same walk as GetLength, but strings use GetStringMaxLength, giving the upper bound that
     * Save() allocates; fixed-width numbers contribute the same in both methods.
     */
    public int GetMaxLength() throws XDRException {
        int nLength = 0;

        if(!bSubMessageFlag)
            nLength += Serializer.GetIntLength(nMsgID);

        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringMaxLength(chnl, "");
        nLength += Serializer.GetLongLength(memberNo);
        nLength += Serializer.GetStringMaxLength(pgId, "");
        nLength += Serializer.GetStringMaxLength(coinType, "");
        nLength += Serializer.GetIntLength(payAmt);
        nLength += Serializer.GetStringMaxLength(location, "");
        nLength += Serializer.GetStringMaxLength(title, "");
        nLength += Serializer.GetStringMaxLength(memo, "");
        nLength += Serializer.GetStringMaxLength(mgrId, "");
        nLength += Serializer.GetStringMaxLength(svcInf, "");
        nLength += Serializer.GetStringMaxLength(chkDup, "");
        nLength += Serializer.GetStringMaxLength(reserved, "");

        return nLength;
    }

    public void Save(OutputStream oStream) throws IOException, XDRException {
        // The wrapper is neither flushed nor closed, so the caller keeps control of oStream after
        // the call.
        java.io.DataOutputStream msgStream = new java.io.DataOutputStream(oStream);

        if(!bSubMessageFlag)
            msgStream.writeInt(nMsgID);

        Serializer.SaveMessage(msgStream, header);
        Serializer.SaveString(msgStream, chnl, "");
        Serializer.SaveLong(msgStream, memberNo);
        Serializer.SaveString(msgStream, pgId, "");
        Serializer.SaveString(msgStream, coinType, "");
        Serializer.SaveInt(msgStream, payAmt);
        Serializer.SaveString(msgStream, location, "");
        Serializer.SaveString(msgStream, title, "");
        Serializer.SaveString(msgStream, memo, "");
        Serializer.SaveString(msgStream, mgrId, "");
        Serializer.SaveString(msgStream, svcInf, "");
        Serializer.SaveString(msgStream, chkDup, "");
        Serializer.SaveString(msgStream, reserved, "");
    }

    public byte[] Save() throws IOException, XDRException {
        // The buffer is sized to the upper bound so no put can run past the end; the exact size is
        // only known after writing.
        byte[] arrBuf = new byte[GetMaxLength()];

        java.nio.ByteBuffer buf = java.nio.ByteBuffer.wrap(arrBuf);

        if(!bSubMessageFlag)
            buf.putInt(nMsgID);

        Serializer.SaveMessage(buf, header);
        Serializer.SaveString(buf, chnl, "");
        Serializer.SaveLong(buf, memberNo);
        Serializer.SaveString(buf, pgId, "");
        Serializer.SaveString(buf, coinType, "");
        Serializer.SaveInt(buf, payAmt);
        Serializer.SaveString(buf, location, "");
        Serializer.SaveString(buf, title, "");
        Serializer.SaveString(buf, memo, "");
        Serializer.SaveString(buf, mgrId, "");
        Serializer.SaveString(buf, svcInf, "");
        Serializer.SaveString(buf, chkDup, "");
        Serializer.SaveString(buf, reserved, "");

        // Trims to the bytes actually written: a 200-byte allocation with 143 bytes used returns a
        // fresh 143-byte copy, while an exact fit returns arrBuf itself.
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
            // readInt consumes 4 bytes and throws EOFException on a short stream; a different
            // value stops loading before any field is assigned.
            if(nMsgID != msgStream.readInt())
                throw new XDRException("ReqJpIxrorioChargeCoin.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(msgStream, header);
        chnl = Serializer.LoadString(msgStream, "");
        memberNo = Serializer.LoadLong(msgStream);
        pgId = Serializer.LoadString(msgStream, "");
        coinType = Serializer.LoadString(msgStream, "");
        payAmt = Serializer.LoadInt(msgStream);
        location = Serializer.LoadString(msgStream, "");
        title = Serializer.LoadString(msgStream, "");
        memo = Serializer.LoadString(msgStream, "");
        mgrId = Serializer.LoadString(msgStream, "");
        svcInf = Serializer.LoadString(msgStream, "");
        chkDup = Serializer.LoadString(msgStream, "");
        reserved = Serializer.LoadString(msgStream, "");
    }

    public int Load(byte[] arrMsg, int nOffset) throws IOException, XDRException {
        // Accepted offsets run from 0 to arrMsg.length - 1; anything else throws before a buffer
        // is created.
        if(nOffset >= arrMsg.length || nOffset < 0) {
            throw new XDRException("ReqJpIxrorioChargeCoin.Load() - Invalid value of offset");
        }

        // wrap shares arrMsg without copying, and reading starts at nOffset; ByteBuffer's default
        // big-endian order matches the stream path.
        java.nio.ByteBuffer buf = java.nio.ByteBuffer.wrap(arrMsg);
        buf.position(nOffset);

        if(!bSubMessageFlag) {
            if(nMsgID != buf.getInt())
                throw new XDRException("ReqJpIxrorioChargeCoin.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(buf, header);
        chnl = Serializer.LoadString(buf, "");
        memberNo = Serializer.LoadLong(buf);
        pgId = Serializer.LoadString(buf, "");
        coinType = Serializer.LoadString(buf, "");
        payAmt = Serializer.LoadInt(buf);
        location = Serializer.LoadString(buf, "");
        title = Serializer.LoadString(buf, "");
        memo = Serializer.LoadString(buf, "");
        mgrId = Serializer.LoadString(buf, "");
        svcInf = Serializer.LoadString(buf, "");
        chkDup = Serializer.LoadString(buf, "");
        reserved = Serializer.LoadString(buf, "");

        // Returns the bytes consumed: starting at offset 16 and ending at position 96 gives 80, so
        // a caller can step to whatever follows in the same array.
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
        return "ReqJpIxrorioChargeCoin";
    }

}
