/*
 * Encodes and decodes the request that sets a member's IdP code and ID: a ReqHeader, a member
 * number and two strings, passed through XDR's Serializer. GetMaxLength sizes Save()'s array, the
 * stream and array forms write the same sequence, and the two Load forms read it back. The
 * sub-message flag is state that every method consults, so it must be set before any call, and the
 * same way on both ends.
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
import java.nio.ByteBuffer;

/**
 * Request that sets the IdP ID (idpCode, idpId) of a member. The identifier int comes first unless it is nested as a sub-message; the fields
 * follow in declaration order.
 */
public class ReqSetIdpId implements IMessage {

    /**
     * Written first and checked by both Load forms. A different value makes Load throw
     * XDRException.
     */
    public static final int nMsgID = 0x0B5E1D4A;

    public ReqHeader header = new ReqHeader();
    public long memberNo;
    public String idpCode;
    public String idpId;

    /**
     * Set true by a containing message so that the identifier int is left out of the length, the
     * output and the input.
     */
    private boolean bSubMessageFlag = false;

    public int GetLength() throws XDRException {
        int len = 0;
        if (!bSubMessageFlag) len += Serializer.GetIntLength(nMsgID);
        len += Serializer.GetMessageLength(header);
        len += Serializer.GetLongLength(memberNo);
        // Both strings pass the same second argument to Serializer, and Load must pass the same
        // one to read them back.
        len += Serializer.GetStringLength(idpCode, "");
        len += Serializer.GetStringLength(idpId, "");
        return len;
    }

    public int GetMaxLength() throws XDRException {
        int len = 0;
        if (!bSubMessageFlag) len += Serializer.GetIntLength(nMsgID);
        len += Serializer.GetMessageLength(header);
        len += Serializer.GetLongLength(memberNo);
        // For the strings this uses Serializer's maximum instead of the current length, so the
        // result can exceed GetLength. Save() allocates this many bytes and trims afterwards.
        len += Serializer.GetStringMaxLength(idpCode, "");
        len += Serializer.GetStringMaxLength(idpId, "");
        return len;
    }

    public void Save(OutputStream os) throws IOException, XDRException {
        DataOutputStream dos = new DataOutputStream(os);
        if (!bSubMessageFlag) dos.writeInt(nMsgID);
        Serializer.SaveMessage(dos, header);
        Serializer.SaveLong(dos, memberNo);
        // idpCode must precede idpId here and in both Load forms. Swapping the order in only one
        // place would load each value into the other's field.
        Serializer.SaveString(dos, idpCode, "");
        Serializer.SaveString(dos, idpId, "");
    }

    public byte[] Save() throws IOException, XDRException {
        byte[] body = new byte[GetMaxLength()];
        ByteBuffer buf = ByteBuffer.wrap(body);
        if (!bSubMessageFlag) buf.putInt(nMsgID);
        Serializer.SaveMessage(buf, header);
        Serializer.SaveLong(buf, memberNo);
        Serializer.SaveString(buf, idpCode, "");
        Serializer.SaveString(buf, idpId, "");
        // Copies only the written bytes when the maximum-sized array was not filled, so the
        // returned length always equals the encoded size.
        if (buf.position() != body.length) {
            byte[] used = new byte[buf.position()];
            System.arraycopy(body, 0, used, 0, buf.position());
            return used;
        }
        return body;
    }

    public void Load(InputStream is) throws IOException, XDRException {
        DataInputStream dis = new DataInputStream(is);
        if (!bSubMessageFlag && nMsgID != dis.readInt()) throw new XDRException("ReqSetIdpId.Load() - Invalid message identifier");
        Serializer.LoadMessage(dis, header);
        memberNo = Serializer.LoadLong(dis);
        idpCode = Serializer.LoadString(dis, "");
        idpId = Serializer.LoadString(dis, "");
    }

    public int Load(byte[] body, int nOffset) throws IOException, XDRException {
        // Rejects a negative offset or one past the end. A body that ends partway through a field
        // still fails later, in ByteBuffer.
        if (nOffset >= body.length || nOffset < 0) throw new XDRException("ReqSetIdpId.Load() - Invalid value of offset");
        ByteBuffer buf = ByteBuffer.wrap(body);
        buf.position(nOffset);
        if (!bSubMessageFlag && nMsgID != buf.getInt()) throw new XDRException("ReqSetIdpId.Load() - Invalid message identifier");
        Serializer.LoadMessage(buf, header);
        memberNo = Serializer.LoadLong(buf);
        idpCode = Serializer.LoadString(buf, "");
        idpId = Serializer.LoadString(buf, "");
        // Returns the bytes read from nOffset so that a caller can continue after this message in
        // a larger array. Reading from 4 to 60 returns 56.
        return buf.position() - nOffset;
    }

    public void SetSubMessageFlag(boolean flag) {
        bSubMessageFlag = flag;
    }

    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }

    public int GetID() {
        return nMsgID;
    }

    public String GetName() {
        return "ReqSetIdpId";
    }
}
