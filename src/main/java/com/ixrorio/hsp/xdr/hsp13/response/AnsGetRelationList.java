/*
 * Serializes and parses a response that holds an answer header followed by a counted list of
 * nested messages. It does this in two equivalent forms: a stream through
 * DataOutputStream/DataInputStream, and a byte array through ByteBuffer. Both forms use one
 * layout: the message ID, which is left out when the sub-message flag is set, then the header,
 * then a 4-byte element count, then each element. Save() sizes its buffer with GetMaxLength. Both
 * Load methods read the same layout back and rebuild every element as a Profile. Writer and reader
 * must agree on the sub-message flag, because only the flag decides whether the ID is present.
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

public class AnsGetRelationList implements IMessage{

    /**
     * Written as the first four bytes of a top-level message. DataOutputStream and ByteBuffer both
     * default to big-endian, so the stream and buffer forms produce the same bytes. Both loaders
     * reject any other leading value.
     */
    public static final int nMsgID = 52211258;
    public AnsHeader header = new AnsHeader();
    /**
     * Raw Vector whose elements must implement IMessage; any other element, null included, makes
     * sizing and saving throw XDRException.
     */
    public Vector profileList = new Vector();
    /**
     * True when this message is embedded in another. In that case the ID is neither counted,
     * written nor expected on load.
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
        for (int i = 0; i < this.profileList.size(); i++) {
            Object each = this.profileList.elementAt(i);

            if ((each instanceof IMessage)) {
                nLength += Serializer.GetMessageLength((IMessage)each);
            } else {
                throw new XDRException("AnsGetRelationList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }

        return nLength;
    }

    /**
     * Computes the same sum as GetLength; Save() uses it to size its scratch buffer.
     */
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;
        if (!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }

        nLength += Serializer.GetMessageLength(this.header);
        nLength += 4;
        for (int i = 0; i < this.profileList.size(); i++) {
            Object each = this.profileList.elementAt(i);

            if ((each instanceof IMessage)) {
                nLength += Serializer.GetMessageLength((IMessage)each);
            } else {
                throw new XDRException("AnsGetRelationList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }

        return nLength;
    }

    public void Save(OutputStream os) throws IOException, XDRException
    {
        DataOutputStream dos = new DataOutputStream(os);

        if (!bSubMessageFlag) {
            dos.writeInt(nMsgID);
        }
        Serializer.SaveMessage(dos, this.header);
        Serializer.SaveInt(dos, this.profileList.size());
        for (int i = 0; i < this.profileList.size(); i++) {
            Object each = this.profileList.elementAt(i);

            if ((each instanceof IMessage)) {
                Serializer.SaveMessage(dos, (IMessage)each);
            }
            else
            {
                throw new XDRException("AnsGetRelationList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }
    }

    /**
     * Both branches write the same body from a buffer sized by GetMaxLength; the only difference
     * is whether the ID comes first.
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
            Serializer.SaveInt(bb, this.profileList.size());
            for (int i = 0; i < this.profileList.size(); i++) {
                Object each = this.profileList.elementAt(i);

                if ((each instanceof IMessage)) {
                    Serializer.SaveMessage(bb, (IMessage)each);
                }
                else
                {
                    throw new XDRException("AnsGetRelationList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
                }
            }

            // If fewer bytes were written than allocated, only the written prefix is returned. For
            // example, 40 allocated and 36 written gives a 36-byte array.
            if (bb.position() != buff.length) {
                temp = new byte[bb.position()];
                System.arraycopy(buff, 0, temp, 0, bb.position());
                buff = temp;
            }
        } else {
            bb = ByteBuffer.wrap(buff);
            Serializer.SaveMessage(bb, this.header);
            Serializer.SaveInt(bb, this.profileList.size());
            for (int i = 0; i < this.profileList.size(); i++) {
                Object each = this.profileList.elementAt(i);

                if ((each instanceof IMessage)) {
                    Serializer.SaveMessage(bb, (IMessage)each);
                }
                else
                {
                    throw new XDRException("AnsGetRelationList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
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
     * The header is read before the list is cleared, so a failure while reading the header leaves
     * the old elements in place. Elements come back as Profile whatever IMessage types were saved,
     * and a count of zero or less leaves the list empty.
     */
    public void Load(InputStream is) throws IOException, XDRException
    {
        DataInputStream dis = new DataInputStream(is);

        if (!bSubMessageFlag) {
            int tmp = dis.readInt();
            if (nMsgID != tmp)
                throw new XDRException("AnsGetRelationList.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(dis, this.header);

        this.profileList.clear();

        int  LoadCnt = Serializer.LoadInt(dis);
        for (int i = 0; i < LoadCnt; i++) {
            Profile p = new Profile();
            Serializer.LoadMessage(dis, p);
            this.profileList.addElement(p);
        }
    }

    /**
     * Returns the number of bytes consumed starting at offset, so a caller can step to the next
     * message. For example, offset 10 and a final position of 58 gives 48. Any offset outside 0 to
     * length-1 is rejected, which includes every offset on an empty array.
     */
    public int Load(byte[] buff, int offset) throws IOException, XDRException
    {
        if ((offset >= buff.length) || (offset < 0)) {
            throw new XDRException("AnsGetRelationList.Load() - Invalid value of offset");
        }
        ByteBuffer bb = ByteBuffer.wrap(buff);

        bb.position(offset);
        if (!bSubMessageFlag) {
            // getInt moves the position 4 bytes forward, so the header is parsed starting right
            // after the ID.
            int tmp = bb.getInt();
            if (nMsgID != tmp)
                throw new XDRException("AnsGetRelationList.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(bb, this.header);

        this.profileList.clear();

        int LoadCnt = Serializer.LoadInt(bb);
        for (int i = 0; i < LoadCnt; i++) {
            Profile p = new Profile();
            Serializer.LoadMessage(bb, p);
            this.profileList.addElement(p);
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
        return "AnsGetRelationList";
    }
}
