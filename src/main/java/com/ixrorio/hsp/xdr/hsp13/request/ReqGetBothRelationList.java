/*
 * Encodes and decodes a request made of a header, a member number and a variable-length list of
 * target member numbers. The list is written as an int count followed by one long per element, and
 * the length methods, both Save overloads and both Load overloads walk it in the same order. Every
 * element must be a Long: the length methods and both Save overloads reject anything else with
 * XDRException. As in the other messages, bSubMessageFlag decides whether a leading message ID is
 * written and checked.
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
import java.util.Vector;

public class ReqGetBothRelationList implements IMessage
{
    
    /**
     * Decoded in place by both Load overloads, so it must exist before loading.
     */
    public ReqHeader header = new ReqHeader();
    public long memberNo;
    
    /** Vector<Long> */
    public Vector targetMemberNoList = new Vector();
    
    /** Corresponding message ID is 137518730 */
    public static final int nMsgID = 137518730;
    
    private boolean bSubMessageFlag = false;
    
    
    /**
        Constructor of class
    */
    public ReqGetBothRelationList()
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
        // Adds 4 for the element count that Save writes with SaveInt ahead of the elements. With
        // three Longs, the list contributes 4 plus three GetLongLength terms; with an empty list,
        // it contributes just 4.
        nLength += 4;        //이것은 vector에 있는 element의 갯수를 저장할 공간을 남긴다.
        for(int i=0;i<targetMemberNoList.size();i++)
        {
            Object obj = targetMemberNoList.elementAt(i);
            // A raw Vector accepts any object, so each element's type is checked here; a single
            // non-Long stops the whole length calculation.
            if(obj instanceof Long)
            {
                nLength += Serializer.GetLongLength(((Long)obj).longValue());
            }
            else
            {
                throw new XDRException("ReqGetBothRelationList.GetLength() - Invalid element type. Element type must be Long.");
            }
        }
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
        nLength += Serializer.GetLongLength(memberNo);
        // Every term matches GetLength, so both methods return the same total for this message.
        nLength += 4;        //이것은 vector에 있는 element의 갯수를 저장할 공간을 남긴다.
        for(int i=0;i<targetMemberNoList.size();i++)
        {
            Object obj = targetMemberNoList.elementAt(i);
            if(obj instanceof Long)
            {
                nLength += Serializer.GetLongLength(((Long)obj).longValue());
            }
            else
            {
                throw new XDRException("ReqGetBothRelationList.GetLength() - Invalid element type. Element type must be Long.");
            }
        }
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
        // The count goes out before the elements so that Load knows how many longs to read back.
        Serializer.SaveInt(out, targetMemberNoList.size());
        for(int i=0;i<targetMemberNoList.size();i++)
        {
            Object obj = targetMemberNoList.elementAt(i);
            if(obj instanceof Long)
            {
                Serializer.SaveLong(out, ((Long)obj).longValue());
            }
            else
            {
                // Elements are checked as they are written, so by the time a non-Long is reached,
                // the earlier fields and elements are already in the stream.
                throw new XDRException("ReqGetBothRelationList.GetLength() - Invalid element type. Element type must be Long.");
            }
        }
    }
    
    
    public byte[] Save() throws IOException, XDRException
    {
        // GetMaxLength walks the list first, so a non-Long element throws here before anything is
        // put into the buffer.
        byte[] byteMsg = new byte[GetMaxLength()];
        ByteBuffer b = ByteBuffer.wrap(byteMsg);
        
        
        // XDR에서 메시지 구분을 위한 필드
        if(bSubMessageFlag == false)
        {
            b.putInt(nMsgID);
        }
        
        
        Serializer.SaveMessage(b, header);
        Serializer.SaveLong(b, memberNo);
        Serializer.SaveInt(b, targetMemberNoList.size());
        for(int i=0;i<targetMemberNoList.size();i++)
        {
            Object obj = targetMemberNoList.elementAt(i);
            if(obj instanceof Long)
            {
                Serializer.SaveLong(b, ((Long)obj).longValue());
            }
            else
            {
                throw new XDRException("ReqGetBothRelationList.GetLength() - Invalid element type. Element type must be Long.");
            }
        }
        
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
            throw new XDRException("ReqGetBothRelationList.Load() - Invalid message identifier");
        }
        
        
        
        Serializer.LoadMessage(in, header);
        memberNo = Serializer.LoadLong(in);
        // Cleared first so that a reused object holds only the decoded elements, instead of
        // appending them to an earlier list.
        targetMemberNoList.clear();
        // The count comes from the data: a zero or negative value leaves the list empty, and a
        // count larger than the remaining data fails once a long can no longer be read.
        int targetMemberNoListSize = Serializer.LoadInt(in);
        for(int i=0; i<targetMemberNoListSize; i++)
        {
            // Each decoded long is boxed into a Long, so the list keeps the element type that the
            // length methods and Save require.
            Long className_Instance = new Long(Serializer.LoadLong(in));
            targetMemberNoList.addElement(className_Instance);
        }
    }
    
    
    public int Load(byte[] byteStream, int nOffset) throws IOException, XDRException
    {
        if(nOffset >= byteStream.length || nOffset < 0)
        {
            // Rejects offsets outside the array, including every offset into an empty array.
            throw new XDRException("ReqGetBothRelationList.Load() - Invalid value of offset");
        }
        
        ByteBuffer b = ByteBuffer.wrap(byteStream);
        ((Buffer) b).position(nOffset);
        
        
        // XDR에서 메시지 구분을 위한 필드
        if(bSubMessageFlag == false && nMsgID != b.getInt())
        {
            throw new XDRException("ReqGetBothRelationList.Load() - Invalid message identifier");
        }
        
        
        
        Serializer.LoadMessage(b, header);
        memberNo = Serializer.LoadLong(b);
        targetMemberNoList.clear();
        int targetMemberNoListSize = Serializer.LoadInt(b);
        for(int i=0; i<targetMemberNoListSize; i++)
        {
            Long className_Instance = new Long(Serializer.LoadLong(b));
            targetMemberNoList.addElement(className_Instance);
        }
        
        // Bytes consumed from nOffset; for a list of n elements, this covers the header, the
        // member number, the count field and all n longs.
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
        return "ReqGetBothRelationList";
    }
}
