/*
 * Encodes and decodes a response whose only body is the shared AnsHeader, preceded by a fixed
 * integer identifier unless the sub-message flag is set. The stream methods wrap the caller's
 * stream in a DataOutputStream or DataInputStream, and the array methods use a ByteBuffer. Both
 * use big-endian integers by default, so the identifier has the same byte order on either path.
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

public class AnsPaymentWriteLog
implements IMessage
{
    public static final int nMsgID = 198647610;

    public AnsHeader header = new AnsHeader();     /* AnsHeader - Header for all responses */
    /**
     * Set through SetSubMessageFlag; it changes both the encoded size and the layout, so the
     * saving side and the loading side must use the same value.
     */
    private boolean bSubMessageFlag = false;
    public int GetLength() throws XDRException {
        int nSize = 0;
        if (!bSubMessageFlag)
         nSize += Serializer.GetIntLength(nMsgID);
        nSize += Serializer.GetMessageLength(this.header);
        return nSize;
    }
    public int GetMaxLength() throws XDRException {
        int nSize = 0;
        if (!bSubMessageFlag)
         nSize += Serializer.GetIntLength(nMsgID);
        nSize += Serializer.GetMessageLength(this.header);
        return nSize;
    }
    public void Save(OutputStream outputStream) throws IOException, XDRException {
        DataOutputStream dos;
        // The wrapper is never closed here, so the caller's stream stays open after saving.
        dos = new DataOutputStream(outputStream);
        if (!bSubMessageFlag)
         dos.writeInt(nMsgID);        
        Serializer.SaveMessage(dos, this.header);
    }
    public byte[] Save() throws IOException, XDRException {
        // Allocated from GetMaxLength, which here gives the same sum as GetLength, so the trimming
        // copy below runs only if the header writes fewer bytes than it reported.
        byte[] buffer = new byte[this.GetMaxLength()];
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        if (!bSubMessageFlag)
         byteBuffer.putInt(nMsgID);
        Serializer.SaveMessage(byteBuffer, this.header);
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
        // A wrong identifier throws after its four bytes have been read from the stream, and the
        // header is left untouched.
        if (!bSubMessageFlag)
        {
         if (nMsgID != dis.readInt())
             throw new XDRException("AnsPaymentWriteLog.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(dis, this.header);
    }
    public int Load(byte[] buffer, int offset) throws IOException, XDRException {
        // The offset must point inside the buffer; on success the method returns how many bytes
        // the identifier and header took.
        if (offset >= buffer.length || offset < 0) {
          throw new XDRException("AnsPaymentWriteLog.Load() - Invalid value of offset");
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
    	byteBuffer.position(offset);
        if (!bSubMessageFlag)
        {
    	 if (nMsgID != byteBuffer.getInt())
             throw new XDRException("AnsPaymentWriteLog.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(byteBuffer, this.header);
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
		return "AnsPaymentWriteLog";
	}
}
