/*
 * Carries one message record through the XDR Serializer: its number, sender and receiver member
 * numbers, content type and three strings. The sizing, two Save and two Load methods all walk the
 * fields in one fixed order, so any change must be made the same way in all five. The sub-message
 * flag decides, for every one of them, whether a leading message ID is written and expected.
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

public class MsgInfo implements IMessage {

    /**
     * Prefixed to a standalone message and checked by both Load methods before any field is read.
     */
    final public static int nMsgID = 53663802;

    public long messageNo;
    public long senderMemberNo;
    public long receiverMemberNo;
    public int messageContentType;
    public String messageContent;
    public String timestamp;
    public String relatedName;
    /**
     * True when the message is embedded in another one; then sizing, saving and loading all skip
     * the ID.
     */
    private boolean bSubMessageFlag = false;

    /**
     * @return byte length
     * @throws XDRException
     */
    public int GetLength() throws XDRException {

        int nResult = 0;

        if(!bSubMessageFlag) {
            nResult += Serializer.GetIntLength(nMsgID);
        }

        nResult+= Serializer.GetLongLength(messageNo);
        nResult+= Serializer.GetLongLength(senderMemberNo);
        nResult+= Serializer.GetLongLength(receiverMemberNo);
        nResult+= Serializer.GetIntLength(messageContentType);
        // Strings are sized by their current content, with the same second argument that Save and
        // Load pass for them.
        nResult+= Serializer.GetStringLength(messageContent, "");
        nResult+= Serializer.GetStringLength(timestamp, "");
        nResult+= Serializer.GetStringLength(relatedName, "");
        return nResult;
    }

    /**
     * @return max byte length
     * @throws XDRException
     */
    public int GetMaxLength() throws XDRException {

        int nResult = 0;

        if(!bSubMessageFlag) {
            nResult += Serializer.GetIntLength(nMsgID);
        }

        nResult+= Serializer.GetLongLength(messageNo);
        nResult+= Serializer.GetLongLength(senderMemberNo);
        nResult+= Serializer.GetLongLength(receiverMemberNo);
        nResult+= Serializer.GetIntLength(messageContentType);
        // Unlike GetLength, strings are counted at their maximum length, so the result can exceed
        // what Save writes; Save() relies on it as the upper bound for its buffer.
        nResult+= Serializer.GetStringMaxLength(messageContent, "");
        nResult+= Serializer.GetStringMaxLength(timestamp, "");
        nResult+= Serializer.GetStringMaxLength(relatedName, "");
        return nResult;
    }

    /**
     * @throws IOException
     * @throws XDRException
     */
    public void Save(OutputStream os) throws IOException, XDRException {

        DataOutputStream dos = new DataOutputStream(os);

        // The order must match Load: ID, the three longs, the int, then the three strings.
        if (!bSubMessageFlag) dos.writeInt(nMsgID);

        // long
        Serializer.SaveLong(dos, messageNo);
        // long
        Serializer.SaveLong(dos, senderMemberNo);
        // long
        Serializer.SaveLong(dos, receiverMemberNo);
        // int
        Serializer.SaveInt(dos, messageContentType);
        // String
        Serializer.SaveString(dos, messageContent, "");
        // String
        Serializer.SaveString(dos, timestamp, "");
        // String
        Serializer.SaveString(dos, relatedName, "");
    }

    /**
     * @return byte[]
     * @throws IOException
     * @throws XDRException
     */
    public byte[] Save() throws IOException, XDRException {
        // Allocated at the upper bound from GetMaxLength; the copy below trims whatever was not
        // filled.
        byte[] ba = new byte[GetMaxLength()];
        ByteBuffer bo = ByteBuffer.wrap(ba);

        if (!bSubMessageFlag) bo.putInt(nMsgID);

        // long
        Serializer.SaveLong(bo, messageNo);
        // long
        Serializer.SaveLong(bo, senderMemberNo);
        // long
        Serializer.SaveLong(bo, receiverMemberNo);
        // int
        Serializer.SaveInt(bo, messageContentType);
        // String
        Serializer.SaveString(bo, messageContent, "");
        // String
        Serializer.SaveString(bo, timestamp, "");
        // String
        Serializer.SaveString(bo, relatedName, "");
        // This holds whenever the string maxima exceed the encoded sizes; for example, a 120-byte
        // buffer filled to position 87 yields an 87-byte array.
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
            // readInt consumes four bytes even when the ID does not match, and the stream is not
            // rewound before the exception.
            if (nMsgID != dis.readInt()) {
                throw new XDRException("MsgInfo.Load() - Invalid message identifier");
            }
        }

        // long
        messageNo = Serializer.LoadLong(dis);
        // long
        senderMemberNo = Serializer.LoadLong(dis);
        // long
        receiverMemberNo = Serializer.LoadLong(dis);
        // int
        messageContentType = Serializer.LoadInt(dis);
        // String
        messageContent = Serializer.LoadString(dis, "");
        // String
        timestamp = Serializer.LoadString(dis, "");
        // String
        relatedName = Serializer.LoadString(dis, "");
    }

    /**
     * @return read byte length
     * @throws IOException
     * @throws XDRException
     */
    public int Load(byte[] ba, int nOffset) throws IOException, XDRException {
        // Offsets outside the array are rejected before it is wrapped and read.
        if (nOffset >= ba.length || nOffset < 0)  throw new XDRException("MsgInfo.Load() - Invalid value of offset");

        ByteBuffer bo = ByteBuffer.wrap(ba);
        ((Buffer) bo).position(nOffset);

        if (!bSubMessageFlag) {
            if (nMsgID != bo.getInt()) {
                throw new XDRException("MsgInfo.Load() - Invalid message identifier");
            }
        }

        // long
        messageNo = Serializer.LoadLong(bo);
        // long
        senderMemberNo = Serializer.LoadLong(bo);
        // long
        receiverMemberNo = Serializer.LoadLong(bo);
        // int
        messageContentType = Serializer.LoadInt(bo);
        // String
        messageContent = Serializer.LoadString(bo, "");
        // String
        timestamp = Serializer.LoadString(bo, "");
        // String
        relatedName = Serializer.LoadString(bo, "");
        // Returns the bytes consumed from nOffset, so a caller can step past this message in a
        // larger array.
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
        return "MsgInfo";
    }

}
