/*
 * Encodes and decodes a response message whose body is only a header sub-message, through either
 * streams or byte arrays. Every length, save and load path writes or expects the message
 * identifier first, unless the sub-message flag is set. The header is then handed to Serializer,
 * so both sides must agree on the flag.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class AnsDismissGameMate implements XDR.IMessage
{
/**
 * Identifier written ahead of the body and compared on load; a mismatch aborts loading with
 * XDRException.
 */
public static final int nMsgID =  142550698;

	/** Members' Declaration **/
	public AnsHeader 	header = new AnsHeader();


	/** Constructor **/
	public AnsDismissGameMate()
	{
	}

	/**
	 * Sums the identifier's length and the header's serialized length; the identifier term is
	 * skipped when the message is embedded as a sub-message.
	 */
	public int GetLength() throws XDRException
	{
		int length = 0;
		if(!bSubMessageFlag)
			length += Serializer.GetIntLength(nMsgID);	/* MsgID */
		length += Serializer.GetMessageLength(header);
		
		return length;
	}

	public int GetMaxLength() throws XDRException
	{
		int length = 0;
		if(!bSubMessageFlag)
			length += Serializer.GetIntLength(nMsgID);	/* MsgID */
		length += Serializer.GetMessageLength(header);
		
		return length;
	}

	public void Save(java.io.OutputStream out) throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(out);
		
		if(!bSubMessageFlag)
			dos.writeInt(nMsgID);// messageID
		Serializer.SaveMessage(dos,header);
	}

	public byte[] Save() throws IOException, XDRException
	{
		// Sized from GetMaxLength, so the buffer must hold everything SaveMessage writes, or the
		// put calls overflow.
		ByteBuffer in = ByteBuffer.wrap(new byte[GetMaxLength()]);
		
		if(!bSubMessageFlag)
			in.putInt(nMsgID);
		Serializer.SaveMessage(in,header);
		
		// Returns a trimmed copy when fewer bytes were written than allocated; for example,
		// capacity 20 with position 16 yields a 16-byte array.
		if (in.position() != in.capacity()) {
			byte[] realdata = new byte[in.position()];
			System.arraycopy(in.array(), 0, realdata, 0, in.position());
			return realdata;
		}		
		return in.array();		

	}

	public void Load(java.io.InputStream inputStream) throws IOException, XDRException
	{
		DataInputStream in = new DataInputStream(inputStream);
		if(!bSubMessageFlag)
			if(nMsgID != in.readInt())
				throw new XDRException("AnsDismissGameMate.Load() - Invalid message identifier");

		Serializer.LoadMessage(in,header);
	}
	
	public int Load(byte[] data, int offset) throws IOException, XDRException
	{
		// An offset equal to data.length is rejected too, so at least one byte remains to read.
		if(data.length <= offset || offset < 0)
			throw new XDRException("AnsDismissGameMate.Load() - Invalid value of offset");
			
		ByteBuffer in = ByteBuffer.wrap(data);
		in.position(offset);
		if(!bSubMessageFlag)
			if(nMsgID != in.getInt())
				throw new XDRException("AnsDismissGameMate.Load() - Invalid message identifier");

		Serializer.LoadMessage(in,header);
		// Returns the bytes consumed from offset, so a caller can advance to the next message; for
		// example, start 10 and end 30 gives 20.
		return (in.position() - offset);
	}
	
	/** UTILITY FUNCTIONS **/
	
	private boolean bSubMessageFlag = false;
	
	public void SetSubMessageFlag(boolean flag) { bSubMessageFlag = flag; }
	
	public boolean GetSubMessageFlag() { return bSubMessageFlag; }
	
	public int GetID() { return nMsgID; }
	
	public String GetName() { return "AnsDismissGameMate"; }

}
