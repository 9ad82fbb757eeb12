/*
 * Serializes and parses a response message made of a header, a game number, a member number, a
 * counted list of nested messages and a trailing string, always in that order. GetLength and
 * GetMaxLength size the layout, the two Save methods write it to a stream or to a new byte array,
 * and the two Load methods read it back into the public fields. All six walk the fields in the
 * same sequence, so adding or moving a field means changing every one of them together. The
 * sub-message flag, false by default, decides whether a leading message identifier is written and
 * checked.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

public class AnsTermsOfService implements IMessage
{	
	
	/**
	 * Written ahead of the fields by both Save methods and compared first by both Load methods,
	 * unless the sub-message flag is set.
	 */
	public static final int nMsgID = 28693066; 
	
	public AnsHeader header = new AnsHeader();
	public int gameNo;
	public long memberNo;
	/**
	 * Raw Vector: the sizing and saving methods accept any IMessage element and throw XDRException
	 * on anything else, while Load always refills it with TermsOfService instances.
	 */
	public java.util.Vector tosList = new java.util.Vector();
	public String reserved;

	/**
	 * When true, every sizing, writing and reading method skips the identifier, so writer and
	 * reader must agree on this flag.
	 */
	private boolean bSubMessageFlag = false;

    @Override
	public int GetLength() throws XDRException {
		int length = 0; 
        
		if (!bSubMessageFlag)
			length += Serializer.GetIntLength(nMsgID); 

		length += Serializer.GetMessageLength(header);
		length += Serializer.GetIntLength(gameNo);
		length += Serializer.GetLongLength(memberNo);

		//tosList
		length += 4;
		for (int i=0; i<tosList.size(); i++) {
			Object elem = tosList.elementAt(i);
			if (elem instanceof IMessage)
				length += Serializer.GetMessageLength((IMessage)elem);
			else
				throw new XDRException("AnsTermsOfService.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
		}
		
		length += Serializer.GetStringLength(reserved, "");

		return length;
	}

	/**
	 * Same sum as GetLength except that strings use GetStringMaxLength; Save() sizes its array
	 * from this, so it must never come out below the bytes actually written, or the ByteBuffer
	 * overflows.
	 */
	public int GetMaxLength() throws XDRException {
		int maxLength = 0;

		if (!bSubMessageFlag)
			maxLength += Serializer.GetIntLength(nMsgID);

		maxLength += Serializer.GetMessageLength(header);
		maxLength += Serializer.GetIntLength(gameNo);
		maxLength += Serializer.GetLongLength(memberNo);

		//tosList
		maxLength += 4;
		for (int i=0; i<tosList.size(); i++) {
			Object elem = tosList.elementAt(i);
			if (elem instanceof IMessage)
				maxLength += Serializer.GetMessageLength((IMessage)elem);
			else
				throw new XDRException("AnsTermsOfService.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
		}
		
		maxLength += Serializer.GetStringMaxLength(reserved, "");

		return maxLength;
	}

	public void Save(java.io.OutputStream out) throws java.io.IOException, XDRException {
		java.io.DataOutputStream dos = new java.io.DataOutputStream(out);

		if (!bSubMessageFlag)
			dos.writeInt(nMsgID);

		Serializer.SaveMessage(dos, header);
		Serializer.SaveInt(dos, gameNo);
		Serializer.SaveLong(dos, memberNo);
		//tosList length
		Serializer.SaveInt(dos, tosList.size()); 
		//tosList's elements
		for (int i=0; i<tosList.size(); i++) {
			Object elem = tosList.elementAt(i);
			if (elem instanceof IMessage)
				Serializer.SaveMessage(dos, (IMessage)elem);
			else
				throw new XDRException("AnsTermsOfService.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
		}
		Serializer.SaveString(dos, reserved, "");
	}

	public byte[] Save() throws java.io.IOException, XDRException {
		// The array is sized for the worst case and trimmed after writing.
		byte[] dest = new byte[this.GetMaxLength()];
		java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(dest);

		if (!bSubMessageFlag)
			bb.putInt(nMsgID);
		
		Serializer.SaveMessage(bb, header);
		Serializer.SaveInt(bb, gameNo);
		Serializer.SaveLong(bb, memberNo);

		Serializer.SaveInt(bb, tosList.size());
		//tosList's elements 
		for (int i=0; i<tosList.size(); i++) {
			Object elem = tosList.elementAt(i);
			if (elem instanceof IMessage)
				Serializer.SaveMessage(bb, (IMessage)elem);
			else
				throw new XDRException("AnsTermsOfService.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
		}
		Serializer.SaveString(bb, reserved, "");

		// Trims to the bytes actually written, e.g. a 120-byte maximum with 100 bytes written
		// returns a new 100-byte copy; when they match, the buffer is returned as is.
		if (bb.position() != dest.length) {
			byte[] shrinkBuffer = new byte[bb.position()];
			System.arraycopy(dest, 0, shrinkBuffer, 0, bb.position());
			dest = shrinkBuffer;
		}
		
		return dest;
	}
	
	public int Load(byte[] input, int offset) throws java.io.IOException, XDRException {
		// Only offsets inside the array pass; an empty array fails for every offset, because 0 >=
		// 0.
		if (offset >= input.length || offset < 0)
			throw new XDRException("AnsTermsOfService.Load() - Invalid value of offset");
		
		java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(input);
		bb.position(offset);

		if (!bSubMessageFlag)
		{
			if (nMsgID != bb.getInt())
				throw new XDRException("AnsTermsOfService.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(bb, header);
		gameNo = Serializer.LoadInt(bb);
		memberNo = Serializer.LoadLong(bb);

		// Clearing first makes a reused instance hold only the loaded elements instead of
		// appending to earlier ones.
		tosList.clear();
		int length = Serializer.LoadInt(bb);
		// A count of zero or below reads no elements.
		for (int i=0; i<length; i++) {
			TermsOfService elem = new TermsOfService();
			Serializer.LoadMessage(bb, elem);
			tosList.addElement(elem);
		}
		
		reserved = Serializer.LoadString(bb, "");
		
		// Returns the bytes consumed, e.g. starting at offset 10 and ending at position 58 gives
		// 48, so a caller can move on to whatever follows.
		return bb.position() - offset;
	}

	public void Load(java.io.InputStream in) throws java.io.IOException, XDRException {
		java.io.DataInputStream dis = new java.io.DataInputStream(in);

		// Reads the same layout as the array version but reports no byte count.
		if (!bSubMessageFlag)
		{
			int msgID = dis.readInt();
			if (nMsgID != msgID)
				throw new XDRException("AnsTermsOfService.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(dis, header);
		gameNo = Serializer.LoadInt(dis);
		memberNo = Serializer.LoadLong(dis);

		tosList.clear();
		int length = Serializer.LoadInt(dis);
		for (int i=0; i<length; i++) {
			TermsOfService elem = new TermsOfService();
			Serializer.LoadMessage(dis, elem);
			tosList.addElement(elem);
		}
		
		reserved = Serializer.LoadString(dis, "");

	}
	
	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "AnsTermsOfService";
	}

	public void SetSubMessageFlag(boolean bFlag)
	{
		bSubMessageFlag = bFlag;
	}

	public boolean GetSubMessageFlag(){
		return bSubMessageFlag;
	}
}
