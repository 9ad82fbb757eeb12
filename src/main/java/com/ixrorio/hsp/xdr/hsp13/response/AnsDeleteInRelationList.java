/*
 * Reads and writes a reply holding a header and a single relationType byte, after an optional
 * message id. GetLength and GetMaxLength compute the same sum, and Save() uses it to size its
 * array. Each load reads the id, header and byte back in the order the saves wrote them.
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

public class AnsDeleteInRelationList implements IMessage
{
    public static final int nMsgID = 117517722;

    private boolean bSubMessageFlag = false;

    public AnsHeader header = new AnsHeader();
    /**
     * Written after the header in both save forms and read back from the same place, so its
     * position in the encoding depends on the header's length.
     */
    public byte relationType;

    public AnsDeleteInRelationList()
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
        nLength += Serializer.GetByteLength(relationType);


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
        nLength += Serializer.GetByteLength(relationType);

        return nLength;
    }

    public void Save(OutputStream os) throws IOException, XDRException
    {
        DataOutputStream dos = new DataOutputStream(os);

        // Skipping the id when nested leaves framing to the enclosing message; writing it anyway
        // would shift every later field by four bytes for a reader that does not expect it.
        if (!bSubMessageFlag)
        {
            dos.writeInt(nMsgID);
        }

        Serializer.SaveMessage(dos, header);
        Serializer.SaveByte(dos, relationType);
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
        Serializer.SaveByte(buffer, relationType);
        
        // position() counts bytes from index zero, so comparing it with body.length tells whether
        // the allocation was larger than the encoding.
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
                throw new XDRException("AnsDeleteInRelationList.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(dis, header);
        // The byte is read straight after the header, with nothing between them, matching the save
        // order.
        relationType = Serializer.LoadByte(dis);
    }

    public int Load(byte[] body, int offset) throws IOException, XDRException
    {
        // Checked before wrapping, so callers get an XDRException for a bad offset such as -1
        // instead of an exception from ByteBuffer.
        if ( offset >= body.length || offset < 0 )
        {
            throw new XDRException("AnsDeleteInRelationList.Load() - Invalid value of offset");
        }
        
        ByteBuffer buffer = ByteBuffer.wrap(body);
        ((Buffer) buffer).position(offset);

        if (!bSubMessageFlag)
        {
            if ( nMsgID != buffer.getInt() )
            {
                throw new XDRException("AnsDeleteInRelationList.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(buffer, header);
        relationType = Serializer.LoadByte(buffer);
        
        // The consumed bytes: when not nested, the id's four bytes plus the header length plus the
        // relationType byte length.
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
        return "AnsDeleteInRelationList";
    }
}
