/*
 * Builds and parses a request holding a ReqHeader and a Vector of Long member numbers. The layout
 * is an optional int ID, then the header, then an int count, then the longs. Sizing, stream and
 * byte-array saving, and stream and byte-array loading all follow that order and consult the same
 * sub-message flag, so each change to the layout must be made in all six places.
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

// msg name: ReqGetPhotoUrlList
public class ReqGetPhotoUrlList implements XDR.IMessage {
    /**
     * Identifies this message on the wire, and is compared against the first int read whenever the
     * sub-message flag is clear.
     */
    public static final int nMsgID = 154287290;

    public ReqHeader header = new ReqHeader();
    /**
     * Only Long elements are accepted. Any other object, or null, makes sizing and saving throw
     * XDRException.
     */
    public Vector memberNoList = new Vector();
    

    /**
     * True when this message sits inside another one: no ID is then counted, written or read, so
     * both ends must agree on the setting.
     */
    private boolean bSubMessageFlag = false;
    
    // return actual length
    public int GetLength() throws XDR.XDRException {
        int nLength = 0;
        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(ReqGetPhotoUrlList.nMsgID);
        }
        nLength += Serializer.GetMessageLength(header);
        // The element count is counted as 4 bytes here, ahead of the per-element longs summed in
        // the loop.
        nLength += 4;  // vector length
        for(int i=0;i<memberNoList.size();++i) {
            Object obj = memberNoList.elementAt(i);
            if(obj instanceof Long) {
                nLength += Serializer.GetLongLength(((Long)obj).longValue());
            }
            else {
		throw new XDRException("ReqGetPhotoUrlList.GetLength() - Invalid element type. Element type must be Long.");
            }
        }
        return nLength;
    }
    
    // return max available length
    public int GetMaxLength() throws XDR.XDRException {
        int nLength = 0;

        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(ReqGetPhotoUrlList.nMsgID);
        }

        // The same total as GetLength. Save() relies on it being at least the number of bytes it
        // writes, since it allocates exactly this much.
        nLength += Serializer.GetMessageLength(header);
        nLength += 4;  // vector length
        for(int i=0;i<memberNoList.size();++i) {
            Object obj = memberNoList.elementAt(i);
            if(obj instanceof Long) {
                nLength += Serializer.GetLongLength(((Long)obj).longValue());
            }
             	else {
		throw new XDRException("ReqGetPhotoUrlList.GetLength() - Invalid element type. Element type must be Long.");
            }
        }
        return nLength;
    }

    public void Save(OutputStream stream) throws java.io.IOException, XDR.XDRException {
        DataOutputStream dos = new DataOutputStream(stream);

        if(!bSubMessageFlag) {
            dos.writeInt(ReqGetPhotoUrlList.nMsgID);
        }

        Serializer.SaveMessage(dos, header);
        // The count written here is what Load reads back to know how many longs follow, so it has
        // to equal the number of elements written after it.
        Serializer.SaveInt(dos, memberNoList.size());
        for(int i=0;i<memberNoList.size();++i) {
            Object obj = memberNoList.elementAt(i);
            if(obj instanceof Long) {
                Serializer.SaveLong(dos, ((Long)obj).longValue());
            }
                else {
		throw new XDRException("ReqGetPhotoUrlList.GetLength() - Invalid element type. Element type must be Long.");
         	}
        }
    }
    
    // return actual
	public byte[] Save() throws java.io.IOException, XDR.XDRException {
        // One allocation sized from GetMaxLength, then the fields are written with a big-endian
        // ByteBuffer in the same order as the stream variant.
        int nLength = GetMaxLength();
        byte[] buffer = new byte[nLength];
        ByteBuffer bb = ByteBuffer.wrap(buffer);

        if(!bSubMessageFlag) {
            bb.putInt(ReqGetPhotoUrlList.nMsgID);
        }

        Serializer.SaveMessage(bb, header);
        Serializer.SaveInt(bb, memberNoList.size());
        for(int i=0;i<memberNoList.size();++i) {
            Object obj = memberNoList.elementAt(i);
            if(obj instanceof Long) {
                Serializer.SaveLong(bb, ((Long)obj).longValue());
            }
               else {
		throw new XDRException("ReqGetPhotoUrlList.GetLength() - Invalid element type. Element type must be Long.");
            }
        }

        // Trims the result to the bytes actually written, so the returned array is never padded
        // with trailing zeros.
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
            // Read only when the flag is clear. A mismatched value ends the load before the header
            // is touched.
            int nMessageID = dis.readInt();
            if(ReqGetPhotoUrlList.nMsgID==nMessageID)
                ;
            else throw new XDR.XDRException("ReqGetPhotoUrlList.Load() - Invalid message identifier");
        }
        
        Serializer.LoadMessage(dis, header);
        
        // memberNoList
        memberNoList.clear();
        // The list was emptied just above, so a reused instance holds only the newly read items.
        // For a count of 2 the loop reads two longs and wraps each in a Long.
        int nVcMemberNoList = Serializer.LoadInt(dis);
        for(int j=0;j<nVcMemberNoList;++j) {
            Long item = new Long(Serializer.LoadLong(dis));
            memberNoList.addElement(item);
        }
    }
    
    // actual length
	public int Load(byte[] buffer, int offset) throws java.io.IOException, XDR.XDRException {
        // Offsets below 0 or at or past the end are refused up front, so an empty array is always
        // rejected.
        if(offset >= buffer.length || offset < 0) {
		 throw new XDRException("ReqGetPhotoUrlList.Load() - Invalid value of offset");
        }
        
        ByteBuffer bb = ByteBuffer.wrap(buffer);
        bb.position(offset);
        
        if(!bSubMessageFlag) {
            // The ID is read at the given offset, not at index 0 of the array.
            int nMessageID = bb.getInt();
	if(ReqGetPhotoUrlList.nMsgID==nMessageID)
		    ;
		 else throw new XDRException("ReqGetPhotoUrlList.Load() - Invalid message identifier");
        }
        
        Serializer.LoadMessage(bb, header);
        
        // memberNoList
        memberNoList.clear();
        int nVcMemberNoList = Serializer.LoadInt(bb);
        for(int j=0;j<nVcMemberNoList;++j) {
            Long item = new Long(Serializer.LoadLong(bb));
            memberNoList.addElement(item);
        }
        // The bytes read from offset, for example position 34 after starting at 4 yields 30.
        return (bb.position() - offset);
    }

    public void SetSubMessageFlag(boolean b) {
        bSubMessageFlag = b;
    }
    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }

    public int GetID() {
		return ReqGetPhotoUrlList.nMsgID;
    }
    public String GetName() {
        return "ReqGetPhotoUrlList";
    }
}
