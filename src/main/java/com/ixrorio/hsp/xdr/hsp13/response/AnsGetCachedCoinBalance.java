/*
 * Encodes and decodes a response with a header and three long coin balances, to and from a stream
 * or a byte array. The fields go in this order: the message ID int (omitted when the sub-message
 * flag is set), the header, freeCoinBalance, paidCoinBalance and totalCoinBalance. Both Load
 * methods read them back in that order after checking the ID against nMsgID. Save() fills an array
 * sized by GetMaxLength.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class AnsGetCachedCoinBalance implements IMessage {

    /** Message Code */ 
    public static final int nMsgID = 112424650;

    /** Fields */
    public AnsHeader header;
    public long freeCoinBalance;
    public long paidCoinBalance;
    /**
     * Stored and sent as given. Nothing here checks it against freeCoinBalance and
     * paidCoinBalance.
     */
    public long totalCoinBalance;
    
    /**
     * When true, the ID int is neither counted, written nor checked, so the encoding and decoding
     * sides must agree on this flag.
     */
    private boolean bSubMessageFlag = false;

    public AnsGetCachedCoinBalance() {
        header = new AnsHeader();
    }

    public int GetLength() throws XDRException {
        int ObjectLength = 0;
        if(!bSubMessageFlag) {
            ObjectLength += Serializer.GetIntLength(nMsgID);
        }
        ObjectLength += Serializer.GetMessageLength(header);
        ObjectLength += Serializer.GetLongLength(freeCoinBalance);
        ObjectLength += Serializer.GetLongLength(paidCoinBalance);
        ObjectLength += Serializer.GetLongLength(totalCoinBalance);
        return ObjectLength;
    }

    /**
     * Returns the same sum as GetLength, and Save() allocates exactly this many bytes before it
     * writes.
     */
    public int GetMaxLength() throws XDRException {
        int ObjectLength = 0;
        if(!bSubMessageFlag) {
            ObjectLength += Serializer.GetIntLength(nMsgID);
        }
        ObjectLength += Serializer.GetMessageLength(header);
        ObjectLength += Serializer.GetLongLength(freeCoinBalance);
        ObjectLength += Serializer.GetLongLength(paidCoinBalance);
        ObjectLength += Serializer.GetLongLength(totalCoinBalance);
        return ObjectLength;
    }

    public void Save(OutputStream os) throws IOException, XDRException {
        DataOutputStream dos = new DataOutputStream(os);
        if(!bSubMessageFlag) {
            dos.writeInt(nMsgID);
        }
        Serializer.SaveMessage(dos, header);
        Serializer.SaveLong(dos, freeCoinBalance);
        Serializer.SaveLong(dos, paidCoinBalance);
        Serializer.SaveLong(dos, totalCoinBalance);
    }

    /**
     * Copies into a shorter array only when fewer bytes were written than reserved. When the
     * buffer is exactly full, it is returned as is.
     */
    public byte[] Save() throws IOException, XDRException {
        byte[] internalByteArray = new byte[GetMaxLength()];
        ByteBuffer bb = ByteBuffer.wrap(internalByteArray);
        if(!bSubMessageFlag) {
            bb.putInt(nMsgID);
        }
        Serializer.SaveMessage(bb, header);
        Serializer.SaveLong(bb, freeCoinBalance);
        Serializer.SaveLong(bb, paidCoinBalance);
        Serializer.SaveLong(bb, totalCoinBalance);
        if(bb.position() != internalByteArray.length) {
            byte[] external = new byte[bb.position()];
            System.arraycopy(internalByteArray, 0, external, 0, bb.position());
            return external;
        }
        return internalByteArray;
    }

    /**
     * When the flag is clear, the ID is read with DataInputStream.readInt, so a stream that ends
     * before four bytes throws EOFException before any field changes. The balances are then
     * assigned one at a time, so a failure partway leaves the earlier balances updated.
     */
    public void Load(InputStream is) throws IOException, XDRException {
        DataInputStream dis = new DataInputStream(is);
        if(!bSubMessageFlag && nMsgID != dis.readInt()) {
            throw new XDRException("AnsGetCachedCoinBalance.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(dis, header);
        freeCoinBalance = Serializer.LoadLong(dis);
        paidCoinBalance = Serializer.LoadLong(dis);
        totalCoinBalance = Serializer.LoadLong(dis);
    }
    
    /**
     * Returns the bytes consumed from offset: for instance, offset 0 with a final position of 40
     * returns 40. An offset below 0, or at or past data.length, throws XDRException before any
     * read.
     */
    public int Load(byte[] data, int offset) throws IOException, XDRException {
        if((offset >= data.length) || (offset < 0)) {
            throw new XDRException("AnsGetCachedCoinBalance.Load() - Invalid value of offset");
        }
        ByteBuffer bb = ByteBuffer.wrap(data);
        bb.position(offset);
        // A mismatched ID throws before the header or any balance is loaded, so this object keeps
        // its previous values.
        if(!bSubMessageFlag && nMsgID != bb.getInt()) {
            throw new XDRException("AnsGetCachedCoinBalance.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(bb, header);
        freeCoinBalance = Serializer.LoadLong(bb);
        paidCoinBalance = Serializer.LoadLong(bb);
        totalCoinBalance = Serializer.LoadLong(bb);
        return (bb.position() - offset);
    }
    
    public void SetSubMessageFlag(boolean bSubMessageFlag) {
        this.bSubMessageFlag = bSubMessageFlag;
    }
    
    public boolean GetSubMessageFlag() {
        return this.bSubMessageFlag;
    }

    public int GetID() {
        return nMsgID;
    }
    
    public String GetName() {
        return "AnsGetCachedCoinBalance";
    }
}
