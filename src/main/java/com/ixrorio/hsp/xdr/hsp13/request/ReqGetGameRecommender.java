/*
 * Encodes and decodes one request made of a header, a member number, a game number, a one-byte
 * registration type and an offset/count pair. The stream pair and the byte-array pair of Save and
 * Load all walk the same order: an optional 4-byte identifier, then header, memberNo, gameNo,
 * registrationType, offset and count. GetLength and GetMaxLength total that same order, so the
 * byte-array save can size its buffer in advance. The private sub-message flag is the only state
 * these calls share, and writer and reader must agree on it because it decides whether the
 * identifier is present.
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

public class ReqGetGameRecommender implements IMessage
{
    /**
     * Written as a 4-byte big-endian int at the front of every encoding made while the flag is
     * clear, and compared on load; GetID returns this same constant.
     */
    public static final int nMsgID = 57409290;
    
    public ReqHeader header = new ReqHeader();
    public long memberNo;
    public int gameNo;
    public byte registrationType;
    public int offset;
    public int count;
    /**
     * When true, Save skips the identifier and Load does not read it, so the encoding starts
     * directly with the header.
     */
    private boolean bSubMessageFlag = false;
    
    /**
     * Adds the encoded size of each part in the order Save writes them; a field added to Save must
     * be added here as well, or the sizes and the bytes will disagree.
     */
    public int GetLength() throws XDRException
    {
        int nLength = 0;    
        nLength += (bSubMessageFlag? 0 : Serializer.GetIntLength(nMsgID));
        
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetLongLength(memberNo);
        nLength += Serializer.GetIntLength(gameNo);
        nLength += Serializer.GetByteLength(registrationType);
        nLength += Serializer.GetIntLength(offset);
        nLength += Serializer.GetIntLength(count);

        return nLength;
    }
    
    /**
     * No field here is a string, so every term matches GetLength term for term; Save() uses this
     * sum as the size of the array it fills.
     */
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;
        nLength += (bSubMessageFlag? 0 : Serializer.GetIntLength(nMsgID));
        
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetLongLength(memberNo);
        nLength += Serializer.GetIntLength(gameNo);
        nLength += Serializer.GetByteLength(registrationType);
        nLength += Serializer.GetIntLength(offset);
        nLength += Serializer.GetIntLength(count);

        return nLength;   
    }
    
    public void Save(OutputStream stream)
    throws IOException, XDRException
    {
        DataOutputStream outputStream = new DataOutputStream(stream);

        // DataOutputStream.writeInt emits four bytes, high byte first, which matches the default
        // big-endian order of the ByteBuffer used by the byte-array save.
        if(!bSubMessageFlag) {
            outputStream.writeInt(nMsgID);
        }

        Serializer.SaveMessage(outputStream, header);
        Serializer.SaveLong(outputStream, memberNo);
        Serializer.SaveInt(outputStream, gameNo);
        Serializer.SaveByte(outputStream, registrationType);
        Serializer.SaveInt(outputStream, offset);
        Serializer.SaveInt(outputStream, count);
    }

    public byte[] Save()
    throws IOException, XDRException
    {
        // Sizes the array from GetMaxLength and fills it through a ByteBuffer; the check below
        // trims the result to the bytes that were actually written.
        int nLength = GetMaxLength();
        byte[] btTargetBuffer = new byte[nLength];
        ByteBuffer buffer = ByteBuffer.wrap(btTargetBuffer);

        if(!bSubMessageFlag) {
            buffer.putInt(nMsgID);
        }

        Serializer.SaveMessage(buffer, header);
        Serializer.SaveLong(buffer, memberNo);
        Serializer.SaveInt(buffer, gameNo);
        Serializer.SaveByte(buffer, registrationType);
        Serializer.SaveInt(buffer, offset);
        Serializer.SaveInt(buffer, count);

        // If fewer bytes were written than allocated, only the first position() bytes are copied
        // into a new array; otherwise the allocated array is returned unchanged.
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

        // The identifier must match exactly; a different value throws before any field is
        // assigned, so the object keeps its previous field values.
        if(!bSubMessageFlag) {
            int nMsgIdentifier = inputStream.readInt();
            if(nMsgID != nMsgIdentifier)
                throw new XDRException("ReqGetGameRecommender.Load() - Invalid message identifier");
        }

        // Reads the fields in exactly the order Save wrote them; any other order would shift every
        // value that follows.
        Serializer.LoadMessage(inputStream, header);
        memberNo = Serializer.LoadLong(inputStream);
        gameNo = Serializer.LoadInt(inputStream);
        registrationType = Serializer.LoadByte(inputStream);
        offset = Serializer.LoadInt(inputStream);
        count = Serializer.LoadInt(inputStream);
    }

    public int Load(byte[] btSourceBuffer, int nOffset)
    throws IOException, XDRException
    {
        // Accepts only an offset that points at an existing byte: for a 20-byte array, 0 through
        // 19 pass while 20 or -1 throw, so an empty array always throws.
        if(nOffset >= btSourceBuffer.length || nOffset < 0) 
            throw new XDRException("ReqGetGameRecommender.Load() - Invalid value of offset");

        // Wraps the caller's array without copying it; the position is set through the Buffer
        // type, so the call links against the method that Buffer declares.
        ByteBuffer buffer = ByteBuffer.wrap(btSourceBuffer);
        ((Buffer) buffer).position(nOffset);

        if(!bSubMessageFlag) {
            int nMsgIdentifier = buffer.getInt();
            if(nMsgID != nMsgIdentifier)
                throw new XDRException("ReqGetGameRecommender.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(buffer, header);
        memberNo = Serializer.LoadLong(buffer);
        gameNo = Serializer.LoadInt(buffer);
        registrationType = Serializer.LoadByte(buffer);
        offset = Serializer.LoadInt(buffer);
        count = Serializer.LoadInt(buffer);
        
        // Returns the bytes consumed from nOffset: starting at 8 and ending at position 40 gives
        // 32, which lets a caller step to whatever follows in the same array.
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
        return "ReqGetGameRecommender";
    }
}
