/*
 * Serializes and parses a response message carrying a header, a default member number, a default
 * nickname, a mapping flag and two more strings. Sizing, saving and loading all visit these fields
 * in the same order, which has to stay identical across the six methods for the data to
 * round-trip. The sub-message flag, false by default, controls whether an identifier is written
 * before the fields and checked on load.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

public class AnsToastGetDefaultMemberNo implements IMessage
{	
	
	/**
	 * Leading identifier written by both Save methods and checked by both Load methods outside
	 * sub-message mode.
	 */
	public static final int nMsgID = 189499706; 
	
	public AnsHeader header = new AnsHeader();
	public long defaultMemberNo;
	public String defaultNickname;
	/**
	 * Sits between the nickname and the return message in the layout, so it is sized, written and
	 * read at exactly that point.
	 */
	public boolean isMapping;
	public String returnMessage;
	public String reserved;

	/**
	 * When true, skips the identifier in every method, so the length shrinks by the identifier's
	 * int size.
	 */
	private boolean bSubMessageFlag = false;

    @Override
	public int GetLength() throws XDRException {
		int length = 0; 
        
		if (!bSubMessageFlag)
			length += Serializer.GetIntLength(nMsgID); 

		length += Serializer.GetMessageLength(header);
		length += Serializer.GetLongLength(defaultMemberNo);
		length += Serializer.GetStringLength(defaultNickname, "");
		length += Serializer.GetBooleanLength(isMapping);
		length += Serializer.GetStringLength(returnMessage, "");
		length += Serializer.GetStringLength(reserved, "");

		return length;
	}

	/**
	 * Same field sum as GetLength but with maximum string sizes, which is what Save() relies on to
	 * avoid overflowing its buffer.
	 */
	public int GetMaxLength() throws XDRException {
		int maxLength = 0;

		if (!bSubMessageFlag)
			maxLength += Serializer.GetIntLength(nMsgID);

		maxLength += Serializer.GetMessageLength(header);
		maxLength += Serializer.GetLongLength(defaultMemberNo);
		maxLength += Serializer.GetStringMaxLength(defaultNickname, "");
		maxLength += Serializer.GetBooleanLength(isMapping);
		maxLength += Serializer.GetStringMaxLength(returnMessage, "");
		maxLength += Serializer.GetStringMaxLength(reserved, "");

		return maxLength;
	}

	public void Save(java.io.OutputStream out) throws java.io.IOException, XDRException {
		java.io.DataOutputStream dos = new java.io.DataOutputStream(out);

		// Written directly through DataOutputStream, whereas the fields go through Serializer.
		if (!bSubMessageFlag)
			dos.writeInt(nMsgID);

		Serializer.SaveMessage(dos, header);
		Serializer.SaveLong(dos, defaultMemberNo);
		Serializer.SaveString(dos, defaultNickname, "");
		Serializer.SaveBoolean(dos, isMapping);
		Serializer.SaveString(dos, returnMessage, "");
		Serializer.SaveString(dos, reserved, "");
	}

	public byte[] Save() throws java.io.IOException, XDRException {
		// Allocates the worst-case size, writes, then trims to the position reached.
		byte[] dest = new byte[this.GetMaxLength()];
		java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(dest);

		if (!bSubMessageFlag)
			bb.putInt(nMsgID);
		
		Serializer.SaveMessage(bb, header);
		Serializer.SaveLong(bb, defaultMemberNo);
		Serializer.SaveString(bb, defaultNickname, "");
		Serializer.SaveBoolean(bb, isMapping);
		Serializer.SaveString(bb, returnMessage, "");
		Serializer.SaveString(bb, reserved, "");

		// For example, a 100-byte maximum with 81 bytes written yields an 81-byte copy; an exact
		// match returns the same array.
		if (bb.position() != dest.length) {
			byte[] shrinkBuffer = new byte[bb.position()];
			System.arraycopy(dest, 0, shrinkBuffer, 0, bb.position());
			dest = shrinkBuffer;
		}
		
		return dest;
	}
	
	public int Load(byte[] input, int offset) throws java.io.IOException, XDRException {
		// Negative offsets and offsets at or beyond the end are rejected before the buffer is
		// wrapped.
		if (offset >= input.length || offset < 0)
			throw new XDRException("AnsToastGetDefaultMemberNo.Load() - Invalid value of offset");
		
		java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(input);
		bb.position(offset);

		if (!bSubMessageFlag)
		{
			// A mismatched identifier throws before any field is overwritten.
			if (nMsgID != bb.getInt())
				throw new XDRException("AnsToastGetDefaultMemberNo.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(bb, header);
		defaultMemberNo = Serializer.LoadLong(bb);
		defaultNickname = Serializer.LoadString(bb, "");
		isMapping = Serializer.LoadBoolean(bb);
		returnMessage = Serializer.LoadString(bb, "");
		reserved = Serializer.LoadString(bb, "");
		
		// Bytes read since the offset, letting a caller locate data that follows this message.
		return bb.position() - offset;
	}

	public void Load(java.io.InputStream in) throws java.io.IOException, XDRException {
		java.io.DataInputStream dis = new java.io.DataInputStream(in);

		// Stream version of the same checks and reads, with no count of bytes consumed returned.
		if (!bSubMessageFlag)
		{
			int msgID = dis.readInt();
			if (nMsgID != msgID)
				throw new XDRException("AnsToastGetDefaultMemberNo.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(dis, header);
		defaultMemberNo = Serializer.LoadLong(dis);
		defaultNickname = Serializer.LoadString(dis, "");
		isMapping = Serializer.LoadBoolean(dis);
		returnMessage = Serializer.LoadString(dis, "");
		reserved = Serializer.LoadString(dis, "");

	}
	
	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "AnsToastGetDefaultMemberNo";
	}

	public void SetSubMessageFlag(boolean bFlag)
	{
		bSubMessageFlag = bFlag;
	}

	public boolean GetSubMessageFlag(){
		return bSubMessageFlag;
	}
}
