/*
 * Converts a header-only response to and from bytes. The int message ID comes first unless the
 * sub-message flag is set. Both Save overloads and both Load overloads follow the order ID then
 * header, and each Load rejects a leading int that is not nMsgID.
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
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AnsNotifySyncMemberInfo
    implements IMessage
{

    /**
     * The header object is made once here. Both Load overloads hand this object to the serializer
     * and do not replace the field.
     */
    public AnsNotifySyncMemberInfo()
    {
        header = new AnsHeader();
        bSubMessageFlag = false;
    }

    public int GetLength()
        throws XDRException
    {
        int __length = 0;
        if(!bSubMessageFlag)
            __length += Serializer.GetIntLength(124940330);
        __length += Serializer.GetMessageLength(header);
        return __length;
    }

    /**
     * Has no variable-length fields of its own, so it gives the same sum as GetLength.
     */
    public int GetMaxLength()
        throws XDRException
    {
        int __length = 0;
        if(!bSubMessageFlag)
            __length += Serializer.GetIntLength(124940330);
        __length += Serializer.GetMessageLength(header);
        return __length;
    }

    public void Save(OutputStream __os)
        throws IOException, XDRException
    {
        DataOutputStream dos = new DataOutputStream(__os);
        if(!bSubMessageFlag)
            dos.writeInt(124940330);
        Serializer.SaveMessage(dos, header);
    }

    public byte[] Save()
        throws IOException, XDRException
    {
        // The array is allocated at the maximum size and trimmed below if the header encodes in
        // fewer bytes.
        byte buffer[] = new byte[GetMaxLength()];
        ByteBuffer __buffer = ByteBuffer.wrap(buffer);
        if(!bSubMessageFlag)
            __buffer.putInt(124940330);
        Serializer.SaveMessage(__buffer, header);
        if(__buffer.position() != buffer.length)
        {
            byte copy[] = new byte[__buffer.position()];
            System.arraycopy(buffer, 0, copy, 0, __buffer.position());
            return copy;
        }
        return buffer;
    }

    public void Load(InputStream __is)
        throws IOException, XDRException
    {
        DataInputStream dis = new DataInputStream(__is);
        // Because the ID is read before anything else, a stream meant for another message type
        // fails here without changing the header.
        if(!bSubMessageFlag && 124940330 != dis.readInt())
            throw new XDRException("AnsNotifySyncMemberInfo.Load() - Invalid message identifier");
        Serializer.LoadMessage(dis, header);
    }

    /**
     * buffer and length name the source array and the offset where this message starts. The return
     * value tells the caller how far the read advanced.
     */
    public int Load(byte buffer[], int length)
        throws IOException, XDRException
    {
        // Negative offsets, and offsets at or past the end of the array, raise XDRException before
        // the buffer is wrapped.
        if(length >= buffer.length || length < 0)
            throw new XDRException("AnsNotifySyncMemberInfo.Load() - Invalid value of offset");
        ByteBuffer __buffer = ByteBuffer.wrap(buffer);
        ((Buffer)__buffer).position(length);
        if(!bSubMessageFlag && 124940330 != __buffer.getInt())
            throw new XDRException("AnsNotifySyncMemberInfo.Load() - Invalid message identifier");
        Serializer.LoadMessage(__buffer, header);
        // For example, starting at offset 16 and stopping at position 52 returns 36 bytes
        // consumed.
        length = __buffer.position() - length;
        return length;
    }

    /**
     * Controls whether the ID is counted, written and checked. Set it identically on both ends
     * before calling Save or Load.
     */
    public void SetSubMessageFlag(boolean bSubMessageFlag)
    {
        this.bSubMessageFlag = bSubMessageFlag;
    }

    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }

    public int GetID()
    {
        return 124940330;
    }

    public String GetName()
    {
        return "AnsNotifySyncMemberInfo";
    }

    public static final int nMsgID = 124940330;
    public AnsHeader header;
    private boolean bSubMessageFlag;
}
