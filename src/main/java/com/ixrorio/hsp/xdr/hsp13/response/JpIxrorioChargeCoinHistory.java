/*
 * Converts one charge-history record between its public fields and a binary form, handling each
 * field through the XDR Serializer in one fixed order. GetLength and GetMaxLength count that form.
 * The two Save methods write it to a stream or to a trimmed byte array, and the two Load methods
 * read it back from a stream or from an array at an offset. Apart from the fields, the only state
 * is the sub-message flag, which decides whether the int message identifier leads the data. Writer
 * and reader need the same flag setting, or the fields are read from the wrong bytes.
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

public class JpIxrorioChargeCoinHistory implements IMessage{
    /**
     * Written first, and checked first on load, when the sub-message flag is false. A payload from
     * a class with a different constant, such as JpIxrorioUseCoinHistory, fails that check instead
     * of being parsed as this message.
     */
    public static final int nMsgID = 226297706;

    	/**
    	 * The public fields form the wire layout, in the same order every method below counts,
    	 * writes and reads them. A field that is added or moved must be changed the same way in
    	 * all six of those methods.
    	 */
    	public String pkgSeq;
	public String paySeq;
	public String trType;
	public long payAmt;
	public long coinBal;
	public long chrg1Bal;
	public long chrg2Bal;
	public long chrg3Bal;
	public long chrg4Bal;
	public long chrg1Amt;
	public long chrg2Amt;
	public long chrg3Amt;
	public long chrg4Amt;
	public String pgId;
	public String cpId;
	public String memo;
	public String mgrId;
	public String itemId;
	public String title;
	public String payDttm;
	public String cancelFg;
	public String chargeItemId;
	public String currency;
	public String location;
	public String authNo;
	public String authDttm;
	public int rowCnt;
	public int totalCnt;
	public String reserved;
    
    /**
     * When true, every length, save and load method leaves the message ID out, so the data starts
     * directly with pkgSeq. The default false gives a standalone message with the ID in front.
     */
    private boolean bSubMessageFlag = false;

    /**
     * Sums the encoded size of each field from its current value, using GetStringLength for
     * strings, so the result changes when the strings change. The ID is counted only when the
     * sub-message flag is false.
     */
    public int GetLength() throws XDRException{

        int nPayloadLen = 0;

        if( false == bSubMessageFlag )
            nPayloadLen += Serializer.GetIntLength(nMsgID);


            nPayloadLen += Serializer.GetStringLength(pkgSeq,"");

            nPayloadLen += Serializer.GetStringLength(paySeq,"");

            nPayloadLen += Serializer.GetStringLength(trType,"");

            // Long and int fields are counted with the same calls here and in GetMaxLength, so
            // only the string fields make the two totals differ.
            nPayloadLen += Serializer.GetLongLength(payAmt);

            nPayloadLen += Serializer.GetLongLength(coinBal);

            nPayloadLen += Serializer.GetLongLength(chrg1Bal);

            nPayloadLen += Serializer.GetLongLength(chrg2Bal);

            nPayloadLen += Serializer.GetLongLength(chrg3Bal);

            nPayloadLen += Serializer.GetLongLength(chrg4Bal);

            nPayloadLen += Serializer.GetLongLength(chrg1Amt);

            nPayloadLen += Serializer.GetLongLength(chrg2Amt);

            nPayloadLen += Serializer.GetLongLength(chrg3Amt);

            nPayloadLen += Serializer.GetLongLength(chrg4Amt);

            nPayloadLen += Serializer.GetStringLength(pgId,"");

            nPayloadLen += Serializer.GetStringLength(cpId,"");

            nPayloadLen += Serializer.GetStringLength(memo,"");

            nPayloadLen += Serializer.GetStringLength(mgrId,"");

            nPayloadLen += Serializer.GetStringLength(itemId,"");

            nPayloadLen += Serializer.GetStringLength(title,"");

            nPayloadLen += Serializer.GetStringLength(payDttm,"");

            nPayloadLen += Serializer.GetStringLength(cancelFg,"");

            nPayloadLen += Serializer.GetStringLength(chargeItemId,"");

            nPayloadLen += Serializer.GetStringLength(currency,"");

            nPayloadLen += Serializer.GetStringLength(location,"");

            nPayloadLen += Serializer.GetStringLength(authNo,"");

            nPayloadLen += Serializer.GetStringLength(authDttm,"");

            nPayloadLen += Serializer.GetIntLength(rowCnt);

            nPayloadLen += Serializer.GetIntLength(totalCnt);

            nPayloadLen += Serializer.GetStringLength(reserved,"");

        return nPayloadLen;

    }

    /**
     * Gives the upper bound that Save() sizes its array by, using GetStringMaxLength in place of
     * GetStringLength for each string. Every field Save() writes must be counted here with a bound
     * at least as large as what it writes.
     */
    public int GetMaxLength() throws XDRException{

        int nPayloadLen = 0;
        
        if( false == bSubMessageFlag )        
            nPayloadLen += Serializer.GetIntLength(nMsgID);

            nPayloadLen += Serializer.GetStringMaxLength(pkgSeq,"");

            nPayloadLen += Serializer.GetStringMaxLength(paySeq,"");

            nPayloadLen += Serializer.GetStringMaxLength(trType,"");

            nPayloadLen += Serializer.GetLongLength(payAmt);

            nPayloadLen += Serializer.GetLongLength(coinBal);

            nPayloadLen += Serializer.GetLongLength(chrg1Bal);

            nPayloadLen += Serializer.GetLongLength(chrg2Bal);

            nPayloadLen += Serializer.GetLongLength(chrg3Bal);

            nPayloadLen += Serializer.GetLongLength(chrg4Bal);

            nPayloadLen += Serializer.GetLongLength(chrg1Amt);

            nPayloadLen += Serializer.GetLongLength(chrg2Amt);

            nPayloadLen += Serializer.GetLongLength(chrg3Amt);

            nPayloadLen += Serializer.GetLongLength(chrg4Amt);

            nPayloadLen += Serializer.GetStringMaxLength(pgId,"");

            nPayloadLen += Serializer.GetStringMaxLength(cpId,"");

            nPayloadLen += Serializer.GetStringMaxLength(memo,"");

            nPayloadLen += Serializer.GetStringMaxLength(mgrId,"");

            nPayloadLen += Serializer.GetStringMaxLength(itemId,"");

            nPayloadLen += Serializer.GetStringMaxLength(title,"");

            nPayloadLen += Serializer.GetStringMaxLength(payDttm,"");

            nPayloadLen += Serializer.GetStringMaxLength(cancelFg,"");

            nPayloadLen += Serializer.GetStringMaxLength(chargeItemId,"");

            nPayloadLen += Serializer.GetStringMaxLength(currency,"");

            nPayloadLen += Serializer.GetStringMaxLength(location,"");

            nPayloadLen += Serializer.GetStringMaxLength(authNo,"");

            nPayloadLen += Serializer.GetStringMaxLength(authDttm,"");

            nPayloadLen += Serializer.GetIntLength(rowCnt);

            nPayloadLen += Serializer.GetIntLength(totalCnt);

            nPayloadLen += Serializer.GetStringMaxLength(reserved,"");

        return nPayloadLen;

    }

    /**
     * Writes the same field order straight to the stream through a DataOutputStream wrapper. The
     * wrapper is not closed, so the underlying stream stays open for the caller.
     */
    public void Save(OutputStream outStream) throws IOException,XDRException{

        DataOutputStream out = new DataOutputStream(outStream);

        // DataOutputStream.writeInt writes the ID as four big-endian bytes.
        if( false == bSubMessageFlag )
            out.writeInt(nMsgID);


            Serializer.SaveString(out,pkgSeq,"");

            Serializer.SaveString(out,paySeq,"");

            Serializer.SaveString(out,trType,"");

            Serializer.SaveLong(out,payAmt);

            Serializer.SaveLong(out,coinBal);

            Serializer.SaveLong(out,chrg1Bal);

            Serializer.SaveLong(out,chrg2Bal);

            Serializer.SaveLong(out,chrg3Bal);

            Serializer.SaveLong(out,chrg4Bal);

            Serializer.SaveLong(out,chrg1Amt);

            Serializer.SaveLong(out,chrg2Amt);

            Serializer.SaveLong(out,chrg3Amt);

            Serializer.SaveLong(out,chrg4Amt);

            Serializer.SaveString(out,pgId,"");

            Serializer.SaveString(out,cpId,"");

            Serializer.SaveString(out,memo,"");

            Serializer.SaveString(out,mgrId,"");

            Serializer.SaveString(out,itemId,"");

            Serializer.SaveString(out,title,"");

            Serializer.SaveString(out,payDttm,"");

            Serializer.SaveString(out,cancelFg,"");

            Serializer.SaveString(out,chargeItemId,"");

            Serializer.SaveString(out,currency,"");

            Serializer.SaveString(out,location,"");

            Serializer.SaveString(out,authNo,"");

            Serializer.SaveString(out,authDttm,"");

            Serializer.SaveInt(out,rowCnt);

            Serializer.SaveInt(out,totalCnt);

            Serializer.SaveString(out,reserved,"");

    }


    /**
     * Encodes into a fresh array sized by GetMaxLength, then cuts it to the bytes actually
     * written. For example, a maximum of 300 with 212 bytes written returns a 212-byte copy.
     */
    public byte[] Save() throws IOException,XDRException{

        byte[] payload = new byte[GetMaxLength()];

        ByteBuffer buffer = ByteBuffer.wrap(payload);

        // ByteBuffer.wrap uses big-endian order by default, which matches writeInt in the stream
        // form.
        if( false == bSubMessageFlag )
            buffer.putInt(nMsgID);


            Serializer.SaveString(buffer,pkgSeq,"");

            Serializer.SaveString(buffer,paySeq,"");

            Serializer.SaveString(buffer,trType,"");

            Serializer.SaveLong(buffer,payAmt);

            Serializer.SaveLong(buffer,coinBal);

            Serializer.SaveLong(buffer,chrg1Bal);

            Serializer.SaveLong(buffer,chrg2Bal);

            Serializer.SaveLong(buffer,chrg3Bal);

            Serializer.SaveLong(buffer,chrg4Bal);

            Serializer.SaveLong(buffer,chrg1Amt);

            Serializer.SaveLong(buffer,chrg2Amt);

            Serializer.SaveLong(buffer,chrg3Amt);

            Serializer.SaveLong(buffer,chrg4Amt);

            Serializer.SaveString(buffer,pgId,"");

            Serializer.SaveString(buffer,cpId,"");

            Serializer.SaveString(buffer,memo,"");

            Serializer.SaveString(buffer,mgrId,"");

            Serializer.SaveString(buffer,itemId,"");

            Serializer.SaveString(buffer,title,"");

            Serializer.SaveString(buffer,payDttm,"");

            Serializer.SaveString(buffer,cancelFg,"");

            Serializer.SaveString(buffer,chargeItemId,"");

            Serializer.SaveString(buffer,currency,"");

            Serializer.SaveString(buffer,location,"");

            Serializer.SaveString(buffer,authNo,"");

            Serializer.SaveString(buffer,authDttm,"");

            Serializer.SaveInt(buffer,rowCnt);

            Serializer.SaveInt(buffer,totalCnt);

            Serializer.SaveString(buffer,reserved,"");

        // Trims only when the strings took less than their bounds. When the array was filled
        // exactly, it is returned as is, without a copy.
        if(buffer.position() != payload.length){
            byte[] temp = new byte[buffer.position()];
            System.arraycopy(payload,0,temp,0,buffer.position());
            payload = temp;
        }

        return payload;

    }

    /**
     * Reads the fields back in the order Save wrote them, overwriting each one. If a read fails
     * partway, the fields assigned before the failure keep their new values.
     */
    public void Load(InputStream inStream) throws IOException,XDRException{

        DataInputStream din = new DataInputStream(inStream);

        // With the flag false, the first int must equal nMsgID; otherwise XDRException is thrown
        // before any field is touched.
        if( false == bSubMessageFlag )
            if( nMsgID != din.readInt() )
                throw new XDRException("JpIxrorioChargeCoinHistory.Load() - Invalid message identifier");

        pkgSeq = Serializer.LoadString(din,"");

        paySeq = Serializer.LoadString(din,"");

        trType = Serializer.LoadString(din,"");

        payAmt = Serializer.LoadLong(din);

        coinBal = Serializer.LoadLong(din);

        chrg1Bal = Serializer.LoadLong(din);

        chrg2Bal = Serializer.LoadLong(din);

        chrg3Bal = Serializer.LoadLong(din);

        chrg4Bal = Serializer.LoadLong(din);

        chrg1Amt = Serializer.LoadLong(din);

        chrg2Amt = Serializer.LoadLong(din);

        chrg3Amt = Serializer.LoadLong(din);

        chrg4Amt = Serializer.LoadLong(din);

        pgId = Serializer.LoadString(din,"");

        cpId = Serializer.LoadString(din,"");

        memo = Serializer.LoadString(din,"");

        mgrId = Serializer.LoadString(din,"");

        itemId = Serializer.LoadString(din,"");

        title = Serializer.LoadString(din,"");

        payDttm = Serializer.LoadString(din,"");

        cancelFg = Serializer.LoadString(din,"");

        chargeItemId = Serializer.LoadString(din,"");

        currency = Serializer.LoadString(din,"");

        location = Serializer.LoadString(din,"");

        authNo = Serializer.LoadString(din,"");

        authDttm = Serializer.LoadString(din,"");

        rowCnt = Serializer.LoadInt(din);

        totalCnt = Serializer.LoadInt(din);

        reserved = Serializer.LoadString(din,"");

    }

    /**
     * Decodes from payload starting at offset and returns how many bytes it consumed. A caller can
     * add the result to offset to step to the next message in the same array.
     */
    public int Load(byte[] payload, int offset) throws IOException,XDRException{

        // Accepts only offsets from 0 to payload.length - 1, so an empty array always throws.
        if(offset >= payload.length || offset < 0)
            throw new XDRException("JpIxrorioChargeCoinHistory.Load() - Invalid value of offset");

        // The buffer spans the whole array, and the following Buffer cast moves its position to
        // offset. Calling position through Buffer uses the method every Java release has, rather
        // than the ByteBuffer override that only newer ones add.
        ByteBuffer buffer = ByteBuffer.wrap(payload);

        ((Buffer) buffer).position(offset);

        if( false == bSubMessageFlag )
            if( nMsgID != buffer.getInt() )
                throw new XDRException("JpIxrorioChargeCoinHistory.Load() - Invalid message identifier");

        pkgSeq = Serializer.LoadString(buffer,"");

        paySeq = Serializer.LoadString(buffer,"");

        trType = Serializer.LoadString(buffer,"");

        payAmt = Serializer.LoadLong(buffer);

        coinBal = Serializer.LoadLong(buffer);

        chrg1Bal = Serializer.LoadLong(buffer);

        chrg2Bal = Serializer.LoadLong(buffer);

        chrg3Bal = Serializer.LoadLong(buffer);

        chrg4Bal = Serializer.LoadLong(buffer);

        chrg1Amt = Serializer.LoadLong(buffer);

        chrg2Amt = Serializer.LoadLong(buffer);

        chrg3Amt = Serializer.LoadLong(buffer);

        chrg4Amt = Serializer.LoadLong(buffer);

        pgId = Serializer.LoadString(buffer,"");

        cpId = Serializer.LoadString(buffer,"");

        memo = Serializer.LoadString(buffer,"");

        mgrId = Serializer.LoadString(buffer,"");

        itemId = Serializer.LoadString(buffer,"");

        title = Serializer.LoadString(buffer,"");

        payDttm = Serializer.LoadString(buffer,"");

        cancelFg = Serializer.LoadString(buffer,"");

        chargeItemId = Serializer.LoadString(buffer,"");

        currency = Serializer.LoadString(buffer,"");

        location = Serializer.LoadString(buffer,"");

        authNo = Serializer.LoadString(buffer,"");

        authDttm = Serializer.LoadString(buffer,"");

        rowCnt = Serializer.LoadInt(buffer);

        totalCnt = Serializer.LoadInt(buffer);

        reserved = Serializer.LoadString(buffer,"");

        // Bytes consumed, counted from offset. For example, offset 10 with position 130 after
        // reserved returns 120.
        return buffer.position() - offset;

    }

    /**
     * Must be set the same way on the writing and the reading side before Save or Load, since it
     * changes the layout.
     */
    public void SetSubMessageFlag( boolean bFlag ) {
        this.bSubMessageFlag = bFlag;
    }

    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }

    /**
     * Returns the constant ID whatever the flag, even when that ID is not in the data.
     */
    public int GetID(){
        return nMsgID;
    }

    public String GetName(){
        return "JpIxrorioChargeCoinHistory";
    }

}
