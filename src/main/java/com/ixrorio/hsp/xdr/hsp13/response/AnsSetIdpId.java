/*
 * Encodes and decodes the IdP-ID response, which carries only an AnsHeader, through XDR's
 * Serializer. The length methods size the output, Save writes it to a stream or to an exact-size
 * array, and Load reads it back. Every method reads the sub-message flag, so it must be set before
 * any call, and the same way on both ends.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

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
 * Response to ReqSetIdpId: the header alone. The identifier int comes first unless it is nested as a sub-message; the fields
 * follow in declaration order.
 */
public class AnsSetIdpId implements IMessage {

    /**
     * Written first and checked by both Load forms. A different value makes Load throw
     * XDRException.
     */
    public static final int nMsgID = 0x03A7C26A;

    public AnsHeader header = new AnsHeader();

    /**
     * Set true by a containing message so that the identifier int is left out of the length, the
     * output and the input.
     */
    private boolean bSubMessageFlag = false;

    public int GetLength() throws XDRException {
        int len = 0;
        if (!bSubMessageFlag) len += Serializer.GetIntLength(nMsgID);
        len += Serializer.GetMessageLength(header);
        return len;
    }

    /**
     * The same sum as GetLength, since the header has no separate maximum here. Save() sizes its
     * array from this value.
     */
    public int GetMaxLength() throws XDRException {
        int len = 0;
        if (!bSubMessageFlag) len += Serializer.GetIntLength(nMsgID);
        len += Serializer.GetMessageLength(header);
        return len;
    }

    public void Save(OutputStream os) throws IOException, XDRException {
        DataOutputStream dos = new DataOutputStream(os);
        if (!bSubMessageFlag) dos.writeInt(nMsgID);
        Serializer.SaveMessage(dos, header);
    }

    public byte[] Save() throws IOException, XDRException {
        byte[] body = new byte[GetMaxLength()];
        ByteBuffer buf = ByteBuffer.wrap(body);
        if (!bSubMessageFlag) buf.putInt(nMsgID);
        Serializer.SaveMessage(buf, header);
        // Trims the array to the bytes actually written, so the result length matches the
        // encoding.
        if (buf.position() != body.length) {
            byte[] used = new byte[buf.position()];
            System.arraycopy(body, 0, used, 0, buf.position());
            return used;
        }
        return body;
    }

    public void Load(InputStream is) throws IOException, XDRException {
        DataInputStream dis = new DataInputStream(is);
        if (!bSubMessageFlag && nMsgID != dis.readInt()) throw new XDRException("AnsSetIdpId.Load() - Invalid message identifier");
        Serializer.LoadMessage(dis, header);
    }

    public int Load(byte[] body, int nOffset) throws IOException, XDRException {
        // Rejects an offset outside the array before any read. A body that ends inside the header
        // still fails later, in ByteBuffer.
        if (nOffset >= body.length || nOffset < 0) throw new XDRException("AnsSetIdpId.Load() - Invalid value of offset");
        ByteBuffer buf = ByteBuffer.wrap(body);
        buf.position(nOffset);
        if (!bSubMessageFlag && nMsgID != buf.getInt()) throw new XDRException("AnsSetIdpId.Load() - Invalid message identifier");
        Serializer.LoadMessage(buf, header);
        // Returns the bytes read from nOffset so that the caller can continue past this message.
        // Reading from 0 to 16 returns 16.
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
        return "AnsSetIdpId";
    }
}
