/*
 * Carries one server-push answer as an XDR message: a header sub-message, a source member number,
 * a game number, a type and a byte payload kept as a Vector of Byte. GetLength and GetMaxLength
 * size it. The two Save methods write the fields in one fixed order, and the two Load methods read
 * them back in that same order, so a new field must be added to all five at the same place. The
 * sub-message flag is read by all of them and drops the leading message ID when the packet is
 * embedded in another message; writer and reader must agree on it.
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
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Vector;

public class AnsServerPushPacket implements IMessage {

    /**
     * Written first on the wire for a standalone packet and compared by both Load methods, which
     * throw XDRException on a mismatch.
     */
    final public static int nMsgID = 235854330;

    public AnsHeader header = new AnsHeader();
    public long sourceMemberNo;
    public int gameNo;
    public int type;
    /**
     * Raw element type, but every element must be a Byte, or sizing and saving throw XDRException;
     * loading replaces its contents rather than appending.
     */
    public Vector packet = new Vector();
    /**
     * When true, the ID prefix is not counted, not written and not expected; it defaults to false,
     * so a standalone packet starts with nMsgID.
     */
    private boolean bSubMessageFlag = false;

    /**
     * @return byte length
     * @throws XDRException
     */
    public int GetLength() throws XDRException {

        int nResult = 0;

        // The ID is counted only when Save will also write it, so the size matches the bytes
        // produced.
        if(!bSubMessageFlag) {
            nResult += Serializer.GetIntLength(nMsgID);
        }

        nResult+= Serializer.GetMessageLength(header);
        nResult+= Serializer.GetLongLength(sourceMemberNo);
        nResult+= Serializer.GetIntLength(gameNo);
        nResult+= Serializer.GetIntLength(type);
        // dynamic array : 4
        nResult += 4;
        // sum of array length
        for(int i=0; i<packet.size(); i++) {
            Object o = packet.elementAt(i);
            if(o instanceof Byte) {
                nResult+= Serializer.GetByteLength(((Byte)o).byteValue());
            } else throw new XDRException("AnsServerPushPacket.GetLength() - Invalid element type. Element type must be Byte.");
        }
        return nResult;
    }

    /**
     * @return max byte length
     * @throws XDRException
     */
    public int GetMaxLength() throws XDRException {

        // Sums the same fields as GetLength with the same calls, so for this message the two
        // results are equal.
        int nResult = 0;

        if(!bSubMessageFlag) {
            nResult += Serializer.GetIntLength(nMsgID);
        }

        nResult+= Serializer.GetMessageLength(header);
        nResult+= Serializer.GetLongLength(sourceMemberNo);
        nResult+= Serializer.GetIntLength(gameNo);
        nResult+= Serializer.GetIntLength(type);
        // dynamic array : 4
        nResult += 4;
        // sum of array length
        for(int i=0; i<packet.size(); i++) {
            Object o = packet.elementAt(i);
            if(o instanceof Byte) {
                nResult+= Serializer.GetByteLength(((Byte)o).byteValue());
            } else throw new XDRException("AnsServerPushPacket.GetLength() - Invalid element type. Element type must be Byte.");
        }
        return nResult;
    }

    /**
     * @throws IOException
     * @throws XDRException
     */
    public void Save(OutputStream os) throws IOException, XDRException {

        DataOutputStream dos = new DataOutputStream(os);

        // The order here must match Load exactly: ID, header, member number, game number, type,
        // element count, then the bytes.
        if (!bSubMessageFlag) dos.writeInt(nMsgID);

        // message
        Serializer.SaveMessage(dos, header);
        // long
        Serializer.SaveLong(dos, sourceMemberNo);
        // int
        Serializer.SaveInt(dos, gameNo);
        // int
        Serializer.SaveInt(dos, type);
        // dynamic array : 4
        Serializer.SaveInt(dos, packet.size());
        // dynamic array
        for(int i=0; i<packet.size(); i++) {
            Object o = packet.elementAt(i);
            if(o instanceof Byte) {
                Serializer.SaveByte(dos, ((Byte)o).byteValue());
            } else throw new XDRException("AnsServerPushPacket.GetLength() - Invalid element type. Element type must be Byte.");
        }
    }

    /**
     * @return byte[]
     * @throws IOException
     * @throws XDRException
     */
    public byte[] Save() throws IOException, XDRException {
        // The buffer is sized up front from GetMaxLength, so that value must not undercount the
        // bytes written below.
        byte[] ba = new byte[GetMaxLength()];
        ByteBuffer bo = ByteBuffer.wrap(ba);

        if (!bSubMessageFlag) bo.putInt(nMsgID);

        // message
        Serializer.SaveMessage(bo, header);
        // long
        Serializer.SaveLong(bo, sourceMemberNo);
        // int
        Serializer.SaveInt(bo, gameNo);
        // int
        Serializer.SaveInt(bo, type);
        // dynamic array : 4
        Serializer.SaveInt(bo, packet.size());
        // dynamic array
        for(int i=0; i<packet.size(); i++) {
            Object o = packet.elementAt(i);
            if(o instanceof Byte) {
                Serializer.SaveByte(bo, ((Byte)o).byteValue());
            } else throw new XDRException("AnsServerPushPacket.GetLength() - Invalid element type. Element type must be Byte.");
        }
        // Trims to the bytes actually written when the buffer was larger; for example, a 40-byte
        // buffer filled to position 36 returns a 36-byte copy.
        if(bo.position() != ba.length) {
            byte[] treb = new byte[bo.position()];
            System.arraycopy(ba, 0, treb, 0, bo.position());
            return treb;
        }
        return ba;
    }

    /**
     * @throws IOException
     * @throws XDRException
     */
    public void Load(InputStream is) throws IOException, XDRException {
        DataInputStream dis = new DataInputStream(is);

        if (!bSubMessageFlag) {
            if (nMsgID != dis.readInt()) {
                throw new XDRException("AnsServerPushPacket.Load() - Invalid message identifier");
            }
        }

        // message
        Serializer.LoadMessage(dis, header);
        // long
        sourceMemberNo = Serializer.LoadLong(dis);
        // int
        gameNo = Serializer.LoadInt(dis);
        // int
        type = Serializer.LoadInt(dis);
        // dynamic array
        packet.clear();
        // This count drives the loop. Because the vector was cleared first, it holds only this
        // message's bytes, and a count of zero or less leaves it empty.
        int len = Serializer.LoadInt(dis);
        for(int i=0; i<len; i++) {
            Byte b = new Byte(Serializer.LoadByte(dis));
            packet.addElement(b);
        }
    }

    /**
     * @return read byte length
     * @throws IOException
     * @throws XDRException
     */
    public int Load(byte[] ba, int nOffset) throws IOException, XDRException {
        // Offsets outside 0 to length minus 1 are rejected before anything is read.
        if (nOffset >= ba.length || nOffset < 0)  throw new XDRException("AnsServerPushPacket.Load() - Invalid value of offset");

        // The buffer wraps the caller's array without copying it, and reading starts at nOffset.
        ByteBuffer bo = ByteBuffer.wrap(ba);
        ((Buffer) bo).position(nOffset);

        if (!bSubMessageFlag) {
            if (nMsgID != bo.getInt()) {
                throw new XDRException("AnsServerPushPacket.Load() - Invalid message identifier");
            }
        }

        // message
        Serializer.LoadMessage(bo, header);
        // long
        sourceMemberNo = Serializer.LoadLong(bo);
        // int
        gameNo = Serializer.LoadInt(bo);
        // int
        type = Serializer.LoadInt(bo);
        // dynamic array
        packet.clear();
        int len = Serializer.LoadInt(bo);
        for(int i=0; i<len; i++) {
            Byte b = new Byte(Serializer.LoadByte(bo));
            packet.addElement(b);
        }
        // Returns the bytes consumed, not the end position: starting at offset 10 and ending at
        // position 46 returns 36, which lets a caller step to the next message.
        return bo.position() - nOffset;
    }

    public void SetSubMessageFlag(boolean flag){
        this.bSubMessageFlag = flag;
    }

    public boolean GetSubMessageFlag(){
        return this.bSubMessageFlag;
    }

    public int GetID() {
        return nMsgID;
    }

    public String GetName() {
        return "AnsServerPushPacket";
    }

}
