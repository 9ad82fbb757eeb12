/*
 * Serializes and deserializes a reply made of a header, a one-byte relation type and a list of
 * nested profile messages, in either a stream form or a byte-array form. Fields are written in a
 * fixed order: an optional message id, the header, relationType, an element count, then each
 * element. Both Load overloads read them back in that same order. The private sub-message flag is
 * read by every sizing, save and load method, so it must be set the same way on the writer and the
 * reader.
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
import java.util.Vector;

public class AnsAddInRelationList implements IMessage
{
    /**
     * Identifier written as the first int of a top-level message and compared on load; a mismatch
     * makes Load throw.
     */
    public static final int nMsgID = 139315578;

    /**
     * When true, the id is left out of sizing, writing and reading, so the message can be embedded
     * inside another one without its own id.
     */
    private boolean bSubMessageFlag = false;

    public AnsHeader header = new AnsHeader();
    public byte relationType;
    /**
     * Raw Vector: saving accepts any IMessage element, but loading always fills it with Profile
     * instances.
     */
    public Vector profileList = new Vector();

    public AnsAddInRelationList()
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
        // profileList element count
        nLength += 4;
        for (int i=0; i<profileList.size(); i++)
        {
            Object elem = profileList.elementAt(i);
            
            // Sizing fails on the first element that is not an IMessage, so a list holding a
            // String makes GetLength throw.
            if (!(elem instanceof IMessage))
            {
                throw new XDRException("AnsAddInRelationList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
            
            nLength += Serializer.GetMessageLength((IMessage)elem);
        }


        return nLength;
    }

    /**
     * Sums the same parts as GetLength, and Save() uses this value as its buffer size, so it must
     * never be smaller than what the save steps write.
     */
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;

        if (!bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(nMsgID);
        }

        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetByteLength(relationType);
        // profileList element count
        nLength += 4;
        for (int i=0; i<profileList.size(); i++)
        {
            Object elem = profileList.elementAt(i);
            
            if (!(elem instanceof IMessage))
            {
                throw new XDRException("AnsAddInRelationList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
            
            nLength += Serializer.GetMessageLength((IMessage)elem);
        }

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
        Serializer.SaveByte(dos, relationType);
        // The count goes before the elements so the reader knows how many Profile messages to
        // read; with an empty list, only the count follows relationType.
        Serializer.SaveInt(dos, profileList.size());
        for(int i=0; i<profileList.size(); i++)
        {
            Object elem = profileList.elementAt(i);
            
            if (!(elem instanceof IMessage))
            {
                throw new XDRException("AnsAddInRelationList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
            
            Serializer.SaveMessage(dos, (IMessage)elem);
        }
    }
    
    public byte[] Save() throws IOException, XDRException
    {
        // Allocates the upper bound first and trims afterwards. For example, a 60-byte bound with
        // 52 bytes written returns a new 52-byte copy, while an exact fit returns body itself.
        byte[] body = new byte[GetMaxLength()];
        ByteBuffer buffer = ByteBuffer.wrap(body);
        if (!bSubMessageFlag)
        {
            buffer.putInt(nMsgID);
        }

        Serializer.SaveMessage(buffer, header);
        Serializer.SaveByte(buffer, relationType);
        Serializer.SaveInt(buffer, profileList.size());
        for(int i=0; i<profileList.size(); i++)
        {
            Object elem = profileList.elementAt(i);
            
            if (!(elem instanceof IMessage))
            {
                throw new XDRException("AnsAddInRelationList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
            
            Serializer.SaveMessage(buffer, (IMessage)elem);
        }
        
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
                throw new XDRException("AnsAddInRelationList.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(dis, header);
        relationType = Serializer.LoadByte(dis);
        // Clearing first means that reloading a reused instance replaces the list instead of
        // appending to it.
        profileList.clear();

        int size = Serializer.LoadInt(dis);

        // A count of zero or below runs no iterations and leaves the list empty.
        for(int i=0; i<size; i++)
        {
            Profile elem = new Profile();
            Serializer.LoadMessage(dis, elem);
            profileList.addElement(elem);
        }
    }

    public int Load(byte[] body, int offset) throws IOException, XDRException
    {
        if ( offset >= body.length || offset < 0 )
        {
            throw new XDRException("AnsAddInRelationList.Load() - Invalid value of offset");
        }
        
        ByteBuffer buffer = ByteBuffer.wrap(body);
        ((Buffer) buffer).position(offset);

        if (!bSubMessageFlag)
        {
            if ( nMsgID != buffer.getInt() )
            {
                throw new XDRException("AnsAddInRelationList.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(buffer, header);
        relationType = Serializer.LoadByte(buffer);
        profileList.clear();

        int size = Serializer.LoadInt(buffer);

        for(int i=0; i<size; i++)
        {
            Profile elem = new Profile();
            Serializer.LoadMessage(buffer, elem);
            profileList.addElement(elem);
        }
        
        // Returns the bytes consumed, not the end position. Starting at offset 8 and ending at 40
        // returns 32, which lets a caller step to the next message.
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
        return "AnsAddInRelationList";
    }
}
