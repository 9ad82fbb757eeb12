/*
 * Encodes and decodes a request made of a ReqHeader and a Vector of Long member numbers, through
 * streams or through a byte array. The layout is an optional int message ID, then the header, then
 * an int element count, then one long per element. GetLength, GetMaxLength, both Save variants and
 * both Load variants all walk the fields in this same order, so a field added to one must be added
 * to every one. The sub-message flag is the only state they share: when it is set, the ID is left
 * out of sizing, writing and reading alike.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Vector;

// msg name: ReqGetOAuthIdListByMemberNoList
public class ReqGetOAuthIdListByMemberNoList implements XDR.IMessage {
    /**
     * Written first and checked first on load unless the sub-message flag is set; any other value
     * makes both Load variants throw.
     */
    public static final int nMsgID = 21560218;

    public ReqHeader header = new ReqHeader();
    /**
     * Raw Vector: sizing and both Save variants throw XDRException on any element that is not a
     * Long, and a null element fails the instanceof test the same way.
     */
    public Vector memberNoList = new Vector();
    

    /**
     * When true, no ID prefix is counted, written or expected. Sender and receiver must set it
     * alike, or the reader takes the first four bytes for the header.
     */
    private boolean bSubMessageFlag = false;
    
    // return actual length
    public int GetLength() throws XDR.XDRException {
        int nLength = 0;
        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(ReqGetOAuthIdListByMemberNoList.nMsgID);
        }
        nLength += Serializer.GetMessageLength(header);
        // The count prefix is added as a fixed 4. Each element then adds GetLongLength, so three
        // Longs add it three times on top of that 4.
        nLength += 4;  // vector length
        for(int i=0;i<memberNoList.size();++i) {
            Object obj = memberNoList.elementAt(i);
            if(obj instanceof Long) {
                nLength += Serializer.GetLongLength(((Long)obj).longValue());
            }
            else {
		throw new XDRException("ReqGetOAuthIdListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");
            }
        }
        return nLength;
    }
    
    // return max available length
    public int GetMaxLength() throws XDR.XDRException {
        int nLength = 0;

        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(ReqGetOAuthIdListByMemberNoList.nMsgID);
        }

        // The sum matches GetLength step for step. Save() sizes its whole buffer from this value,
        // so it must never come out smaller than what Save() writes.
        nLength += Serializer.GetMessageLength(header);
        nLength += 4;  // vector length
        for(int i=0;i<memberNoList.size();++i) {
            Object obj = memberNoList.elementAt(i);
            if(obj instanceof Long) {
                nLength += Serializer.GetLongLength(((Long)obj).longValue());
            }
             	else {
		throw new XDRException("ReqGetOAuthIdListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");
            }
        }
        return nLength;
    }

    public void Save(OutputStream stream) throws java.io.IOException, XDR.XDRException {
        // A fresh DataOutputStream wraps the caller's stream on each call, and writeInt puts the
        // ID out as four big-endian bytes.
        DataOutputStream dos = new DataOutputStream(stream);

        if(!bSubMessageFlag) {
            dos.writeInt(ReqGetOAuthIdListByMemberNoList.nMsgID);
        }

        Serializer.SaveMessage(dos, header);
        Serializer.SaveInt(dos, memberNoList.size());
        // A non-Long element throws only after the ID, the header, the count and any earlier
        // elements have already reached the stream, so the stream is left holding a partial
        // message.
        for(int i=0;i<memberNoList.size();++i) {
            Object obj = memberNoList.elementAt(i);
            if(obj instanceof Long) {
                Serializer.SaveLong(dos, ((Long)obj).longValue());
            }
                else {
		throw new XDRException("ReqGetOAuthIdListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");
         	}
        }
    }
    
    // return actual
	public byte[] Save() throws java.io.IOException, XDR.XDRException {
        // The buffer is allocated once from GetMaxLength. The same fields are then written through
        // a ByteBuffer, which is big-endian by default, matching the stream variant.
        int nLength = GetMaxLength();
        byte[] buffer = new byte[nLength];
        ByteBuffer bb = ByteBuffer.wrap(buffer);

        if(!bSubMessageFlag) {
            bb.putInt(ReqGetOAuthIdListByMemberNoList.nMsgID);
        }

        Serializer.SaveMessage(bb, header);
        Serializer.SaveInt(bb, memberNoList.size());
        for(int i=0;i<memberNoList.size();++i) {
            Object obj = memberNoList.elementAt(i);
            if(obj instanceof Long) {
                Serializer.SaveLong(bb, ((Long)obj).longValue());
            }
               else {
		throw new XDRException("ReqGetOAuthIdListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");
            }
        }

        // When fewer bytes were written than were allocated, only the filled prefix is copied out,
        // so the caller gets exactly the encoded bytes.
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
            // readInt blocks until four bytes arrive and throws EOFException if the stream ends
            // first.
            int nMessageID = dis.readInt();
            if(ReqGetOAuthIdListByMemberNoList.nMsgID==nMessageID)
                ;
            else throw new XDR.XDRException("ReqGetOAuthIdListByMemberNoList.Load() - Invalid message identifier");
        }
        
        Serializer.LoadMessage(dis, header);
        
        // memberNoList
        memberNoList.clear();
        // The list was cleared just before this, so loading into a reused object replaces its
        // contents instead of appending. A zero or negative count leaves the list empty.
        int nVcMemberNoList = Serializer.LoadInt(dis);
        for(int j=0;j<nVcMemberNoList;++j) {
            Long item = new Long(Serializer.LoadLong(dis));
            memberNoList.addElement(item);
        }
    }
    
    // actual length
	public int Load(byte[] buffer, int offset) throws java.io.IOException, XDR.XDRException {
        // An offset must point inside the array. An empty buffer always fails this check, because
        // any offset is then at or past its length.
        if(offset >= buffer.length || offset < 0) {
		 throw new XDRException("ReqGetOAuthIdListByMemberNoList.Load() - Invalid value of offset");
        }
        
        ByteBuffer bb = ByteBuffer.wrap(buffer);
        bb.position(offset);
        
        if(!bSubMessageFlag) {
            int nMessageID = bb.getInt();
	if(ReqGetOAuthIdListByMemberNoList.nMsgID==nMessageID)
		    ;
		 else throw new XDRException("ReqGetOAuthIdListByMemberNoList.Load() - Invalid message identifier");
        }
        
        Serializer.LoadMessage(bb, header);
        
        // memberNoList
        memberNoList.clear();
        int nVcMemberNoList = Serializer.LoadInt(bb);
        for(int j=0;j<nVcMemberNoList;++j) {
            Long item = new Long(Serializer.LoadLong(bb));
            memberNoList.addElement(item);
        }
        // Returns the number of bytes consumed. Starting at offset 10 and ending at position 50
        // gives 40, which lets a caller step on to whatever follows in the buffer.
        return (bb.position() - offset);
    }

    /**
     * Set this before any sizing, Save or Load call, because it changes the layout that all of
     * them use.
     */
    public void SetSubMessageFlag(boolean b) {
        bSubMessageFlag = b;
    }
    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }

    public int GetID() {
		return ReqGetOAuthIdListByMemberNoList.nMsgID;
    }
    public String GetName() {
        return "ReqGetOAuthIdListByMemberNoList";
    }
}
