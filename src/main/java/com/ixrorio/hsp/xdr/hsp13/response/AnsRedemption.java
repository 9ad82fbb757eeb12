/*
 * Serializes and parses a response of the shared AnsHeader followed by a PaymentResult, with a
 * fixed integer identifier first unless the sub-message flag is set. Its body layout is the same
 * as AnsPreparePayment's. On the wire, only the identifier tells the two apart, so the identifier
 * check is what keeps one from being loaded as the other. Save and Load must keep the order
 * identifier, header, payment result.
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

public class AnsRedemption
implements IMessage
{
    /**
     * Differs from AnsPreparePayment's identifier, which is the only field separating these two
     * layouts when the flag is false.
     */
    public static final int nMsgID = 113532458;

    public AnsHeader header = new AnsHeader();                     /* AnsHeader - Header for all responses */
    /**
     * Follows the header in every save, load and length calculation.
     */
    public PaymentResult paymentResult = new PaymentResult();
    private boolean bSubMessageFlag = false;
    public int GetLength() throws XDRException {
        int nSize = 0;
        if (!bSubMessageFlag)
         nSize += Serializer.GetIntLength(nMsgID);
        nSize += Serializer.GetMessageLength(this.header);
        nSize += Serializer.GetMessageLength(this.paymentResult);
        return nSize;
    }
    /**
     * Sums the same parts as GetLength; the array form of Save() uses this as its allocation size.
     */
    public int GetMaxLength() throws XDRException {
        int nSize = 0;
        if (!bSubMessageFlag)
         nSize += Serializer.GetIntLength(nMsgID);
        nSize += Serializer.GetMessageLength(this.header);
        nSize += Serializer.GetMessageLength(this.paymentResult);
        return nSize;
    }
    public void Save(OutputStream outputStream) throws IOException, XDRException {
        DataOutputStream dos;
        dos = new DataOutputStream(outputStream);
        if (!bSubMessageFlag)
         dos.writeInt(nMsgID);        
        Serializer.SaveMessage(dos, this.header);
        Serializer.SaveMessage(dos, this.paymentResult);
    }
    public byte[] Save() throws IOException, XDRException {
        byte[] buffer = new byte[this.GetMaxLength()];
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        if (!bSubMessageFlag)
         byteBuffer.putInt(nMsgID);
        Serializer.SaveMessage(byteBuffer, this.header);
        Serializer.SaveMessage(byteBuffer, this.paymentResult);
        // When the bytes written fall short of the allocation, a copy of exactly position() bytes
        // is returned instead of the padded buffer.
        if (byteBuffer.position() != buffer.length)
        {
         byte[] _buffer = new byte[byteBuffer.position()];
         System.arraycopy(buffer, 0, _buffer, 0, byteBuffer.position());
         return _buffer;
        }
        return buffer; 
    }
    public void Load(InputStream inputStream) throws IOException, XDRException {
        DataInputStream dis;
        dis = new DataInputStream(inputStream);
        // With the flag set, the stream is expected to start directly with the header, with no
        // identifier to check.
        if (!bSubMessageFlag)
        {
         if (nMsgID != dis.readInt())
             throw new XDRException("AnsRedemption.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(dis, this.header);
        Serializer.LoadMessage(dis, this.paymentResult);
    }
    public int Load(byte[] buffer, int offset) throws IOException, XDRException {
        // Guards the start position; an offset at or past the end, or below zero, throws an
        // XDRException.
        if (offset >= buffer.length || offset < 0) {
          throw new XDRException("AnsRedemption.Load() - Invalid value of offset");
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
    	byteBuffer.position(offset);
        if (!bSubMessageFlag)
        {
    	 if (nMsgID != byteBuffer.getInt())
             throw new XDRException("AnsRedemption.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(byteBuffer, this.header);
        Serializer.LoadMessage(byteBuffer, this.paymentResult);
        // Returns the bytes consumed: reading from offset 0 to position 36 returns 36.
        return byteBuffer.position() - offset;
    }
	public void SetSubMessageFlag(boolean flag) {
		this.bSubMessageFlag = flag;
	}
	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}
	public int GetID() {
		return nMsgID;
	}
	public String GetName() {
		return "AnsRedemption";
	}
}
