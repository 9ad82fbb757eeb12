/*
 * Encodes and decodes a reply made of a header, a message string, a long amount and a second
 * string. It uses either a DataOutputStream/DataInputStream pair or a ByteBuffer over a byte
 * array. The field order is the same in every save and load method, and the sub-message flag
 * decides whether a leading message id is counted, written and checked.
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

public class AnsAvailableAmount implements IMessage
{
    public static final int nMsgID = 76050394;

    private boolean bSubMessageFlag = false;

    public AnsHeader header = new AnsHeader();
    /**
     * Both strings pass through the Serializer with the same empty-string second argument in
     * sizing, saving and loading alike, so those calls must stay matched.
     */
    public String message;
    public long availableAmount;
    public String limitJsonInfo;

    public AnsAvailableAmount()
    {
    }

    public int GetLength() throws XDRException
    {
        int nLength = 0;

        if (!bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(nMsgID);
        }

        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringLength(message, "");
        nLength += Serializer.GetLongLength(availableAmount);
        nLength += Serializer.GetStringLength(limitJsonInfo, "");


        return nLength;
    }

    /**
     * Differs from GetLength only in using GetStringMaxLength for the two strings. Save()
     * allocates this size and trims afterwards, so the returned array can be shorter than the
     * buffer.
     */
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;

        if (!bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(nMsgID);
        }

        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringMaxLength(message, "");
        nLength += Serializer.GetLongLength(availableAmount);
        nLength += Serializer.GetStringMaxLength(limitJsonInfo, "");

        return nLength;
    }

    public void Save(OutputStream os) throws IOException, XDRException
    {
        DataOutputStream dos = new DataOutputStream(os);

        // writeInt emits the id as four big-endian bytes, the same layout ByteBuffer.putInt uses
        // by default, so both Save forms produce the same id bytes.
        if (!bSubMessageFlag)
        {
            dos.writeInt(nMsgID);
        }

        Serializer.SaveMessage(dos, header);
        Serializer.SaveString(dos, message, "");
        Serializer.SaveLong(dos, availableAmount);
        Serializer.SaveString(dos, limitJsonInfo, "");
    }
    
    public byte[] Save() throws IOException, XDRException
    {
        byte[] body = new byte[GetMaxLength()];
        ByteBuffer buffer = ByteBuffer.wrap(body);
        if (!bSubMessageFlag)
        {
            buffer.putInt(nMsgID);
        }

        Serializer.SaveMessage(buffer, header);
        Serializer.SaveString(buffer, message, "");
        Serializer.SaveLong(buffer, availableAmount);
        Serializer.SaveString(buffer, limitJsonInfo, "");
        
        // The position equals the bytes written, since the buffer started at zero; a shorter
        // result is copied out so that no unused trailing bytes are returned.
        if (buffer.position() != body.length) {
            byte[] ret = new byte[buffer.position()];
            System.arraycopy(body, 0, ret, 0, buffer.position());
            return ret;
        }else {
            return body;
        }
    }
    public void Load(InputStream is) throws IOException, XDRException
    {
        DataInputStream dis = new DataInputStream(is);
        if (!bSubMessageFlag)
        {
            if ( nMsgID != dis.readInt() )
            {
                throw new XDRException("AnsAvailableAmount.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(dis, header);
        message = Serializer.LoadString(dis, "");
        availableAmount = Serializer.LoadLong(dis);
        limitJsonInfo = Serializer.LoadString(dis, "");
    }

    public int Load(byte[] body, int offset) throws IOException, XDRException
    {
        // Rejects a negative offset or one at or past the end, such as offset 5 on a 5-byte array,
        // before any reading starts.
        if ( offset >= body.length || offset < 0 )
        {
            throw new XDRException("AnsAvailableAmount.Load() - Invalid value of offset");
        }
        
        ByteBuffer buffer = ByteBuffer.wrap(body);
        ((Buffer) buffer).position(offset);

        if (!bSubMessageFlag)
        {
            if ( nMsgID != buffer.getInt() )
            {
                throw new XDRException("AnsAvailableAmount.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(buffer, header);
        message = Serializer.LoadString(buffer, "");
        availableAmount = Serializer.LoadLong(buffer);
        limitJsonInfo = Serializer.LoadString(buffer, "");
        
        // Consumed length from offset, so for offset 0 it is the full encoded size, including the
        // id when the flag is false.
        return buffer.position() - offset;
    }
    
    public void SetSubMessageFlag(boolean bFlag)
    {
        bSubMessageFlag = bFlag;
    }

    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }

    public int GetID()
    {
        return nMsgID;
    }

    public String GetName()
    {
        return "AnsAvailableAmount";
    }
}
