package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

// MessageID of AnsGetNewGameMailCount is '0x212244a'
public class AnsGetNewGameMailCount implements IMessage {
    /**
     * Identifies this message on the wire; Load rejects input whose leading int differs, so
     * changing it breaks compatibility with the peer.
     */
    public final static int nMsgID = 0x212244a;    // Message ID
    public AnsHeader header;    // AnsHeader header
    public int mailCount;    // The number of new message.
    /**
     * When true, the message is nested inside another one, so the leading message id is neither
     * written nor read.
     */
    private boolean bSubMessageFlag = false;

    public AnsGetNewGameMailCount() {
        header = new AnsHeader();        // AnsHeader header
    }

    /**
     * Exact serialized size: optional 4-byte id, header, then the int mailCount.
     */
    public int GetLength() throws XDR.XDRException {

        int nBodyLen = 0;

        if (!(this.bSubMessageFlag)) {
            /* Add length of message id */
            nBodyLen += Serializer.GetIntLength(nMsgID);
        }

        /* Add length of header */
        nBodyLen += Serializer.GetMessageLength(header);

        /* Add length of mailCount */
        nBodyLen += Serializer.GetIntLength(mailCount);

        return nBodyLen;
    }

    /**
     * Upper bound of the serialized length, used to size the buffer in Save().
     */
    public int GetMaxLength() throws XDR.XDRException {

        int nBodyLen = 0;

        if (!(this.bSubMessageFlag)) {
            // add length of message id
            nBodyLen += Serializer.GetIntLength(nMsgID); }

        /* Add length of header */
        nBodyLen += Serializer.GetMessageLength(header);

        /* Add length of mailCount */
        nBodyLen += Serializer.GetIntLength(mailCount);

        return nBodyLen;
    }

    public void Save(OutputStream outputstream) throws IOException, XDR.XDRException {
        DataOutputStream dos = new DataOutputStream(outputstream);

        /* Save message id */
        if (!(this.bSubMessageFlag)) {
            dos.writeInt(this.GetID()); }

        /* Save header */
        Serializer.SaveMessage(dos, header);
        /* Save mailCount */
        Serializer.SaveInt(dos, mailCount);

    }

    /**
     * Writes into a buffer sized by GetMaxLength, then trims it if fewer bytes were written.
     */
    public byte[] Save() throws IOException, XDR.XDRException {

        byte[] bytes = new byte[this.GetMaxLength()];
        ByteBuffer buffer = ByteBuffer.wrap(bytes);

        /* Save message id */
        if (!(this.bSubMessageFlag)) {
            buffer.putInt(this.GetID()); }

        /* Save header */
        Serializer.SaveMessage(buffer, header);
        /* Save mailCount */
        Serializer.SaveInt(buffer, mailCount);

        /* Trim the buffer to the bytes actually written */
        if (buffer.position() != bytes.length) {
            byte[] result = new byte[buffer.position()];
            System.arraycopy(bytes, 0, result, 0, buffer.position());
            return result;
        }

        return bytes;
    }

    public void Load(InputStream inputstream) throws IOException, XDR.XDRException {
        DataInputStream dis = new DataInputStream(inputstream);

        /* Load message id */
        if( !(this.bSubMessageFlag) && (this.GetID() != dis.readInt()) ) {
            throw new XDR.XDRException(GetName() + ".Load() - Invalid message identifier");
        }

        /* Load header */
        Serializer.LoadMessage(dis, header);
        /* Load mailCount */
        this.mailCount = Serializer.LoadInt(dis);

    }

    /**
     * Reads from abytes starting at offset i and returns the number of bytes consumed, so the
     * caller can continue after this message.
     */
    public int Load(byte[] abytes, int i) throws IOException, XDR.XDRException {
        // The offset must point inside the array. An empty array is always rejected.
        if ((i >= abytes.length) || (i < 0)) {
            throw new XDR.XDRException(GetName() + ".Load() - Invalid value of offset");
        }
        ByteBuffer    buffer    = ByteBuffer.wrap(abytes);
        buffer.position(i);

        /* Load message id */
        if( !(this.bSubMessageFlag) && (this.GetID() != buffer.getInt()) ) {
            throw new XDR.XDRException(GetName() + ".Load() - Invalid message identifier");
        }

        /* Load header */
        Serializer.LoadMessage(buffer, header);
        /* Load mailCount */
        this.mailCount = Serializer.LoadInt(buffer);

        // Bytes consumed: the end position minus the start offset.
        return (buffer.position() - i);
    }

    public void SetSubMessageFlag(boolean flag) {
        this.bSubMessageFlag = flag;
    }

    public boolean GetSubMessageFlag() {
        return this.bSubMessageFlag;
    }

    public int GetID() {
        return nMsgID;
    }

    public String GetName() {
        return "AnsGetNewGameMailCount";
    }

}
