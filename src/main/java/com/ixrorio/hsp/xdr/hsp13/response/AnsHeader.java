/*
 * Carries the common response fields, a transaction ID, a status code and a reserved string, as an
 * XDR message that the other response messages in this package embed as their header. Like them it
 * sizes, writes and reads its fields in one fixed order, transactionId then status then reserved,
 * preceded by its own message ID unless bSubMessageFlag is set.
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
import java.nio.ByteBuffer;

/**
 * response Header를 저장할 class
 */
public class AnsHeader implements IMessage
{
    /**
     * Message ID
     */
    public static final int nMsgID = 238343722;

    /**
     * transaction ID
     */
    public long transactionId;

    /**
     * hsp result code
     */
    public int status;

    /**
     * hsp reserved field
     */
    public String reserved;

    /**
     * Leaves every field at its Java default, so transactionId and status are 0 and reserved is
     * null until assigned or loaded.
     */
    public AnsHeader()
    {
    }

    /**
     * When true, the message ID is neither counted, written nor expected; both sides of a transfer
     * must agree on it.
     */
    private boolean bSubMessageFlag = false;

    @Override
    public int GetLength() throws XDRException
    {
        int LENGTH = 0;
        if (!bSubMessageFlag)
        {
            LENGTH += Serializer.GetIntLength(nMsgID);
        }
        LENGTH += Serializer.GetLongLength(transactionId);
        LENGTH += Serializer.GetIntLength(status);
        LENGTH += Serializer.GetStringLength(reserved, "");
        return LENGTH;
    }

    /**
     * Differs from GetLength only in taking the maximum string length for reserved, so Save() can
     * size its buffer before the string is encoded.
     */
    public int GetMaxLength() throws XDRException
    {
        int LENGTH = 0;
        if (!bSubMessageFlag)
        {
            LENGTH += Serializer.GetIntLength(nMsgID);
        }
        LENGTH += Serializer.GetLongLength(transactionId);
        LENGTH += Serializer.GetIntLength(status);
        LENGTH += Serializer.GetStringMaxLength(reserved, "");
        return LENGTH;
    }

    @Override
    public void Save(OutputStream os) throws IOException, XDRException
    {
        DataOutputStream dos = new DataOutputStream(os);

        if (!bSubMessageFlag)
        {
            dos.writeInt(nMsgID);
        }

        Serializer.SaveLong(dos, transactionId);
        Serializer.SaveInt(dos, status);
        Serializer.SaveString(dos, reserved, "");
    }

    @Override
    public byte[] Save() throws IOException, XDRException
    {
        // The buffer is sized by GetMaxLength and trimmed below when reserved encodes to less than
        // its maximum; e.g. a 40-byte buffer filled to position 31 returns a 31-byte copy.
        byte[] byBuffer = new byte[GetMaxLength()];
        ByteBuffer bb = ByteBuffer.wrap(byBuffer);

        if (!bSubMessageFlag)
        {
            bb.putInt(nMsgID);
        }

        Serializer.SaveLong(bb, transactionId);
        Serializer.SaveInt(bb, status);
        Serializer.SaveString(bb, reserved, "");

        if (bb.position() != byBuffer.length)
        {
            byte[] b = new byte[bb.position()];
            System.arraycopy(byBuffer, 0, b, 0, bb.position());
            return b;
        }
        else
        {
            return byBuffer;
        }
    }

    @Override
    public void Load(InputStream is) throws IOException, XDRException
    {
        DataInputStream dis = new DataInputStream(is);

        if (!bSubMessageFlag)
        {
            // Checked before any field is assigned, so a mismatch leaves the previous values in
            // place.
            int nValidation = dis.readInt();

            if(nMsgID != nValidation)
            {
                throw new XDRException("AnsHeader.Load() - Invalid message identifier");
            }
        }

        // Read in the same order Save writes them; changing one side alone shifts every later
        // field.
        transactionId = Serializer.LoadLong(dis);
        status = Serializer.LoadInt(dis);
        reserved = Serializer.LoadString(dis, "");
    }

    @Override
    public int Load(byte[] byBuffer, int nOffset) throws IOException, XDRException
    {
        // Only offsets inside the array pass, so an empty array always fails here.
        if (nOffset >= byBuffer.length || nOffset < 0)
        {
            throw new XDRException("AnsHeader.Load() - Invalid value of offset");
        }
        ByteBuffer bb = ByteBuffer.wrap(byBuffer);
        bb.position(nOffset);

        if (!bSubMessageFlag)
        {
            int nValidation = bb.getInt();

            if(nMsgID != nValidation)
            {
                throw new XDRException("AnsHeader.Load() - Invalid message identifier");
            }
        }

        transactionId = Serializer.LoadLong(bb);
        status = Serializer.LoadInt(bb);
        reserved = Serializer.LoadString(bb, "");

        // Returns how many bytes this header took from nOffset on, so a caller can continue
        // reading right after it.
        return (bb.position() - nOffset);
    }

    @Override
    public void SetSubMessageFlag(boolean bFlag)
    {
        bSubMessageFlag = bFlag;
    }

    @Override
    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }

    @Override
    public int GetID()
    {
        return nMsgID;
    }

    @Override
    public String GetName()
    {
        return "AnsHeader";
    }
}
