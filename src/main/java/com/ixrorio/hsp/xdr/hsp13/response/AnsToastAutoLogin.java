/*
 * Serializes and parses a response message holding a header, a nested member-data message and four
 * strings in a fixed order. GetLength and GetMaxLength add up the sizes of those fields, the Save
 * methods write them to a stream or to a trimmed byte array, and the Load methods read them back
 * in the same sequence. Every method must keep that sequence in step with the others, and the
 * sub-message flag controls whether an identifier precedes the fields.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

public class AnsToastAutoLogin implements IMessage
{	
	
	/**
	 * Compared against the first int read by Load and written first by Save, except in sub-message
	 * mode.
	 */
	public static final int nMsgID = 75774378; 
	
	public AnsHeader header = new AnsHeader();
	/**
	 * Created with the instance and handed to LoadMessage, which fills this existing object rather
	 * than replacing it.
	 */
	public ToastLoginAnsMemberData memberData = new ToastLoginAnsMemberData();
	public String oAuthAccessToken;
	public String token;
	public String returnMessage;
	public String reserved;

	/**
	 * Shared switch for all sizing, saving and loading paths; when true, the message identifier is
	 * neither written nor expected.
	 */
	private boolean bSubMessageFlag = false;

    @Override
	public int GetLength() throws XDRException {
		int length = 0; 
        
		if (!bSubMessageFlag)
			length += Serializer.GetIntLength(nMsgID); 

		length += Serializer.GetMessageLength(header);
		length += Serializer.GetMessageLength(memberData);
		length += Serializer.GetStringLength(oAuthAccessToken, "");
		length += Serializer.GetStringLength(token, "");
		length += Serializer.GetStringLength(returnMessage, "");
		length += Serializer.GetStringLength(reserved, "");

		return length;
	}

	/**
	 * Differs from GetLength only in using the maximum size for each string, which gives Save() a
	 * buffer that the written fields cannot exceed.
	 */
	public int GetMaxLength() throws XDRException {
		int maxLength = 0;

		if (!bSubMessageFlag)
			maxLength += Serializer.GetIntLength(nMsgID);

		maxLength += Serializer.GetMessageLength(header);
		maxLength += Serializer.GetMessageLength(memberData);
		maxLength += Serializer.GetStringMaxLength(oAuthAccessToken, "");
		maxLength += Serializer.GetStringMaxLength(token, "");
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
		Serializer.SaveString(dos, oAuthAccessToken, "");
		Serializer.SaveString(dos, token, "");
		Serializer.SaveString(dos, returnMessage, "");
		Serializer.SaveString(dos, reserved, "");
	}

	public byte[] Save() throws java.io.IOException, XDRException {
		// Worst-case allocation; the actual written length is usually smaller and is trimmed
		// below.
		byte[] dest = new byte[this.GetMaxLength()];
		java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(dest);

		if (!bSubMessageFlag)
			bb.putInt(nMsgID);
		
		Serializer.SaveMessage(bb, header);
		Serializer.SaveMessage(bb, memberData);
		Serializer.SaveString(bb, oAuthAccessToken, "");
		Serializer.SaveString(bb, token, "");
		Serializer.SaveString(bb, returnMessage, "");
		Serializer.SaveString(bb, reserved, "");

		// For example, a 90-byte maximum with 74 bytes written returns a 74-byte copy; an exact
		// fit skips the copy.
		if (bb.position() != dest.length) {
			byte[] shrinkBuffer = new byte[bb.position()];
			System.arraycopy(dest, 0, shrinkBuffer, 0, bb.position());
			dest = shrinkBuffer;
		}
		
		return dest;
	}
	
	public int Load(byte[] input, int offset) throws java.io.IOException, XDRException {
		// Rejects negative offsets and any offset at or past the array end before reading.
		if (offset >= input.length || offset < 0)
			throw new XDRException("AnsToastAutoLogin.Load() - Invalid value of offset");
		
		java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(input);
		bb.position(offset);

		if (!bSubMessageFlag)
		{
			// The 4-byte identifier must match, or loading stops before any field is changed.
			if (nMsgID != bb.getInt())
				throw new XDRException("AnsToastAutoLogin.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(bb, header);
		Serializer.LoadMessage(bb, memberData);
		oAuthAccessToken = Serializer.LoadString(bb, "");
		token = Serializer.LoadString(bb, "");
		returnMessage = Serializer.LoadString(bb, "");
		reserved = Serializer.LoadString(bb, "");
		
		// Bytes consumed from the offset, not the array's total length.
		return bb.position() - offset;
	}

	public void Load(java.io.InputStream in) throws java.io.IOException, XDRException {
		java.io.DataInputStream dis = new java.io.DataInputStream(in);

		if (!bSubMessageFlag)
		{
			int msgID = dis.readInt();
			if (nMsgID != msgID)
				throw new XDRException("AnsToastAutoLogin.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(dis, header);
		Serializer.LoadMessage(dis, memberData);
		// Strings are read in the same order Save wrote them: access token, token, return message,
		// reserved.
		oAuthAccessToken = Serializer.LoadString(dis, "");
		token = Serializer.LoadString(dis, "");
		returnMessage = Serializer.LoadString(dis, "");
		reserved = Serializer.LoadString(dis, "");

	}
	
	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "AnsToastAutoLogin";
	}

	public void SetSubMessageFlag(boolean bFlag)
	{
		bSubMessageFlag = bFlag;
	}

	public boolean GetSubMessageFlag(){
		return bSubMessageFlag;
	}
}
