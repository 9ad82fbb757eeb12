/*
 * Converts a request made of a header, a game number and two member numbers (memberNo and
 * opponent) to and from bytes, either through a stream or through a byte array. Every encoder and
 * decoder follows one sequence: an optional 4-byte identifier, then header, gameNo, memberNo and
 * opponent. The two length methods total that sequence for the byte-array save. The private
 * sub-message flag, set through SetSubMessageFlag, decides for all of them whether the identifier
 * is included.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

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

public class ReqGetGameRelation implements IMessage
{
    /**
     * Leading tag that Load compares before it reads any field; GetID exposes the same constant.
     */
    public static final int nMsgID = 236623050;
    
    public ReqHeader header = new ReqHeader();
    public int gameNo;
    public long memberNo;
    public long opponent;
    /**
     * Defaults to false, so a new instance writes and expects the identifier until
     * SetSubMessageFlag(true) is called.
     */
    private boolean bSubMessageFlag = false;
    
    /**
     * Header size plus one int and two longs, plus one more int for the identifier while the flag
     * is clear; the order mirrors Save.
     */
    public int GetLength() throws XDRException
    {
        int nLength = 0;    
        nLength += (bSubMessageFlag? 0 : Serializer.GetIntLength(nMsgID));
        
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetIntLength(gameNo);
        nLength += Serializer.GetLongLength(memberNo);
        nLength += Serializer.GetLongLength(opponent);

        return nLength;
    }
    
    /**
     * Gives the same sum as GetLength, because every field has a fixed width; Save() allocates
     * exactly this many bytes.
     */
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;
        nLength += (bSubMessageFlag? 0 : Serializer.GetIntLength(nMsgID));
        
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetIntLength(gameNo);
        nLength += Serializer.GetLongLength(memberNo);
        nLength += Serializer.GetLongLength(opponent);

        return nLength;   
    }
    
    public void Save(OutputStream stream)
    throws IOException, XDRException
    {
        DataOutputStream outputStream = new DataOutputStream(stream);

        // Output written with the flag set has no identifier, so it can be read back only by an
        // instance whose flag is also set.
        if(!bSubMessageFlag) {
            outputStream.writeInt(nMsgID);
        }

        Serializer.SaveMessage(outputStream, header);
        Serializer.SaveInt(outputStream, gameNo);
        Serializer.SaveLong(outputStream, memberNo);
        Serializer.SaveLong(outputStream, opponent);
    }

    public byte[] Save()
    throws IOException, XDRException
    {
        // Allocates the upper-bound size, writes into it through a ByteBuffer, then returns either
        // that array or a trimmed copy.
        int nLength = GetMaxLength();
        byte[] btTargetBuffer = new byte[nLength];
        ByteBuffer buffer = ByteBuffer.wrap(btTargetBuffer);

        if(!bSubMessageFlag) {
            buffer.putInt(nMsgID);
        }

        Serializer.SaveMessage(buffer, header);
        Serializer.SaveInt(buffer, gameNo);
        Serializer.SaveLong(buffer, memberNo);
        Serializer.SaveLong(buffer, opponent);

        // position() counts the bytes written so far; a count below the array length causes a copy
        // of exactly that many bytes.
        if(buffer.position() != btTargetBuffer.length) {
            byte[] btResult = new byte[buffer.position()];
            System.arraycopy(btTargetBuffer, 0, btResult, 0, buffer.position());
            return btResult;
        } else {
            return btTargetBuffer;
        }
    }

    public void Load(InputStream stream)
    throws IOException, XDRException
    {
        DataInputStream inputStream = new DataInputStream(stream);

        // A mismatched identifier throws XDRException after four bytes have already been consumed
        // from the stream.
        if(!bSubMessageFlag) {
            int nMsgIdentifier = inputStream.readInt();
            if(nMsgID != nMsgIdentifier)
                throw new XDRException("ReqGetGameRelation.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(inputStream, header);
        gameNo = Serializer.LoadInt(inputStream);
        memberNo = Serializer.LoadLong(inputStream);
        opponent = Serializer.LoadLong(inputStream);
    }

    public int Load(byte[] btSourceBuffer, int nOffset)
    throws IOException, XDRException
    {
        // Rejects a negative offset and any offset at or past the end; for a 12-byte array only 0
        // through 11 pass.
        if(nOffset >= btSourceBuffer.length || nOffset < 0) 
            throw new XDRException("ReqGetGameRelation.Load() - Invalid value of offset");

        ByteBuffer buffer = ByteBuffer.wrap(btSourceBuffer);
        ((Buffer) buffer).position(nOffset);

        if(!bSubMessageFlag) {
            // ByteBuffer.getInt throws BufferUnderflowException when fewer than four bytes remain,
            // so a truncated array fails here instead of producing a partial message.
            int nMsgIdentifier = buffer.getInt();
            if(nMsgID != nMsgIdentifier)
                throw new XDRException("ReqGetGameRelation.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(buffer, header);
        gameNo = Serializer.LoadInt(buffer);
        memberNo = Serializer.LoadLong(buffer);
        opponent = Serializer.LoadLong(buffer);
        
        // Counts the bytes consumed from nOffset, not from the start of the array.
        return buffer.position() - nOffset;
    }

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
        return nMsgID;
    }

    public String GetName()
    {
        return "ReqGetGameRelation";
    }
}
