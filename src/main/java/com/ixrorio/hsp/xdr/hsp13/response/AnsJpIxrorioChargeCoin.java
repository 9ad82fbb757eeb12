/*
 * Encodes and decodes a response made of a nested AnsHeader, two strings, ten long amounts and
 * balances, and a trailing reserved string. GetLength gives the exact size and GetMaxLength the
 * upper bound that Save() allocates before trimming, while Save(OutputStream) writes the same
 * sequence directly to a stream. Both Load methods verify the leading message ID unless
 * bSubMessageFlag is set, then read the fields in exactly the order they are written. The wire
 * layout is therefore defined by the order of statements, which must stay identical across the six
 * sizing, saving and loading methods.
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
 * jpIxrorio.chargeCoin API
 */
public class AnsJpIxrorioChargeCoin implements IMessage
{
    /**
     * Message ID
     */
    public static final int nMsgID = 65282330;

    /**
     * Message header
     */
    public AnsHeader header;

    /**
     * return code
     */
    public String rtnCd;

    /**
     * return paySequence
     */
    public String rtnPaySeq;

    /**
     * 충전된 금액(유료충전금)
     */
    public long chrg1Amt;

    /**
     * 충전된 금액(유료적립금)
     */
    public long chrg2Amt;

    /**
     * 충전된 금액(무료충전금)
     */
    public long chrg3Amt;

    /**
     * 충전된 금액(무료적립금)
     */
    public long chrg4Amt;

    /**
     * 소진된 금액(무료적립금)
     */
    public long minusAmt;

    /**
     * 충전후 유료충전금 잔액
     */
    public long chrg1Bal;

    /**
     * 충전후 유료적립금 잔액
     */
    public long chrg2Bal;

    /**
     * 충전후 무료충전금 잔액
     */
    public long chrg3Bal;

    /**
     * 충전후 무료적립금 잔액
     */
    public long chrg4Bal;

    /**
     * 소진후 무료적립금 잔액
     */
    public long minusBal;

    /**
     * hsp reserved field
     */
    public String reserved;

    /**
     * Only header is created; rtnCd, rtnPaySeq and reserved stay null and the ten longs stay 0
     * until assigned or loaded.
     */
    public AnsJpIxrorioChargeCoin()
    {
        header = new AnsHeader();
    }

