/*
 * Serialises a paged list request made of a header, the requesting member's number, a game number,
 * and an offset and count. Save and Load each come in two forms, a stream form built on
 * DataOutputStream/DataInputStream and a byte-array form built on ByteBuffer, and both produce or
 * consume the same byte layout. That layout is an optional 4-byte identifier, then header,
 * requesterMemberNo, gameNo, offset and count. The length methods compute the size of that layout,
 * and the sub-message flag controls the identifier in every method.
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

public class ReqGetGameUserList implements IMessage
{
    /**
     * Constant that identifies this message type on the wire; a stream or buffer that starts with
     * any other int is rejected by Load.
     */
    public static final int nMsgID = 52263050;
    
    public ReqHeader header = new ReqHeader();
    public long requesterMemberNo;
    public int gameNo;
    public int offset;
    public int count;
    /**
     * Private per-instance switch; it must be set the same way on the writing side and the reading
     * side, or the decoder will misread the first four bytes.
     */
    private boolean bSubMessageFlag = false;
    
    /**
     * Total = identifier (skipped when the flag is set) + header + one long + three ints, in
     * Save's order.
     */
    public int GetLength() throws XDRException
    {
        int nLength = 0;    
        nLength += (bSubMessageFlag? 0 : Serializer.GetIntLength(nMsgID));
        
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetLongLength(requesterMemberNo);
        nLength += Serializer.GetIntLength(gameNo);
        nLength += Serializer.GetIntLength(offset);
        nLength += Serializer.GetIntLength(count);

        return nLength;
    }
    
    /**
     * Identical to GetLength because there is no variable-width field; this is the figure Save()
     * allocates.
     */
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;
        nLength += (bSubMessageFlag? 0 : Serializer.GetIntLength(nMsgID));
        
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetLongLength(requesterMemberNo);
        nLength += Serializer.GetIntLength(gameNo);
        nLength += Serializer.GetIntLength(offset);
        nLength += Serializer.GetIntLength(count);

        return nLength;
    }
    
    public void Save(OutputStream stream)
    throws IOException, XDRException
    {
        // The wrapper writes straight through to the caller's stream, and the fields follow the
        // same order as the byte-array save, so the two forms produce the same bytes.
        DataOutputStream outputStream = new DataOutputStream(stream);

        if(!bSubMessageFlag) {
            outputStream.writeInt(nMsgID);
        }

        Serializer.SaveMessage(outputStream, header);
        Serializer.SaveLong(outputStream, requesterMemberNo);
        Serializer.SaveInt(outputStream, gameNo);
        Serializer.SaveInt(outputStream, offset);
        Serializer.SaveInt(outputStream, count);
    }

    public byte[] Save()
    throws IOException, XDRException
    {
        // Buffer capacity comes from GetMaxLength, so a size that is too small would surface as a
        // BufferOverflowException from the ByteBuffer writes below.
        int nLength = GetMaxLength();
        byte[] btTargetBuffer = new byte[nLength];
        ByteBuffer buffer = ByteBuffer.wrap(btTargetBuffer);

        if(!bSubMessageFlag) {
            buffer.putInt(nMsgID);
        }

        Serializer.SaveMessage(buffer, header);
        Serializer.SaveLong(buffer, requesterMemberNo);
        Serializer.SaveInt(buffer, gameNo);
        Serializer.SaveInt(buffer, offset);
        Serializer.SaveInt(buffer, count);

        // Returns a copy of just the written prefix when the buffer was not filled; when it was
        // filled, the original array is returned.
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

        // Reads four bytes and requires them to equal the identifier before decoding the rest.
        if(!bSubMessageFlag) {
            int nMsgIdentifier = inputStream.readInt();
            if(nMsgID != nMsgIdentifier)
                throw new XDRException("ReqGetGameUserList.Load() - Invalid message identifier");
        }

        // The header is loaded into the existing ReqHeader instance, and the four plain fields are
        // then overwritten in turn.
        Serializer.LoadMessage(inputStream, header);
        requesterMemberNo = Serializer.LoadLong(inputStream);
        gameNo = Serializer.LoadInt(inputStream);
        offset = Serializer.LoadInt(inputStream);
        count = Serializer.LoadInt(inputStream);
    }

    public int Load(byte[] btSourceBuffer, int nOffset)
    throws IOException, XDRException
    {
        // The offset must index a real byte of the array; an offset equal to the length, or below
        // zero, throws before any read.
        if(nOffset >= btSourceBuffer.length || nOffset < 0) 
            throw new XDRException("ReqGetGameUserList.Load() - Invalid value of offset");

        // Reading starts at nOffset inside the caller's array; the bytes before it are ignored.
        ByteBuffer buffer = ByteBuffer.wrap(btSourceBuffer);
        ((Buffer) buffer).position(nOffset);

        // When the flag is clear, the first int at nOffset must be the identifier, or XDRException
        // is thrown.
        if(!bSubMessageFlag) {
            int nMsgIdentifier = buffer.getInt();
            if(nMsgID != nMsgIdentifier)
                throw new XDRException("ReqGetGameUserList.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(buffer, header);
        requesterMemberNo = Serializer.LoadLong(buffer);
        gameNo = Serializer.LoadInt(buffer);
        offset = Serializer.LoadInt(buffer);
        count = Serializer.LoadInt(buffer);
        
        // Result is the end position minus nOffset: a read from 4 that stops at 40 returns 36.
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
        return "ReqGetGameUserList";
    }
}
