/*
 * Encodes and decodes one terms-of-service record as a binary IMessage of four strings: a
 * category, the user's answer and two timestamps kept as text. The length, save and load methods
 * all use the order category, answer, firstDate, modDate. A change to that order must reach all
 * six methods together, or writer and reader drift apart. bSubMessageFlag decides whether a 4-byte
 * ID header precedes the strings, and both sides must set it alike before these calls.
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
 * 이용약관 정보
 */
public class TermsOfService implements IMessage
{
    /** MessageID */
    public static final int nMsgID = 117947258;

    /**
     * No field here is parsed or validated on save or load; firstDate and modDate travel as
     * whatever text they hold.
     */
    public String category;
    /** 사용자 동의 여부 */
    public String answer;
    /** 최초 동의 시간 */
    public String firstDate;
    /** 최종 수정 시간 */
    public String modDate;


    /** SubMessageFlag */
    private boolean bSubMessageFlag = false;
    // Empty Constructor
    public TermsOfService()
    {
    }

    /**
     * Return aLength of TermsOfService
     */
    public int GetLength() throws XDRException
    {
        int nLength = 0;

        // The ID header is counted only when the flag is clear, in step with Save and Load.
        if( !bSubMessageFlag )
            nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetStringLength(category, "");
        nLength += Serializer.GetStringLength(answer, "");
        nLength += Serializer.GetStringLength(firstDate, "");
        nLength += Serializer.GetStringLength(modDate, "");
        return nLength;
    }

    /**
     * Return a max length of TermsOfService
     */
    public int GetMaxLength() throws XDRException
    {
        // Each string counts at its maximum size here. Save() allocates exactly this sum, so it
        // has to cover the bytes actually written.
        int nLength = 0;

        if( !bSubMessageFlag )
            nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetStringMaxLength(category, "");
        nLength += Serializer.GetStringMaxLength(answer, "");
        nLength += Serializer.GetStringMaxLength(firstDate, "");
        nLength += Serializer.GetStringMaxLength(modDate, "");
        return nLength;
    }

    /**
     * Returns a serialized object as a stream
     */
    public void Save( OutputStream oOut ) throws IOException, XDRException
    {
        // oOut is not closed here, so the caller can keep using the stream for following messages.
        DataOutputStream dOut = new DataOutputStream(oOut);

        if( !bSubMessageFlag )
            dOut.writeInt( nMsgID );
        Serializer.SaveString( dOut, category, "");
        Serializer.SaveString( dOut, answer, "");
        Serializer.SaveString( dOut, firstDate, "");
        Serializer.SaveString( dOut, modDate, "");
    }

    /**
     * Returns a serialized byte array of serialized object
     */
    public byte[] Save() throws IOException, XDRException
    {
        // The exact size is only known after writing, so the buffer starts at the upper bound and
        // is trimmed after the writes.
        int nLength = GetMaxLength();
        byte[] aBuffer = new byte[nLength];

        // ByteBuffer defaults to big-endian, the same order as DataOutputStream.writeInt, so both
        // Save overloads produce the same ID header.
        ByteBuffer oByteBuffer = ByteBuffer.wrap(aBuffer);

        if( !bSubMessageFlag )
            oByteBuffer.putInt( nMsgID );
        Serializer.SaveString( oByteBuffer, category, "");
        Serializer.SaveString( oByteBuffer, answer, "");
        Serializer.SaveString( oByteBuffer, firstDate, "");
        Serializer.SaveString( oByteBuffer, modDate, "");

        // Example: a 64-byte bound with 41 bytes written returns a new 41-byte array; if all 64
        // bytes were used, the original array comes back uncopied.
        if( oByteBuffer.position() != aBuffer.length )
        {
            byte[] aShrunkBuffer = new byte[ oByteBuffer.position() ];
            System.arraycopy( aBuffer, 0, aShrunkBuffer, 0, oByteBuffer.position() );
            aBuffer = aShrunkBuffer;
        }
        return aBuffer;
    }


    /**
     * Restores a serialized TermsOfService object from a stream
     */
    public void Load(InputStream oIn) throws IOException, XDRException
    {
        DataInputStream dIn = new DataInputStream(oIn);

        if( !bSubMessageFlag )
        {
            // The ID is verified before any field changes, so a mismatch throws with the object
            // intact, though 4 bytes of oIn are already read.
            int nID = dIn.readInt();
            if( nMsgID != nID )
                throw new XDRException( "TermsOfService.Load() - Invalid message identifier" );
        }
        category = Serializer.LoadString(dIn, "");
        answer = Serializer.LoadString(dIn, "");
        firstDate = Serializer.LoadString(dIn, "");
        modDate = Serializer.LoadString(dIn, "");
    }
    /**
     * Restores a serialized TermsOfService object from a byte array
     */
    public int Load(byte[] aBuffer, int nOffset) throws IOException, XDRException
    {
        // Negative offsets and offsets at or beyond the end are refused before anything is read.
        if( nOffset >= aBuffer.length || nOffset < 0 )
            throw new XDRException( "TermsOfService.Load() - Invalid value of offset" );

        // Going through the Buffer type binds to Buffer.position(int), which older runtimes also
        // provide, rather than the ByteBuffer override found only on newer ones.
        ByteBuffer oByteBuffer = ByteBuffer.wrap(aBuffer);
        ((Buffer) oByteBuffer).position( nOffset );

        if( !bSubMessageFlag )
        {
            int nID = oByteBuffer.getInt();
            if( nMsgID != nID )
                throw new XDRException( "TermsOfService.Load() - Invalid message identifier" );
        }
        category = Serializer.LoadString(oByteBuffer, "");
        answer = Serializer.LoadString(oByteBuffer, "");
        firstDate = Serializer.LoadString(oByteBuffer, "");
        modDate = Serializer.LoadString(oByteBuffer, "");
        // Returns the bytes consumed. Example: reading from offset 12 to position 60 returns 48,
        // letting the caller continue at 60.
        return oByteBuffer.position() - nOffset ;
    }

    /**
     * Sets SubMessageFlag
     */
    public void SetSubMessageFlag(boolean bSubMessage)
    {
        // Takes effect only on later length, save and load calls, and is never part of the encoded
        // bytes.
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
        return "TermsOfService";
    }
}
