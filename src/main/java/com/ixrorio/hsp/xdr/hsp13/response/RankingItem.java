/*
 * Carries one ranking entry as a binary IMessage: a nested Profile message followed by grade,
 * score, change value and two strings. The length, save and load methods all use one field order:
 * profile, rankingGrade, rankingScore, rankChanged, rankingExtra, reserved. Any change has to be
 * made in all six of them to keep writer and reader in step. bSubMessageFlag chooses whether a
 * 4-byte ID header precedes the fields, and both sides must set it the same way before calling
 * them.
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
 * 랭킹 아이템
 */
public class RankingItem implements IMessage
{
    /** MessageID */
    public static final int nMsgID = 233165482;

    /**
     * Created up front because both Load overloads pass this instance to Serializer.LoadMessage
     * and ignore its return value, so loading fills this same Profile object. Any other reference
     * to it sees the loaded values.
     */
    public Profile profile = new Profile();
    /** 순위 */
    public int rankingGrade;
    /** 랭킹 등록 스코어 */
    public double rankingScore;
    /** 순위 변화 값 */
    public int rankChanged;
    /** 랭킹 부가 정보 */
    public String rankingExtra;
    public String reserved;


    /** SubMessageFlag */
    private boolean bSubMessageFlag = false;
    // Empty Constructor
    public RankingItem()
    {
    }

    /**
     * Return aLength of RankingItem
     */
    public int GetLength() throws XDRException
    {
        int nLength = 0;

        // With the flag set, no ID header is counted, matching Save and Load, which then neither
        // write nor read one.
        if( !bSubMessageFlag )
            nLength += Serializer.GetIntLength(nMsgID);
        // The nested profile counts at its current length in both this method and GetMaxLength;
        // only the two trailing strings differ between the two sums.
        nLength += Serializer.GetMessageLength(profile);
        nLength += Serializer.GetIntLength(rankingGrade);
        nLength += Serializer.GetDoubleLength(rankingScore);
        nLength += Serializer.GetIntLength(rankChanged);
        nLength += Serializer.GetStringLength(rankingExtra, "");
        nLength += Serializer.GetStringLength(reserved, "");
        return nLength;
    }

    /**
     * Return a max length of RankingItem
     */
    public int GetMaxLength() throws XDRException
    {
        // This is an upper bound because strings use their maximum size. Save() allocates exactly
        // this many bytes, so it must not come out below the bytes actually written.
        int nLength = 0;

        if( !bSubMessageFlag )
            nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetMessageLength(profile);
        nLength += Serializer.GetIntLength(rankingGrade);
        nLength += Serializer.GetDoubleLength(rankingScore);
        nLength += Serializer.GetIntLength(rankChanged);
        nLength += Serializer.GetStringMaxLength(rankingExtra, "");
        nLength += Serializer.GetStringMaxLength(reserved, "");
        return nLength;
    }

    /**
     * Returns a serialized object as a stream
     */
    public void Save( OutputStream oOut ) throws IOException, XDRException
    {
        // oOut is not closed here, so the caller can keep writing to it after this message.
        DataOutputStream dOut = new DataOutputStream(oOut);

        if( !bSubMessageFlag )
            dOut.writeInt( nMsgID );
        // The profile goes first, ahead of this message's own numbers, and both Load overloads
        // read it back at the same point.
        Serializer.SaveMessage( dOut, profile);
        Serializer.SaveInt( dOut, rankingGrade);
        Serializer.SaveDouble( dOut, rankingScore);
        Serializer.SaveInt( dOut, rankChanged);
        Serializer.SaveString( dOut, rankingExtra, "");
        Serializer.SaveString( dOut, reserved, "");
    }

