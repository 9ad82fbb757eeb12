/*
 * Serializes a request with a header, a target member number and a coin type code, and restores it
 * from a stream or from a byte array at an offset. The length methods, the two Save overloads and
 * the two Load overloads all handle the fields in that one order. When bSubMessageFlag is false,
 * they also add a leading message ID, which Load verifies before reading any field. The field
 * layout matches ReqGetCachedCoinBalance field for field; only nMsgID tells the two apart.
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

public class ReqGetCoinBalance implements IMessage
{
    
    public ReqHeader header = new ReqHeader();
    public long targetMemberNo;
    public String coinTypeCode;
    
    /** Corresponding message ID is 10928506 */
    public static final int nMsgID = 10928506;
    
    /**
     * Changed only through SetSubMessageFlag; when it is true, neither Save overload writes the ID
     * and neither Load overload expects one.
     */
    private boolean bSubMessageFlag = false;
    
    
    /**
        Constructor of class
    */
    public ReqGetCoinBalance()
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
        // Exact size of the current string; GetMaxLength uses GetStringMaxLength here instead, so
        // that Save() can allocate before writing.
        nLength += Serializer.GetStringLength(coinTypeCode, "");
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
            // DataOutputStream writes four big-endian bytes, the same byte order that
            // ByteBuffer.putInt uses by default in the array overload.
            out.writeInt(nMsgID);
        }
        
        
        Serializer.SaveMessage(out, header);
        Serializer.SaveLong(out, targetMemberNo);
        Serializer.SaveString(out, coinTypeCode, "");
    }
    
    
    public byte[] Save() throws IOException, XDRException
    {
        // The buffer may be larger than needed; the check after writing trims it to the length
        // actually used.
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
            // A different ID means the bytes belong to another message type, for instance
            // ReqGetCachedCoinBalance, whose fields would otherwise decode here without error.
            throw new XDRException("ReqGetCoinBalance.Load() - Invalid message identifier");
        }
        
        
        
        Serializer.LoadMessage(in, header);
        targetMemberNo = Serializer.LoadLong(in);
        coinTypeCode = Serializer.LoadString(in, "");
    }
    
    
    public int Load(byte[] byteStream, int nOffset) throws IOException, XDRException
    {
        if(nOffset >= byteStream.length || nOffset < 0)
        {
            // Negative offsets and offsets at or past the end fail before the buffer is wrapped.
            throw new XDRException("ReqGetCoinBalance.Load() - Invalid value of offset");
        }
        
        ByteBuffer b = ByteBuffer.wrap(byteStream);
        ((Buffer) b).position(nOffset);
        
        
        // XDR에서 메시지 구분을 위한 필드
        if(bSubMessageFlag == false && nMsgID != b.getInt())
        {
            throw new XDRException("ReqGetCoinBalance.Load() - Invalid message identifier");
        }
        
        
        
        // Decodes into the existing header object; the member number and the code then follow in
        // write order.
        Serializer.LoadMessage(b, header);
        targetMemberNo = Serializer.LoadLong(b);
        coinTypeCode = Serializer.LoadString(b, "");
        
        // Number of bytes read from nOffset, the ID included, so a caller can step on to whatever
        // follows in the array.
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
        return "ReqGetCoinBalance";
    }
}
