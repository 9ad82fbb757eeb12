package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

// MessageID of AnsGetMyProfile is '0x621325a'
public class AnsGetMyProfile implements IMessage {
    /**
     * Identifies this message on the wire; Load rejects input whose leading int differs, so
     * changing it breaks compatibility with the peer.
     */
    public final static int nMsgID = 0x621325a;    // Message ID
    public AnsHeader header;    // AnsHeader header
    public Profile profile;    // Profile profile
    public String phoneNo;    // phone number
    public boolean allowedPhoneBook;    // status of phone book allow set.
    public String ixrorioId;
    /**
     * When true, the message is nested inside another one, so the leading message id is neither
     * written nor read.
     */
    private boolean bSubMessageFlag = false;

    /**
     * phoneNo and ixrorioId start as null and are handed to the Serializer as they are.
     */
    public AnsGetMyProfile() {
        header = new AnsHeader();        // AnsHeader header
        profile = new Profile();        // Profile profile
    }

    /**
     * Exact serialized size: optional 4-byte id, header, profile, phoneNo, allowedPhoneBook, then
     * ixrorioId.
     */
    public int GetLength() throws XDR.XDRException {

        int nBodyLen = 0;

        if (!(this.bSubMessageFlag)) {
            /* Add length of message id */
            nBodyLen += Serializer.GetIntLength(nMsgID);
        }

        /* Add length of header */
        nBodyLen += Serializer.GetMessageLength(header);

        /* Add length of profile */
        nBodyLen += Serializer.GetMessageLength(profile);

        /* Add length of phoneNo */
        nBodyLen += Serializer.GetStringLength(phoneNo, "");

        /* Add length of allowedPhoneBook */
        nBodyLen += Serializer.GetBooleanLength(allowedPhoneBook);

        /* Add length of ixrorioId */
        nBodyLen += Serializer.GetStringLength(ixrorioId, "");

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

        /* Add length of profile */
        nBodyLen += Serializer.GetMessageLength(profile);

        /* Add length of phoneNo */
        nBodyLen += Serializer.GetStringMaxLength(phoneNo, "");

        /* Add length of allowedPhoneBook */
        nBodyLen += Serializer.GetBooleanLength(allowedPhoneBook);

        /* Add length of ixrorioId */
        nBodyLen += Serializer.GetStringMaxLength(ixrorioId, "");

        return nBodyLen;
    }

    /**
     * The field order here must match both Load methods, because the format has no field tags.
     */
    public void Save(OutputStream outputstream) throws IOException, XDR.XDRException {
        DataOutputStream dos = new DataOutputStream(outputstream);

        /* Save message id */
        if (!(this.bSubMessageFlag)) {
            dos.writeInt(this.GetID()); }

        /* Save header */
        Serializer.SaveMessage(dos, header);
        /* Save profile */
        Serializer.SaveMessage(dos, profile);
        /* Save phoneNo */
        Serializer.SaveString(dos, phoneNo, "");

        /* Save allowedPhoneBook */
        Serializer.SaveBoolean(dos, allowedPhoneBook);

        /* Save ixrorioId */
        Serializer.SaveString(dos, ixrorioId, "");

    }

    /**
     * Writes into a buffer sized by GetMaxLength, then trims the result to the bytes actually
     * written.
     */
    public byte[] Save() throws IOException, XDR.XDRException {

        byte[] bytes = new byte[this.GetMaxLength()];
        ByteBuffer buffer = ByteBuffer.wrap(bytes);

        /* Save message id */
        if (!(this.bSubMessageFlag)) {
            buffer.putInt(this.GetID()); }

        /* Save header */
        Serializer.SaveMessage(buffer, header);
        /* Save profile */
        Serializer.SaveMessage(buffer, profile);
        /* Save phoneNo */
        Serializer.SaveString(buffer, phoneNo, "");

        /* Save allowedPhoneBook */
        Serializer.SaveBoolean(buffer, allowedPhoneBook);

        /* Save ixrorioId */
        Serializer.SaveString(buffer, ixrorioId, "");

        /* Trim the buffer to the bytes actually written */
        if (buffer.position() != bytes.length) {
            // For example, a 200-byte bound with 150 bytes written gives a 150-byte copy.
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
        /* Load profile */
        Serializer.LoadMessage(dis, profile);
        /* Load phoneNo */
        this.phoneNo = Serializer.LoadString(dis, "");

        /* Load allowedPhoneBook */
        this.allowedPhoneBook = Serializer.LoadBoolean(dis);

        /* Load ixrorioId */
        this.ixrorioId = Serializer.LoadString(dis, "");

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
        /* Load profile */
        Serializer.LoadMessage(buffer, profile);
        /* Load phoneNo */
        this.phoneNo = Serializer.LoadString(buffer, "");

        /* Load allowedPhoneBook */
        this.allowedPhoneBook = Serializer.LoadBoolean(buffer);

        /* Load ixrorioId */
        this.ixrorioId = Serializer.LoadString(buffer, "");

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
        return "AnsGetMyProfile";
    }

}
