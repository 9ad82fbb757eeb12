/*
 * Serializes a request carrying a ReqHeader, one long member number and a Vector of Integer game
 * numbers, through streams or a byte array. The layout is an optional int ID, then the header,
 * then the long, then an int count, then one int per game number. All sizing, saving and loading
 * methods walk that sequence in the same order, and a shared sub-message flag decides whether the
 * ID is included, so the flag must be set before any of them runs.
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

// msg name: ReqGetPlayedGameLog
public class ReqGetPlayedGameLog implements XDR.IMessage {
    /**
     * Checked against the first int on load when the message is not embedded; any other value
     * throws.
     */
    public static final int nMsgID = 31684010;

    public ReqHeader header = new ReqHeader();
    /**
     * A plain long, so it is written even when never assigned, as 0.
     */
    public long memberNo;
    /**
     * Elements must be Integer rather than Long: sizing and saving throw XDRException for anything
     * else, including null.
     */
    public Vector gameNoList = new Vector();
    

    /**
     * Suppresses the ID in length, Save and Load when this message is nested; both ends must agree
     * on it.
     */
    private boolean bSubMessageFlag = false;
    
    // return actual length
    public int GetLength() throws XDR.XDRException {
        int nLength = 0;
        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(ReqGetPlayedGameLog.nMsgID);
        }
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetLongLength(memberNo);
        // A fixed 4 covers the count prefix. The loop then adds GetIntLength once per element, so
        // two game numbers add it twice.
        nLength += 4;  // vector length
        for(int i=0;i<gameNoList.size();++i) {
            Object obj = gameNoList.elementAt(i);
            if(obj instanceof Integer) {
                nLength += Serializer.GetIntLength(((Integer)obj).intValue());
            }
            else {
		throw new XDRException("ReqGetPlayedGameLog.GetLength() - Invalid element type. Element type must be Integer.");
            }
        }
        return nLength;
    }
    
    // return max available length
    public int GetMaxLength() throws XDR.XDRException {
        int nLength = 0;

        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(ReqGetPlayedGameLog.nMsgID);
        }

        nLength += Serializer.GetMessageLength(header);
        // The long sits between the header and the list here as in every other method. Save()
        // allocates exactly this total, so it must cover all of the bytes written.
        nLength += Serializer.GetLongLength(memberNo);
        nLength += 4;  // vector length
        for(int i=0;i<gameNoList.size();++i) {
            Object obj = gameNoList.elementAt(i);
            if(obj instanceof Integer) {
                nLength += Serializer.GetIntLength(((Integer)obj).intValue());
            }
             	else {
		throw new XDRException("ReqGetPlayedGameLog.GetLength() - Invalid element type. Element type must be Integer.");
            }
        }
        return nLength;
    }

    public void Save(OutputStream stream) throws java.io.IOException, XDR.XDRException {
        DataOutputStream dos = new DataOutputStream(stream);

        if(!bSubMessageFlag) {
            dos.writeInt(ReqGetPlayedGameLog.nMsgID);
        }

        Serializer.SaveMessage(dos, header);
        // Written before the list count, matching the order in which both Load variants read it
        // back.
        Serializer.SaveLong(dos, memberNo);
        Serializer.SaveInt(dos, gameNoList.size());
        // A non-Integer element throws after earlier bytes are already on the stream, leaving it
        // with a partial message.
        for(int i=0;i<gameNoList.size();++i) {
            Object obj = gameNoList.elementAt(i);
            if(obj instanceof Integer) {
                Serializer.SaveInt(dos, ((Integer)obj).intValue());
            }
                else {
		throw new XDRException("ReqGetPlayedGameLog.GetLength() - Invalid element type. Element type must be Integer.");
         	}
        }
    }
    
    // return actual
	public byte[] Save() throws java.io.IOException, XDR.XDRException {
        // The buffer is allocated from GetMaxLength and filled big-endian through a ByteBuffer, so
        // its bytes match the stream variant.
        int nLength = GetMaxLength();
        byte[] buffer = new byte[nLength];
        ByteBuffer bb = ByteBuffer.wrap(buffer);

        if(!bSubMessageFlag) {
            bb.putInt(ReqGetPlayedGameLog.nMsgID);
        }

        Serializer.SaveMessage(bb, header);
        Serializer.SaveLong(bb, memberNo);
        Serializer.SaveInt(bb, gameNoList.size());
        for(int i=0;i<gameNoList.size();++i) {
            Object obj = gameNoList.elementAt(i);
            if(obj instanceof Integer) {
                Serializer.SaveInt(bb, ((Integer)obj).intValue());
            }
               else {
		throw new XDRException("ReqGetPlayedGameLog.GetLength() - Invalid element type. Element type must be Integer.");
            }
        }

        // Copies out only the written prefix when the buffer came out larger than the bytes
        // written.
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
            if(ReqGetPlayedGameLog.nMsgID==nMessageID)
                ;
            else throw new XDR.XDRException("ReqGetPlayedGameLog.Load() - Invalid message identifier");
        }
        
        Serializer.LoadMessage(dis, header);
        // Read right after the header; reading these two in the other order would shift every
        // later field.
        memberNo = Serializer.LoadLong(dis);
        
        // gameNoList
        gameNoList.clear();
        // The list was cleared just before this, so a reused object is overwritten rather than
        // appended to; a non-positive count leaves it empty.
        int nVcGameNoList = Serializer.LoadInt(dis);
        for(int j=0;j<nVcGameNoList;++j) {
            Integer item = new Integer(Serializer.LoadInt(dis));
            gameNoList.addElement(item);
        }
    }
    
    // actual length
	public int Load(byte[] buffer, int offset) throws java.io.IOException, XDR.XDRException {
        // A negative offset, or one at or past the end, is rejected, so an empty buffer never
        // loads.
        if(offset >= buffer.length || offset < 0) {
		 throw new XDRException("ReqGetPlayedGameLog.Load() - Invalid value of offset");
        }
        
        ByteBuffer bb = ByteBuffer.wrap(buffer);
        bb.position(offset);
        
        if(!bSubMessageFlag) {
            // The ID is taken from the given offset, which lets a message sit anywhere in a larger
            // array.
            int nMessageID = bb.getInt();
	if(ReqGetPlayedGameLog.nMsgID==nMessageID)
		    ;
		 else throw new XDRException("ReqGetPlayedGameLog.Load() - Invalid message identifier");
        }
        
        Serializer.LoadMessage(bb, header);
        memberNo = Serializer.LoadLong(bb);
        
        // gameNoList
        gameNoList.clear();
        int nVcGameNoList = Serializer.LoadInt(bb);
        for(int j=0;j<nVcGameNoList;++j) {
            Integer item = new Integer(Serializer.LoadInt(bb));
            gameNoList.addElement(item);
        }
        // Reports the bytes consumed. Starting at 0 with the flag set and ending at position 24
        // gives 24.
        return (bb.position() - offset);
    }

    /**
     * Changes the layout for every later sizing, Save and Load call on this instance.
     */
    public void SetSubMessageFlag(boolean b) {
        bSubMessageFlag = b;
    }
    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }

    public int GetID() {
		return ReqGetPlayedGameLog.nMsgID;
    }
    public String GetName() {
        return "ReqGetPlayedGameLog";
    }
}
