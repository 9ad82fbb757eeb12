/*
 * Encodes and decodes the outcome of a relation operation as a binary IMessage holding three
 * strings: memberId, opponent and result. The length, save and load methods all handle them in
 * that order, and every one of them must change together to stay compatible. bSubMessageFlag
 * controls whether a 4-byte ID header is written and expected before the strings. It must be set
 * identically on both sides before these calls.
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
 * 관계 처리 결과
 */
public class RelationResult implements IMessage
{
    /** MessageID */
    public static final int nMsgID = 12339402;

    public String memberId;
    public String opponent;
    /** 처리 결과 */
    public String result;


    /** SubMessageFlag */
    private boolean bSubMessageFlag = false;
    // Empty Constructor
    public RelationResult()
    {
    }

    /**
     * Return aLength of RelationResult
     */
    public int GetLength() throws XDRException
    {
        int nLength = 0;

        // The ID header counts only when the flag is clear, matching Save and Load.
        if( !bSubMessageFlag )
            nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetStringLength(memberId, "");
        nLength += Serializer.GetStringLength(opponent, "");
        nLength += Serializer.GetStringLength(result, "");
        return nLength;
    }

    /**
     * Return a max length of RelationResult
     */
    public int GetMaxLength() throws XDRException
    {
        // This is an upper bound built from each string's maximum size. Save() allocates exactly
        // this many bytes, so it must not be smaller than what is written.
        int nLength = 0;

        if( !bSubMessageFlag )
            nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetStringMaxLength(memberId, "");
        nLength += Serializer.GetStringMaxLength(opponent, "");
        nLength += Serializer.GetStringMaxLength(result, "");
        return nLength;
    }

    /**
     * Returns a serialized object as a stream
     */
    public void Save( OutputStream oOut ) throws IOException, XDRException
    {
        // The wrapper is not closed, so oOut remains usable by the caller afterwards.
        DataOutputStream dOut = new DataOutputStream(oOut);

        if( !bSubMessageFlag )
            dOut.writeInt( nMsgID );
        // This is the wire order for the three strings, and both Load overloads must read them in
        // the same sequence.
        Serializer.SaveString( dOut, memberId, "");
        Serializer.SaveString( dOut, opponent, "");
        Serializer.SaveString( dOut, result, "");
    }

    /**
     * Returns a serialized byte array of serialized object
     */
    public byte[] Save() throws IOException, XDRException
    {
        // Allocation starts from the upper bound because the exact size is only known once the
        // strings have been written.
        int nLength = GetMaxLength();
        byte[] aBuffer = new byte[nLength];

        // Big-endian, the ByteBuffer default, is also what DataOutputStream.writeInt uses, so both
        // Save overloads emit the same ID header.
        ByteBuffer oByteBuffer = ByteBuffer.wrap(aBuffer);

        if( !bSubMessageFlag )
            oByteBuffer.putInt( nMsgID );
        Serializer.SaveString( oByteBuffer, memberId, "");
        Serializer.SaveString( oByteBuffer, opponent, "");
        Serializer.SaveString( oByteBuffer, result, "");

        // Example: a 50-byte bound with 38 bytes written returns a fresh 38-byte array; a buffer
        // that was filled exactly is returned without copying.
        if( oByteBuffer.position() != aBuffer.length )
        {
            byte[] aShrunkBuffer = new byte[ oByteBuffer.position() ];
            System.arraycopy( aBuffer, 0, aShrunkBuffer, 0, oByteBuffer.position() );
            aBuffer = aShrunkBuffer;
        }
        return aBuffer;
    }


    /**
     * Restores a serialized RelationResult object from a stream
     */
    public void Load(InputStream oIn) throws IOException, XDRException
    {
        DataInputStream dIn = new DataInputStream(oIn);

        if( !bSubMessageFlag )
        {
            // The mismatch check runs before any field is set, so a failed Load leaves the object
            // unchanged but has consumed 4 bytes of oIn.
            int nID = dIn.readInt();
            if( nMsgID != nID )
                throw new XDRException( "RelationResult.Load() - Invalid message identifier" );
        }
        memberId = Serializer.LoadString(dIn, "");
        opponent = Serializer.LoadString(dIn, "");
        result = Serializer.LoadString(dIn, "");
    }
    /**
     * Restores a serialized RelationResult object from a byte array
     */
    public int Load(byte[] aBuffer, int nOffset) throws IOException, XDRException
    {
        // An offset equal to the length fails too, since no byte would remain to read.
        if( nOffset >= aBuffer.length || nOffset < 0 )
            throw new XDRException( "RelationResult.Load() - Invalid value of offset" );

        // The cast binds the call to Buffer.position(int), which older runtimes also provide,
        // instead of the ByteBuffer override that exists only on newer ones.
        ByteBuffer oByteBuffer = ByteBuffer.wrap(aBuffer);
        ((Buffer) oByteBuffer).position( nOffset );

        if( !bSubMessageFlag )
        {
            int nID = oByteBuffer.getInt();
            if( nMsgID != nID )
                throw new XDRException( "RelationResult.Load() - Invalid message identifier" );
        }
        memberId = Serializer.LoadString(oByteBuffer, "");
        opponent = Serializer.LoadString(oByteBuffer, "");
        result = Serializer.LoadString(oByteBuffer, "");
        // Returns the bytes consumed. Example: offset 4 and final position 29 give 25, the
        // distance to the next message in the same array.
        return oByteBuffer.position() - nOffset ;
    }

    /**
     * Sets SubMessageFlag
     */
    public void SetSubMessageFlag(boolean bSubMessage)
    {
        // Only affects later length, save and load calls; the flag is not encoded.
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
        return "RelationResult";
    }
}
