/*
 * Serializes and parses a response message holding a header, a nested member-data message and two
 * strings. The size methods, both Save methods and both Load methods visit those four fields in
 * one shared order, which every change has to preserve. Unless the sub-message flag is set, an
 * identifier is written before the fields and checked on load.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

public class AnsToastCheckLoginStatus implements IMessage
{	
	
	/**
	 * Identifier that both Load methods require as the leading int when the sub-message flag is
	 * false.
	 */
	public static final int nMsgID = 159167210; 
	
	public AnsHeader header = new AnsHeader();
	public ToastLoginAnsMemberData memberData = new ToastLoginAnsMemberData();
	public String returnMessage;
	public String reserved;

	/**
	 * Set through SetSubMessageFlag; when true, the identifier is left out of the size, the output
	 * and the input.
	 */
	private boolean bSubMessageFlag = false;

    @Override
	public int GetLength() throws XDRException {
		int length = 0; 
        
		if (!bSubMessageFlag)
			length += Serializer.GetIntLength(nMsgID); 

		length += Serializer.GetMessageLength(header);
		length += Serializer.GetMessageLength(memberData);
		length += Serializer.GetStringLength(returnMessage, "");
		length += Serializer.GetStringLength(reserved, "");

		return length;
	}

	/**
	 * Uses GetStringMaxLength for the strings so that Save() can allocate an array large enough
	 * before writing.
	 */
	public int GetMaxLength() throws XDRException {
		int maxLength = 0;

		if (!bSubMessageFlag)
			maxLength += Serializer.GetIntLength(nMsgID);

		maxLength += Serializer.GetMessageLength(header);
		maxLength += Serializer.GetMessageLength(memberData);
		maxLength += Serializer.GetStringMaxLength(returnMessage, "");
		maxLength += Serializer.GetStringMaxLength(reserved, "");

		return maxLength;
	}

	public void Save(java.io.OutputStream out) throws java.io.IOException, XDRException {
		java.io.DataOutputStream dos = new java.io.DataOutputStream(out);

		if (!bSubMessageFlag)
			dos.writeInt(nMsgID);

		Serializer.SaveMessage(dos, header);
		Serializer.SaveMessage(dos, memberData);
		Serializer.SaveString(dos, returnMessage, "");
		Serializer.SaveString(dos, reserved, "");
	}

	public byte[] Save() throws java.io.IOException, XDRException {
		// The byte array is sized from GetMaxLength and shrunk afterwards to the written length.
		byte[] dest = new byte[this.GetMaxLength()];
		java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(dest);

		if (!bSubMessageFlag)
			bb.putInt(nMsgID);
		
		Serializer.SaveMessage(bb, header);
		Serializer.SaveMessage(bb, memberData);
		Serializer.SaveString(bb, returnMessage, "");
		Serializer.SaveString(bb, reserved, "");

		// For example, a 60-byte maximum with 44 bytes used returns a new 44-byte array; otherwise
		// the original is returned.
		if (bb.position() != dest.length) {
			byte[] shrinkBuffer = new byte[bb.position()];
			System.arraycopy(dest, 0, shrinkBuffer, 0, bb.position());
			dest = shrinkBuffer;
		}
		
		return dest;
	}
	
	public int Load(byte[] input, int offset) throws java.io.IOException, XDRException {
		// An offset must index an existing byte; 0 on an empty array already fails.
		if (offset >= input.length || offset < 0)
			throw new XDRException("AnsToastCheckLoginStatus.Load() - Invalid value of offset");
		
		java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(input);
		bb.position(offset);

		if (!bSubMessageFlag)
		{
			if (nMsgID != bb.getInt())
				throw new XDRException("AnsToastCheckLoginStatus.Load() - Invalid message identifier");
		}
		// The existing header and memberData objects are filled in place by LoadMessage.
		Serializer.LoadMessage(bb, header);
		Serializer.LoadMessage(bb, memberData);
		returnMessage = Serializer.LoadString(bb, "");
		reserved = Serializer.LoadString(bb, "");
		
		// Returns how many bytes this message took, measured from the given offset.
		return bb.position() - offset;
	}

	public void Load(java.io.InputStream in) throws java.io.IOException, XDRException {
		java.io.DataInputStream dis = new java.io.DataInputStream(in);

		// Stream version: reads the identifier straight from the stream and reports no byte count.
		if (!bSubMessageFlag)
		{
			int msgID = dis.readInt();
			if (nMsgID != msgID)
				throw new XDRException("AnsToastCheckLoginStatus.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(dis, header);
		Serializer.LoadMessage(dis, memberData);
		returnMessage = Serializer.LoadString(dis, "");
		reserved = Serializer.LoadString(dis, "");

	}
	
	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "AnsToastCheckLoginStatus";
	}

	public void SetSubMessageFlag(boolean bFlag)
	{
		bSubMessageFlag = bFlag;
	}

	public boolean GetSubMessageFlag(){
		return bSubMessageFlag;
	}
}
