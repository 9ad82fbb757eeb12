/*
 * Encodes and decodes a response that carries a header and two one-byte relation type codes, to
 * and from a stream or a byte array. Every path keeps one field order: the message ID int (skipped
 * when the sub-message flag is set), then the header through Serializer, then forwardRelationType
 * and backwardRelationType. Save() sizes its array with GetMaxLength. Load checks the leading ID
 * against nMsgID before it reads anything else.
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

public class AnsGetBothRelation implements IMessage {

    /** Message Code */ 
    public static final int nMsgID = 257983914;

    /** Fields */
    public AnsHeader header;
    public byte forwardRelationType;
    public byte backwardRelationType;
    
    /**
     * When true, the ID int is left out of the length, is not written by either Save, and is not
     * read or checked by either Load, so the writer and the reader must agree on this flag.
     */
    private boolean bSubMessageFlag = false;

    /**
     * The header is created here because both Load methods fill this existing object through
     * Serializer.LoadMessage instead of assigning a new one.
     */
    public AnsGetBothRelation() {
        header = new AnsHeader();
    }

    public int GetLength() throws XDRException {
        int ObjectLength = 0;
        if(!bSubMessageFlag) {
            ObjectLength += Serializer.GetIntLength(nMsgID);
        }
        ObjectLength += Serializer.GetMessageLength(header);
        ObjectLength += Serializer.GetByteLength(forwardRelationType);
        ObjectLength += Serializer.GetByteLength(backwardRelationType);
        return ObjectLength;
    }

    /**
     * Returns the same sum as GetLength, and Save() allocates exactly this many bytes before it
     * writes.
     */
    public int GetMaxLength() throws XDRException {
        int ObjectLength = 0;
        if(!bSubMessageFlag) {
            ObjectLength += Serializer.GetIntLength(nMsgID);
        }
        ObjectLength += Serializer.GetMessageLength(header);
        ObjectLength += Serializer.GetByteLength(forwardRelationType);
        ObjectLength += Serializer.GetByteLength(backwardRelationType);
        return ObjectLength;
    }

    public void Save(OutputStream os) throws IOException, XDRException {
        DataOutputStream dos = new DataOutputStream(os);
        if(!bSubMessageFlag) {
            dos.writeInt(nMsgID);
        }
        Serializer.SaveMessage(dos, header);
        Serializer.SaveByte(dos, forwardRelationType);
        Serializer.SaveByte(dos, backwardRelationType);
    }

    /**
     * Fills an array of GetMaxLength bytes. It returns a copy cut to the written length only when
     * fewer bytes were written than reserved, and otherwise returns the array itself.
     */
    public byte[] Save() throws IOException, XDRException {
        byte[] internalByteArray = new byte[GetMaxLength()];
        ByteBuffer bb = ByteBuffer.wrap(internalByteArray);
        if(!bSubMessageFlag) {
            bb.putInt(nMsgID);
        }
        Serializer.SaveMessage(bb, header);
        Serializer.SaveByte(bb, forwardRelationType);
        Serializer.SaveByte(bb, backwardRelationType);
        if(bb.position() != internalByteArray.length) {
            byte[] external = new byte[bb.position()];
            System.arraycopy(internalByteArray, 0, external, 0, bb.position());
            return external;
        }
        return internalByteArray;
    }

    public void Load(InputStream is) throws IOException, XDRException {
        DataInputStream dis = new DataInputStream(is);
        if(!bSubMessageFlag && nMsgID != dis.readInt()) {
            throw new XDRException("AnsGetBothRelation.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(dis, header);
        forwardRelationType = Serializer.LoadByte(dis);
        backwardRelationType = Serializer.LoadByte(dis);
    }
    
    /**
     * Decodes from offset and returns the bytes consumed, so a caller can move past this message:
     * offset 8 with a final position of 30 returns 22. An offset below 0, or at or past
     * data.length, throws XDRException before anything is read.
     */
    public int Load(byte[] data, int offset) throws IOException, XDRException {
        if((offset >= data.length) || (offset < 0)) {
            throw new XDRException("AnsGetBothRelation.Load() - Invalid value of offset");
        }
        ByteBuffer bb = ByteBuffer.wrap(data);
        bb.position(offset);
        // The short-circuit skips reading the ID when the flag is set. Otherwise a mismatched ID
        // aborts before the header is touched.
        if(!bSubMessageFlag && nMsgID != bb.getInt()) {
            throw new XDRException("AnsGetBothRelation.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(bb, header);
        forwardRelationType = Serializer.LoadByte(bb);
        backwardRelationType = Serializer.LoadByte(bb);
        return (bb.position() - offset);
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
        return "AnsGetBothRelation";
    }
}
