/*
 * Serializes a response made of an AnsHeader followed by a ProductInfoResult, with the int message
 * ID in front unless the sub-message flag is set. GetLength and GetMaxLength size the encoding.
 * Save writes it to a stream or to a trimmed array, and Load reads it back in the same order into
 * the nested objects. An ID mismatch on load raises XDRException before any nested message is
 * read.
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

public class AnsPaymentProductByProductId
    implements IMessage
{

    /**
     * Creates both nested messages so that every serialize and deserialize call has an instance to
     * work on. The flag starts false, so the ID is included.
     */
    public AnsPaymentProductByProductId()
    {
        header = new AnsHeader();
        productInfoResult = new ProductInfoResult();
        bSubMessageFlag = false;
    }

    /**
     * The total is 4 bytes of ID when the flag is clear, assuming GetIntLength matches writeInt,
     * plus the sizes that the two nested messages report.
     */
    public int GetLength()
        throws XDRException
    {
        int __length = 0;
        if(!bSubMessageFlag)
            __length += Serializer.GetIntLength(17509450);
        __length += Serializer.GetMessageLength(header);
        __length += Serializer.GetMessageLength(productInfoResult);
        return __length;
    }

    public int GetMaxLength()
        throws XDRException
    {
        // Produces the same total as GetLength, since neither part is a string sized by a maximum.
        int __length = 0;
        if(!bSubMessageFlag)
            __length += Serializer.GetIntLength(17509450);
        __length += Serializer.GetMessageLength(header);
        __length += Serializer.GetMessageLength(productInfoResult);
        return __length;
    }

    public void Save(OutputStream __os)
        throws IOException, XDRException
    {
        DataOutputStream dos = new DataOutputStream(__os);
        if(!bSubMessageFlag)
            dos.writeInt(17509450);
        Serializer.SaveMessage(dos, header);
        // This must stay after the header to match the order that Load reads.
        Serializer.SaveMessage(dos, productInfoResult);
    }

    public byte[] Save()
        throws IOException, XDRException
    {
        // The maximum size is allocated first; the check below copies out a shorter array only if
        // fewer bytes were written.
        byte buffer[] = new byte[GetMaxLength()];
        ByteBuffer __buffer = ByteBuffer.wrap(buffer);
        if(!bSubMessageFlag)
            __buffer.putInt(17509450);
        Serializer.SaveMessage(__buffer, header);
        Serializer.SaveMessage(__buffer, productInfoResult);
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
        // The stream must start with nMsgID when the flag is clear; a different value stops the
        // load with the nested objects untouched.
        if(!bSubMessageFlag && 17509450 != dis.readInt())
            throw new XDRException("AnsPaymentProductByProductId.Load() - Invalid message identifier");
        Serializer.LoadMessage(dis, header);
        Serializer.LoadMessage(dis, productInfoResult);
    }

    public int Load(byte buffer[], int length)
        throws IOException, XDRException
    {
        // Valid offsets run from 0 to buffer.length - 1; anything else raises XDRException before
        // any read.
        if(length >= buffer.length || length < 0)
            throw new XDRException("AnsPaymentProductByProductId.Load() - Invalid value of offset");
        ByteBuffer __buffer = ByteBuffer.wrap(buffer);
        ((Buffer)__buffer).position(length);
        if(!bSubMessageFlag && 17509450 != __buffer.getInt())
            throw new XDRException("AnsPaymentProductByProductId.Load() - Invalid message identifier");
        Serializer.LoadMessage(__buffer, header);
        Serializer.LoadMessage(__buffer, productInfoResult);
        // Returns the bytes read from the offset. For example, offset 12 and end position 72 give
        // 60.
        length = __buffer.position() - length;
        return length;
    }

    /**
     * Decides whether the ID is counted, written and checked. Both sides of the exchange need the
     * same setting for the fields to line up.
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
        return 17509450;
    }

    public String GetName()
    {
        return "AnsPaymentProductByProductId";
    }

    public static final int nMsgID = 17509450;
    public AnsHeader header;
    /**
     * Filled in place by Load and written by Save, so it should keep pointing at a
     * ProductInfoResult object.
     */
    public ProductInfoResult productInfoResult;
    private boolean bSubMessageFlag;
}
