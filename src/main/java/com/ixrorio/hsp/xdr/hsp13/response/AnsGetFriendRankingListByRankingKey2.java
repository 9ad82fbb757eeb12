/*
 * Serializes and parses a friend-ranking answer laid out as an AnsHeader, a game number, the
 * member's own RankingItem, and then a count-prefixed list of RankingItem entries. GetLength and
 * GetMaxLength measure that layout. The two Save methods write it to a stream or to a trimmed byte
 * array, and the two Load methods read it back from a stream or from a byte array at an offset.
 * Every method walks the fields in the same order and checks bSubMessageFlag to decide whether a
 * leading message ID int is present, so the writer and the reader must have that flag set the same
 * way.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;

public class AnsGetFriendRankingListByRankingKey2 implements XDR.IMessage {
	public AnsHeader header;
	public int gameNo;
	public RankingItem memberRanking;
	/**
	 * Raw Vector that accepts any element, but GetLength, GetMaxLength and both Save methods throw
	 * XDRException when an element is not an XDR.IMessage. Both Load methods refill it with
	 * RankingItem objects only.
	 */
	public java.util.Vector rankingList;

	/**
	 * Written as the first int of a top-level message and compared when loading; a different value
	 * makes either Load throw XDRException.
	 */
	public final static int nMsgID = 103896458;
	/**
	 * When true, the ID int is neither counted, written nor read, so the serialized data begins
	 * directly with the header.
	 */
	private boolean bSubMessageFlag = false;

	/**
	 * Creates the nested objects up front so that a fresh instance can be measured or saved at
	 * once, and so that Load can fill header and memberRanking in place.
	 */
	public AnsGetFriendRankingListByRankingKey2() {
		header = new AnsHeader();
		memberRanking = new RankingItem();
		rankingList = new java.util.Vector();
	}

	/**
	 * Adds the field sizes in the same order Save writes them. For example, with the flag set and
	 * an empty list, the result is the header size plus the gameNo size plus the memberRanking
	 * size plus 4.
	 */
	public int GetLength() throws XDR.XDRException {
		int pos = 0;

		if( !bSubMessageFlag )
			pos += XDR.Translator.Serializer.GetIntLength(nMsgID);

		pos += XDR.Translator.Serializer.GetMessageLength(header);
		pos += XDR.Translator.Serializer.GetIntLength(gameNo);
		pos += XDR.Translator.Serializer.GetMessageLength(memberRanking);
		// These 4 bytes cover the element count that both Save methods write ahead of the
		// elements.
		pos += 4; // Size of rankingList
		for(int iii=0; iii<rankingList.size(); iii++) {
			Object obj = rankingList.elementAt(iii);
			if( obj instanceof XDR.IMessage ) {
				pos += XDR.Translator.Serializer.GetMessageLength((XDR.IMessage)obj);
			}
			else {
				throw new XDR.XDRException("AnsGetFriendRankingListByRankingKey2.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}

		return pos;
	}

	/**
	 * Computes its total exactly as GetLength does; Save() relies on it to size its scratch array.
	 */
	public int GetMaxLength() throws XDR.XDRException {
		int pos = 0;

		if( !bSubMessageFlag )
			pos += XDR.Translator.Serializer.GetIntLength(nMsgID);

		pos += XDR.Translator.Serializer.GetMessageLength(header);
		pos += XDR.Translator.Serializer.GetIntLength(gameNo);
		pos += XDR.Translator.Serializer.GetMessageLength(memberRanking);
		pos += 4; // Size of rankingList
		for(int iii=0; iii<rankingList.size(); iii++) {
			Object obj = rankingList.elementAt(iii);
			if( obj instanceof XDR.IMessage ) {
				pos += XDR.Translator.Serializer.GetMessageLength((XDR.IMessage)obj);
			}
			else {
				throw new XDR.XDRException("AnsGetFriendRankingListByRankingKey2.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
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
		XDR.Translator.Serializer.SaveMessage(outStream, memberRanking );
		// The count goes out before the elements, because both Load methods read the count first
		// to know how many RankingItem entries follow.
		XDR.Translator.Serializer.SaveInt(outStream, rankingList.size()); // Size of rankingList
		for(int iii=0; iii<rankingList.size(); iii++) {
			Object obj = rankingList.elementAt(iii);
			if( obj instanceof XDR.IMessage ) {
				XDR.Translator.Serializer.SaveMessage(outStream, (XDR.IMessage)obj);
			}
			else {
				throw new XDR.XDRException("AnsGetFriendRankingListByRankingKey2.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}
	}

	// Save data into a buffer and return it
	public byte[] Save() throws java.io.IOException, XDR.XDRException {
		// The scratch array is sized from the measured length, and the writes below fill it
		// starting at position 0.
		int maxLength = GetMaxLength();
		byte[] buff = new byte[maxLength];
		ByteBuffer buffer = ByteBuffer.wrap(buff);

		if( !bSubMessageFlag )
			buffer.putInt(nMsgID);

		XDR.Translator.Serializer.SaveMessage(buffer, header );
		XDR.Translator.Serializer.SaveInt(buffer, gameNo);
		XDR.Translator.Serializer.SaveMessage(buffer, memberRanking );
		XDR.Translator.Serializer.SaveInt(buffer, rankingList.size()); // Size of rankingList
		for(int iii=0; iii<rankingList.size(); iii++) {
			Object obj = rankingList.elementAt(iii);
			if( obj instanceof XDR.IMessage ) {
				XDR.Translator.Serializer.SaveMessage(buffer, (XDR.IMessage)obj);
			}
			else {
				throw new XDR.XDRException("AnsGetFriendRankingListByRankingKey2.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}

		// If fewer bytes were written than were measured, only the written prefix is copied out,
		// so the caller gets no unused trailing bytes.
		if( buffer.position() != buff.length ) {
			byte[] resBuff = new byte[buffer.position()];
			System.arraycopy(buff, 0, resBuff, 0, buffer.position());
			return resBuff;
		}

		return buff;
	}

	// Read data from a passed stream
	public void Load(java.io.InputStream stream) throws java.io.IOException, XDR.XDRException {
		// If the stream ends before the ID or any field is complete, readInt throws EOFException.
		DataInputStream inStream = new DataInputStream(stream);

		// Read messageID and compare it with this message's ID 
		if( !bSubMessageFlag && nMsgID != inStream.readInt() ) {
			throw new XDR.XDRException("AnsGetFriendRankingListByRankingKey2.Load() - Invalid message identifier");
		}

		XDR.Translator.Serializer.LoadMessage(inStream, header);
		gameNo = XDR.Translator.Serializer.LoadInt(inStream);
		XDR.Translator.Serializer.LoadMessage(inStream, memberRanking);
		{
			// Clearing first means a reused instance keeps only the entries just read, and a count
			// of zero or below leaves the list empty.
			rankingList.clear();
			int size = XDR.Translator.Serializer.LoadInt(inStream);
			for(int iii=0; iii<size; iii++) {
				RankingItem item = new RankingItem();
				XDR.Translator.Serializer.LoadMessage(inStream, item);
				rankingList.addElement(item);
			}
		}
	}

	// Read data from a passed buffer and return the length of data read
	public int Load(byte[] buffer, int offset) throws java.io.IOException, XDR.XDRException {
		// An offset equal to the array length is also rejected, so an empty array always throws
		// here.
		if( offset >= buffer.length || offset < 0 ) {
			throw new XDR.XDRException("AnsGetFriendRankingListByRankingKey2.Load() - Invalid value of offset");
		}

		ByteBuffer buff = ByteBuffer.wrap(buffer);
		buff.position(offset);
		// Read messageID and compare it with this message's ID 
		if( !bSubMessageFlag && nMsgID != buff.getInt() ) {
			throw new XDR.XDRException("AnsGetFriendRankingListByRankingKey2.Load() - Invalid message identifier");
		}

		XDR.Translator.Serializer.LoadMessage(buff, header);
		gameNo = XDR.Translator.Serializer.LoadInt(buff);
		XDR.Translator.Serializer.LoadMessage(buff, memberRanking);
		{
			rankingList.clear();
			int size = XDR.Translator.Serializer.LoadInt(buff);
			for(int iii=0; iii<size; iii++) {
				RankingItem item = new RankingItem();
				XDR.Translator.Serializer.LoadMessage(buff, item);
				rankingList.addElement(item);
			}
		}

		// Returns the bytes consumed from offset. For example, offset 8 with the read ending at
		// position 56 gives 48, which lets a caller step to the next message in the same array.
		return buff.position() - offset;
	}

	// Set sub message flag
	public void SetSubMessageFlag(boolean subMsgFlag) { bSubMessageFlag = subMsgFlag; }

	// Get sub message flag
	public boolean GetSubMessageFlag() { return bSubMessageFlag; }

	// Get unique message ID
	public int GetID() { return nMsgID; }

	// Get unique message name
	public String GetName() { return "AnsGetFriendRankingListByRankingKey2"; }
}
