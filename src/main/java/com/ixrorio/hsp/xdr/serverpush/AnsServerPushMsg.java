/*
 * Wraps an AnsHeader and a MsgInfo into one server push answer and serializes both as nested
 * messages, optionally preceded by nMsgID. Sizing, saving and loading all handle the header before
 * the info. Loading fills the two objects created by the constructor in place. The methods spell
 * the identifier as literals rather than through the constant, in hex when writing and in decimal
 * when checking and in GetID.
 */
package com.ixrorio.hsp.xdr.serverpush;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class AnsServerPushMsg implements IMessage {

    /**
     * When true, the leading identifier is left out of the size, the output and the expected
     * input.
     */
    private boolean bSubMessageFlag = false;

    /**
     * The methods below use the literal 0x0D6E4E9A or its decimal form 225332890 instead of this
     * constant. Changing the identifier means updating every literal as well.
     */
    public static final int nMsgID = 0x0D6E4E9A;

    public AnsHeader header;
    public MsgInfo info;

    /**
     * Both parts are created here because Load fills them in place instead of assigning new
     * objects.
     */
    public AnsServerPushMsg() {
        this.header = new AnsHeader();
        this.info = new MsgInfo();
    }

    public int GetLength() throws XDRException {
        int len = 0;
        if (!this.bSubMessageFlag)
            len += Serializer.GetIntLength(0x0D6E4E9A);
        len += Serializer.GetMessageLength(this.header);
        len += Serializer.GetMessageLength(this.info);
        return len;
    }

    /**
     * Same as GetLength because each part is sized by its full message length.
     */
    public int GetMaxLength() throws XDRException {
        int len = 0;
        if (!this.bSubMessageFlag)
            len += Serializer.GetIntLength(0x0D6E4E9A);
        len += Serializer.GetMessageLength(this.header);
        len += Serializer.GetMessageLength(this.info);
        return len;
    }

    public void Save(OutputStream os) throws IOException, XDRException {
        DataOutputStream oos = new DataOutputStream(os);

        if (!this.bSubMessageFlag)
            oos.writeInt(0x0D6E4E9A);
        Serializer.SaveMessage(oos, this.header);
        Serializer.SaveMessage(oos, this.info);
    }

    /**
     * The buffer comes from GetMaxLength. The trim below only runs if fewer bytes were written
     * than that.
     */
    public byte[] Save() throws IOException, XDRException {
        byte[] raw_data = new byte[GetMaxLength()];
        ByteBuffer bb = ByteBuffer.wrap(raw_data);

        if (!this.bSubMessageFlag)
            bb.putInt(0x0D6E4E9A);
        Serializer.SaveMessage(bb, this.header);
        Serializer.SaveMessage(bb, this.info);
        if (bb.position() != raw_data.length) {
            byte[] p_raw_data = new byte[bb.position()];
            System.arraycopy(raw_data, 0, p_raw_data, 0, bb.position());
            return p_raw_data;
        }
        return raw_data;
    }

    public void Load(InputStream is) throws IOException, XDRException {
        DataInputStream iis = new DataInputStream(is);

        int nUID = 0;
        if (!this.bSubMessageFlag) {
            nUID = iis.readInt();
            // 225332890 is 0x0D6E4E9A in decimal, so this accepts exactly the identifier the save
            // methods write.
            if (225332890 != nUID) {
                throw new XDRException("AnsServerPushMsg.Load() - Invalid message identifier");
            }
        }
        Serializer.LoadMessage(iis, this.header);
        Serializer.LoadMessage(iis, this.info);
    }

    /**
     * Returns the number of bytes consumed from offset, covering the identifier when present, the
     * header and the info.
     */
    public int Load(byte[] raw_data, int offset) throws IOException, XDRException {
        if ((offset >= raw_data.length) || (offset < 0)) {
            throw new XDRException("AnsServerPushMsg.Load() - Invalid value of offset");
        }

        int nUID = 0;
        ByteBuffer bb = ByteBuffer.wrap(raw_data);
        bb.position(offset);

        if (!this.bSubMessageFlag) {
            nUID = bb.getInt();
            if (225332890 != nUID) {
                throw new XDRException("AnsServerPushMsg.Load() - Invalid message identifier");
            }

        }

        // The header is read before the info, mirroring both Save methods. Reordering either side
        // breaks decoding.
        Serializer.LoadMessage(bb, this.header);
        Serializer.LoadMessage(bb, this.info);
        return bb.position() - offset;
    }

    public void SetSubMessageFlag(boolean bFlag) {
        this.bSubMessageFlag = bFlag;
    }

    public boolean GetSubMessageFlag() {
        return this.bSubMessageFlag;
    }

    /**
     * Returns the decimal form of 0x0D6E4E9A, the same value as nMsgID.
     */
    public int GetID() {
        return 225332890;
    }

    public String GetName() {
        return "AnsServerPushMsg";
    }
}
