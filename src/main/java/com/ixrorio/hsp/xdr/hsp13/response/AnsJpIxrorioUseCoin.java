/*
 * Encodes and decodes a response made of an AnsHeader, two strings, ten longs and a trailing
 * string, in one field order that every method repeats. GetLength and GetMaxLength size the
 * encoding. The two Save overloads write it to a stream or to a new array, and the two Load
 * overloads read it back into the public fields. Unless the sub-message flag is set, the encoding
 * starts with the int message ID, and Load rejects input whose first int differs. A field that is
 * added or moved must change all six methods together, or reads will fall out of step with writes.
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

/**
 * Each public field fills one slot in the wire layout; apart from those fields, the only state is
 * the sub-message flag.
 */
public class AnsJpIxrorioUseCoin
    implements IMessage
{

    /**
     * Creates an empty AnsHeader so Save and Load have a header object to pass to the serializer;
     * the strings start null and the longs start at zero.
     */
    public AnsJpIxrorioUseCoin()
    {
        header = new AnsHeader();
        bSubMessageFlag = false;
    }

    /**
     * Adds up the encoded size of each field in wire order, and counts the ID only when the flag
     * is clear. The strings are sized with GetStringLength, so the result follows their present
     * values.
     */
    public int GetLength()
        throws XDRException
    {
        int __length = 0;
        if(!bSubMessageFlag)
            __length += Serializer.GetIntLength(95441690);
        __length += Serializer.GetMessageLength(header);
        __length += Serializer.GetStringLength(rtnCd, "");
        __length += Serializer.GetStringLength(rtnPaySeq, "");
        __length += Serializer.GetLongLength(chrg1Amt);
        __length += Serializer.GetLongLength(chrg2Amt);
        __length += Serializer.GetLongLength(chrg3Amt);
        __length += Serializer.GetLongLength(chrg4Amt);
        __length += Serializer.GetLongLength(minusAmt);
        __length += Serializer.GetLongLength(chrg1Bal);
        __length += Serializer.GetLongLength(chrg2Bal);
        __length += Serializer.GetLongLength(chrg3Bal);
        __length += Serializer.GetLongLength(chrg4Bal);
        __length += Serializer.GetLongLength(minusBal);
        __length += Serializer.GetStringLength(reserved, "");
        return __length;
    }

    /**
     * Differs from GetLength only for the three strings, which are sized with GetStringMaxLength.
     * Save() allocates exactly this many bytes, so the value must never be smaller than what
     * Save() writes.
     */
    public int GetMaxLength()
        throws XDRException
    {
        int __length = 0;
        if(!bSubMessageFlag)
            __length += Serializer.GetIntLength(95441690);
        __length += Serializer.GetMessageLength(header);
        __length += Serializer.GetStringMaxLength(rtnCd, "");
        __length += Serializer.GetStringMaxLength(rtnPaySeq, "");
        __length += Serializer.GetLongLength(chrg1Amt);
        __length += Serializer.GetLongLength(chrg2Amt);
        __length += Serializer.GetLongLength(chrg3Amt);
        __length += Serializer.GetLongLength(chrg4Amt);
        __length += Serializer.GetLongLength(minusAmt);
        __length += Serializer.GetLongLength(chrg1Bal);
        __length += Serializer.GetLongLength(chrg2Bal);
        __length += Serializer.GetLongLength(chrg3Bal);
        __length += Serializer.GetLongLength(chrg4Bal);
        __length += Serializer.GetLongLength(minusBal);
        __length += Serializer.GetStringMaxLength(reserved, "");
        return __length;
    }

    /**
     * Uses the same field order as Save(). DataOutputStream.writeInt and ByteBuffer.putInt both
     * write the ID as four big-endian bytes, so the two overloads give matching bytes.
     */
    public void Save(OutputStream __os)
        throws IOException, XDRException
    {
        DataOutputStream dos = new DataOutputStream(__os);
        if(!bSubMessageFlag)
            dos.writeInt(95441690);
        Serializer.SaveMessage(dos, header);
        Serializer.SaveString(dos, rtnCd, "");
        Serializer.SaveString(dos, rtnPaySeq, "");
        Serializer.SaveLong(dos, chrg1Amt);
        Serializer.SaveLong(dos, chrg2Amt);
        Serializer.SaveLong(dos, chrg3Amt);
        Serializer.SaveLong(dos, chrg4Amt);
        Serializer.SaveLong(dos, minusAmt);
        Serializer.SaveLong(dos, chrg1Bal);
        Serializer.SaveLong(dos, chrg2Bal);
        Serializer.SaveLong(dos, chrg3Bal);
        Serializer.SaveLong(dos, chrg4Bal);
        Serializer.SaveLong(dos, minusBal);
        Serializer.SaveString(dos, reserved, "");
    }

    public byte[] Save()
        throws IOException, XDRException
    {
        // The array is sized by the upper bound rather than the exact length; the copy below
        // removes any unused tail.
        byte buffer[] = new byte[GetMaxLength()];
        ByteBuffer __buffer = ByteBuffer.wrap(buffer);
        if(!bSubMessageFlag)
            __buffer.putInt(95441690);
        Serializer.SaveMessage(__buffer, header);
        Serializer.SaveString(__buffer, rtnCd, "");
        Serializer.SaveString(__buffer, rtnPaySeq, "");
        Serializer.SaveLong(__buffer, chrg1Amt);
        Serializer.SaveLong(__buffer, chrg2Amt);
        Serializer.SaveLong(__buffer, chrg3Amt);
        Serializer.SaveLong(__buffer, chrg4Amt);
        Serializer.SaveLong(__buffer, minusAmt);
        Serializer.SaveLong(__buffer, chrg1Bal);
        Serializer.SaveLong(__buffer, chrg2Bal);
        Serializer.SaveLong(__buffer, chrg3Bal);
        Serializer.SaveLong(__buffer, chrg4Bal);
        Serializer.SaveLong(__buffer, minusBal);
        Serializer.SaveString(__buffer, reserved, "");
        // When the strings encode shorter than their maximum, only the written prefix is returned.
        // For example, a 120-byte buffer left at position 96 yields a new 96-byte array.
        if(__buffer.position() != buffer.length)
        {
            byte copy[] = new byte[__buffer.position()];
            System.arraycopy(buffer, 0, copy, 0, __buffer.position());
            return copy;
        }
        return buffer;
    }

    /**
     * Reads the fields in the order Save writes them and assigns them one by one, so a failure
     * part-way leaves the earlier fields already overwritten.
     */
    public void Load(InputStream __is)
        throws IOException, XDRException
    {
        DataInputStream dis = new DataInputStream(__is);
        // With the flag clear, the first four bytes must equal nMsgID; on a mismatch nothing
        // further is read and every field keeps its old value.
        if(!bSubMessageFlag && 95441690 != dis.readInt())
            throw new XDRException("AnsJpIxrorioUseCoin.Load() - Invalid message identifier");
        Serializer.LoadMessage(dis, header);
        rtnCd = Serializer.LoadString(dis, "");
        rtnPaySeq = Serializer.LoadString(dis, "");
        chrg1Amt = Serializer.LoadLong(dis);
        chrg2Amt = Serializer.LoadLong(dis);
        chrg3Amt = Serializer.LoadLong(dis);
        chrg4Amt = Serializer.LoadLong(dis);
        minusAmt = Serializer.LoadLong(dis);
        chrg1Bal = Serializer.LoadLong(dis);
        chrg2Bal = Serializer.LoadLong(dis);
        chrg3Bal = Serializer.LoadLong(dis);
        chrg4Bal = Serializer.LoadLong(dis);
        minusBal = Serializer.LoadLong(dis);
        reserved = Serializer.LoadString(dis, "");
    }

    /**
     * The parameter length is the starting offset into buffer, not a size. The return value is the
     * number of bytes consumed from that offset.
     */
    public int Load(byte buffer[], int length)
        throws IOException, XDRException
    {
        // Offsets from 0 to buffer.length - 1 pass; an offset equal to the array length is
        // rejected.
        if(length >= buffer.length || length < 0)
            throw new XDRException("AnsJpIxrorioUseCoin.Load() - Invalid value of offset");
        // The cast to Buffer on the next line calls position(int) through the base class. This
        // keeps the call linkable on runtimes where ByteBuffer does not override that method.
        ByteBuffer __buffer = ByteBuffer.wrap(buffer);
        ((Buffer)__buffer).position(length);
        if(!bSubMessageFlag && 95441690 != __buffer.getInt())
            throw new XDRException("AnsJpIxrorioUseCoin.Load() - Invalid message identifier");
        Serializer.LoadMessage(__buffer, header);
        rtnCd = Serializer.LoadString(__buffer, "");
        rtnPaySeq = Serializer.LoadString(__buffer, "");
        chrg1Amt = Serializer.LoadLong(__buffer);
        chrg2Amt = Serializer.LoadLong(__buffer);
        chrg3Amt = Serializer.LoadLong(__buffer);
        chrg4Amt = Serializer.LoadLong(__buffer);
        minusAmt = Serializer.LoadLong(__buffer);
        chrg1Bal = Serializer.LoadLong(__buffer);
        chrg2Bal = Serializer.LoadLong(__buffer);
        chrg3Bal = Serializer.LoadLong(__buffer);
        chrg4Bal = Serializer.LoadLong(__buffer);
        minusBal = Serializer.LoadLong(__buffer);
        reserved = Serializer.LoadString(__buffer, "");
        // Turns the end position back into a count. Starting at offset 8 and ending at position
        // 120 returns 112, which a caller can add to the offset to reach the following data.
        length = __buffer.position() - length;
        return length;
    }

    /**
     * Set this before Save or Load. When true, the ID is neither counted, written nor checked, so
     * the writer and the reader must agree on the flag.
     */
    public void SetSubMessageFlag(boolean bSubMessageFlag)
    {
        this.bSubMessageFlag = bSubMessageFlag;
    }

    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }

    /**
     * Matches nMsgID and does not depend on the sub-message flag.
     */
    public int GetID()
    {
        return 95441690;
    }

    public String GetName()
    {
        return "AnsJpIxrorioUseCoin";
    }

    public static final int nMsgID = 95441690;
    public AnsHeader header;
    public String rtnCd;
    public String rtnPaySeq;
    public long chrg1Amt;
    public long chrg2Amt;
    public long chrg3Amt;
    public long chrg4Amt;
    public long minusAmt;
    public long chrg1Bal;
    public long chrg2Bal;
    public long chrg3Bal;
    public long chrg4Bal;
    public long minusBal;
    public String reserved;
    /**
     * False after construction, and changed only through SetSubMessageFlag.
     */
    private boolean bSubMessageFlag;
}
