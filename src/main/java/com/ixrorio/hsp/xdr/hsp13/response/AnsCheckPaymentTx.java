/*
 * Carries a header plus a nested payment result, both encoded by the Serializer as sub-messages
 * after an optional id. Sizing, both saves and both loads handle the header first and
 * paymentResult second. On load, both nested objects are passed to the Serializer as they are
 * rather than being replaced.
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

public class AnsCheckPaymentTx implements IMessage
{
    public static final int nMsgID = 130448554;

    private boolean bSubMessageFlag = false;

    public AnsHeader header = new AnsHeader();
    /**
     * Created eagerly, so sizing and saving have an object to encode and Load has a target to
     * fill.
     */
    public PaymentResult paymentResult = new PaymentResult();

    public AnsCheckPaymentTx()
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
        nLength += Serializer.GetMessageLength(paymentResult);


        return nLength;
    }

    /**
     * Returns the same sum as GetLength, since both parts are sized with GetMessageLength.
     */
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;

        if (!bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(nMsgID);
        }

        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetMessageLength(paymentResult);

        return nLength;
    }

    public void Save(OutputStream os) throws IOException, XDRException
    {
        DataOutputStream dos = new DataOutputStream(os);

        if (!bSubMessageFlag)
        {
            dos.writeInt(nMsgID);
        }

        // The header must come before paymentResult here, because both loads read them back in
        // this fixed order.
        Serializer.SaveMessage(dos, header);
        Serializer.SaveMessage(dos, paymentResult);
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
        Serializer.SaveMessage(buffer, paymentResult);
        
        // Trims only when fewer bytes were written than GetMaxLength reported; an exact fit
        // returns the allocated array without copying.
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
            // Only a top-level message checks the id; with the flag set, reading starts directly
            // at the header.
            if ( nMsgID != dis.readInt() )
            {
                throw new XDRException("AnsCheckPaymentTx.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(dis, header);
        Serializer.LoadMessage(dis, paymentResult);
    }

    public int Load(byte[] body, int offset) throws IOException, XDRException
    {
        // The offset must index a byte within body, so offset equal to body.length is refused, and
        // an empty array is always refused.
        if ( offset >= body.length || offset < 0 )
        {
            throw new XDRException("AnsCheckPaymentTx.Load() - Invalid value of offset");
        }
        
        ByteBuffer buffer = ByteBuffer.wrap(body);
        ((Buffer) buffer).position(offset);

        if (!bSubMessageFlag)
        {
            if ( nMsgID != buffer.getInt() )
            {
                throw new XDRException("AnsCheckPaymentTx.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(buffer, header);
        Serializer.LoadMessage(buffer, paymentResult);
        
        // The difference from offset is the number of bytes this message took; for example, offset
        // 12 to position 30 gives 18.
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
        return "AnsCheckPaymentTx";
    }
}
