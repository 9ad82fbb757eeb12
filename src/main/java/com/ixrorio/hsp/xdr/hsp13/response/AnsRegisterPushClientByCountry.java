/*
 * Converts a response made only of the shared AnsHeader to and from bytes, prefixed by a fixed
 * integer identifier unless the sub-message flag is set. Each save writes the identifier and then
 * the header; each load checks the identifier and then fills the header in place. GetMaxLength
 * sets the buffer size for the array form of Save(), which then trims the buffer to the bytes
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

public class AnsRegisterPushClientByCountry
implements IMessage
{
    /**
     * The first integer on the wire for this message whenever the sub-message flag is false.
     */
    public static final int nMsgID = 140744074;
    public AnsHeader header = new AnsHeader();						/* AnsHeader - Header for all response. */
    
    /**
     * Defaults to false, so a fresh instance writes and expects the identifier.
     */
    private boolean bSubMessageFlag = false;
    public int GetLength() throws XDRException {
        int nSize = 0;
        if (!bSubMessageFlag)
         nSize += Serializer.GetIntLength(nMsgID);
        nSize += Serializer.GetMessageLength(this.header);
        return nSize;
    }
    /**
     * Gives the same sum as GetLength, because both count only the identifier and the header.
     */
    public int GetMaxLength() throws XDRException {
        int nSize = 0;
        if (!bSubMessageFlag)
         nSize += Serializer.GetIntLength(nMsgID);
        nSize += Serializer.GetMessageLength(this.header);
        return nSize;
    }
    
    public void Save(OutputStream outputStream) throws IOException, XDRException {
        DataOutputStream dos;
        // The DataOutputStream is not closed, so the caller keeps control of the underlying
        // stream.
        dos = new DataOutputStream(outputStream);
        if (!bSubMessageFlag)
         dos.writeInt(nMsgID);        
        Serializer.SaveMessage(dos, this.header);       
    }
    
    public byte[] Save() throws IOException, XDRException {
        byte[] buffer = new byte[this.GetMaxLength()];
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        if (!bSubMessageFlag)
         byteBuffer.putInt(nMsgID);
        Serializer.SaveMessage(byteBuffer, this.header);        
        // When the header wrote fewer bytes than GetMaxLength gave, the returned array is cut to
        // position() bytes.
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
             throw new XDRException("AnsRegisterPushClientByCountry.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(dis, this.header);        
    }
    
    public int Load(byte[] buffer, int offset) throws IOException, XDRException {
        // For a buffer of length 20, offsets 0 to 19 pass and 20 or -1 throw.
        if (offset >= buffer.length || offset < 0) {
          throw new XDRException("AnsRegisterPushClientByCountry.Load() - Invalid value of offset");
        }
        
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
    	byteBuffer.position(offset);
        // When the flag is false, reading the identifier advances the buffer by four bytes before
        // the header is parsed.
        if (!bSubMessageFlag) {
	    	 if (nMsgID != byteBuffer.getInt())
	             throw new XDRException("AnsRegisterPushClientByCountry.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(byteBuffer, this.header);        
        // Length of this message within the buffer, measured from the given offset.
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
		return "AnsRegisterPushClientByCountry";
	}
}
