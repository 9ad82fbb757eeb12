/*
 * Serializes and parses a response of an AnsHeader, a gameNo integer and a list of ranking entries
 * via the XDR Serializer. Callers size the output with the length methods, write it with one of
 * the two Save forms, and read it back with the matching Load form, which expects fields in the
 * same positional order: optional 4-byte identifier, header, gameNo, element count, elements. The
 * sub-message flag is the only state that changes this layout, by toggling the identifier.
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

public class AnsGetRankingListNearMember2 implements IMessage 
{
    /**
     * If true, the identifier is omitted by Save and not checked by Load; the remaining fields are
     * unchanged.
     */
    private boolean bSubMessageFlag = false;
    final static public int nMsgID = 152035002;
    public com.ixrorio.hsp.xdr.hsp13.response.AnsHeader header;
    public int gameNo;
    /**
     * Elements must be IMessage to be sized or saved; Load adds RankingItem objects only, so
     * entries must be RankingItem-encoded to round-trip.
     */
    public Vector rankingList;

    public AnsGetRankingListNearMember2() {
        header = new com.ixrorio.hsp.xdr.hsp13.response.AnsHeader();
        rankingList = new Vector();
    }
    
    /**
     * Totals the encoded sizes of every part Save writes, rejecting non-IMessage elements as Save
     * does.
     */
    public int GetLength() throws XDRException {
        int nResult = 0;
        if (!GetSubMessageFlag()) {
        	nResult += Serializer.GetIntLength(152035002); 
        }
        nResult += Serializer.GetMessageLength( header ); 
        nResult += Serializer.GetIntLength( gameNo ); 
        // 4 bytes for the element count that precedes the elements.
        nResult += 4;
        for(int i=0;i<rankingList.size();i++) {
        	Object elem =rankingList.elementAt(i);
        	if ( !( elem instanceof IMessage ) ) {
        		throw new XDRException("AnsGetRankingListNearMember2.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
        	}
        	IMessage e = (IMessage)elem;
            nResult += Serializer.GetMessageLength( e ); 
        }
        return nResult;
    }

    /**
     * Save() relies on this sum as its array size, so every part Save writes must appear here.
     */
    public int GetMaxLength() throws XDRException {
        int nResult = 0;
        if (!GetSubMessageFlag()) {
        	nResult += Serializer.GetIntLength(152035002); 
        }
        nResult += Serializer.GetMessageLength( header ); 
        nResult += Serializer.GetIntLength( gameNo ); 
        nResult += 4;
        for(int i=0;i<rankingList.size();i++) {
        	Object elem =rankingList.elementAt(i);
        	if ( !( elem instanceof IMessage ) ) {
        		throw new XDRException("AnsGetRankingListNearMember2.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
        	}
        	IMessage e = (IMessage)elem;
            nResult += Serializer.GetMessageLength( e ); 
        }
        return nResult;
    }

    public void Save(OutputStream oStream) throws java.io.IOException, XDRException {
        DataOutputStream os = new DataOutputStream(oStream);
        if (!GetSubMessageFlag()) {
        	os.writeInt(152035002); 
        }
        Serializer.SaveMessage(os, header );
        Serializer.SaveInt(os, gameNo );
        // Writing the count first lets Load know how many elements to read.
        Serializer.SaveInt(os,rankingList.size());
        for(int i=0;i<rankingList.size();i++) {
        	Object elem =rankingList.elementAt(i);
        	if ( !( elem instanceof IMessage ) ) {
        		throw new XDRException("AnsGetRankingListNearMember2.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
        	}
        	IMessage e = (IMessage)elem;
            Serializer.SaveMessage(os, e );
        }
    }

    /**
     * Encodes into a ByteBuffer wrapped around an array of GetMaxLength bytes.
     */
    public byte[] Save() throws java.io.IOException, XDRException {
        byte[] buffer = new byte[GetMaxLength()];
        ByteBuffer bbuffer = ByteBuffer.wrap(buffer);
        if (!GetSubMessageFlag()) {
        	bbuffer.putInt(152035002); 
        }
        Serializer.SaveMessage( bbuffer, header );
        Serializer.SaveInt( bbuffer, gameNo );
        Serializer.SaveInt(bbuffer,rankingList.size());
        for(int i=0;i<rankingList.size();i++) {
        	Object elem =rankingList.elementAt(i);
        	if ( !( elem instanceof IMessage ) ) {
        		throw new XDRException("AnsGetRankingListNearMember2.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
        	}
        	IMessage e = (IMessage)elem;
            Serializer.SaveMessage(bbuffer, e );
        }
        // Returns a trimmed copy when the written position is short of the reserved size, so no
        // unused bytes are returned.
        if ( bbuffer.position() != buffer.length ) {
            byte[] t = new byte[bbuffer.position()];
            System.arraycopy(buffer,0,t,0,bbuffer.position());
            return t;
        }
        return buffer;
    }

    public void Load(InputStream oStream) throws java.io.IOException, XDRException {
        DataInputStream is = new DataInputStream(oStream);
        // A set flag short-circuits this check, so no identifier is consumed and the header is
        // read first.
        if ( !GetSubMessageFlag() && 152035002 != is.readInt() ) {
            throw new XDRException("AnsGetRankingListNearMember2.Load()" +" "+ "- Invalid message identifier");
        }
        Serializer.LoadMessage( is, header );
        gameNo = Serializer.LoadInt(is);
        // Clearing here makes each Load replace the list rather than add to it.
        rankingList.clear();
        int n2 = Serializer.LoadInt(is);
        // Creates one RankingItem per counted entry, e.g. a count of 4 adds four items; zero or a
        // negative count adds none.
        for(int i=0;i<n2;i++) {
        	com.ixrorio.hsp.xdr.hsp13.response.RankingItem item = new com.ixrorio.hsp.xdr.hsp13.response.RankingItem();
        	Serializer.LoadMessage(is,item);
        	rankingList.addElement(item);
        }
    }

    public int Load(byte buffer[], int nOffset) throws java.io.IOException, XDRException {
        // Offsets below 0 or at or beyond the array end throw before any byte is read.
        if ( nOffset >= buffer.length || nOffset < 0 ) {
            throw new XDRException("AnsGetRankingListNearMember2.Load()" +" "+ "- Invalid value of offset");
        }
        ByteBuffer bbuffer = ByteBuffer.wrap( buffer );
        bbuffer.position( nOffset );
        if ( !GetSubMessageFlag() && 152035002 != bbuffer.getInt() ) {
            throw new XDRException("AnsGetRankingListNearMember2.Load()" +" "+ "- Invalid message identifier");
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
        // Returns the number of bytes read from nOffset, e.g. starting at 8 and ending at 72 gives
        // 64.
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
        return "AnsGetRankingListNearMember2";
    }
}
