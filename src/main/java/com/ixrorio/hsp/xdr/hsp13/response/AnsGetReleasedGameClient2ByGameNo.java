/*
 * Serializes and parses a response that holds an answer header, a counted list of integers, and a
 * counted map from integer keys to nested messages. It works either through a stream or through a
 * byte array. The layout is the message ID (left out for a sub-message), the header, the list
 * count and its ints, then the map count followed by key/value pairs written back to back.
 * GetLength and GetMaxLength add up the same parts, and Save() uses GetMaxLength to size its
 * buffer before trimming it. Both Load methods rebuild the list as Integers and every map value as
 * a GameClient2. The list and the map are sized, written and read independently, and nothing ties
 * the game numbers to the map keys.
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
import java.util.HashMap;
import java.util.Vector;

public class AnsGetReleasedGameClient2ByGameNo implements IMessage{

    /**
     * Big-endian leading int of a top-level message, identical in the stream and buffer forms;
     * loaders throw on a mismatch.
     */
    public static final int nMsgID = 142175082;
    public AnsHeader header = new AnsHeader();
    /**
     * Raw Vector whose elements must be Integer; any other element, null included, makes sizing
     * and saving throw XDRException.
     */
    public Vector gameNoList = new Vector();
    /**
     * Raw HashMap whose keys must be Integer and whose values must be IMessage; each entry is
     * type-checked while sizing and saving. Load always fills the values with GameClient2.
     */
    public HashMap gameClientMap = new HashMap();
    /**
     * When true the message is nested inside another one, and the ID is left out of the length,
     * the output and the input.
     */
    private boolean bSubMessageFlag = false;

    public int GetLength() throws XDRException
    {
        int nLength = 0;
        if (!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }

        nLength += Serializer.GetMessageLength(this.header);
        // 4 bytes for the gameNoList count that precedes its ints.
        nLength += 4;
        for (int i = 0; i < this.gameNoList.size(); i++) {
            Object each = this.gameNoList.elementAt(i);

            if ((each instanceof Integer)) {
                nLength += Serializer.GetIntLength(((Integer)each).intValue());
            } else {
                throw new XDRException("AnsGetReleasedGameClient2ByGameNo.GetLength() - Invalid element type. Element type must be Integer.");
            }
        }

        // 4 bytes for the map's entry count that precedes the key/value pairs.
        nLength += 4;
        // Keys are copied into a Vector so they can be walked by index, and each value is fetched
        // by its key. A null key fails the Integer check and a null value fails the IMessage
        // check, and either one throws.
        Vector v = new Vector(this.gameClientMap.keySet());
        for (int i = 0; i < v.size(); i++) {
            Object objKey = v.elementAt(i);
            Object objValue = this.gameClientMap.get(objKey);

            if ((objKey instanceof Integer))
                nLength += Serializer.GetIntLength(((Integer)objKey).intValue());
            else {
                throw new XDRException("AnsGetReleasedGameClient2ByGameNo.GetLength() - Invalid key type. Key must be Integer.");
            }

            if ((objValue instanceof IMessage)) {
                nLength += Serializer.GetMessageLength((IMessage)objValue);
            } else {
                throw new XDRException("AnsGetReleasedGameClient2ByGameNo.GetLength() - Invalid value type. Value must be IMessage.");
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
        for (int i = 0; i < this.gameNoList.size(); i++) {
            Object each = this.gameNoList.elementAt(i);

            if ((each instanceof Integer)) {
                nLength += Serializer.GetIntLength(((Integer)each).intValue());
            } else {
                throw new XDRException("AnsGetReleasedGameClient2ByGameNo.GetLength() - Invalid element type. Element type must be Integer.");
            }
        }

        nLength += 4;
        Vector v = new Vector(this.gameClientMap.keySet());
        for (int i = 0; i < v.size(); i++) {
            Object objKey = v.elementAt(i);
            Object objValue = this.gameClientMap.get(objKey);

            if ((objKey instanceof Integer))
                nLength += Serializer.GetIntLength(((Integer)objKey).intValue());
            else {
                throw new XDRException("AnsGetReleasedGameClient2ByGameNo.GetLength() - Invalid key type. Key must be Integer.");
            }

            if ((objValue instanceof IMessage)) {
                nLength += Serializer.GetMessageLength((IMessage)objValue);
            } else {
                throw new XDRException("AnsGetReleasedGameClient2ByGameNo.GetLength() - Invalid value type. Value must be IMessage.");
            }
        }
        return nLength;
    }

    /**
     * Writes the parts in the same order as the byte-array Save() and the two Load methods expect.
     */
    public void Save(OutputStream os) throws IOException, XDRException
    {
        DataOutputStream dos = new DataOutputStream(os);

        if (!bSubMessageFlag) {
            dos.writeInt(nMsgID);
        }

        Serializer.SaveMessage(dos, this.header);
        Serializer.SaveInt(dos, this.gameNoList.size());
        for (int i = 0; i < this.gameNoList.size(); i++) {
            Object each = this.gameNoList.elementAt(i);

            if ((each instanceof Integer)) {
                Serializer.SaveInt(dos, ((Integer)each).intValue());
            } else {
                throw new XDRException("AnsGetReleasedGameClient2ByGameNo.GetLength() - Invalid element type. Element type must be Integer.");
            }
        }

        // HashMap iteration order is unspecified, so pair order on the wire may vary from run to
        // run. Each key is written directly before its own value, so every pair stays matched. The
        // count comes from the same key copy, so it always equals the number of pairs the loop
        // writes.
        Vector v = new Vector(this.gameClientMap.keySet());
        Serializer.SaveInt(dos, v.size());
        for (int i = 0; i < v.size(); i++) {
            Object objKey = v.elementAt(i);
            Object objValue = this.gameClientMap.get(objKey);

            if ((objKey instanceof Integer))
                Serializer.SaveInt(dos, ((Integer)objKey).intValue());
            else {
                throw new XDRException("AnsGetReleasedGameClient2ByGameNo.Save() - Invalid key type. Key must be Integer.");
            }

            if ((objValue instanceof IMessage))
                Serializer.SaveMessage(dos, (IMessage)objValue);
            else
                throw new XDRException("AnsGetReleasedGameClient2ByGameNo.Save() - Invalid value type. Value must be IMessage.");
        }
    }

    /**
     * Both branches write the same body into a buffer sized by GetMaxLength; they differ only in
     * whether the ID is put first.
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

            Serializer.SaveInt(bb, this.gameNoList.size());
            for (int i = 0; i < this.gameNoList.size(); i++) {
                Object each = this.gameNoList.elementAt(i);

                if ((each instanceof Integer)) {
                    Serializer.SaveInt(bb, ((Integer)each).intValue());
                }
                else
                {
                    throw new XDRException("AnsGetReleasedGameClient2ByGameNo.GetLength() - Invalid element type. Element type must be Integer.");
                }
            }

            Vector v = new Vector(this.gameClientMap.keySet());
            Serializer.SaveInt(bb, v.size());
            for (int i = 0; i < v.size(); i++) {
                Object objKey = v.elementAt(i);
                Object objValue = this.gameClientMap.get(objKey);

                if ((objKey instanceof Integer))
                    Serializer.SaveInt(bb, ((Integer)objKey).intValue());
                else {
                    throw new XDRException("AnsGetReleasedGameClient2ByGameNo.Save() - Invalid key type. Key must be Integer.");
                }

                if ((objValue instanceof IMessage))
                    Serializer.SaveMessage(bb, (IMessage)objValue);
                else {
                    throw new XDRException("AnsGetReleasedGameClient2ByGameNo.Save() - Invalid value type. Value must be IMessage.");
                }
            }
            // Trims the result to the bytes actually written. For example, 120 allocated and 112
            // written returns 112 bytes.
            if (bb.position() != buff.length) {
                temp = new byte[bb.position()];
                System.arraycopy(buff, 0, temp, 0, bb.position());
                buff = temp;
            }
        } else {
            bb = ByteBuffer.wrap(buff);
            Serializer.SaveMessage(bb, this.header);

            Serializer.SaveInt(bb, this.gameNoList.size());
            for (int i = 0; i < this.gameNoList.size(); i++) {
                Object each = this.gameNoList.elementAt(i);

                if ((each instanceof Integer)) {
                    Serializer.SaveInt(bb, ((Integer)each).intValue());
                }
                else
                {
                    throw new XDRException("AnsGetReleasedGameClient2ByGameNo.GetLength() - Invalid element type. Element type must be Integer.");
                }
            }

            Vector v = new Vector(this.gameClientMap.keySet());
            Serializer.SaveInt(bb, v.size());
            for (int i = 0; i < v.size(); i++) {
                Object objKey = v.elementAt(i);
                Object objValue = this.gameClientMap.get(objKey);

                if ((objKey instanceof Integer))
                    Serializer.SaveInt(bb, ((Integer)objKey).intValue());
                else {
                    throw new XDRException("AnsGetReleasedGameClient2ByGameNo.Save() - Invalid key type. Key must be Integer.");
                }

                if ((objValue instanceof IMessage))
                    Serializer.SaveMessage(bb, (IMessage)objValue);
                else {
                    throw new XDRException("AnsGetReleasedGameClient2ByGameNo.Save() - Invalid value type. Value must be IMessage.");
                }
            }
            // Same trim as above, applied to the sub-message form, which has no ID.
            if (bb.position() != buff.length) {
                temp = new byte[bb.position()];
                System.arraycopy(buff, 0, temp, 0, bb.position());
                buff = temp;
            }
        }
        return buff;
    }

    /**
     * Reads the parts in the order Save writes them. Each collection is cleared just before its
     * own count is read. A failure partway through can therefore leave gameNoList already replaced
     * while gameClientMap still holds its old entries.
     */
    public void Load(InputStream is) throws IOException, XDRException
    {
        DataInputStream dis = new DataInputStream(is);
        if (!bSubMessageFlag) {
            int tmp = dis.readInt();
            if (nMsgID != tmp)
                throw new XDRException("AnsGetReleasedGameClient2ByGameNo.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(dis, this.header);

        this.gameNoList.clear();
        int  LoadCnt = Serializer.LoadInt(dis);
        for (int i = 0; i < LoadCnt; i++) {
            Integer element = new Integer(Serializer.LoadInt(dis));
            this.gameNoList.addElement(element);
        }

        this.gameClientMap.clear();
        // put overwrites on a duplicate key, so the map can end up with fewer entries than the
        // count read. For example, count 3 with keys 7, 7, 9 leaves two entries, and key 7 holds
        // the second value read.
        LoadCnt = Serializer.LoadInt(dis);
        for (int i = 0; i < LoadCnt; i++) {
            Integer objKey = new Integer(Serializer.LoadInt(dis));
            GameClient2 objValue = new GameClient2();
            Serializer.LoadMessage(dis, objValue);
            this.gameClientMap.put(objKey, objValue);
        }
    }

    /**
     * Returns the number of bytes consumed from offset, for example 10 to 82 gives 72. Any offset
     * below 0, or at or past the array's length, is rejected before reading.
     */
    public int Load(byte[] buff, int offset) throws IOException, XDRException
    {
        if ((offset >= buff.length) || (offset < 0)) {
            throw new XDRException("AnsGetReleasedGameClient2ByGameNo.Load() - Invalid value of offset");
        }
        ByteBuffer bb = ByteBuffer.wrap(buff);
        bb.position(offset);

        if (!bSubMessageFlag) {
            // getInt moves the position past the 4-byte ID, so the header starts at offset plus 4.
            int tmp = bb.getInt();
            if (nMsgID != tmp)
                throw new XDRException("AnsGetReleasedGameClient2ByGameNo.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(bb, this.header);

        this.gameNoList.clear();
        int LoadCnt = Serializer.LoadInt(bb);
        for (int i = 0; i < LoadCnt; i++) {
            Integer element = new Integer(Serializer.LoadInt(bb));
            this.gameNoList.addElement(element);
        }

        this.gameClientMap.clear();
        // Reuses the same counter variable for the map's entry count, which follows directly after
        // the last list int.
        LoadCnt = Serializer.LoadInt(bb);
        for (int i = 0; i < LoadCnt; i++) {
            Integer objKey = new Integer(Serializer.LoadInt(bb));
            GameClient2 objValue = new GameClient2();
            Serializer.LoadMessage(bb, objValue);
            this.gameClientMap.put(objKey, objValue);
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
        return "AnsGetReleasedGameClient2ByGameNo";
    }
}
