/*
 * Writes and reads a response that carries only the shared AnsHeader, prefixed by a fixed integer
 * identifier unless the sub-message flag is set. Saving emits the identifier and then the header,
 * and loading checks the identifier before filling the header. GetLength and GetMaxLength give the
 * same total, which the array form of Save() uses to size its buffer.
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

public class AnsProposeGameMate
implements IMessage
{
    /**
     * Identifies this message on the wire; both Load methods compare the first integer against it.
     */
    public static final int nMsgID = 206694218;

    public AnsHeader header = new AnsHeader();      /* AnsHeader - Header for all responses */
    /**
     * While true, the identifier is skipped in sizing, saving and loading alike.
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
        // The identifier goes out as a four-byte big-endian integer through writeInt.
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
        // Trims the array only if the header wrote fewer bytes than GetMaxLength predicted;
        // otherwise the full buffer is returned as is.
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
        // The header is read only after the identifier matches, so a mismatch leaves this object's
        // header unchanged.
        if (!bSubMessageFlag)
        {
         if (nMsgID != dis.readInt())
             throw new XDRException("AnsProposeGameMate.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(dis, this.header);
    }
    public int Load(byte[] buffer, int offset) throws IOException, XDRException {
        // Offsets from 0 to length minus 1 are accepted; anything else throws before the buffer is
        // wrapped.
        if (offset >= buffer.length || offset < 0) {
          throw new XDRException("AnsProposeGameMate.Load() - Invalid value of offset");
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
    	byteBuffer.position(offset);
        if (!bSubMessageFlag)
        {
    	 if (nMsgID != byteBuffer.getInt())
             throw new XDRException("AnsProposeGameMate.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(byteBuffer, this.header);
        // Returns how far reading advanced past the offset.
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
		return "AnsProposeGameMate";
	}
}
