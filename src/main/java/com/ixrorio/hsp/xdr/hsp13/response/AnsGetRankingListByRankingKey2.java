/*
 * Serializes and parses a response holding an AnsHeader, a gameNo integer and a list of ranking
 * entries, through the XDR Serializer. Length methods total the encoded parts, Save writes them to
 * a stream or a new array, and the two Load methods read them back positionally: an optional
 * 4-byte identifier, header, gameNo, element count, then the elements. Whether the identifier is
 * present depends on the sub-message flag, which writer and reader must set the same way.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Vector;

public class AnsGetRankingListByRankingKey2 implements IMessage 
{
    /**
     * Setting this true drops the 4-byte identifier from Save output and from what Load expects.
     */
    private boolean bSubMessageFlag = false;
    final static public int nMsgID = 169888970;
    public com.ixrorio.hsp.xdr.hsp13.response.AnsHeader header;
    public int gameNo;
    /**
     * Save and the length methods throw on any element that is not an IMessage; Load fills it with
     * RankingItem objects only.
     */
    public Vector rankingList;

    public AnsGetRankingListByRankingKey2() {
        header = new com.ixrorio.hsp.xdr.hsp13.response.AnsHeader();
        rankingList = new Vector();
    }
    
    /**
     * Adds up header, gameNo, count and element sizes in the order Save writes them.
     */
    public int GetLength() throws XDRException {
        int nResult = 0;
        if (!GetSubMessageFlag()) {
        	nResult += Serializer.GetIntLength(169888970); 
        }
        nResult += Serializer.GetMessageLength( header ); 
        nResult += Serializer.GetIntLength( gameNo ); 
        // Fixed 4 bytes for the element count; an empty list contributes only this.
        nResult += 4;
        for(int i=0;i<rankingList.size();i++) {
        	Object elem =rankingList.elementAt(i);
        	if ( !( elem instanceof IMessage ) ) {
        		throw new XDRException("AnsGetRankingListByRankingKey2.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
        	}
        	IMessage e = (IMessage)elem;
            nResult += Serializer.GetMessageLength( e ); 
        }
        return nResult;
    }

    /**
     * Save() allocates exactly this many bytes, so any part Save writes must be counted here too.
     */
    public int GetMaxLength() throws XDRException {
        int nResult = 0;
        if (!GetSubMessageFlag()) {
        	nResult += Serializer.GetIntLength(169888970); 
        }
        nResult += Serializer.GetMessageLength( header ); 
        nResult += Serializer.GetIntLength( gameNo ); 
        nResult += 4;
        for(int i=0;i<rankingList.size();i++) {
        	Object elem =rankingList.elementAt(i);
        	if ( !( elem instanceof IMessage ) ) {
        		throw new XDRException("AnsGetRankingListByRankingKey2.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
        	}
        	IMessage e = (IMessage)elem;
            nResult += Serializer.GetMessageLength( e ); 
        }
        return nResult;
    }

    public void Save(OutputStream oStream) throws java.io.IOException, XDRException {
        DataOutputStream os = new DataOutputStream(oStream);
        if (!GetSubMessageFlag()) {
        	os.writeInt(169888970); 
        }
        Serializer.SaveMessage(os, header );
        Serializer.SaveInt(os, gameNo );
        // The count is written before the elements so the reader knows how many items follow.
        Serializer.SaveInt(os,rankingList.size());
        for(int i=0;i<rankingList.size();i++) {
        	Object elem =rankingList.elementAt(i);
        	if ( !( elem instanceof IMessage ) ) {
        		throw new XDRException("AnsGetRankingListByRankingKey2.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
        	}
        	IMessage e = (IMessage)elem;
            Serializer.SaveMessage(os, e );
        }
    }

    /**
     * Builds the encoding in memory using a ByteBuffer over an array sized by GetMaxLength.
     */
    public byte[] Save() throws java.io.IOException, XDRException {
        byte[] buffer = new byte[GetMaxLength()];
        ByteBuffer bbuffer = ByteBuffer.wrap(buffer);
        if (!GetSubMessageFlag()) {
        	bbuffer.putInt(169888970); 
        }
        Serializer.SaveMessage( bbuffer, header );
        Serializer.SaveInt( bbuffer, gameNo );
        Serializer.SaveInt(bbuffer,rankingList.size());
        for(int i=0;i<rankingList.size();i++) {
        	Object elem =rankingList.elementAt(i);
        	if ( !( elem instanceof IMessage ) ) {
        		throw new XDRException("AnsGetRankingListByRankingKey2.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
        	}
        	IMessage e = (IMessage)elem;
            Serializer.SaveMessage(bbuffer, e );
        }
        // When the write stopped short of the reserved size, copies out the written prefix so the
        // returned length matches the encoding.
        if ( bbuffer.position() != buffer.length ) {
            byte[] t = new byte[bbuffer.position()];
            System.arraycopy(buffer,0,t,0,bbuffer.position());
            return t;
        }
        return buffer;
    }

    public void Load(InputStream oStream) throws java.io.IOException, XDRException {
        DataInputStream is = new DataInputStream(oStream);
        // If the flag is set, no identifier is read at all and decoding starts with the header.
        if ( !GetSubMessageFlag() && 169888970 != is.readInt() ) {
            throw new XDRException("AnsGetRankingListByRankingKey2.Load()" +" "+ "- Invalid message identifier");
        }
        Serializer.LoadMessage( is, header );
        gameNo = Serializer.LoadInt(is);
        // The list is cleared first so a reused instance does not keep entries from an earlier
        // Load.
        rankingList.clear();
        int n2 = Serializer.LoadInt(is);
        // One new RankingItem is created and loaded per counted entry, e.g. a count of 5 gives
        // five items; a non-positive count gives none.
        for(int i=0;i<n2;i++) {
        	com.ixrorio.hsp.xdr.hsp13.response.RankingItem item = new com.ixrorio.hsp.xdr.hsp13.response.RankingItem();
        	Serializer.LoadMessage(is,item);
        	rankingList.addElement(item);
        }
    }

    public int Load(byte buffer[], int nOffset) throws java.io.IOException, XDRException {
        // Both negative offsets and offsets at or past the end are rejected before reading, so an
        // empty array always fails here.
        if ( nOffset >= buffer.length || nOffset < 0 ) {
            throw new XDRException("AnsGetRankingListByRankingKey2.Load()" +" "+ "- Invalid value of offset");
        }
        ByteBuffer bbuffer = ByteBuffer.wrap( buffer );
        bbuffer.position( nOffset );
        if ( !GetSubMessageFlag() && 169888970 != bbuffer.getInt() ) {
            throw new XDRException("AnsGetRankingListByRankingKey2.Load()" +" "+ "- Invalid message identifier");
        }
        Serializer.LoadMessage( bbuffer, header );
        gameNo = Serializer.LoadInt( bbuffer );
        rankingList.clear();
        int n2 = Serializer.LoadInt(bbuffer);
        for(int i=0;i<n2;i++) {
        	com.ixrorio.hsp.xdr.hsp13.response.RankingItem item = new com.ixrorio.hsp.xdr.hsp13.response.RankingItem();
        	Serializer.LoadMessage(bbuffer,item);
        	rankingList.addElement(item);
        }
        // Gives bytes consumed from nOffset rather than an absolute position, e.g. 0 to 36 returns
        // 36, so a caller can advance to the next message.
        return bbuffer.position() - nOffset;
    }

    public void SetSubMessageFlag(boolean b) {
        bSubMessageFlag = b;
    }

    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }

    public int GetID() {
        return nMsgID;
    }

    public String GetName() {
        return "AnsGetRankingListByRankingKey2";
    }
}
