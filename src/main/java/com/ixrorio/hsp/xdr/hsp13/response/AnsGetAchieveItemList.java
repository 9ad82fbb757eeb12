/*
 * Serializes and deserializes a response holding a header and a variable-length list of
 * sub-messages, over streams or byte arrays. After the optional identifier and the header, the
 * list goes on the wire as an element count followed by each element in Vector order. Saving and
 * length calculation accept any XDR.IMessage element and throw XDRException on anything else.
 * Loading always rebuilds the list from new AchieveItem instances.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class AnsGetAchieveItemList implements XDR.IMessage
{
public static final int nMsgID =  210697322;

	/** Members' Declaration **/
	public AnsHeader 	header = new AnsHeader();
	/**
	 * Raw Vector: every element must implement XDR.IMessage, or the length and save calls throw
	 * XDRException.
	 */
	public Vector 	achieveItemList = new Vector();


	/** Constructor **/
	public AnsGetAchieveItemList()
	{
	}

	public int GetLength() throws XDRException
	{
		int length = 0;
		if(!bSubMessageFlag)
			length += Serializer.GetIntLength(nMsgID);	/* MsgID */
		length += Serializer.GetMessageLength(header);

		// Fixed 4 bytes reserved for the element count; for three elements the list contributes 4
		// plus the three element lengths.
		length += 4; //Write the length of Vector
		for(int i = 0; i < achieveItemList.size(); i++)
		{
			Object o = achieveItemList.elementAt(i);
			// A non-message element aborts the whole calculation rather than being skipped.
			if(o instanceof XDR.IMessage)
			{
				length += Serializer.GetMessageLength((XDR.IMessage)o);
			}
			else
				throw new XDRException("AnsGetAchieveItemList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
		}
		return length;
	}

	public int GetMaxLength() throws XDRException
	{
		int length = 0;
		if(!bSubMessageFlag)
			length += Serializer.GetIntLength(nMsgID);	/* MsgID */
		length += Serializer.GetMessageLength(header);

		length += 4; //Write the length of Vector
		for(int i = 0; i < achieveItemList.size(); i++)
		{
			Object o = achieveItemList.elementAt(i);
			if(o instanceof XDR.IMessage)
			{
				length += Serializer.GetMessageLength((XDR.IMessage)o);
			}
			else
				throw new XDRException("AnsGetAchieveItemList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
		}
		return length;
	}

	public void Save(java.io.OutputStream out) throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(out);
		
		if(!bSubMessageFlag)
			dos.writeInt(nMsgID);// messageID
		Serializer.SaveMessage(dos,header);
		
		// The count is written before the elements so the reader knows how many to load; an empty
		// list writes just the count.
		Serializer.SaveInt(dos,achieveItemList.size());
		
		for(int i = 0; i < achieveItemList.size(); i++)
		{
			Object o = achieveItemList.elementAt(i);
			if(o instanceof XDR.IMessage)
			{
				Serializer.SaveMessage(dos,(XDR.IMessage)o);
			}
			else
				throw new XDRException("AnsGetAchieveItemList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
		}
	}

	public byte[] Save() throws IOException, XDRException
	{
		// GetMaxLength walks the list too, so an invalid element fails here before any byte is
		// written.
		ByteBuffer in = ByteBuffer.wrap(new byte[GetMaxLength()]);
		
		if(!bSubMessageFlag)
			in.putInt(nMsgID);
		Serializer.SaveMessage(in,header);
		
		Serializer.SaveInt(in,achieveItemList.size());
		
		for(int i = 0; i < achieveItemList.size(); i++)
		{
			Object o = achieveItemList.elementAt(i);
			if(o instanceof XDR.IMessage)
			{
				Serializer.SaveMessage(in,(XDR.IMessage)o);
			}
			else
				throw new XDRException("AnsGetAchieveItemList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
		}
		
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
				throw new XDRException("AnsGetAchieveItemList.Load() - Invalid message identifier");

		Serializer.LoadMessage(in,header);
		
		// Clearing first means loading into a reused instance replaces earlier elements instead of
		// appending to them.
		achieveItemList.clear();
		// The count read from the input drives the loop; zero or a negative value leaves the list
		// empty.
		int vectorLength = Serializer.LoadInt(in);
		
		for(int i = 0; i < vectorLength; i++)
		{
			// Each element is decoded as a fresh AchieveItem, whatever type was saved.
			AchieveItem o = new AchieveItem();
			Serializer.LoadMessage(in,o);
			achieveItemList.addElement(o);
		}
	}
	
	public int Load(byte[] data, int offset) throws IOException, XDRException
	{
		if(data.length <= offset || offset < 0)
			throw new XDRException("AnsGetAchieveItemList.Load() - Invalid value of offset");
			
		ByteBuffer in = ByteBuffer.wrap(data);
		in.position(offset);
		if(!bSubMessageFlag)
			if(nMsgID != in.getInt())
				throw new XDRException("AnsGetAchieveItemList.Load() - Invalid message identifier");

		Serializer.LoadMessage(in,header);
		
		achieveItemList.clear();
		int vectorLength = Serializer.LoadInt(in);
		
		for(int i = 0; i < vectorLength; i++)
		{
			AchieveItem o = new AchieveItem();
			Serializer.LoadMessage(in,o);
			achieveItemList.addElement(o);
		}
		// Returns the bytes read from offset, including the count prefix and every element.
		return (in.position() - offset);
	}
	
	/** UTILITY FUNCTIONS **/
	
	private boolean bSubMessageFlag = false;
	
	public void SetSubMessageFlag(boolean flag) { bSubMessageFlag = flag; }
	
	public boolean GetSubMessageFlag() { return bSubMessageFlag; }
	
	public int GetID() { return nMsgID; }
	
	public String GetName() { return "AnsGetAchieveItemList"; }

}
