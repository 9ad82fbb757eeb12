/*
 * Serializes a reply holding a header and a nested item delivery result, with the same layout in
 * stream and byte-array forms: an optional id, then the header, then itemDeliveryResult. Beyond
 * the two fields, the sub-message flag is the only state. It must match between writer and reader
 * so that the id is either present on both sides or absent on both.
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

public class AnsConfirmItems implements IMessage
{
    public static final int nMsgID = 165979562;

    private boolean bSubMessageFlag = false;

    public AnsHeader header = new AnsHeader();
    /**
     * Load passes this same object to the Serializer instead of creating a new one, so references
     * held by callers keep pointing at the loaded result.
     */
    public ItemDeliveryResult itemDeliveryResult = new ItemDeliveryResult();

    public AnsConfirmItems()
    {
    }

    /**
     * Adds the id size only for top-level use, then the sizes of the two nested messages.
     */
    public int GetLength() throws XDRException
    {
        int nLength = 0;

        if (!bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(nMsgID);
        }

        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetMessageLength(itemDeliveryResult);


        return nLength;
    }

    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;

        if (!bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(nMsgID);
        }

        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetMessageLength(itemDeliveryResult);

        return nLength;
    }

    public void Save(OutputStream os) throws IOException, XDRException
    {
        DataOutputStream dos = new DataOutputStream(os);

        if (!bSubMessageFlag)
        {
            dos.writeInt(nMsgID);
        }

        Serializer.SaveMessage(dos, header);
        Serializer.SaveMessage(dos, itemDeliveryResult);
    }
    
    /**
     * Produces the same field sequence as Save(OutputStream), but built in an array sized by
     * GetMaxLength.
     */
    public byte[] Save() throws IOException, XDRException
    {
        byte[] body = new byte[GetMaxLength()];
        ByteBuffer buffer = ByteBuffer.wrap(body);
        if (!bSubMessageFlag)
        {
            buffer.putInt(nMsgID);
        }

        Serializer.SaveMessage(buffer, header);
        Serializer.SaveMessage(buffer, itemDeliveryResult);
        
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
        // The nested loads receive this wrapper, so the id read and both messages advance the same
        // underlying stream.
        DataInputStream dis = new DataInputStream(is);
        if (!bSubMessageFlag)
        {
            if ( nMsgID != dis.readInt() )
            {
                throw new XDRException("AnsConfirmItems.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(dis, header);
        Serializer.LoadMessage(dis, itemDeliveryResult);
    }

    public int Load(byte[] body, int offset) throws IOException, XDRException
    {
        if ( offset >= body.length || offset < 0 )
        {
            throw new XDRException("AnsConfirmItems.Load() - Invalid value of offset");
        }
        
        // Reading begins at offset in the caller's array, and bytes after this message are left
        // for the caller.
        ByteBuffer buffer = ByteBuffer.wrap(body);
        ((Buffer) buffer).position(offset);

        if (!bSubMessageFlag)
        {
            if ( nMsgID != buffer.getInt() )
            {
                throw new XDRException("AnsConfirmItems.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(buffer, header);
        Serializer.LoadMessage(buffer, itemDeliveryResult);
        
        // Callers can add this count to offset to find where the following data starts.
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
        return "AnsConfirmItems";
    }
}
