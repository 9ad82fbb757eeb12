/*
 * Serializes and parses a response made of the shared AnsHeader followed by a ProductInfoResult,
 * with a fixed integer identifier ahead of both unless the sub-message flag is set. Every path
 * uses the same order: identifier, header, result. A field added here must take the same place in
 * both Save methods, both Load methods and both length methods. Save() sizes its buffer from
 * GetMaxLength, and Load(byte[], int) returns the bytes it consumed so a caller can keep reading
 * past this message.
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

public class AnsPaymentProductInfo
implements IMessage
{
    /**
     * Written first and checked first on load; a mismatch makes either Load method throw before
     * any field is read.
     */
    public static final int nMsgID = 211397274;

    public AnsHeader header = new AnsHeader();                                 /* AnsHeader - Header for all responses */
    public ProductInfoResult productInfoResult = new ProductInfoResult();      /* ProductInfoResult - Product info result */
    /**
     * When true, the identifier is neither counted, written nor expected, so the encoding holds
     * only the header and the result.
     */
    private boolean bSubMessageFlag = false;
    public int GetLength() throws XDRException {
        int nSize = 0;
        if (!bSubMessageFlag)
         nSize += Serializer.GetIntLength(nMsgID);
        nSize += Serializer.GetMessageLength(this.header);
        nSize += Serializer.GetMessageLength(this.productInfoResult);
        return nSize;
    }
    /**
     * Computes the same sum as GetLength; Save() relies on it as the upper bound for its buffer.
     */
    public int GetMaxLength() throws XDRException {
        int nSize = 0;
        if (!bSubMessageFlag)
         nSize += Serializer.GetIntLength(nMsgID);
        nSize += Serializer.GetMessageLength(this.header);
        nSize += Serializer.GetMessageLength(this.productInfoResult);
        return nSize;
    }
    public void Save(OutputStream outputStream) throws IOException, XDRException {
        DataOutputStream dos;
        dos = new DataOutputStream(outputStream);
        if (!bSubMessageFlag)
         dos.writeInt(nMsgID);        
        Serializer.SaveMessage(dos, this.header);
        Serializer.SaveMessage(dos, this.productInfoResult);
    }
    public byte[] Save() throws IOException, XDRException {
        byte[] buffer = new byte[this.GetMaxLength()];
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        if (!bSubMessageFlag)
         byteBuffer.putInt(nMsgID);
        Serializer.SaveMessage(byteBuffer, this.header);
        Serializer.SaveMessage(byteBuffer, this.productInfoResult);
        // If fewer bytes were written than were allocated, only the first position() bytes are
        // copied out, so callers never get trailing zero padding.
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
        if (!bSubMessageFlag)
        {
         if (nMsgID != dis.readInt())
             throw new XDRException("AnsPaymentProductInfo.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(dis, this.header);
        Serializer.LoadMessage(dis, this.productInfoResult);
    }
    public int Load(byte[] buffer, int offset) throws IOException, XDRException {
        // Rejects negative offsets and an offset equal to the length; for example, a 10-byte
        // buffer with offset 10 throws before anything is read.
        if (offset >= buffer.length || offset < 0) {
          throw new XDRException("AnsPaymentProductInfo.Load() - Invalid value of offset");
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
    	byteBuffer.position(offset);
        if (!bSubMessageFlag)
        {
    	 if (nMsgID != byteBuffer.getInt())
             throw new XDRException("AnsPaymentProductInfo.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(byteBuffer, this.header);
        Serializer.LoadMessage(byteBuffer, this.productInfoResult);
        // Bytes consumed by this message: starting at offset 3 and ending at position 40 returns
        // 37.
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
		return "AnsPaymentProductInfo";
	}
}
