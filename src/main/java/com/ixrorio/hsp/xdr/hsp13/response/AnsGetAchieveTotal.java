/*
 * Serializes and deserializes a response made of a header and two int totals, a score and a count,
 * over streams or byte arrays. The wire order is optional identifier, header, achievedTotalScore,
 * then achievedTotalCount, and every length, save and load method follows it. Swapping the two
 * SaveInt or LoadInt calls would silently exchange the values, since both are ints.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class AnsGetAchieveTotal implements XDR.IMessage
{
public static final int nMsgID =  112229402;

	/** Members' Declaration **/
	public AnsHeader 	header = new AnsHeader();
	/**
	 * Primitive fields default to 0 until they are set or loaded.
	 */
	public int 	achievedTotalScore;
	public int 	achievedTotalCount;


	/** Constructor **/
	public AnsGetAchieveTotal()
	{
	}

	/**
	 * Adds the Serializer-reported sizes of the identifier, the header and both ints; the
	 * identifier term drops out when the sub-message flag is set.
	 */
	public int GetLength() throws XDRException
	{
		int length = 0;
		if(!bSubMessageFlag)
			length += Serializer.GetIntLength(nMsgID);	/* MsgID */
		length += Serializer.GetMessageLength(header);

		length += Serializer.GetIntLength(achievedTotalScore);
		length += Serializer.GetIntLength(achievedTotalCount);
		return length;
	}

	public int GetMaxLength() throws XDRException
	{
		int length = 0;
		if(!bSubMessageFlag)
			length += Serializer.GetIntLength(nMsgID);	/* MsgID */
		length += Serializer.GetMessageLength(header);

		length += Serializer.GetIntLength(achievedTotalScore);
		length += Serializer.GetIntLength(achievedTotalCount);
		return length;
	}

	public void Save(java.io.OutputStream out) throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(out);
		
		if(!bSubMessageFlag)
			dos.writeInt(nMsgID);// messageID
		Serializer.SaveMessage(dos,header);
		// Score is written before count, matching the order in which Load assigns them.
		Serializer.SaveInt(dos,achievedTotalScore);
		
		Serializer.SaveInt(dos,achievedTotalCount);
		
	}

	public byte[] Save() throws IOException, XDRException
	{
		ByteBuffer in = ByteBuffer.wrap(new byte[GetMaxLength()]);
		
		if(!bSubMessageFlag)
			in.putInt(nMsgID);
		Serializer.SaveMessage(in,header);
		Serializer.SaveInt(in,achievedTotalScore);
		
		Serializer.SaveInt(in,achievedTotalCount);
		
		// When GetMaxLength matches the bytes written, the backing array is returned directly with
		// no copy.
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
		// Reads the 4-byte identifier only for a top-level message; a different value throws
		// before the header is touched.
		if(!bSubMessageFlag)
			if(nMsgID != in.readInt())
				throw new XDRException("AnsGetAchieveTotal.Load() - Invalid message identifier");

		Serializer.LoadMessage(in,header);
		achievedTotalScore = Serializer.LoadInt(in);
		achievedTotalCount = Serializer.LoadInt(in);
	}
	
	public int Load(byte[] data, int offset) throws IOException, XDRException
	{
		// Both a negative offset and one at or past data.length throw before any read.
		if(data.length <= offset || offset < 0)
			throw new XDRException("AnsGetAchieveTotal.Load() - Invalid value of offset");
			
		ByteBuffer in = ByteBuffer.wrap(data);
		in.position(offset);
		if(!bSubMessageFlag)
			if(nMsgID != in.getInt())
				throw new XDRException("AnsGetAchieveTotal.Load() - Invalid message identifier");

		Serializer.LoadMessage(in,header);
		achievedTotalScore = Serializer.LoadInt(in);
		achievedTotalCount = Serializer.LoadInt(in);
		// Returns the bytes read from offset: the identifier when the flag is off, the header and
		// the two ints.
		return (in.position() - offset);
	}
	
	/** UTILITY FUNCTIONS **/
	
	private boolean bSubMessageFlag = false;
	
	public void SetSubMessageFlag(boolean flag) { bSubMessageFlag = flag; }
	
	public boolean GetSubMessageFlag() { return bSubMessageFlag; }
	
	public int GetID() { return nMsgID; }
	
	public String GetName() { return "AnsGetAchieveTotal"; }

}
