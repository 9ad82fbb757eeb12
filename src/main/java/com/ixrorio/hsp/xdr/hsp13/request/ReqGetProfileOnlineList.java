/*
 * Builds, measures, writes and reads a request made of a header, a requester member number and a
 * list of member numbers, using the same field order on every path. GetLength and GetMaxLength add
 * up the byte sizes the Serializer reports, and Save() uses that total to size its array. The Save
 * methods write the fields to a stream or an array, and the two Load methods read them back in
 * that order into this object's fields. bSubMessageFlag is shared state: when it is false, every
 * path also writes or checks the message ID first, so writer and reader must agree on it.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

public class ReqGetProfileOnlineList implements XDR.IMessage  {

    /** Message ID */
    public static final int nMsgID = 49779066; 


    /**
     * Created by the constructor and filled in place by Load, so a loaded message keeps reusing
     * this header object.
     */
    public ReqHeader header;
    public long requesterMemberNo;
    /**
     * A raw Vector whose elements must all be Long, or GetLength, GetMaxLength and both Save
     * methods throw XDRException. Load replaces its contents.
     */
    public java.util.Vector memberNoList; /* (type: List<Long>) */



    /**
     * When true, the message ID is left out of every length, write and read.
     */
    private boolean bSubMessageFlag;

    public ReqGetProfileOnlineList() {
        this.bSubMessageFlag = false;

        this.header = new ReqHeader();
        this.memberNoList = new java.util.Vector();
    }
    /**
     * Sums the field sizes in the order Save writes them. With the flag false and three members,
     * the total is the ID size plus the header size plus four long sizes (the requester and three
     * members) plus 4 for the count. An empty list adds only the 4-byte count.
     */
    public int GetLength() throws XDR.XDRException {
        int nLength = 0;

        if(!bSubMessageFlag)
        {
            nLength += XDR.Translator.Serializer.GetIntLength(nMsgID);
        }
        nLength += XDR.Translator.Serializer.GetMessageLength(this.header);
        nLength += XDR.Translator.Serializer.GetLongLength(this.requesterMemberNo);
        // Counts the element-count prefix that Save writes with SaveInt ahead of the elements.
        nLength += 4;
        
        for(int i=0; i < memberNoList.size(); i++) {
        	Object tmpObj = memberNoList.elementAt(i);
            if(tmpObj instanceof Long){
            	 nLength += XDR.Translator.Serializer.GetLongLength(((Long)tmpObj).longValue());
            }else{
            	throw new XDR.XDRException("ReqGetProfileOnlineList.GetLength() - Invalid element type. Element type must be Long." );
            }
        }
        return nLength;
    }

    /** Gets max byte size of this message's actual data */
    public int GetMaxLength() throws XDR.XDRException {
        // Adds exactly the same terms as GetLength, because no field here has a separate maximum;
        // Save() allocates its array from this value.
        int nLength = 0;

        if(!bSubMessageFlag)
        {
            nLength += XDR.Translator.Serializer.GetIntLength(nMsgID);
        }
        nLength += XDR.Translator.Serializer.GetMessageLength(this.header);
        nLength += XDR.Translator.Serializer.GetLongLength(this.requesterMemberNo);
        nLength += 4;
        
        for(int i=0; i < memberNoList.size(); i++) {
            Object tmpObj = memberNoList.elementAt(i);
            if(tmpObj instanceof Long){
            	 nLength += XDR.Translator.Serializer.GetLongLength(((Long)tmpObj).longValue());
            }else{
            	throw new XDR.XDRException("ReqGetProfileOnlineList.GetLength() - Invalid element type. Element type must be Long." );
            }
        }
        
        return nLength;
    }

    /** Save data to stream */
    public void Save(java.io.OutputStream outputStream) throws java.io.IOException, XDR.XDRException {
        // The wrapper is neither flushed nor closed, and DataOutputStream writes straight through,
        // so the caller's stream stays open and stays the caller's to manage.
        java.io.DataOutputStream io = new java.io.DataOutputStream(outputStream);

        if(!bSubMessageFlag)
        {
            io.writeInt(nMsgID);
        }
        XDR.Translator.Serializer.SaveMessage(io, this.header);
        XDR.Translator.Serializer.SaveLong(io, this.requesterMemberNo);
      
        // The count goes first so that Load knows how many longs follow.
        XDR.Translator.Serializer.SaveInt(io, this.memberNoList.size() );
        for(int i=0; i < this.memberNoList.size(); i++) {
        	Object tmpObj = this.memberNoList.elementAt(i);
            if( tmpObj instanceof Long){
            	XDR.Translator.Serializer.SaveLong(io , ((Long)tmpObj).longValue());
            } else {
            	throw new XDR.XDRException("ReqGetProfileOnlineList.GetLength() - Invalid element type. Element type must be Long." );
            }
        }
     }

    public byte[] Save() throws java.io.IOException, XDR.XDRException {
        // Sized from GetMaxLength, so the list must not change until the writes below finish.
        byte[] byteArray = new byte[this.GetMaxLength()];
        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(byteArray);

        if(!bSubMessageFlag)
        {
            buffer.putInt(nMsgID);
        }
        XDR.Translator.Serializer.SaveMessage(buffer, this.header);
        XDR.Translator.Serializer.SaveLong(buffer, this.requesterMemberNo);

        XDR.Translator.Serializer.SaveInt(buffer, this.memberNoList.size() );
        for(int i=0; i < this.memberNoList.size(); i++) {
            Object tmpObj = this.memberNoList.elementAt(i);
            if( tmpObj instanceof Long){
            	XDR.Translator.Serializer.SaveLong(buffer , ((Long)tmpObj).longValue());
            } else {
            	throw new XDR.XDRException("ReqGetProfileOnlineList.GetLength() - Invalid element type. Element type must be Long." );
            }
        }
        // If fewer bytes were written than reserved, the written prefix is copied into an
        // exact-size array; otherwise the wrapped array itself is returned.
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
            // The ID is checked before any field is assigned, so a mismatch leaves the object's
            // old values in place, although the stream has already advanced 4 bytes.
            if(nMsgID != io.readInt())
                throw new XDR.XDRException("ReqGetProfileOnlineList.Load() - Invalid message identifier");
        }
        XDR.Translator.Serializer.LoadMessage(io, this.header);
        this.requesterMemberNo = XDR.Translator.Serializer.LoadLong(io);
        
        // Cleared first so that loaded members replace the old list rather than extend it. A
        // negative count leaves the list empty, and a read failure mid-loop leaves only the
        // members read so far.
        this.memberNoList.clear();
        int tmpLen =  XDR.Translator.Serializer.LoadInt(io);
        for(int i=0; i<tmpLen; i++) {
            long tmp = XDR.Translator.Serializer.LoadLong(io);
            Long item = new Long(tmp);
            this.memberNoList.addElement(item);
        }
    }

    /** Load data from buffer */
    public int Load(byte[] data, int nStartOffset) throws java.io.IOException, XDR.XDRException {
        // An offset equal to the array length is rejected, so an empty array always throws.
        if(nStartOffset >= data.length || nStartOffset < 0)
            throw new XDR.XDRException("ReqGetProfileOnlineList.Load() - Invalid value of offset");

        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(data);
        buffer.position(nStartOffset);

        if(!bSubMessageFlag)
        {
            if(nMsgID != buffer.getInt())
                throw new XDR.XDRException("ReqGetProfileOnlineList.Load() - Invalid message identifier");
        }
        XDR.Translator.Serializer.LoadMessage(buffer, this.header);
        this.requesterMemberNo = XDR.Translator.Serializer.LoadLong(buffer);
        
        this.memberNoList.clear();
        int tmpLen =  XDR.Translator.Serializer.LoadInt(buffer);
        for(int i=0; i<tmpLen; i++) {
            long tmp = XDR.Translator.Serializer.LoadLong(buffer);
            Long item = new Long(tmp);
            this.memberNoList.addElement(item);
            
        }
        
        // Returns the bytes consumed from nStartOffset, including the ID when the flag is false,
        // so a caller can step past this message in a larger array.
        return buffer.position() - nStartOffset;
    }

    /** This message is a sub message of Frame or SubMessage*/
    public void SetSubMessageFlag(boolean bSubMessageFalg) { this.bSubMessageFlag = bSubMessageFalg; } 

    public boolean GetSubMessageFlag() { return this.bSubMessageFlag; }

    public int GetID(){ return nMsgID; }

    public String GetName(){  return "ReqGetProfileOnlineList"; }

}
