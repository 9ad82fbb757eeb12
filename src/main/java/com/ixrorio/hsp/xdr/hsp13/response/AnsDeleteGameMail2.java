/*
 * Encodes a reply that consists only of a header, preceded by the message id when it is not
 * nested. Each method therefore handles the id and hands the header to the Serializer, with
 * sizing, saving and loading kept in the same order.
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

public class AnsDeleteGameMail2 implements IMessage
{
    public static final int nMsgID = 217612602;

    private boolean bSubMessageFlag = false;

    /**
     * The only payload field; it is loaded in place, so a freshly constructed instance already has
     * a header to fill.
     */
    public AnsHeader header = new AnsHeader();

    public AnsDeleteGameMail2()
    {
    }

    /**
     * For a top-level message, the result is the id length plus the header length; when nested, it
     * is the header length alone.
     */
    public int GetLength() throws XDRException
    {
        int nLength = 0;

        if (!bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(nMsgID);
        }

        nLength += Serializer.GetMessageLength(header);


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
    }
    
    public byte[] Save() throws IOException, XDRException
    {
        // GetMaxLength sums the same parts as GetLength here, so the trim below copies only if the
        // header writes fewer bytes than it reports.
        byte[] body = new byte[GetMaxLength()];
        ByteBuffer buffer = ByteBuffer.wrap(body);
        if (!bSubMessageFlag)
        {
            buffer.putInt(nMsgID);
        }

        Serializer.SaveMessage(buffer, header);
        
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
            // A wrong id throws before the header is read, so the header keeps its previous
            // contents.
            if ( nMsgID != dis.readInt() )
            {
                throw new XDRException("AnsDeleteGameMail2.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(dis, header);
    }

    public int Load(byte[] body, int offset) throws IOException, XDRException
    {
        // Checked before wrapping, so a negative or out-of-range offset is reported as an
        // XDRException rather than an exception from ByteBuffer.
        if ( offset >= body.length || offset < 0 )
        {
            throw new XDRException("AnsDeleteGameMail2.Load() - Invalid value of offset");
        }
        
        ByteBuffer buffer = ByteBuffer.wrap(body);
        ((Buffer) buffer).position(offset);

        if (!bSubMessageFlag)
        {
            if ( nMsgID != buffer.getInt() )
            {
                throw new XDRException("AnsDeleteGameMail2.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(buffer, header);
        
        // When not nested, this is the header bytes plus the four id bytes read by getInt.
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
        return "AnsDeleteGameMail2";
    }
}
