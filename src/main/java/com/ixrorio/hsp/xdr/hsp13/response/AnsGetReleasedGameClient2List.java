/*
 * Serializes and parses a response that holds an answer header followed by a counted list of
 * nested messages. It works either as a stream through DataOutputStream/DataInputStream or as a
 * byte array through ByteBuffer. The layout is the message ID (left out when the sub-message flag
 * is set), the header, a 4-byte count, and then each element in list order. Save() sizes its
 * buffer with GetMaxLength and trims it afterwards. Both Load methods read the layout back and
 * rebuild every element as a GameClient2.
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
import java.util.Vector;

public class AnsGetReleasedGameClient2List implements IMessage{

    /**
     * Big-endian leading int of a top-level message, written the same way by the stream and buffer
     * forms; loaders throw if it differs.
     */
    public static final int nMsgID = 47028362;
    public AnsHeader header = new AnsHeader();
    /**
     * Raw Vector whose elements must implement IMessage; any other element, null included, makes
     * sizing and saving throw XDRException.
     */
    public Vector gameClientList = new Vector();
    /**
     * When true the ID is neither counted, written nor expected, so a nested message starts
     * directly with its header.
     */
    private boolean bSubMessageFlag = false;

    public int GetLength() throws XDRException
    {
        int nLength = 0;
        if (!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }

        nLength += Serializer.GetMessageLength(this.header);
        // Fixed 4 bytes for the element count that Save writes ahead of the elements.
        nLength += 4;
        for (int i = 0; i < this.gameClientList.size(); i++) {
            Object each = this.gameClientList.elementAt(i);

            if ((each instanceof IMessage)) {
                nLength += Serializer.GetMessageLength((IMessage)each);
            } else {
                throw new XDRException("AnsGetReleasedGameClient2List.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }

        return nLength;
    }

    /**
     * Computes the same sum as GetLength; Save() depends on it being at least as large as what it
     * writes.
     */
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;
        if (!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }

        nLength += Serializer.GetMessageLength(this.header);
        nLength += 4;
        for (int i = 0; i < this.gameClientList.size(); i++) {
            Object each = this.gameClientList.elementAt(i);

            if ((each instanceof IMessage)) {
                nLength += Serializer.GetMessageLength((IMessage)each);
            } else {
                throw new XDRException("AnsGetReleasedGameClient2List.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }

        return nLength;
    }

    /**
     * Elements are written in Vector order, and Load appends them in that same order, so list
     * order survives a round trip.
     */
    public void Save(OutputStream os) throws IOException, XDRException
    {
        DataOutputStream dos = new DataOutputStream(os);

        if (!bSubMessageFlag) {
            dos.writeInt(nMsgID);
        }

        Serializer.SaveMessage(dos, this.header);
        Serializer.SaveInt(dos, this.gameClientList.size());
        for (int i = 0; i < this.gameClientList.size(); i++) {
            Object each = this.gameClientList.elementAt(i);

            if ((each instanceof IMessage)) {
                Serializer.SaveMessage(dos, (IMessage)each);
            }
            else
            {
                throw new XDRException("AnsGetReleasedGameClient2List.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }
    }

    /**
     * Both branches write the same body from a buffer sized by GetMaxLength; they differ only in
     * the leading ID.
     */
    public byte[] Save()
        throws IOException, XDRException
    {
        byte[] buff = new byte[GetMaxLength()];
        ByteBuffer bb;
        byte[] temp;
        if (!bSubMessageFlag) {
            bb = ByteBuffer.wrap(buff);
            bb.putInt(nMsgID);
            Serializer.SaveMessage(bb, this.header);
            Serializer.SaveInt(bb, this.gameClientList.size());
            for (int i = 0; i < this.gameClientList.size(); i++) {
                Object each = this.gameClientList.elementAt(i);

                if ((each instanceof IMessage)) {
                    Serializer.SaveMessage(bb, (IMessage)each);
                }
                else
                {
                    throw new XDRException("AnsGetReleasedGameClient2List.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
                }
            }

            // Copies out only the written prefix when it is shorter than the buffer. For example,
            // 64 allocated and 60 written returns 60 bytes.
            if (bb.position() != buff.length) {
                temp = new byte[bb.position()];
                System.arraycopy(buff, 0, temp, 0, bb.position());
                buff = temp;
            }
        } else {
            bb = ByteBuffer.wrap(buff);
            Serializer.SaveMessage(bb, this.header);
            Serializer.SaveInt(bb, this.gameClientList.size());
            for (int i = 0; i < this.gameClientList.size(); i++) {
                Object each = this.gameClientList.elementAt(i);

                if ((each instanceof IMessage)) {
                    Serializer.SaveMessage(bb, (IMessage)each);
                }
                else
                {
                    throw new XDRException("AnsGetReleasedGameClient2List.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
                }
            }

            if (bb.position() != buff.length) {
                temp = new byte[bb.position()];
                System.arraycopy(buff, 0, temp, 0, bb.position());
                buff = temp;
            }
        }

        return buff;
    }

    /**
     * The header is read before the list is cleared, so a header failure leaves the old elements
     * in place. Elements always come back as GameClient2, whatever IMessage types were saved.
     */
    public void Load(InputStream is) throws IOException, XDRException
    {
        DataInputStream dis = new DataInputStream(is);

        if (!bSubMessageFlag) {
            int tmp = dis.readInt();
            if (nMsgID != tmp)
                throw new XDRException("AnsGetReleasedGameClient2List.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(dis, this.header);

        this.gameClientList.clear();

        // A count of zero or less skips the loop and leaves the list empty.
        int  LoadCnt = Serializer.LoadInt(dis);
        for (int i = 0; i < LoadCnt; i++) {
            GameClient2 gc = new GameClient2();
            Serializer.LoadMessage(dis, gc);
            this.gameClientList.addElement(gc);
        }
    }

    /**
     * Returns the bytes consumed from offset, for example 0 to 44 gives 44. Offsets outside 0 to
     * length-1 are rejected, so an empty array always throws.
     */
    public int Load(byte[] buff, int offset) throws IOException, XDRException
    {
        if ((offset >= buff.length) || (offset < 0)) {
            throw new XDRException("AnsGetReleasedGameClient2List.Load() - Invalid value of offset");
        }
        ByteBuffer bb = ByteBuffer.wrap(buff);

        bb.position(offset);
        if (!bSubMessageFlag) {
            // getInt advances the position by 4, so the header is read right after the ID.
            int tmp = bb.getInt();
            if (nMsgID != tmp)
                throw new XDRException("AnsGetReleasedGameClient2List.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(bb, this.header);

        this.gameClientList.clear();

        int LoadCnt = Serializer.LoadInt(bb);
        for (int i = 0; i < LoadCnt; i++) {
            GameClient2 gc = new GameClient2();
            Serializer.LoadMessage(bb, gc);
            this.gameClientList.addElement(gc);
        }

        return bb.position() - offset;
    }

    public void SetSubMessageFlag(boolean bSubMessageFlag) {
        this.bSubMessageFlag = bSubMessageFlag;
    }

    public boolean GetSubMessageFlag() {
        return this.bSubMessageFlag;
    }

    public int GetID() {
        return nMsgID;
    }

    public String GetName() {
        return "AnsGetReleasedGameClient2List";
    }
}
