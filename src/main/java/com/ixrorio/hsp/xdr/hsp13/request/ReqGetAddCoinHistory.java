/*
 * Encodes and decodes a request holding a header, a target member number, a coin type code, a
 * history type code, a sequence offset and a count, always in that one field order. GetLength and
 * GetMaxLength size the encoding, the two Save overloads write it to a stream or to a trimmed byte
 * array, and the two Load overloads read it back into the public fields. All of them share
 * bSubMessageFlag: while it is false, a 4-byte message ID comes before the fields on write and is
 * checked on read, so the writer and the reader must agree on the flag.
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

public class ReqGetAddCoinHistory implements IMessage
{
    
    /**
     * Created with the object; both Load overloads decode into this same instance rather than
     * assigning a new one.
     */
    public ReqHeader header = new ReqHeader();
    public long targetMemberNo;
    public String coinTypeCode;
    public int historyTypeCode;
    public long seqOffset;
    public int count;
    
    /** Corresponding message ID is 220468730 */
    public static final int nMsgID = 220468730;
    
    /**
     * False by default, so the encoding begins with nMsgID; setting it to true through
     * SetSubMessageFlag leaves the ID out of both Save overloads and both Load overloads.
     */
    private boolean bSubMessageFlag = false;
    
    
    /**
        Constructor of class
    */
    public ReqGetAddCoinHistory()
    {
    }
    
    
    /***
        Method for getting length of byte array needed for Save method.
    */
    public int GetLength() throws XDRException
    {
        int nLength=0;
        
        
        // XDR에서 메시지 구분을 위한 필드
        if(bSubMessageFlag == false)
        {
            nLength += Serializer.GetIntLength(nMsgID);
        }
        
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetLongLength(targetMemberNo);
        // Exact size of the current string; GetMaxLength uses GetStringMaxLength for this one
        // field, and every other term is the same in both methods.
        nLength += Serializer.GetStringLength(coinTypeCode, "");
        nLength += Serializer.GetIntLength(historyTypeCode);
        nLength += Serializer.GetLongLength(seqOffset);
        nLength += Serializer.GetIntLength(count);
        return nLength;
    }
    
    
    /** Upper bound of the encoded length, used to size the buffer in Save(). */
    public int GetMaxLength() throws XDRException
    {
        int nLength=0;
        
        
        // XDR에서 메시지 구분을 위한 필드
        if(bSubMessageFlag == false)
        {
            nLength += Serializer.GetIntLength(nMsgID);
        }
        
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetLongLength(targetMemberNo);
        nLength += Serializer.GetStringMaxLength(coinTypeCode, "");
        nLength += Serializer.GetIntLength(historyTypeCode);
        nLength += Serializer.GetLongLength(seqOffset);
        nLength += Serializer.GetIntLength(count);
        return nLength;
    }
    
    
    /**
        Method for saving current object into byte stream.
        
        @param stream Output stream for saving current object
    */
    
    public void Save(OutputStream stream) throws IOException, XDRException
    {
        DataOutputStream out = new DataOutputStream(stream);
        
        
        // XDR에서 메시지 구분을 위한 필드
        if(bSubMessageFlag == false)
        {
            out.writeInt(nMsgID);
        }
        
        
        // The field order here must match GetLength, the array Save overload and both Load
        // overloads; reordering any one of them breaks decoding.
        Serializer.SaveMessage(out, header);
        Serializer.SaveLong(out, targetMemberNo);
        Serializer.SaveString(out, coinTypeCode, "");
        Serializer.SaveInt(out, historyTypeCode);
        Serializer.SaveLong(out, seqOffset);
        Serializer.SaveInt(out, count);
    }
    
    
    public byte[] Save() throws IOException, XDRException
    {
        // Sized from the upper bound rather than the exact length; the number of bytes actually
        // used is read from the buffer position after writing.
        byte[] byteMsg = new byte[GetMaxLength()];
        ByteBuffer b = ByteBuffer.wrap(byteMsg);
        
        
        // XDR에서 메시지 구분을 위한 필드
        if(bSubMessageFlag == false)
        {
            b.putInt(nMsgID);
        }
        
        
        Serializer.SaveMessage(b, header);
        Serializer.SaveLong(b, targetMemberNo);
        Serializer.SaveString(b, coinTypeCode, "");
        Serializer.SaveInt(b, historyTypeCode);
        Serializer.SaveLong(b, seqOffset);
        Serializer.SaveInt(b, count);
        
        // When the string took less than its maximum, only the used prefix is copied out: a
        // 60-byte buffer ending at position 52 yields a new 52-byte array, while a full buffer is
        // returned as is.
        if(b.position() != byteMsg.length)
        {
            byte[] tmp = new byte[b.position()];
            System.arraycopy(byteMsg, 0, tmp, 0, b.position());
            return tmp;
        }
        else
        {
            return byteMsg;
        }
    }
    
    
    /**
        Method for loading object from byte stream
        
        @param stream Input stream for loading object.
    */
    public void Load(InputStream stream) throws IOException, XDRException
    {
        DataInputStream in = new DataInputStream(stream);
        
        
        // XDR에서 메시지 구분을 위한 필드
        if(bSubMessageFlag == false && nMsgID != in.readInt())
        {
            throw new XDRException("ReqGetAddCoinHistory.Load() - Invalid message identifier");
        }
        
        
        
        Serializer.LoadMessage(in, header);
        targetMemberNo = Serializer.LoadLong(in);
        coinTypeCode = Serializer.LoadString(in, "");
        historyTypeCode = Serializer.LoadInt(in);
        seqOffset = Serializer.LoadLong(in);
        count = Serializer.LoadInt(in);
    }
    
    
    public int Load(byte[] byteStream, int nOffset) throws IOException, XDRException
    {
        // Any offset at or past the end is rejected, so an empty array always fails here, whatever
        // the offset.
        if(nOffset >= byteStream.length || nOffset < 0)
        {
            throw new XDRException("ReqGetAddCoinHistory.Load() - Invalid value of offset");
        }
        
        ByteBuffer b = ByteBuffer.wrap(byteStream);
        ((Buffer) b).position(nOffset);
        
        
        // XDR에서 메시지 구분을 위한 필드
        if(bSubMessageFlag == false && nMsgID != b.getInt())
        {
            throw new XDRException("ReqGetAddCoinHistory.Load() - Invalid message identifier");
        }
        
        
        
        Serializer.LoadMessage(b, header);
        targetMemberNo = Serializer.LoadLong(b);
        coinTypeCode = Serializer.LoadString(b, "");
        historyTypeCode = Serializer.LoadInt(b);
        seqOffset = Serializer.LoadLong(b);
        count = Serializer.LoadInt(b);
        
        // Returns the bytes consumed, the ID included when it is read: starting at offset 10 and
        // ending at position 58 returns 48, which a caller can add to the offset to reach whatever
        // follows.
        return b.position() - nOffset;
    }
    
    
    public void SetSubMessageFlag(boolean subMessageFlag)
    {
        bSubMessageFlag = subMessageFlag;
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
        return "ReqGetAddCoinHistory";
    }
}
