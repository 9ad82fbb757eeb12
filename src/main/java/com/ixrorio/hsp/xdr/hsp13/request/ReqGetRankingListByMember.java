/*
 * Serializes and parses a request holding a header, a requester member number, a member number, a
 * game number and a list of nested messages. The length methods sum the Serializer's per-field
 * sizes plus each element's message length. Save writes the fields, then a count, then each
 * element as a message, and Load reads them back in that order, creating a RankingKey for each
 * element. Measuring and writing only check that elements are XDR.IMessage, while Load always
 * produces RankingKey objects, so the list must hold RankingKey entries for a save and load to
 * round-trip. bSubMessageFlag controls whether the message ID leads.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

public class ReqGetRankingListByMember implements XDR.IMessage  {

    /** Message ID */
    public static final int nMsgID = 68300842; 


    public ReqHeader header;
    public long requesterMemberNo;
    public long memberNo;
    public int gameNo;
    /**
     * A raw Vector: any entry that is not an XDR.IMessage makes the length and Save methods throw,
     * and Load fills it with RankingKey objects.
     */
    public java.util.Vector rankingKeyList; /*: List<RankingKey> */




    private boolean bSubMessageFlag;

    public ReqGetRankingListByMember() {
        this.bSubMessageFlag = false;

        this.header = new ReqHeader();
        this.rankingKeyList = new java.util.Vector();
    }
    /** Gets byte size of this message's actual data */
    public int GetLength() throws XDR.XDRException {
        // Each element adds its own GetMessageLength. With the flag false and two keys, the total
        // is the ID size, the header size, two long sizes, one int size, 4 for the count, and the
        // lengths of both keys.
        int nLength = 0;

        if(!bSubMessageFlag)
        {
            nLength += XDR.Translator.Serializer.GetIntLength(nMsgID);
        }
        nLength += XDR.Translator.Serializer.GetMessageLength(this.header);
        nLength += XDR.Translator.Serializer.GetLongLength(this.requesterMemberNo);
        nLength += XDR.Translator.Serializer.GetLongLength(this.memberNo);
        nLength += XDR.Translator.Serializer.GetIntLength(this.gameNo);
        // Counts the element-count prefix that Save writes ahead of the nested messages.
        nLength += 4;
        for(int i=0; i < rankingKeyList.size(); i++) {
        	Object tmpObj = rankingKeyList.elementAt(i);
            if(tmpObj instanceof XDR.IMessage){
                nLength += XDR.Translator.Serializer.GetMessageLength((XDR.IMessage)tmpObj);
            }else{
            	throw new XDR.XDRException("ReqGetRankingListByMember.GetLength() - Invalid element type. Element type must be XDR.IMessage." );
            }
        }
        return nLength;
    }

    /** Gets max byte size of this message's actual data */
    public int GetMaxLength() throws XDR.XDRException {
        // Adds the same terms as GetLength, so Save() gets an exact-size array unless an element
        // writes a different byte count than it reports.
        int nLength = 0;

        if(!bSubMessageFlag)
        {
            nLength += XDR.Translator.Serializer.GetIntLength(nMsgID);
        }
        nLength += XDR.Translator.Serializer.GetMessageLength(this.header);
        nLength += XDR.Translator.Serializer.GetLongLength(this.requesterMemberNo);
        nLength += XDR.Translator.Serializer.GetLongLength(this.memberNo);
        nLength += XDR.Translator.Serializer.GetIntLength(this.gameNo);
        nLength += 4;
        for(int i=0; i < rankingKeyList.size(); i++) {
            Object tmpObj = rankingKeyList.elementAt(i);
            if(tmpObj instanceof XDR.IMessage){
                nLength += XDR.Translator.Serializer.GetMessageLength((XDR.IMessage)tmpObj);
            }else{
            	throw new XDR.XDRException("ReqGetRankingListByMember.GetLength() - Invalid element type. Element type must be XDR.IMessage." );
            }
        }
        return nLength;
    }

    /** Save data to stream */
    public void Save(java.io.OutputStream outputStream) throws java.io.IOException, XDR.XDRException {
        java.io.DataOutputStream io = new java.io.DataOutputStream(outputStream);

        if(!bSubMessageFlag)
        {
            io.writeInt(nMsgID);
        }
        XDR.Translator.Serializer.SaveMessage(io, this.header);
        XDR.Translator.Serializer.SaveLong(io, this.requesterMemberNo);
        XDR.Translator.Serializer.SaveLong(io, this.memberNo);
        XDR.Translator.Serializer.SaveInt(io, this.gameNo);
        // The count is written before the elements so that Load knows how many nested messages to
        // read.
        XDR.Translator.Serializer.SaveInt(io, this.rankingKeyList.size() );
        for(int i=0; i < this.rankingKeyList.size(); i++) {
        	Object tmpObj = this.rankingKeyList.elementAt(i);
            if( tmpObj instanceof XDR.IMessage){
                // Each element is written with SaveMessage, which Load mirrors by calling
                // LoadMessage on a fresh RankingKey.
                XDR.Translator.Serializer.SaveMessage(io, (XDR.IMessage)tmpObj);
            } else {
            	throw new XDR.XDRException("ReqGetRankingListByMember.GetLength() - Invalid element type. Element type must be XDR.IMessage." );
            }
        }
     }

    public byte[] Save() throws java.io.IOException, XDR.XDRException {
        // Sized from GetMaxLength, so neither the header nor the list may change until the writes
        // finish.
        byte[] byteArray = new byte[this.GetMaxLength()];
        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(byteArray);

        if(!bSubMessageFlag)
        {
            buffer.putInt(nMsgID);
        }
        XDR.Translator.Serializer.SaveMessage(buffer, this.header);
        XDR.Translator.Serializer.SaveLong(buffer, this.requesterMemberNo);
        XDR.Translator.Serializer.SaveLong(buffer, this.memberNo);
        XDR.Translator.Serializer.SaveInt(buffer, this.gameNo);
        XDR.Translator.Serializer.SaveInt(buffer, this.rankingKeyList.size() );
        for(int i=0; i < this.rankingKeyList.size(); i++) {
            Object tmpObj = this.rankingKeyList.elementAt(i);
            if( tmpObj instanceof XDR.IMessage){
                XDR.Translator.Serializer.SaveMessage(buffer, (XDR.IMessage)tmpObj);
            } else {
            	throw new XDR.XDRException("ReqGetRankingListByMember.GetLength() - Invalid element type. Element type must be XDR.IMessage." );
            }
        }
        
        // Trims the result to the written length when it differs from the reserved size.
        if(buffer.position() != byteArray.length)
        {
            byte[] actualArray = new byte[buffer.position()];
            System.arraycopy(byteArray, 0, actualArray, 0, buffer.position());
            return actualArray;
        }
        else
        {
            return byteArray;
        }
    }

    /** Load data from stream */
    public void Load(java.io.InputStream inputStream) throws java.io.IOException, XDR.XDRException {
        java.io.DataInputStream io = new java.io.DataInputStream(inputStream);

        if(!bSubMessageFlag)
        {
            if(nMsgID != io.readInt())
                throw new XDR.XDRException("ReqGetRankingListByMember.Load() - Invalid message identifier");
        }
        XDR.Translator.Serializer.LoadMessage(io, this.header);
        this.requesterMemberNo = XDR.Translator.Serializer.LoadLong(io);
        this.memberNo = XDR.Translator.Serializer.LoadLong(io);
        this.gameNo = XDR.Translator.Serializer.LoadInt(io);
        
        // Cleared before the count is read so that loaded keys replace the old entries. A failure
        // mid-loop leaves only the keys read so far.
        this.rankingKeyList.clear();
        int nDataCount = XDR.Translator.Serializer.LoadInt(io);
        for(int i=0; i<nDataCount; i++) {
        	// A new RankingKey is created for each element, so loaded entries never share objects
        	// with the previous list contents.
        	RankingKey item = new RankingKey();
            XDR.Translator.Serializer.LoadMessage(io, item);
            this.rankingKeyList.addElement(item);
        }
    }

    /** Load data from buffer */
    public int Load(byte[] data, int nStartOffset) throws java.io.IOException, XDR.XDRException {
        // Rejects negative offsets and any offset at or past the end of the array, which includes
        // every offset into an empty array.
        if(nStartOffset >= data.length || nStartOffset < 0)
            throw new XDR.XDRException("ReqGetRankingListByMember.Load() - Invalid value of offset");

        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(data);
        buffer.position(nStartOffset);

        if(!bSubMessageFlag)
        {
            if(nMsgID != buffer.getInt())
                throw new XDR.XDRException("ReqGetRankingListByMember.Load() - Invalid message identifier");
        }
        XDR.Translator.Serializer.LoadMessage(buffer, this.header);
        this.requesterMemberNo = XDR.Translator.Serializer.LoadLong(buffer);
        this.memberNo = XDR.Translator.Serializer.LoadLong(buffer);
        this.gameNo = XDR.Translator.Serializer.LoadInt(buffer);
        
        this.rankingKeyList.clear();
        int nDataCount = XDR.Translator.Serializer.LoadInt(buffer);
        for(int i=0; i<nDataCount; i++) {
        	RankingKey item = new RankingKey();
            XDR.Translator.Serializer.LoadMessage(buffer, item);
            this.rankingKeyList.addElement(item);
        }
        
        // Returns the bytes consumed from nStartOffset, covering all nested keys, so a caller can
        // continue reading after this message.
        return buffer.position() - nStartOffset;
    }

    /** This message is a sub message of Frame or SubMessage*/
    public void SetSubMessageFlag(boolean bSubMessageFalg) { this.bSubMessageFlag = bSubMessageFalg; } 

    public boolean GetSubMessageFlag() { return this.bSubMessageFlag; }

    public int GetID(){ return nMsgID; }

    public String GetName(){  return "ReqGetRankingListByMember"; }

}
