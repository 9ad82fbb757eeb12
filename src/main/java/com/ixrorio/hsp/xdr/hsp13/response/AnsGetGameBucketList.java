/*
 * Serializes and parses a game-bucket answer made of an AnsHeader, a game number and a
 * count-prefixed list of GameBucketInfo entries. GetLength and GetMaxLength total the field sizes,
 * and both Save variants write the fields in that same order, with the byte-array variant trimming
 * its result to what was actually written. Both Load variants clear and rebuild the list, and the
 * byte-array variant reports how many bytes it used. Whether a leading message ID int is written
 * and checked depends on bSubMessageFlag, which must match between the saving and loading sides.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;

public class AnsGetGameBucketList implements XDR.IMessage {
	public AnsHeader header;
	public int gameNo;
	/**
	 * Any object can be stored here, but measuring or saving throws XDRException for an element
	 * that is not an XDR.IMessage. Loading fills the list with GameBucketInfo objects only.
	 */
	public java.util.Vector gameBucketList;

	/**
	 * Leads a top-level message on the wire, and Load rejects data whose first int differs from
	 * it.
	 */
	public final static int nMsgID = 159820714;
	/**
	 * Setting this to true drops the ID int from the length, the output and the input alike.
	 */
	private boolean bSubMessageFlag = false;

	/**
	 * A new instance already has a header and an empty list, so it can be saved without further
	 * setup.
	 */
	public AnsGetGameBucketList() {
		header = new AnsHeader();
		gameBucketList = new java.util.Vector();
	}

	/**
	 * With the flag cleared and an empty list, the result is the ID size plus the header size plus
	 * the gameNo size plus 4.
	 */
	public int GetLength() throws XDR.XDRException {
		int pos = 0;

		if( !bSubMessageFlag )
			pos += XDR.Translator.Serializer.GetIntLength(nMsgID);

		pos += XDR.Translator.Serializer.GetMessageLength(header);
		pos += XDR.Translator.Serializer.GetIntLength(gameNo);
		// These 4 bytes are reserved for the element count written just before the list entries.
		pos += 4; // Size of gameBucketList
		for(int iii=0; iii<gameBucketList.size(); iii++) {
			Object obj = gameBucketList.elementAt(iii);
			if( obj instanceof XDR.IMessage ) {
				pos += XDR.Translator.Serializer.GetMessageLength((XDR.IMessage)obj);
			}
			else {
				throw new XDR.XDRException("AnsGetGameBucketList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}

		return pos;
	}

	/**
	 * Returns the same total as GetLength; Save() uses it to allocate its array.
	 */
	public int GetMaxLength() throws XDR.XDRException {
		int pos = 0;

		if( !bSubMessageFlag )
			pos += XDR.Translator.Serializer.GetIntLength(nMsgID);

		pos += XDR.Translator.Serializer.GetMessageLength(header);
		pos += XDR.Translator.Serializer.GetIntLength(gameNo);
		pos += 4; // Size of gameBucketList
		for(int iii=0; iii<gameBucketList.size(); iii++) {
			Object obj = gameBucketList.elementAt(iii);
			if( obj instanceof XDR.IMessage ) {
				pos += XDR.Translator.Serializer.GetMessageLength((XDR.IMessage)obj);
			}
			else {
				throw new XDR.XDRException("AnsGetGameBucketList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}

		return pos;
	}


	// Save data into the passed stream
	public void Save(java.io.OutputStream stream) throws java.io.IOException, XDR.XDRException {
		DataOutputStream outStream = new DataOutputStream(stream);

		if( !bSubMessageFlag )
			outStream.writeInt(nMsgID);

		XDR.Translator.Serializer.SaveMessage(outStream, header );
		XDR.Translator.Serializer.SaveInt(outStream, gameNo);
		// Writing the count first tells Load how many GameBucketInfo entries to read back.
		XDR.Translator.Serializer.SaveInt(outStream, gameBucketList.size()); // Size of gameBucketList
		for(int iii=0; iii<gameBucketList.size(); iii++) {
			Object obj = gameBucketList.elementAt(iii);
			if( obj instanceof XDR.IMessage ) {
				XDR.Translator.Serializer.SaveMessage(outStream, (XDR.IMessage)obj);
			}
			else {
				throw new XDR.XDRException("AnsGetGameBucketList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}
	}

	// Save data into a buffer and return it
	public byte[] Save() throws java.io.IOException, XDR.XDRException {
		// The byte array is allocated to the measured size before anything is written.
		int maxLength = GetMaxLength();
		byte[] buff = new byte[maxLength];
		ByteBuffer buffer = ByteBuffer.wrap(buff);

		if( !bSubMessageFlag )
			buffer.putInt(nMsgID);

		XDR.Translator.Serializer.SaveMessage(buffer, header );
		XDR.Translator.Serializer.SaveInt(buffer, gameNo);
		XDR.Translator.Serializer.SaveInt(buffer, gameBucketList.size()); // Size of gameBucketList
		for(int iii=0; iii<gameBucketList.size(); iii++) {
			Object obj = gameBucketList.elementAt(iii);
			if( obj instanceof XDR.IMessage ) {
				XDR.Translator.Serializer.SaveMessage(buffer, (XDR.IMessage)obj);
			}
			else {
				throw new XDR.XDRException("AnsGetGameBucketList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}

		// When the written length falls short of the measured one, only the filled prefix is
		// returned, so no zero padding reaches the caller.
		if( buffer.position() != buff.length ) {
			byte[] resBuff = new byte[buffer.position()];
			System.arraycopy(buff, 0, resBuff, 0, buffer.position());
			return resBuff;
		}

		return buff;
	}

	// Read data from a passed stream
	public void Load(java.io.InputStream stream) throws java.io.IOException, XDR.XDRException {
		// If the stream runs out partway through, readInt throws EOFException.
		DataInputStream inStream = new DataInputStream(stream);

		// Read messageID and compare it with this message's ID 
		if( !bSubMessageFlag && nMsgID != inStream.readInt() ) {
			throw new XDR.XDRException("AnsGetGameBucketList.Load() - Invalid message identifier");
		}

		XDR.Translator.Serializer.LoadMessage(inStream, header);
		gameNo = XDR.Translator.Serializer.LoadInt(inStream);
		// Old entries are discarded, so a reused object reflects only this read; a count of zero
		// or below yields an empty list.
		gameBucketList.clear();
		int size = XDR.Translator.Serializer.LoadInt(inStream);
		for(int iii=0; iii<size; iii++) {
			GameBucketInfo item = new GameBucketInfo();
			XDR.Translator.Serializer.LoadMessage(inStream, item);
			gameBucketList.addElement(item);
		}
	}

	// Read data from a passed buffer and return the length of data read
	public int Load(byte[] buffer, int offset) throws java.io.IOException, XDR.XDRException {
		// Both a negative offset and one at or past the end throw, so a zero-length array can
		// never be loaded.
		if( offset >= buffer.length || offset < 0 ) {
			throw new XDR.XDRException("AnsGetGameBucketList.Load() - Invalid value of offset");
		}

		ByteBuffer buff = ByteBuffer.wrap(buffer);
		buff.position(offset);
		// Read messageID and compare it with this message's ID 
		if( !bSubMessageFlag && nMsgID != buff.getInt() ) {
			throw new XDR.XDRException("AnsGetGameBucketList.Load() - Invalid message identifier");
		}

		XDR.Translator.Serializer.LoadMessage(buff, header);
		gameNo = XDR.Translator.Serializer.LoadInt(buff);
		gameBucketList.clear();
		int size = XDR.Translator.Serializer.LoadInt(buff);
		for(int iii=0; iii<size; iii++) {
			GameBucketInfo item = new GameBucketInfo();
			XDR.Translator.Serializer.LoadMessage(buff, item);
			gameBucketList.addElement(item);
		}

		// Gives the number of bytes read from offset. For example, starting at 0 and ending at
		// position 40 returns 40.
		return buff.position() - offset;
	}

	// Set sub message flag
	public void SetSubMessageFlag(boolean subMsgFlag) { bSubMessageFlag = subMsgFlag; }

	// Get sub message flag
	public boolean GetSubMessageFlag() { return bSubMessageFlag; }

	// Get unique message ID
	public int GetID() { return nMsgID; }

	// Get unique message name
	public String GetName() { return "AnsGetGameBucketList"; }
}
