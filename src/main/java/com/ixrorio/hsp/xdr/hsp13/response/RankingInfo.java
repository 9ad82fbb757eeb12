/*
 * Carries a ranking's name, factor, period and two further strings as a binary message
 * implementing IMessage, with the Serializer helpers doing the per-field work. The length, save
 * and load methods all walk one fixed field order: rankingFactor, rankingPeriod, rankingName,
 * unitTxt, reserved. That order differs from the declaration order, so a change to one method must
 * be repeated in all six or the bytes stop lining up. bSubMessageFlag decides whether a 4-byte ID
 * header comes before the fields. It must be set before these calls, and to the same value on the
 * writing and reading sides.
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
 * 랭킹 정보
 */
public class RankingInfo implements IMessage
{
    /** MessageID */
    public static final int nMsgID = 221292762;

    /** 랭킹 이름 */
    public String rankingName;
    /** 랭킹의 기준이 된 요소 */
    public int rankingFactor;
    /** 랭킹 주기 */
    public byte rankingPeriod;
    public String unitTxt;
    public String reserved;


    /** SubMessageFlag */
    private boolean bSubMessageFlag = false;
    // Empty Constructor
    public RankingInfo()
    {
    }

    /**
     * Return aLength of RankingInfo
     */
    public int GetLength() throws XDRException
    {
        int nLength = 0;

        // With the flag set, the ID header is left out of the count, matching Save and Load, which
        // also skip writing and reading it.
        if( !bSubMessageFlag )
            nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetIntLength(rankingFactor);
        nLength += Serializer.GetByteLength(rankingPeriod);
        // Every string passes the same empty-string argument to the Serializer here as in Save and
        // Load; changing it for one field means changing it in all six methods.
        nLength += Serializer.GetStringLength(rankingName, "");
        nLength += Serializer.GetStringLength(unitTxt, "");
        nLength += Serializer.GetStringLength(reserved, "");
        return nLength;
    }

    /**
     * Return a max length of RankingInfo
     */
    public int GetMaxLength() throws XDRException
    {
        // Same sum as GetLength, except that strings count at their maximum encoded size. Save()
        // allocates exactly this many bytes before writing, so the result must never be smaller
        // than what is actually written.
        int nLength = 0;

        if( !bSubMessageFlag )
            nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetIntLength(rankingFactor);
        nLength += Serializer.GetByteLength(rankingPeriod);
        nLength += Serializer.GetStringMaxLength(rankingName, "");
        nLength += Serializer.GetStringMaxLength(unitTxt, "");
        nLength += Serializer.GetStringMaxLength(reserved, "");
        return nLength;
    }

    /**
     * Returns a serialized object as a stream
     */
    public void Save( OutputStream oOut ) throws IOException, XDRException
    {
        // The wrapper is not closed here, so oOut stays open for whatever the caller writes next.
        DataOutputStream dOut = new DataOutputStream(oOut);

        if( !bSubMessageFlag )
            dOut.writeInt( nMsgID );
        // This sequence is the wire order and must stay identical to both Load overloads.
        Serializer.SaveInt( dOut, rankingFactor);
        Serializer.SaveByte( dOut, rankingPeriod);
        Serializer.SaveString( dOut, rankingName, "");
        Serializer.SaveString( dOut, unitTxt, "");
        Serializer.SaveString( dOut, reserved, "");
    }

    /**
     * Returns a serialized byte array of serialized object
     */
    public byte[] Save() throws IOException, XDRException
    {
        // The buffer starts at the upper bound because the exact size is not known until the
        // strings are written; the excess is trimmed below.
        int nLength = GetMaxLength();
        byte[] aBuffer = new byte[nLength];

        // A wrapped ByteBuffer starts in big-endian order, the same order
        // DataOutputStream.writeInt uses, so the ID header matches the one the stream overload
        // writes.
        ByteBuffer oByteBuffer = ByteBuffer.wrap(aBuffer);

        if( !bSubMessageFlag )
            oByteBuffer.putInt( nMsgID );
        Serializer.SaveInt( oByteBuffer, rankingFactor);
        Serializer.SaveByte( oByteBuffer, rankingPeriod);
        Serializer.SaveString( oByteBuffer, rankingName, "");
        Serializer.SaveString( oByteBuffer, unitTxt, "");
        Serializer.SaveString( oByteBuffer, reserved, "");

        // Example: with a 40-byte upper bound and 31 bytes written, a fresh 31-byte copy is
        // returned; if all 40 were used, the original array is returned without copying.
        if( oByteBuffer.position() != aBuffer.length )
        {
            byte[] aShrunkBuffer = new byte[ oByteBuffer.position() ];
            System.arraycopy( aBuffer, 0, aShrunkBuffer, 0, oByteBuffer.position() );
            aBuffer = aShrunkBuffer;
        }
        return aBuffer;
    }


    /**
     * Restores a serialized RankingInfo object from a stream
     */
    public void Load(InputStream oIn) throws IOException, XDRException
    {
        DataInputStream dIn = new DataInputStream(oIn);

        if( !bSubMessageFlag )
        {
            // The ID is checked before any field is assigned, so on a mismatch the exception
            // leaves the object unchanged, although 4 bytes have already been consumed from oIn.
            int nID = dIn.readInt();
            if( nMsgID != nID )
                throw new XDRException( "RankingInfo.Load() - Invalid message identifier" );
        }
        rankingFactor = Serializer.LoadInt(dIn);
        rankingPeriod = Serializer.LoadByte(dIn);
        rankingName = Serializer.LoadString(dIn, "");
        unitTxt = Serializer.LoadString(dIn, "");
        reserved = Serializer.LoadString(dIn, "");
    }
    /**
     * Restores a serialized RankingInfo object from a byte array
     */
    public int Load(byte[] aBuffer, int nOffset) throws IOException, XDRException
    {
        // An offset equal to the array length is rejected as well, because no byte would be left
        // to read.
        if( nOffset >= aBuffer.length || nOffset < 0 )
            throw new XDRException( "RankingInfo.Load() - Invalid value of offset" );

        // The cast binds the call to Buffer.position(int), which older runtimes also provide,
        // rather than the ByteBuffer override found only on newer ones; reading then starts at
        // nOffset.
        ByteBuffer oByteBuffer = ByteBuffer.wrap(aBuffer);
        ((Buffer) oByteBuffer).position( nOffset );

        if( !bSubMessageFlag )
        {
            int nID = oByteBuffer.getInt();
            if( nMsgID != nID )
                throw new XDRException( "RankingInfo.Load() - Invalid message identifier" );
        }
        rankingFactor = Serializer.LoadInt(oByteBuffer);
        rankingPeriod = Serializer.LoadByte(oByteBuffer);
        rankingName = Serializer.LoadString(oByteBuffer, "");
        unitTxt = Serializer.LoadString(oByteBuffer, "");
        reserved = Serializer.LoadString(oByteBuffer, "");
        // Returns the bytes consumed. Example: starting at offset 8 and ending at position 45
        // gives 37, so a caller can step to 45 for the next message in the same array.
        return oByteBuffer.position() - nOffset ;
    }

    /**
     * Sets SubMessageFlag
     */
    public void SetSubMessageFlag(boolean bSubMessage)
    {
        // Only affects later calls to the length, Save and Load methods; the flag itself is never
        // encoded.
        bSubMessageFlag = bSubMessage;
    }

    /**
     * Gets SubMessageFlag
     */
    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }

    /**
     * Gets ID of this object
     */
    public int GetID()
    {
        return nMsgID;
    }

    /**
     * Gets Name of this object
     */
    public String GetName()
    {
        return "RankingInfo";
    }
}
