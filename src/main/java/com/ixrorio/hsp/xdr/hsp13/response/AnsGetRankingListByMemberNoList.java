/*
 * Serializes and parses a response made of an AnsHeader, a gameNo integer, one RankingItem for a
 * target member and a list of further ranking entries. The length methods total the encoded parts,
 * Save writes them to a stream or a fresh array, and the two Load methods read them back
 * positionally in that same order: optional 4-byte identifier, header, gameNo, target item,
 * element count, elements. The sub-message flag is the one piece of shared state that changes the
 * layout, because it controls whether the identifier is present.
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

public class AnsGetRankingListByMemberNoList implements IMessage 
{
    /**
     * When true, the identifier is neither written by Save nor expected by Load; both sides must
     * use the same setting or the reader shifts by 4 bytes.
     */
    private boolean bSubMessageFlag = false;
    final static public int nMsgID = 162520698;
    public com.ixrorio.hsp.xdr.hsp13.response.AnsHeader header;
    public int gameNo;
    /**
     * Created once in the constructor and always encoded, so a response carries this item even
     * when the list is empty; Load overwrites it in place.
     */
    public com.ixrorio.hsp.xdr.hsp13.response.RankingItem targetMemberRanking;
    /**
     * Elements must be IMessage for the length and Save methods; Load only ever puts RankingItem
     * objects here.
     */
    public Vector rankingList;

    public AnsGetRankingListByMemberNoList() {
        header = new com.ixrorio.hsp.xdr.hsp13.response.AnsHeader();
        targetMemberRanking = new com.ixrorio.hsp.xdr.hsp13.response.RankingItem();
        rankingList = new Vector();
    }
    
    /**
     * Walks the same parts Save writes, so its total equals the bytes Save produces for the
     * current field values.
     */
    public int GetLength() throws XDRException {
        int nResult = 0;
        if (!GetSubMessageFlag()) {
        	nResult += Serializer.GetIntLength(162520698); 
        }
        nResult += Serializer.GetMessageLength( header ); 
        nResult += Serializer.GetIntLength( gameNo ); 
        // The single target item comes between gameNo and the list count, so it is counted here
        // and not inside the loop.
        nResult += Serializer.GetMessageLength( targetMemberRanking ); 
        // 4 bytes reserved for the count that precedes the list elements.
        nResult += 4;
        for(int i=0;i<rankingList.size();i++) {
        	Object elem =rankingList.elementAt(i);
        	if ( !( elem instanceof IMessage ) ) {
        		throw new XDRException("AnsGetRankingListByMemberNoList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
        	}
        	IMessage e = (IMessage)elem;
            nResult += Serializer.GetMessageLength( e ); 
        }
        return nResult;
    }

    /**
     * Used by Save() as the array size, so it must cover every byte Save writes there.
     */
    public int GetMaxLength() throws XDRException {
        int nResult = 0;
        if (!GetSubMessageFlag()) {
        	nResult += Serializer.GetIntLength(162520698); 
        }
        nResult += Serializer.GetMessageLength( header ); 
        nResult += Serializer.GetIntLength( gameNo ); 
        nResult += Serializer.GetMessageLength( targetMemberRanking ); 
        nResult += 4;
        for(int i=0;i<rankingList.size();i++) {
        	Object elem =rankingList.elementAt(i);
        	if ( !( elem instanceof IMessage ) ) {
        		throw new XDRException("AnsGetRankingListByMemberNoList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
        	}
        	IMessage e = (IMessage)elem;
            nResult += Serializer.GetMessageLength( e ); 
        }
        return nResult;
    }

    public void Save(OutputStream oStream) throws java.io.IOException, XDRException {
        DataOutputStream os = new DataOutputStream(oStream);
        if (!GetSubMessageFlag()) {
        	os.writeInt(162520698); 
        }
        Serializer.SaveMessage(os, header );
        Serializer.SaveInt(os, gameNo );
        // The target item is written before the count; moving it would make both Load methods read
        // the count from the wrong bytes.
        Serializer.SaveMessage(os, targetMemberRanking );
        Serializer.SaveInt(os,rankingList.size());
        for(int i=0;i<rankingList.size();i++) {
        	Object elem =rankingList.elementAt(i);
        	if ( !( elem instanceof IMessage ) ) {
        		throw new XDRException("AnsGetRankingListByMemberNoList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
        	}
        	IMessage e = (IMessage)elem;
            Serializer.SaveMessage(os, e );
        }
    }

    /**
     * Writes into a ByteBuffer over an array sized by GetMaxLength.
     */
    public byte[] Save() throws java.io.IOException, XDRException {
        byte[] buffer = new byte[GetMaxLength()];
        ByteBuffer bbuffer = ByteBuffer.wrap(buffer);
        if (!GetSubMessageFlag()) {
        	bbuffer.putInt(162520698); 
        }
        Serializer.SaveMessage( bbuffer, header );
        Serializer.SaveInt( bbuffer, gameNo );
        Serializer.SaveMessage( bbuffer, targetMemberRanking );
        Serializer.SaveInt(bbuffer,rankingList.size());
        for(int i=0;i<rankingList.size();i++) {
        	Object elem =rankingList.elementAt(i);
        	if ( !( elem instanceof IMessage ) ) {
        		throw new XDRException("AnsGetRankingListByMemberNoList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
        	}
        	IMessage e = (IMessage)elem;
            Serializer.SaveMessage(bbuffer, e );
        }
        // Trims the result to the written position when the reserved size was larger, so the array
        // holds only encoded bytes.
        if ( bbuffer.position() != buffer.length ) {
            byte[] t = new byte[bbuffer.position()];
            System.arraycopy(buffer,0,t,0,bbuffer.position());
            return t;
        }
        return buffer;
    }

    public void Load(InputStream oStream) throws java.io.IOException, XDRException {
        DataInputStream is = new DataInputStream(oStream);
        if ( !GetSubMessageFlag() && 162520698 != is.readInt() ) {
            throw new XDRException("AnsGetRankingListByMemberNoList.Load()" +" "+ "- Invalid message identifier");
        }
        Serializer.LoadMessage( is, header );
        gameNo = Serializer.LoadInt(is);
        // Loads into the existing targetMemberRanking object rather than a new one, so references
        // to it taken before Load see the new values.
        Serializer.LoadMessage( is, targetMemberRanking );
        // Clearing before the loop keeps a repeated Load from appending to entries left by the
        // previous call.
        rankingList.clear();
        int n2 = Serializer.LoadInt(is);
        // A count of 2 creates and loads two RankingItem objects; a count of zero or less adds
        // none.
        for(int i=0;i<n2;i++) {
        	com.ixrorio.hsp.xdr.hsp13.response.RankingItem item = new com.ixrorio.hsp.xdr.hsp13.response.RankingItem();
        	Serializer.LoadMessage(is,item);
        	rankingList.addElement(item);
        }
    }

    public int Load(byte buffer[], int nOffset) throws java.io.IOException, XDRException {
        // Rejects offsets outside the array, including one equal to its length, before any read.
        if ( nOffset >= buffer.length || nOffset < 0 ) {
            throw new XDRException("AnsGetRankingListByMemberNoList.Load()" +" "+ "- Invalid value of offset");
        }
        ByteBuffer bbuffer = ByteBuffer.wrap( buffer );
        bbuffer.position( nOffset );
        if ( !GetSubMessageFlag() && 162520698 != bbuffer.getInt() ) {
            throw new XDRException("AnsGetRankingListByMemberNoList.Load()" +" "+ "- Invalid message identifier");
        }
        Serializer.LoadMessage( bbuffer, header );
        gameNo = Serializer.LoadInt( bbuffer );
        Serializer.LoadMessage( bbuffer, targetMemberRanking );
        rankingList.clear();
        int n2 = Serializer.LoadInt(bbuffer);
        for(int i=0;i<n2;i++) {
        	com.ixrorio.hsp.xdr.hsp13.response.RankingItem item = new com.ixrorio.hsp.xdr.hsp13.response.RankingItem();
        	Serializer.LoadMessage(bbuffer,item);
        	rankingList.addElement(item);
        }
        // Returns how many bytes this call consumed from nOffset, e.g. offset 4 with final
        // position 100 gives 96.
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
        return "AnsGetRankingListByMemberNoList";
    }
}