    /**
     * When true, the message ID is skipped in sizing, writing and reading alike; writer and reader
     * must use the same value.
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
        // Terms follow the write order exactly; a field added to Save must also be added here and
        // in GetMaxLength, or Save() allocates a wrong-sized buffer.
        LENGTH += Serializer.GetMessageLength(header);
        LENGTH += Serializer.GetStringLength(rtnCd, "");
        LENGTH += Serializer.GetStringLength(rtnPaySeq, "");
        // The ten longs are counted in write order: the four charged amounts and minusAmt, then
        // the four balances and minusBal.
        LENGTH += Serializer.GetLongLength(chrg1Amt);
        LENGTH += Serializer.GetLongLength(chrg2Amt);
        LENGTH += Serializer.GetLongLength(chrg3Amt);
        LENGTH += Serializer.GetLongLength(chrg4Amt);
        LENGTH += Serializer.GetLongLength(minusAmt);
        LENGTH += Serializer.GetLongLength(chrg1Bal);
        LENGTH += Serializer.GetLongLength(chrg2Bal);
        LENGTH += Serializer.GetLongLength(chrg3Bal);
        LENGTH += Serializer.GetLongLength(chrg4Bal);
        LENGTH += Serializer.GetLongLength(minusBal);
        LENGTH += Serializer.GetStringLength(reserved, "");
        return LENGTH;
    }

    /**
     * The only difference from GetLength is the maximum-length call for the three strings; header
     * and longs are counted the same way.
     */
    public int GetMaxLength() throws XDRException
    {
        int LENGTH = 0;
        if (!bSubMessageFlag)
        {
            LENGTH += Serializer.GetIntLength(nMsgID);
        }
        LENGTH += Serializer.GetMessageLength(header);
        LENGTH += Serializer.GetStringMaxLength(rtnCd, "");
        LENGTH += Serializer.GetStringMaxLength(rtnPaySeq, "");
        LENGTH += Serializer.GetLongLength(chrg1Amt);
        LENGTH += Serializer.GetLongLength(chrg2Amt);
        LENGTH += Serializer.GetLongLength(chrg3Amt);
        LENGTH += Serializer.GetLongLength(chrg4Amt);
        LENGTH += Serializer.GetLongLength(minusAmt);
        LENGTH += Serializer.GetLongLength(chrg1Bal);
        LENGTH += Serializer.GetLongLength(chrg2Bal);
        LENGTH += Serializer.GetLongLength(chrg3Bal);
        LENGTH += Serializer.GetLongLength(chrg4Bal);
        LENGTH += Serializer.GetLongLength(minusBal);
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

        // Header first, then the strings and longs in layout order; both Load methods depend on
        // this exact sequence.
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

    @Override
    public byte[] Save() throws IOException, XDRException
    {
        // Allocates the upper bound; the trimming step below makes the returned array exactly as
        // long as what was written.
        byte[] byBuffer = new byte[GetMaxLength()];
        ByteBuffer bb = ByteBuffer.wrap(byBuffer);

        if (!bSubMessageFlag)
        {
            bb.putInt(nMsgID);
        }

        Serializer.SaveMessage(bb, header);
        Serializer.SaveString(bb, rtnCd, "");
        Serializer.SaveString(bb, rtnPaySeq, "");
        Serializer.SaveLong(bb, chrg1Amt);
        Serializer.SaveLong(bb, chrg2Amt);
        Serializer.SaveLong(bb, chrg3Amt);
        Serializer.SaveLong(bb, chrg4Amt);
        Serializer.SaveLong(bb, minusAmt);
        Serializer.SaveLong(bb, chrg1Bal);
        Serializer.SaveLong(bb, chrg2Bal);
        Serializer.SaveLong(bb, chrg3Bal);
        Serializer.SaveLong(bb, chrg4Bal);
        Serializer.SaveLong(bb, minusBal);
        Serializer.SaveString(bb, reserved, "");

        // Copies when the strings encoded shorter than their maximum, e.g. position 120 in a
        // 150-byte buffer yields a 120-byte array; an exact fit returns the buffer uncopied.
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
            // The ID check comes before the header is read, so a stream holding a different
            // message fails early with XDRException.
            int nValidation = dis.readInt();

            if(nMsgID != nValidation)
            {
                throw new XDRException("AnsJpIxrorioChargeCoin.Load() - Invalid message identifier");
            }
        }

        // The header is loaded into the AnsHeader instance created by the constructor rather than
        // into a new object.
        Serializer.LoadMessage(dis, header);
        rtnCd = Serializer.LoadString(dis, "");
        rtnPaySeq = Serializer.LoadString(dis, "");
        // Amounts and balances are read back in the order they were written; since all ten are
        // longs, swapping two lines here would exchange values without raising any error.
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

    @Override
    public int Load(byte[] byBuffer, int nOffset) throws IOException, XDRException
    {
        // Offsets outside the array are refused, so an empty array always fails here.
        if (nOffset >= byBuffer.length || nOffset < 0)
        {
            throw new XDRException("AnsJpIxrorioChargeCoin.Load() - Invalid value of offset");
        }
        ByteBuffer bb = ByteBuffer.wrap(byBuffer);
        bb.position(nOffset);

        if (!bSubMessageFlag)
        {
            int nValidation = bb.getInt();

            if(nMsgID != nValidation)
            {
                throw new XDRException("AnsJpIxrorioChargeCoin.Load() - Invalid message identifier");
            }
        }

        // Reading starts right after the ID, or at nOffset itself when the flag skips the ID.
        Serializer.LoadMessage(bb, header);
        rtnCd = Serializer.LoadString(bb, "");
        rtnPaySeq = Serializer.LoadString(bb, "");
        chrg1Amt = Serializer.LoadLong(bb);
        chrg2Amt = Serializer.LoadLong(bb);
        chrg3Amt = Serializer.LoadLong(bb);
        chrg4Amt = Serializer.LoadLong(bb);
        minusAmt = Serializer.LoadLong(bb);
        chrg1Bal = Serializer.LoadLong(bb);
        chrg2Bal = Serializer.LoadLong(bb);
        chrg3Bal = Serializer.LoadLong(bb);
        chrg4Bal = Serializer.LoadLong(bb);
        minusBal = Serializer.LoadLong(bb);
        reserved = Serializer.LoadString(bb, "");

        // Returns bytes consumed rather than the end position; e.g. offset 4 and final position
        // 204 give 200.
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
        return "AnsJpIxrorioChargeCoin";
    }
}
