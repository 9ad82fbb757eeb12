/*
 * Reads and writes a request made of a ReqHeader and two long member numbers, the requester's
 * first and then the target's. The layout is an optional int ID, then the header, then the two
 * longs, and every sizing, save and load method uses that order. A sub-message flag shared by all
 * of them drops the ID when the message is nested, so it must be set before any of them is called.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

// msg name: ReqGetProfileDetail
public class ReqGetProfileDetail implements XDR.IMessage {
    /**
     * Compared with the first int read when the flag is clear; a mismatch throws XDRException.
     */
    public static final int nMsgID = 167459338;

    public ReqHeader header = new ReqHeader();
    /**
     * Written and read before memberNo. Swapping the two in any one method would silently exchange
     * the values on the other side.
     */
    public long requesterMemberNo;
    public long memberNo;
    

    /**
     * When true, the ID is neither counted, written nor read, so both ends need the same setting.
     */
    private boolean bSubMessageFlag = false;
    
    // return actual length
    public int GetLength() throws XDR.XDRException {
        int nLength = 0;
        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(ReqGetProfileDetail.nMsgID);
        }
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetLongLength(requesterMemberNo);
        nLength += Serializer.GetLongLength(memberNo);
        return nLength;
    }
    
    // return max available length
    public int GetMaxLength() throws XDR.XDRException {
        int nLength = 0;

        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(ReqGetProfileDetail.nMsgID);
        }

        // With no variable-length fields, this total equals GetLength, and Save() allocates
        // exactly this many bytes.
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetLongLength(requesterMemberNo);
        nLength += Serializer.GetLongLength(memberNo);
        return nLength;
    }

    public void Save(OutputStream stream) throws java.io.IOException, XDR.XDRException {
        DataOutputStream dos = new DataOutputStream(stream);

        if(!bSubMessageFlag) {
            // writeInt emits the ID as four big-endian bytes on a DataOutputStream created for
            // this call.
            dos.writeInt(ReqGetProfileDetail.nMsgID);
        }

        Serializer.SaveMessage(dos, header);
        Serializer.SaveLong(dos, requesterMemberNo);
        Serializer.SaveLong(dos, memberNo);
    }
    
    // return actual
	public byte[] Save() throws java.io.IOException, XDR.XDRException {
        // The buffer is sized from GetMaxLength and filled big-endian through a ByteBuffer in the
        // same field order as the stream variant.
        int nLength = GetMaxLength();
        byte[] buffer = new byte[nLength];
        ByteBuffer bb = ByteBuffer.wrap(buffer);

        if(!bSubMessageFlag) {
            bb.putInt(ReqGetProfileDetail.nMsgID);
        }

        Serializer.SaveMessage(bb, header);
        Serializer.SaveLong(bb, requesterMemberNo);
        Serializer.SaveLong(bb, memberNo);

        // Returns only the written prefix if fewer bytes were used than were allocated.
        if (bb.position() != buffer.length) {
            byte[]part = new byte[bb.position()];
            System.arraycopy(buffer, 0, part, 0, bb.position());
            return part;
        } else {
            return buffer;
        }
    }
    
    public void Load(InputStream stream) throws java.io.IOException, XDR.XDRException {
        DataInputStream dis = new DataInputStream(stream);
        
        if(!bSubMessageFlag) {
            int nMessageID = dis.readInt();
            if(ReqGetProfileDetail.nMsgID==nMessageID)
                ;
            else throw new XDR.XDRException("ReqGetProfileDetail.Load() - Invalid message identifier");
        }
        
        Serializer.LoadMessage(dis, header);
        requesterMemberNo = Serializer.LoadLong(dis);
        memberNo = Serializer.LoadLong(dis);
    }
    
    // actual length
	public int Load(byte[] buffer, int offset) throws java.io.IOException, XDR.XDRException {
        // Rejects offsets outside the array, which means an empty buffer always fails.
        if(offset >= buffer.length || offset < 0) {
		 throw new XDRException("ReqGetProfileDetail.Load() - Invalid value of offset");
        }
        
        ByteBuffer bb = ByteBuffer.wrap(buffer);
        bb.position(offset);
        
        if(!bSubMessageFlag) {
            int nMessageID = bb.getInt();
	if(ReqGetProfileDetail.nMsgID==nMessageID)
		    ;
		 else throw new XDRException("ReqGetProfileDetail.Load() - Invalid message identifier");
        }
        
        Serializer.LoadMessage(bb, header);
        requesterMemberNo = Serializer.LoadLong(bb);
        memberNo = Serializer.LoadLong(bb);
        // Returns the bytes consumed from offset, for example 30 when reading starts at 10 and
        // ends at position 40.
        return (bb.position() - offset);
    }

    public void SetSubMessageFlag(boolean b) {
        bSubMessageFlag = b;
    }
    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }

    public int GetID() {
		return ReqGetProfileDetail.nMsgID;
    }
    public String GetName() {
        return "ReqGetProfileDetail";
    }
}
