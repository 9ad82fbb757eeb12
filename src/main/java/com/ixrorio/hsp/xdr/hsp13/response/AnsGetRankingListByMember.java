/*
 * Serializes and parses a response made of an AnsHeader, a gameNo integer and a list of ranking
 * entries, using the XDR Serializer. GetLength and GetMaxLength size the output, Save writes it to
 * a stream or a new array, and both Load forms read it back in the same order: an optional 4-byte
 * message identifier, the header, gameNo, an element count, then each element. The sub-message
 * flag decides whether the identifier is written and checked, so writer and reader must agree on
 * it.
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

public class AnsGetRankingListByMember implements IMessage 
{
    private boolean bSubMessageFlag = false;
    final static public int nMsgID = 201867754;
    public com.ixrorio.hsp.xdr.hsp13.response.AnsHeader header;
    public int gameNo;
    /**
     * Save accepts any IMessage here, but Load refills it only with RankingItem objects, so saved
     * elements must be encoded as RankingItem to read back.
     */
    public Vector rankingList;

    public AnsGetRankingListByMember() {
        header = new com.ixrorio.hsp.xdr.hsp13.response.AnsHeader();
        rankingList = new Vector();
    }
    
    /**
     * Sums the encoded size of each part Save writes, in the same order, and throws on any list
     * element that is not an IMessage.
     */
    public int GetLength() throws XDRException {
        int nResult = 0;
        if (!GetSubMessageFlag()) {
        	nResult += Serializer.GetIntLength(201867754); 
        }
        nResult += Serializer.GetMessageLength( header ); 
        nResult += Serializer.GetIntLength( gameNo ); 
        // Fixed 4 bytes for the element count written ahead of the elements; with an empty list,
        // only this is added after the header and gameNo.
        nResult += 4;
        for(int i=0;i<rankingList.size();i++) {
        	Object elem =rankingList.elementAt(i);
        	if ( !( elem instanceof IMessage ) ) {
        		throw new XDRException("AnsGetRankingListByMember.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
        	}
        	IMessage e = (IMessage)elem;
            nResult += Serializer.GetMessageLength( e ); 
        }
        return nResult;
    }

    /**
     * Save() sizes its array from this sum, so it must cover every byte written there.
     */
    public int GetMaxLength() throws XDRException {
        int nResult = 0;
        if (!GetSubMessageFlag()) {
        	nResult += Serializer.GetIntLength(201867754); 
        }
        nResult += Serializer.GetMessageLength( header ); 
        nResult += Serializer.GetIntLength( gameNo ); 
        nResult += 4;
        for(int i=0;i<rankingList.size();i++) {
        	Object elem =rankingList.elementAt(i);
        	if ( !( elem instanceof IMessage ) ) {
        		throw new XDRException("AnsGetRankingListByMember.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
        	}
        	IMessage e = (IMessage)elem;
            nResult += Serializer.GetMessageLength( e ); 
        }
        return nResult;
    }

    /**
     * The field order here must match both Load methods, which read by position with no field
     * tags.
     */
    public void Save(OutputStream oStream) throws java.io.IOException, XDRException {
        DataOutputStream os = new DataOutputStream(oStream);
        if (!GetSubMessageFlag()) {
        	os.writeInt(201867754); 
        }
        Serializer.SaveMessage(os, header );
        Serializer.SaveInt(os, gameNo );
        Serializer.SaveInt(os,rankingList.size());
        for(int i=0;i<rankingList.size();i++) {
        	Object elem =rankingList.elementAt(i);
        	if ( !( elem instanceof IMessage ) ) {
        		throw new XDRException("AnsGetRankingListByMember.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
        	}
        	IMessage e = (IMessage)elem;
            Serializer.SaveMessage(os, e );
        }
    }

    /**
     * The identifier goes in with putInt, which is big-endian by default like
     * DataOutputStream.writeInt, so both Save forms begin with the same 4 bytes.
     */
    public byte[] Save() throws java.io.IOException, XDRException {
        byte[] buffer = new byte[GetMaxLength()];
        ByteBuffer bbuffer = ByteBuffer.wrap(buffer);
        if (!GetSubMessageFlag()) {
        	bbuffer.putInt(201867754); 
        }
        Serializer.SaveMessage( bbuffer, header );
        Serializer.SaveInt( bbuffer, gameNo );
        Serializer.SaveInt(bbuffer,rankingList.size());
        for(int i=0;i<rankingList.size();i++) {
        	Object elem =rankingList.elementAt(i);
        	if ( !( elem instanceof IMessage ) ) {
        		throw new XDRException("AnsGetRankingListByMember.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
        	}
        	IMessage e = (IMessage)elem;
            Serializer.SaveMessage(bbuffer, e );
        }
        // If fewer bytes were written than reserved, returns a copy of only the written prefix, so
        // the array length equals the encoded length.
        if ( bbuffer.position() != buffer.length ) {
            byte[] t = new byte[bbuffer.position()];
            System.arraycopy(buffer,0,t,0,bbuffer.position());
            return t;
        }
        return buffer;
    }

    public void Load(InputStream oStream) throws java.io.IOException, XDRException {
        DataInputStream is = new DataInputStream(oStream);
        // With the flag set, the && short-circuits and no 4 bytes are read, so the stream must
        // start at the header.
        if ( !GetSubMessageFlag() && 201867754 != is.readInt() ) {
            throw new XDRException("AnsGetRankingListByMember.Load()" +" "+ "- Invalid message identifier");
        }
        Serializer.LoadMessage( is, header );
        gameNo = Serializer.LoadInt(is);
        // Clearing first makes a reused object replace its list instead of appending to the last
        // one.
        rankingList.clear();
        int n2 = Serializer.LoadInt(is);
        // Builds one RankingItem per counted entry, e.g. a count of 3 yields three items; a count
        // of 0 or below leaves the list empty.
        for(int i=0;i<n2;i++) {
        	com.ixrorio.hsp.xdr.hsp13.response.RankingItem item = new com.ixrorio.hsp.xdr.hsp13.response.RankingItem();
        	Serializer.LoadMessage(is,item);
        	rankingList.addElement(item);
        }
    }

    public int Load(byte buffer[], int nOffset) throws java.io.IOException, XDRException {
        // An offset equal to the array length is rejected as well, so an empty array always
        // throws.
        if ( nOffset >= buffer.length || nOffset < 0 ) {
            throw new XDRException("AnsGetRankingListByMember.Load()" +" "+ "- Invalid value of offset");
        }
        ByteBuffer bbuffer = ByteBuffer.wrap( buffer );
        bbuffer.position( nOffset );
        if ( !GetSubMessageFlag() && 201867754 != bbuffer.getInt() ) {
            throw new XDRException("AnsGetRankingListByMember.Load()" +" "+ "- Invalid message identifier");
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
        // Returns bytes consumed, not the end position: starting at offset 10 and ending at 58
        // gives 48, which a caller can add to step past this message.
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
        return "AnsGetRankingListByMember";
    }
}