    /**
     * Returns a serialized byte array of serialized object
     */
    public byte[] Save() throws IOException, XDRException
    {
        // The size is not known exactly until the strings are written, so allocation uses the
        // upper bound and the result is trimmed afterwards.
        int nLength = GetMaxLength();
        byte[] aBuffer = new byte[nLength];

        // Wrapped buffers default to big-endian, the order DataOutputStream.writeInt also uses, so
        // both Save overloads emit the same ID header.
        ByteBuffer oByteBuffer = ByteBuffer.wrap(aBuffer);

        if( !bSubMessageFlag )
            oByteBuffer.putInt( nMsgID );
        Serializer.SaveMessage( oByteBuffer, profile);
        Serializer.SaveInt( oByteBuffer, rankingGrade);
        Serializer.SaveDouble( oByteBuffer, rankingScore);
        Serializer.SaveInt( oByteBuffer, rankChanged);
        Serializer.SaveString( oByteBuffer, rankingExtra, "");
        Serializer.SaveString( oByteBuffer, reserved, "");

        // Example: a 60-byte bound with 52 bytes written returns a new 52-byte array; when the
        // write fills the buffer exactly, no copy is made.
        if( oByteBuffer.position() != aBuffer.length )
        {
            byte[] aShrunkBuffer = new byte[ oByteBuffer.position() ];
            System.arraycopy( aBuffer, 0, aShrunkBuffer, 0, oByteBuffer.position() );
            aBuffer = aShrunkBuffer;
        }
        return aBuffer;
    }


    /**
     * Restores a serialized RankingItem object from a stream
     */
    public void Load(InputStream oIn) throws IOException, XDRException
    {
        DataInputStream dIn = new DataInputStream(oIn);

        if( !bSubMessageFlag )
        {
            // The ID is compared before anything is loaded, so a mismatch throws with the fields
            // untouched, though 4 bytes of oIn are already consumed.
            int nID = dIn.readInt();
            if( nMsgID != nID )
                throw new XDRException( "RankingItem.Load() - Invalid message identifier" );
        }
        // The data is loaded into the existing profile instance rather than assigned, so Load
        // never replaces the field's reference.
        Serializer.LoadMessage( dIn, profile);
        rankingGrade = Serializer.LoadInt(dIn);
        rankingScore = Serializer.LoadDouble(dIn);
        rankChanged = Serializer.LoadInt(dIn);
        rankingExtra = Serializer.LoadString(dIn, "");
        reserved = Serializer.LoadString(dIn, "");
    }
    /**
     * Restores a serialized RankingItem object from a byte array
     */
    public int Load(byte[] aBuffer, int nOffset) throws IOException, XDRException
    {
        // An offset equal to the length also fails, since there would be no byte left to read
        // there.
        if( nOffset >= aBuffer.length || nOffset < 0 )
            throw new XDRException( "RankingItem.Load() - Invalid value of offset" );

        // The cast makes the call bind to Buffer.position(int), which older runtimes also have,
        // instead of the ByteBuffer override present only on newer ones.
        ByteBuffer oByteBuffer = ByteBuffer.wrap(aBuffer);
        ((Buffer) oByteBuffer).position( nOffset );

        if( !bSubMessageFlag )
        {
            int nID = oByteBuffer.getInt();
            if( nMsgID != nID )
                throw new XDRException( "RankingItem.Load() - Invalid message identifier" );
        }
        Serializer.LoadMessage( oByteBuffer, profile);
        rankingGrade = Serializer.LoadInt(oByteBuffer);
        rankingScore = Serializer.LoadDouble(oByteBuffer);
        rankChanged = Serializer.LoadInt(oByteBuffer);
        rankingExtra = Serializer.LoadString(oByteBuffer, "");
        reserved = Serializer.LoadString(oByteBuffer, "");
        // Returns the bytes read from nOffset onward. Example: starting at 0 and ending at 70
        // returns 70, the offset at which a following message in the same array would begin.
        return oByteBuffer.position() - nOffset ;
    }

    /**
     * Sets SubMessageFlag
     */
    public void SetSubMessageFlag(boolean bSubMessage)
    {
        // Changes only how later length, save and load calls treat the ID header; it is not
        // written into the data.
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
        return "RankingItem";
    }
}
