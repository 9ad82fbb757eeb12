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

/**
 * Request carrying two member numbers; fields are written after an optional message ID in a fixed
 * order that Load reads back in the same order.
 */
public class ReqGetBothRelation implements IMessage
{
    
    public ReqHeader header = new ReqHeader();
    public long memberNo;
    public long targetMemberNo;
    
    /** Corresponding message ID is 194789738 */
    public static final int nMsgID = 194789738;
    
    /**
     * When true the leading ID is skipped on length, save and load, for use as an embedded
     * sub-message.
     */
    private boolean bSubMessageFlag = false;
    
    
    /**
        Constructor of class
    */
    public ReqGetBothRelation()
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
        nLength += Serializer.GetLongLength(memberNo);
        nLength += Serializer.GetLongLength(targetMemberNo);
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
        
        // Every field here has a fixed size for a given header, so this sum equals GetLength and
        // Save's trim below never copies unless the header varies.
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetLongLength(memberNo);
        nLength += Serializer.GetLongLength(targetMemberNo);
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
        
        
        Serializer.SaveMessage(out, header);
        Serializer.SaveLong(out, memberNo);
        Serializer.SaveLong(out, targetMemberNo);
    }
    
    
    public byte[] Save() throws IOException, XDRException
    {
        byte[] byteMsg = new byte[GetMaxLength()];
        ByteBuffer b = ByteBuffer.wrap(byteMsg);
        
        
        // XDR에서 메시지 구분을 위한 필드
        if(bSubMessageFlag == false)
        {
            b.putInt(nMsgID);
        }
        
        
        Serializer.SaveMessage(b, header);
        Serializer.SaveLong(b, memberNo);
        Serializer.SaveLong(b, targetMemberNo);
        
        // Trims the buffer to the bytes actually written; returns the original array when it was
        // filled exactly.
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
            throw new XDRException("ReqGetBothRelation.Load() - Invalid message identifier");
        }
        
        
        
        Serializer.LoadMessage(in, header);
        memberNo = Serializer.LoadLong(in);
        targetMemberNo = Serializer.LoadLong(in);
    }
    
    
    public int Load(byte[] byteStream, int nOffset) throws IOException, XDRException
    {
        // An offset at or past the end, or negative, cannot hold a message and is refused before
        // any read.
        if(nOffset >= byteStream.length || nOffset < 0)
        {
            throw new XDRException("ReqGetBothRelation.Load() - Invalid value of offset");
        }
        
        ByteBuffer b = ByteBuffer.wrap(byteStream);
        ((Buffer) b).position(nOffset);
        
        
        // XDR에서 메시지 구분을 위한 필드
        if(bSubMessageFlag == false && nMsgID != b.getInt())
        {
            throw new XDRException("ReqGetBothRelation.Load() - Invalid message identifier");
        }
        
        
        
        Serializer.LoadMessage(b, header);
        memberNo = Serializer.LoadLong(b);
        targetMemberNo = Serializer.LoadLong(b);
        
        // Bytes consumed from nOffset, so a caller can continue parsing after this message.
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
        return "ReqGetBothRelation";
    }
}
