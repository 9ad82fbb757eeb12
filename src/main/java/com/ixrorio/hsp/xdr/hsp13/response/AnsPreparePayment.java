/*
 * Converts a response of the shared AnsHeader plus a PaymentResult to and from bytes, with a fixed
 * integer identifier in front unless the sub-message flag is set. The length methods add up the
 * parts in the same order that the Save methods write them and the Load methods read them. The
 * array-based Save() trusts GetMaxLength for its allocation and trims the result to the bytes
 * actually written.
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

public class AnsPreparePayment
implements IMessage
{
    /**
     * Compared against the first integer read on load whenever the sub-message flag is false.
     */
    public static final int nMsgID = 87196842;

    public AnsHeader header = new AnsHeader();             /* AnsHeader - Header for all responses */
    /**
     * Serialized directly after the header with nothing between them, so any reader must take the
     * header first.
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
     * Returns exactly what GetLength returns, because both add the same three terms.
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
        // A shorter write leaves unused bytes at the end; copying position() bytes into a new
        // array drops them.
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
        // With the flag cleared, the stream must start with this class's identifier or loading
        // stops with an XDRException.
        if (!bSubMessageFlag)
        {
         if (nMsgID != dis.readInt())
             throw new XDRException("AnsPreparePayment.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(dis, this.header);
        Serializer.LoadMessage(dis, this.paymentResult);
    }
    public int Load(byte[] buffer, int offset) throws IOException, XDRException {
        if (offset >= buffer.length || offset < 0) {
          throw new XDRException("AnsPreparePayment.Load() - Invalid value of offset");
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
    	// Reading starts at the given offset rather than at zero, so several messages can sit one
    	// after another in one array.
    	byteBuffer.position(offset);
        if (!bSubMessageFlag)
        {
    	 if (nMsgID != byteBuffer.getInt())
             throw new XDRException("AnsPreparePayment.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(byteBuffer, this.header);
        Serializer.LoadMessage(byteBuffer, this.paymentResult);
        // Returns the bytes consumed from the offset, for example 52 when reading moves from 8 to
        // 60.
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
		return "AnsPreparePayment";
	}
}
