/*
 * Encodes and decodes a relation record as a binary IMessage: group id, member id, opponent,
 * status code, a long point value, extra data and a registration date. The length, save and load
 * methods share the declaration order, with socialPoint as the only non-string field, sitting
 * fifth between the string fields. Any change to that order has to be made in all six methods at
 * once. bSubMessageFlag decides whether a 4-byte ID header leads the encoding. It must match
 * between writer and reader and be set before the methods run.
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
 * 친구정보
 */
public class RelationInfo implements IMessage
{
    /** MessageID */
    public static final int nMsgID = 47694970;

    public String groupId;
    public String memberId;
    public String opponent;
    /** 친구 상태값 */
    public String relationCode;
    /** 받은 socialPoint */
    public long socialPoint;
    public String extraData;
    /**
     * regDate is handled as plain text; neither Save nor Load parses it or checks its format.
     */
    public String regDate;


    /** SubMessageFlag */
    private boolean bSubMessageFlag = false;
    // Empty Constructor
    public RelationInfo()
    {
    }

    /**
     * Return aLength of RelationInfo
     */
    public int GetLength() throws XDRException
    {
        int nLength = 0;

        // The ID header is counted only when the flag is clear, in step with Save and Load.
        if( !bSubMessageFlag )
            nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetStringLength(groupId, "");
        nLength += Serializer.GetStringLength(memberId, "");
        nLength += Serializer.GetStringLength(opponent, "");
        nLength += Serializer.GetStringLength(relationCode, "");
        // socialPoint goes through GetLongLength in both length methods, so only the strings make
        // this sum differ from GetMaxLength.
        nLength += Serializer.GetLongLength(socialPoint);
        nLength += Serializer.GetStringLength(extraData, "");
        nLength += Serializer.GetStringLength(regDate, "");
        return nLength;
    }

    /**
     * Return a max length of RelationInfo
     */
    public int GetMaxLength() throws XDRException
    {
        // Strings count at their maximum size here. Save() allocates exactly this many bytes
        // before writing, so this sum must cover everything written.
        int nLength = 0;

        if( !bSubMessageFlag )
            nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetStringMaxLength(groupId, "");
        nLength += Serializer.GetStringMaxLength(memberId, "");
        nLength += Serializer.GetStringMaxLength(opponent, "");
        nLength += Serializer.GetStringMaxLength(relationCode, "");
        nLength += Serializer.GetLongLength(socialPoint);
        nLength += Serializer.GetStringMaxLength(extraData, "");
        nLength += Serializer.GetStringMaxLength(regDate, "");
        return nLength;
    }

    /**
     * Returns a serialized object as a stream
     */
    public void Save( OutputStream oOut ) throws IOException, XDRException
    {
        // oOut is left open after the write, so further messages can follow on the same stream.
        DataOutputStream dOut = new DataOutputStream(oOut);

        if( !bSubMessageFlag )
            dOut.writeInt( nMsgID );
        Serializer.SaveString( dOut, groupId, "");
        Serializer.SaveString( dOut, memberId, "");
        Serializer.SaveString( dOut, opponent, "");
        Serializer.SaveString( dOut, relationCode, "");
        // The long is written fifth, after the four strings. Both Load overloads read it at the
        // same point, and moving it in one method alone would make every later field misread.
        Serializer.SaveLong( dOut, socialPoint);
        Serializer.SaveString( dOut, extraData, "");
        Serializer.SaveString( dOut, regDate, "");
    }

