/*
 * Serializes and parses an answer carrying an AnsHeader followed by a count-prefixed list of
 * IdpAuthTicketItem entries. The length methods total the header, the 4-byte count and each
 * element. The Save methods emit the same sequence to a stream or to a byte array trimmed to the
 * written size, and the Load methods read it back from a stream or from an array position,
 * rebuilding the list from scratch. bSubMessageFlag controls whether a leading message ID int is
 * counted, written and checked, so both ends must agree on its value.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;

public class AnsGetGameIdpAuthTicket implements XDR.IMessage {
	public AnsHeader header;
	/**
	 * Measuring or saving throws XDRException for any element that is not an XDR.IMessage. Loading
	 * fills the list only with IdpAuthTicketItem objects.
	 */
	public java.util.Vector idpAuthTicketItemList;

	/**
	 * Emitted first in a top-level message and compared when reading; a mismatch makes Load throw
	 * XDRException.
	 */
	public final static int nMsgID = 254737066;
	/**
	 * When set, the ID int is skipped in the length, the output and the input, so the header bytes
	 * come first.
	 */
	private boolean bSubMessageFlag = false;

	/**
	 * The header and the empty list exist from construction, so GetLength and Save work on a new
	 * instance.
	 */
	public AnsGetGameIdpAuthTicket() {
		header = new AnsHeader();
		idpAuthTicketItemList = new java.util.Vector();
	}

	/**
	 * With the flag cleared and an empty list, the result is the ID size plus the header size plus
	 * 4.
	 */
	public int GetLength() throws XDR.XDRException {
		int pos = 0;

		if( !bSubMessageFlag )
			pos += XDR.Translator.Serializer.GetIntLength(nMsgID);

		pos += XDR.Translator.Serializer.GetMessageLength(header);
		// These 4 bytes account for the element count that precedes the list entries on the wire.
		pos += 4; // Size of idpAuthTicketItemList
		for(int iii=0; iii<idpAuthTicketItemList.size(); iii++) {
			Object obj = idpAuthTicketItemList.elementAt(iii);
			if( obj instanceof XDR.IMessage ) {
				pos += XDR.Translator.Serializer.GetMessageLength((XDR.IMessage)obj);
			}
			else {
				throw new XDR.XDRException("AnsGetGameIdpAuthTicket.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}

		return pos;
	}

	/**
	 * Returns the same total as GetLength, and Save() sizes its array from it.
	 */
	public int GetMaxLength() throws XDR.XDRException {
		int pos = 0;

		if( !bSubMessageFlag )
			pos += XDR.Translator.Serializer.GetIntLength(nMsgID);

		pos += XDR.Translator.Serializer.GetMessageLength(header);
		pos += 4; // Size of idpAuthTicketItemList
		for(int iii=0; iii<idpAuthTicketItemList.size(); iii++) {
			Object obj = idpAuthTicketItemList.elementAt(iii);
			if( obj instanceof XDR.IMessage ) {
				pos += XDR.Translator.Serializer.GetMessageLength((XDR.IMessage)obj);
			}
			else {
				throw new XDR.XDRException("AnsGetGameIdpAuthTicket.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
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
		// The count has to come before the elements, because Load reads it first to decide how
		// many items to create.
		XDR.Translator.Serializer.SaveInt(outStream, idpAuthTicketItemList.size()); // Size of idpAuthTicketItemList
		for(int iii=0; iii<idpAuthTicketItemList.size(); iii++) {
			Object obj = idpAuthTicketItemList.elementAt(iii);
			if( obj instanceof XDR.IMessage ) {
				XDR.Translator.Serializer.SaveMessage(outStream, (XDR.IMessage)obj);
			}
			else {
				throw new XDR.XDRException("AnsGetGameIdpAuthTicket.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}
	}

	// Save data into a buffer and return it
	public byte[] Save() throws java.io.IOException, XDR.XDRException {
		// The array is allocated at the measured size and filled from position 0.
		int maxLength = GetMaxLength();
		byte[] buff = new byte[maxLength];
		ByteBuffer buffer = ByteBuffer.wrap(buff);

		if( !bSubMessageFlag )
			buffer.putInt(nMsgID);

		XDR.Translator.Serializer.SaveMessage(buffer, header );
		XDR.Translator.Serializer.SaveInt(buffer, idpAuthTicketItemList.size()); // Size of idpAuthTicketItemList
		for(int iii=0; iii<idpAuthTicketItemList.size(); iii++) {
			Object obj = idpAuthTicketItemList.elementAt(iii);
			if( obj instanceof XDR.IMessage ) {
				XDR.Translator.Serializer.SaveMessage(buffer, (XDR.IMessage)obj);
			}
			else {
				throw new XDR.XDRException("AnsGetGameIdpAuthTicket.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}

		// A shorter actual write is returned as a copy of just the written bytes, never with
		// trailing zeros.
		if( buffer.position() != buff.length ) {
			byte[] resBuff = new byte[buffer.position()];
			System.arraycopy(buff, 0, resBuff, 0, buffer.position());
			return resBuff;
		}

		return buff;
	}

	// Read data from a passed stream
	public void Load(java.io.InputStream stream) throws java.io.IOException, XDR.XDRException {
		// If the stream ends early, readInt throws EOFException.
		DataInputStream inStream = new DataInputStream(stream);

		// Read messageID and compare it with this message's ID 
		if( !bSubMessageFlag && nMsgID != inStream.readInt() ) {
			throw new XDR.XDRException("AnsGetGameIdpAuthTicket.Load() - Invalid message identifier");
		}

		XDR.Translator.Serializer.LoadMessage(inStream, header);
		{
			// Clearing keeps stale items out of a reused instance, and a count of zero or below
			// leaves the list empty.
			idpAuthTicketItemList.clear();
			int size = XDR.Translator.Serializer.LoadInt(inStream);
			for(int iii=0; iii<size; iii++) {
				IdpAuthTicketItem item = new IdpAuthTicketItem();
				XDR.Translator.Serializer.LoadMessage(inStream, item);
				idpAuthTicketItemList.addElement(item);
			}
		}
	}

	// Read data from a passed buffer and return the length of data read
	public int Load(byte[] buffer, int offset) throws java.io.IOException, XDR.XDRException {
		// The check rejects offsets outside 0 to length minus 1, so an empty array always throws.
		if( offset >= buffer.length || offset < 0 ) {
			throw new XDR.XDRException("AnsGetGameIdpAuthTicket.Load() - Invalid value of offset");
		}

		ByteBuffer buff = ByteBuffer.wrap(buffer);
		buff.position(offset);
		// Read messageID and compare it with this message's ID 
		if( !bSubMessageFlag && nMsgID != buff.getInt() ) {
			throw new XDR.XDRException("AnsGetGameIdpAuthTicket.Load() - Invalid message identifier");
		}

		XDR.Translator.Serializer.LoadMessage(buff, header);
		{
			idpAuthTicketItemList.clear();
			int size = XDR.Translator.Serializer.LoadInt(buff);
			for(int iii=0; iii<size; iii++) {
				IdpAuthTicketItem item = new IdpAuthTicketItem();
				XDR.Translator.Serializer.LoadMessage(buff, item);
				idpAuthTicketItemList.addElement(item);
			}
		}

		// Returns the bytes consumed. For example, offset 12 with the read ending at 30 returns
		// 18.
		return buff.position() - offset;
	}

	// Set sub message flag
	public void SetSubMessageFlag(boolean subMsgFlag) { bSubMessageFlag = subMsgFlag; }

	// Get sub message flag
	public boolean GetSubMessageFlag() { return bSubMessageFlag; }

	// Get unique message ID
	public int GetID() { return nMsgID; }

	// Get unique message name
	public String GetName() { return "AnsGetGameIdpAuthTicket"; }
}
