/*
 * Encodes and decodes a response whose body is just the shared AnsHeader, with a fixed integer
 * identifier in front unless the sub-message flag is set. The stream methods and the byte-array
 * methods write and read the same sequence. Load(byte[], int) also reports how many bytes it read,
 * so a caller can advance through a larger buffer.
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

public class AnsRegisterLineTimelineActivity
implements IMessage
{
    /**
     * Sent first and required first on load while the sub-message flag is false.
     */
    public static final int nMsgID = 14483338;

    public AnsHeader header = new AnsHeader();         /* AnsHeader - Header for all responses */
    /**
     * Shared by the length, save and load methods; changing it between saving and loading shifts
     * the expected layout by the identifier's width.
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
        dos = new DataOutputStream(outputStream);
        if (!bSubMessageFlag)
         dos.writeInt(nMsgID);        
        Serializer.SaveMessage(dos, this.header);
    }
    public byte[] Save() throws IOException, XDRException {
        // Sized by GetMaxLength, which gives the same total as GetLength for this class.
        byte[] buffer = new byte[this.GetMaxLength()];
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        if (!bSubMessageFlag)
         byteBuffer.putInt(nMsgID);
        Serializer.SaveMessage(byteBuffer, this.header);
        // Copies out only the written prefix when the header took fewer bytes than were allocated.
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
        // The identifier is consumed from the stream before it is compared, so on a mismatch those
        // four bytes are already read when the exception is thrown.
        if (!bSubMessageFlag)
        {
         if (nMsgID != dis.readInt())
             throw new XDRException("AnsRegisterLineTimelineActivity.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(dis, this.header);
    }
    public int Load(byte[] buffer, int offset) throws IOException, XDRException {
        // Rejects offsets outside 0 through length minus 1, before any reading.
        if (offset >= buffer.length || offset < 0) {
          throw new XDRException("AnsRegisterLineTimelineActivity.Load() - Invalid value of offset");
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
    	byteBuffer.position(offset);
        if (!bSubMessageFlag)
        {
    	 if (nMsgID != byteBuffer.getInt())
             throw new XDRException("AnsRegisterLineTimelineActivity.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(byteBuffer, this.header);
        // Bytes read from the offset to the end of the header.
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
		return "AnsRegisterLineTimelineActivity";
	}
}