    /**
     * Returns a serialized byte array of serialized object
     */
    public byte[] Save() throws IOException, XDRException
    {
        // Because the exact string sizes only become known while writing, the buffer starts at the
        // upper bound and is cut down afterwards.
        int nLength = GetMaxLength();
        byte[] aBuffer = new byte[nLength];

        // A wrapped ByteBuffer uses big-endian order by default, as DataOutputStream.writeInt
        // does, so the ID header here matches the stream overload's.
        ByteBuffer oByteBuffer = ByteBuffer.wrap(aBuffer);

        if( !bSubMessageFlag )
            oByteBuffer.putInt( nMsgID );
        Serializer.SaveString( oByteBuffer, groupId, "");
        Serializer.SaveString( oByteBuffer, memberId, "");
        Serializer.SaveString( oByteBuffer, opponent, "");
        Serializer.SaveString( oByteBuffer, relationCode, "");
        Serializer.SaveLong( oByteBuffer, socialPoint);
        Serializer.SaveString( oByteBuffer, extraData, "");
        Serializer.SaveString( oByteBuffer, regDate, "");

        // Example: a 120-byte bound with 97 bytes written returns a new 97-byte array; if the
        // write used all 120, the original array is returned as it is.
        if( oByteBuffer.position() != aBuffer.length )
        {
            byte[] aShrunkBuffer = new byte[ oByteBuffer.position() ];
            System.arraycopy( aBuffer, 0, aShrunkBuffer, 0, oByteBuffer.position() );
            aBuffer = aShrunkBuffer;
        }
        return aBuffer;
    }


    /**
     * Restores a serialized RelationInfo object from a stream
     */
    public void Load(InputStream oIn) throws IOException, XDRException
    {
        DataInputStream dIn = new DataInputStream(oIn);

        if( !bSubMessageFlag )
        {
            // The ID check comes before any field assignment, so a mismatch throws with the object
            // unchanged, though 4 bytes of oIn are gone.
            int nID = dIn.readInt();
            if( nMsgID != nID )
                throw new XDRException( "RelationInfo.Load() - Invalid message identifier" );
        }
        groupId = Serializer.LoadString(dIn, "");
        memberId = Serializer.LoadString(dIn, "");
        opponent = Serializer.LoadString(dIn, "");
        relationCode = Serializer.LoadString(dIn, "");
        // Read at the same fifth position where Save wrote it.
        socialPoint = Serializer.LoadLong(dIn);
        extraData = Serializer.LoadString(dIn, "");
        regDate = Serializer.LoadString(dIn, "");
    }
    /**
     * Restores a serialized RelationInfo object from a byte array
     */
    public int Load(byte[] aBuffer, int nOffset) throws IOException, XDRException
    {
        // Offsets below zero or at or past the end are refused before any read; an offset equal to
        // the length would leave nothing to read.
        if( nOffset >= aBuffer.length || nOffset < 0 )
            throw new XDRException( "RelationInfo.Load() - Invalid value of offset" );

        // Positioning through the Buffer type binds to Buffer.position(int), which older runtimes
        // also provide, rather than the ByteBuffer override present only on newer ones.
        ByteBuffer oByteBuffer = ByteBuffer.wrap(aBuffer);
        ((Buffer) oByteBuffer).position( nOffset );

        if( !bSubMessageFlag )
        {
            int nID = oByteBuffer.getInt();
            if( nMsgID != nID )
                throw new XDRException( "RelationInfo.Load() - Invalid message identifier" );
        }
        groupId = Serializer.LoadString(oByteBuffer, "");
        memberId = Serializer.LoadString(oByteBuffer, "");
        opponent = Serializer.LoadString(oByteBuffer, "");
        relationCode = Serializer.LoadString(oByteBuffer, "");
        socialPoint = Serializer.LoadLong(oByteBuffer);
        extraData = Serializer.LoadString(oByteBuffer, "");
        regDate = Serializer.LoadString(oByteBuffer, "");
        // Returns the count of bytes read. Example: from offset 16 to position 90 gives 74, so the
        // caller can continue at 90.
        return oByteBuffer.position() - nOffset ;
    }

    /**
     * Sets SubMessageFlag
     */
    public void SetSubMessageFlag(boolean bSubMessage)
    {
        // Only affects the length, Save and Load calls made after it; the flag is not encoded.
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
        return "RelationInfo";
    }
}
