/*
 * Serializes a response that holds only an AnsHeader, with the int message ID in front unless the
 * sub-message flag is set. Save writes the ID and then the header to a stream or to a trimmed
 * array. Load checks the ID before reading the header into the existing header object.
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

public class AnsModifyGameMail2
    implements IMessage
{

    /**
     * Load passes this same header object to the serializer and never reassigns the field, so it
     * must exist before any Load call.
     */
    public AnsModifyGameMail2()
    {
        header = new AnsHeader();
        bSubMessageFlag = false;
    }

    public int GetLength()
        throws XDRException
    {
        int __length = 0;
        if(!bSubMessageFlag)
            __length += Serializer.GetIntLength(31562330);
        __length += Serializer.GetMessageLength(header);
        return __length;
    }

    /**
     * Returns the same sum as GetLength, because the header is the only field and both methods
     * size it with GetMessageLength.
     */
    public int GetMaxLength()
        throws XDRException
    {
        int __length = 0;
        if(!bSubMessageFlag)
            __length += Serializer.GetIntLength(31562330);
        __length += Serializer.GetMessageLength(header);
        return __length;
    }

    public void Save(OutputStream __os)
        throws IOException, XDRException
    {
        DataOutputStream dos = new DataOutputStream(__os);
        if(!bSubMessageFlag)
            dos.writeInt(31562330);
        Serializer.SaveMessage(dos, header);
    }

    public byte[] Save()
        throws IOException, XDRException
    {
        // Any bytes the writes below do not reach are dropped by the copy that follows, so the
        // returned array holds only written data.
        byte buffer[] = new byte[GetMaxLength()];
        ByteBuffer __buffer = ByteBuffer.wrap(buffer);
        if(!bSubMessageFlag)
            __buffer.putInt(31562330);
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
        // With the flag clear, a wrong leading int stops the load before the header is touched.
        if(!bSubMessageFlag && 31562330 != dis.readInt())
            throw new XDRException("AnsModifyGameMail2.Load() - Invalid message identifier");
        Serializer.LoadMessage(dis, header);
    }

    public int Load(byte buffer[], int length)
        throws IOException, XDRException
    {
        // The offset must fall inside the array: 0 is accepted, buffer.length is not.
        if(length >= buffer.length || length < 0)
            throw new XDRException("AnsModifyGameMail2.Load() - Invalid value of offset");
        ByteBuffer __buffer = ByteBuffer.wrap(buffer);
        ((Buffer)__buffer).position(length);
        if(!bSubMessageFlag && 31562330 != __buffer.getInt())
            throw new XDRException("AnsModifyGameMail2.Load() - Invalid message identifier");
        Serializer.LoadMessage(__buffer, header);
        // Counts the bytes consumed from the offset, including the ID when the flag is clear. For
        // example, offset 0 ending at position 40 gives 40.
        length = __buffer.position() - length;
        return length;
    }

    /**
     * The writer and the reader must use the same value. If they differ, Load either takes header
     * bytes as the ID or takes the ID as the start of the header.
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
        return 31562330;
    }

    public String GetName()
    {
        return "AnsModifyGameMail2";
    }

    public static final int nMsgID = 31562330;
    public AnsHeader header;
    private boolean bSubMessageFlag;
}
