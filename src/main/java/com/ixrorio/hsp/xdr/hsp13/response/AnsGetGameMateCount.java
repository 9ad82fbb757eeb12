package com.ixrorio.hsp.xdr.hsp13.response;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;

/**
 * Response message with a header and a single int count, serialized in that order.
 */
public class AnsGetGameMateCount implements XDR.IMessage {
	public AnsHeader header;
	/**
	 * Written and read as a plain int after the header.
	 */
	public int count;

	public final static int nMsgID = 233734410;
	/**
	 * True skips the leading message ID on save and load, for nesting inside another message.
	 */
	private boolean bSubMessageFlag = false;

	public AnsGetGameMateCount() {
		header = new AnsHeader();
	}

	/**
	 * Size is the optional message ID, the header and one int; it must follow the fields written
	 * by Save.
	 */
	public int GetLength() throws XDR.XDRException {
		int pos = 0;

		if( !bSubMessageFlag )
			pos += XDR.Translator.Serializer.GetIntLength(nMsgID);

		pos += XDR.Translator.Serializer.GetMessageLength(header);
		pos += XDR.Translator.Serializer.GetIntLength(count);

		return pos;
	}

	/**
	 * Identical to GetLength here since there are no variable-length lists; Save sizes its buffer
	 * from it.
	 */
	public int GetMaxLength() throws XDR.XDRException {
		int pos = 0;

		if( !bSubMessageFlag )
			pos += XDR.Translator.Serializer.GetIntLength(nMsgID);

		pos += XDR.Translator.Serializer.GetMessageLength(header);
		pos += XDR.Translator.Serializer.GetIntLength(count);

		return pos;
	}


	// Save data into the passed stream
	public void Save(java.io.OutputStream stream) throws java.io.IOException, XDR.XDRException {
		DataOutputStream outStream = new DataOutputStream(stream);

		if( !bSubMessageFlag )
			outStream.writeInt(nMsgID);

		XDR.Translator.Serializer.SaveMessage(outStream, header );
		XDR.Translator.Serializer.SaveInt(outStream, count);
	}

	// Save data into a buffer and return it
	public byte[] Save() throws java.io.IOException, XDR.XDRException {
		int maxLength = GetMaxLength();
		byte[] buff = new byte[maxLength];
		ByteBuffer buffer = ByteBuffer.wrap(buff);

		if( !bSubMessageFlag )
			buffer.putInt(nMsgID);

		XDR.Translator.Serializer.SaveMessage(buffer, header );
		XDR.Translator.Serializer.SaveInt(buffer, count);

		// Trims to the written length if it differs from the reserved size, so callers never see
		// trailing unused bytes.
		if( buffer.position() != buff.length ) {
			byte[] resBuff = new byte[buffer.position()];
			System.arraycopy(buff, 0, resBuff, 0, buffer.position());
			return resBuff;
		}

		return buff;
	}

	// Read data from a passed stream
	public void Load(java.io.InputStream stream) throws java.io.IOException, XDR.XDRException {
		DataInputStream inStream = new DataInputStream(stream);

		// Read messageID and compare it with this message's ID 
		if( !bSubMessageFlag && nMsgID != inStream.readInt() ) {
			throw new XDR.XDRException("AnsGetGameMateCount.Load() - Invalid message identifier");
		}

		XDR.Translator.Serializer.LoadMessage(inStream, header);
		count = XDR.Translator.Serializer.LoadInt(inStream);
	}

	// Read data from a passed buffer and return the length of data read
	public int Load(byte[] buffer, int offset) throws java.io.IOException, XDR.XDRException {
		// Rejects a negative offset or one at or past the array end before any read.
		if( offset >= buffer.length || offset < 0 ) {
			throw new XDR.XDRException("AnsGetGameMateCount.Load() - Invalid value of offset");
		}

		ByteBuffer buff = ByteBuffer.wrap(buffer);
		buff.position(offset);
		// Read messageID and compare it with this message's ID 
		if( !bSubMessageFlag && nMsgID != buff.getInt() ) {
			throw new XDR.XDRException("AnsGetGameMateCount.Load() - Invalid message identifier");
		}

		XDR.Translator.Serializer.LoadMessage(buff, header);
		count = XDR.Translator.Serializer.LoadInt(buff);

		// Bytes consumed starting at offset.
		return buff.position() - offset;
	}

	// Set sub message flag
	public void SetSubMessageFlag(boolean subMsgFlag) { bSubMessageFlag = subMsgFlag; }

	// Get sub message flag
	public boolean GetSubMessageFlag() { return bSubMessageFlag; }

	// Get unique message ID
	public int GetID() { return nMsgID; }

	// Get unique message name
	public String GetName() { return "AnsGetGameMateCount"; }
}
