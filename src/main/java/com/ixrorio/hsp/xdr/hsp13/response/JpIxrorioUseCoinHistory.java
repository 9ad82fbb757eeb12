/*
 * Converts one coin-use history record between its public fields and a binary form through the XDR
 * Serializer. It follows the same scheme as the charge-history message, with a shorter field list
 * and its own identifier. GetLength and GetMaxLength count the form, Save writes it to a stream or
 * to a trimmed array, and Load reads it back from a stream or from an array at an offset. Apart
 * from the fields, the only state is the sub-message flag, which decides whether the int
 * identifier leads the data, so both ends must set it alike.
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
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class JpIxrorioUseCoinHistory implements IMessage{
    /**
     * Differs from JpIxrorioChargeCoinHistory's constant, so with the flag false each class
     * rejects the other's payload at the ID check.
     */
    public static final int nMsgID = 85703146;

    	/**
    	 * Declaration order is the wire order: paySeq first, reqDocno after cancelFg, then the two
    	 * ints and reserved. Each of the six encode and decode methods must keep this order.
    	 */
    	public String paySeq;
	public String trType;
	public long payAmt;
	public long coinBal;
	public long chrg1Bal;
	public long chrg2Bal;
	public long chrg3Bal;
	public long chrg4Bal;
	public String pgId;
	public String cpId;
	public String memo;
	public String mgrId;
	public String itemId;
	public String title;
	public String payDttm;
	public String cancelFg;
	public String reqDocno;
	public int rowCnt;
	public int totalCnt;
	public String reserved;
    
    /**
     * True drops the ID from counting, writing and checking. False, the default, puts the ID
     * first.
     */
    private boolean bSubMessageFlag = false;

    /**
     * Counts the current encoded size of each field, so the total moves with string contents. The
     * long and int fields are counted with the same calls GetMaxLength uses.
     */
    public int GetLength() throws XDRException{

        int nPayloadLen = 0;

        if( false == bSubMessageFlag )
            nPayloadLen += Serializer.GetIntLength(nMsgID);


            nPayloadLen += Serializer.GetStringLength(paySeq,"");

            nPayloadLen += Serializer.GetStringLength(trType,"");

            nPayloadLen += Serializer.GetLongLength(payAmt);

            nPayloadLen += Serializer.GetLongLength(coinBal);

            nPayloadLen += Serializer.GetLongLength(chrg1Bal);

            nPayloadLen += Serializer.GetLongLength(chrg2Bal);

            nPayloadLen += Serializer.GetLongLength(chrg3Bal);

            nPayloadLen += Serializer.GetLongLength(chrg4Bal);

            nPayloadLen += Serializer.GetStringLength(pgId,"");

            nPayloadLen += Serializer.GetStringLength(cpId,"");

            nPayloadLen += Serializer.GetStringLength(memo,"");

            nPayloadLen += Serializer.GetStringLength(mgrId,"");

            nPayloadLen += Serializer.GetStringLength(itemId,"");

            nPayloadLen += Serializer.GetStringLength(title,"");

            nPayloadLen += Serializer.GetStringLength(payDttm,"");

            nPayloadLen += Serializer.GetStringLength(cancelFg,"");

            nPayloadLen += Serializer.GetStringLength(reqDocno,"");

            nPayloadLen += Serializer.GetIntLength(rowCnt);

            nPayloadLen += Serializer.GetIntLength(totalCnt);

            nPayloadLen += Serializer.GetStringLength(reserved,"");

        return nPayloadLen;

    }

    /**
     * Upper bound that Save() uses to size its array, with strings counted through
     * GetStringMaxLength. A field written by Save() but missing here would not fit in that array.
     */
    public int GetMaxLength() throws XDRException{

        int nPayloadLen = 0;
        
        if( false == bSubMessageFlag )        
            nPayloadLen += Serializer.GetIntLength(nMsgID);

            nPayloadLen += Serializer.GetStringMaxLength(paySeq,"");

            nPayloadLen += Serializer.GetStringMaxLength(trType,"");

            nPayloadLen += Serializer.GetLongLength(payAmt);

            nPayloadLen += Serializer.GetLongLength(coinBal);

            nPayloadLen += Serializer.GetLongLength(chrg1Bal);

            nPayloadLen += Serializer.GetLongLength(chrg2Bal);

            nPayloadLen += Serializer.GetLongLength(chrg3Bal);

            nPayloadLen += Serializer.GetLongLength(chrg4Bal);

            nPayloadLen += Serializer.GetStringMaxLength(pgId,"");

            nPayloadLen += Serializer.GetStringMaxLength(cpId,"");

            nPayloadLen += Serializer.GetStringMaxLength(memo,"");

            nPayloadLen += Serializer.GetStringMaxLength(mgrId,"");

            nPayloadLen += Serializer.GetStringMaxLength(itemId,"");

            nPayloadLen += Serializer.GetStringMaxLength(title,"");

            nPayloadLen += Serializer.GetStringMaxLength(payDttm,"");

            nPayloadLen += Serializer.GetStringMaxLength(cancelFg,"");

            nPayloadLen += Serializer.GetStringMaxLength(reqDocno,"");

            nPayloadLen += Serializer.GetIntLength(rowCnt);

            nPayloadLen += Serializer.GetIntLength(totalCnt);

            nPayloadLen += Serializer.GetStringMaxLength(reserved,"");

        return nPayloadLen;

    }

    /**
     * Streams the fields in wire order through a DataOutputStream that is left open for the
     * caller.
     */
    public void Save(OutputStream outStream) throws IOException,XDRException{

        DataOutputStream out = new DataOutputStream(outStream);

        if( false == bSubMessageFlag )
            out.writeInt(nMsgID);


            Serializer.SaveString(out,paySeq,"");

            Serializer.SaveString(out,trType,"");

            Serializer.SaveLong(out,payAmt);

            Serializer.SaveLong(out,coinBal);

            Serializer.SaveLong(out,chrg1Bal);

            Serializer.SaveLong(out,chrg2Bal);

            Serializer.SaveLong(out,chrg3Bal);

            Serializer.SaveLong(out,chrg4Bal);

            Serializer.SaveString(out,pgId,"");

            Serializer.SaveString(out,cpId,"");

            Serializer.SaveString(out,memo,"");

            Serializer.SaveString(out,mgrId,"");

            Serializer.SaveString(out,itemId,"");

            Serializer.SaveString(out,title,"");

            Serializer.SaveString(out,payDttm,"");

            Serializer.SaveString(out,cancelFg,"");

            Serializer.SaveString(out,reqDocno,"");

            Serializer.SaveInt(out,rowCnt);

            Serializer.SaveInt(out,totalCnt);

            Serializer.SaveString(out,reserved,"");

    }


    /**
     * Writes into an array of GetMaxLength bytes and returns a copy cut to the written length. For
     * example, 180 bytes used of a 256-byte bound gives a 180-byte result.
     */
    public byte[] Save() throws IOException,XDRException{

        byte[] payload = new byte[GetMaxLength()];

        ByteBuffer buffer = ByteBuffer.wrap(payload);

        if( false == bSubMessageFlag )
            buffer.putInt(nMsgID);


            Serializer.SaveString(buffer,paySeq,"");

            Serializer.SaveString(buffer,trType,"");

            Serializer.SaveLong(buffer,payAmt);

            Serializer.SaveLong(buffer,coinBal);

            Serializer.SaveLong(buffer,chrg1Bal);

            Serializer.SaveLong(buffer,chrg2Bal);

            Serializer.SaveLong(buffer,chrg3Bal);

            Serializer.SaveLong(buffer,chrg4Bal);

            Serializer.SaveString(buffer,pgId,"");

            Serializer.SaveString(buffer,cpId,"");

            Serializer.SaveString(buffer,memo,"");

            Serializer.SaveString(buffer,mgrId,"");

            Serializer.SaveString(buffer,itemId,"");

            Serializer.SaveString(buffer,title,"");

            Serializer.SaveString(buffer,payDttm,"");

            Serializer.SaveString(buffer,cancelFg,"");

            Serializer.SaveString(buffer,reqDocno,"");

            Serializer.SaveInt(buffer,rowCnt);

            Serializer.SaveInt(buffer,totalCnt);

            Serializer.SaveString(buffer,reserved,"");

        // No copy is made when the strings filled their bounds exactly.
        if(buffer.position() != payload.length){
            byte[] temp = new byte[buffer.position()];
            System.arraycopy(payload,0,temp,0,buffer.position());
            payload = temp;
        }

        return payload;

    }

    /**
     * Overwrites the fields in wire order. If reading fails midway, the fields already read keep
     * their new values.
     */
    public void Load(InputStream inStream) throws IOException,XDRException{

        DataInputStream din = new DataInputStream(inStream);

        // A mismatched ID throws before any field changes. With the flag true, the first bytes are
        // taken as paySeq instead.
        if( false == bSubMessageFlag )
            if( nMsgID != din.readInt() )
                throw new XDRException("JpIxrorioUseCoinHistory.Load() - Invalid message identifier");

        paySeq = Serializer.LoadString(din,"");

        trType = Serializer.LoadString(din,"");

        payAmt = Serializer.LoadLong(din);

        coinBal = Serializer.LoadLong(din);

        chrg1Bal = Serializer.LoadLong(din);

        chrg2Bal = Serializer.LoadLong(din);

        chrg3Bal = Serializer.LoadLong(din);

        chrg4Bal = Serializer.LoadLong(din);

        pgId = Serializer.LoadString(din,"");

        cpId = Serializer.LoadString(din,"");

        memo = Serializer.LoadString(din,"");

        mgrId = Serializer.LoadString(din,"");

        itemId = Serializer.LoadString(din,"");

        title = Serializer.LoadString(din,"");

        payDttm = Serializer.LoadString(din,"");

        cancelFg = Serializer.LoadString(din,"");

        reqDocno = Serializer.LoadString(din,"");

        rowCnt = Serializer.LoadInt(din);

        totalCnt = Serializer.LoadInt(din);

        reserved = Serializer.LoadString(din,"");

    }

    /**
     * Returns the bytes consumed from offset, so callers can advance through an array holding
     * several messages.
     */
    public int Load(byte[] payload, int offset) throws IOException,XDRException{

        // Offsets outside 0 to payload.length - 1 are rejected, which includes any offset into an
        // empty array.
        if(offset >= payload.length || offset < 0)
            throw new XDRException("JpIxrorioUseCoinHistory.Load() - Invalid value of offset");

        // The buffer covers the whole array. Its position is then moved to offset through a Buffer
        // cast, which calls the method present on every Java release.
        ByteBuffer buffer = ByteBuffer.wrap(payload);

        ((Buffer) buffer).position(offset);

        if( false == bSubMessageFlag )
            if( nMsgID != buffer.getInt() )
                throw new XDRException("JpIxrorioUseCoinHistory.Load() - Invalid message identifier");

        paySeq = Serializer.LoadString(buffer,"");

        trType = Serializer.LoadString(buffer,"");

        payAmt = Serializer.LoadLong(buffer);

        coinBal = Serializer.LoadLong(buffer);

        chrg1Bal = Serializer.LoadLong(buffer);

        chrg2Bal = Serializer.LoadLong(buffer);

        chrg3Bal = Serializer.LoadLong(buffer);

        chrg4Bal = Serializer.LoadLong(buffer);

        pgId = Serializer.LoadString(buffer,"");

        cpId = Serializer.LoadString(buffer,"");

        memo = Serializer.LoadString(buffer,"");

        mgrId = Serializer.LoadString(buffer,"");

        itemId = Serializer.LoadString(buffer,"");

        title = Serializer.LoadString(buffer,"");

        payDttm = Serializer.LoadString(buffer,"");

        cancelFg = Serializer.LoadString(buffer,"");

        reqDocno = Serializer.LoadString(buffer,"");

        rowCnt = Serializer.LoadInt(buffer);

        totalCnt = Serializer.LoadInt(buffer);

        reserved = Serializer.LoadString(buffer,"");

        // For example, offset 4 with final position 96 returns 92.
        return buffer.position() - offset;

    }

    /**
     * Set identically on the writer and the reader before Save or Load, since it changes the
     * layout.
     */
    public void SetSubMessageFlag( boolean bFlag ) {
        this.bSubMessageFlag = bFlag;
    }

    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }

    public int GetID(){
        return nMsgID;
    }

    public String GetName(){
        return "JpIxrorioUseCoinHistory";
    }

}
