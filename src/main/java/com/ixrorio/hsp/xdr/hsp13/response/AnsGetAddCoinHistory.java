/*
 * Serializes and deserializes a response carrying a header, a list of history sub-messages and
 * three long balances, over streams or byte arrays. The wire order is optional identifier, header,
 * element count, each list element, then the free, paid and total balances; every length, save and
 * load method keeps this order. Saving accepts any XDR.IMessage element, but loading rebuilds each
 * one as a new AddCoinHistory. The three balances are carried as separate values, and none is
 * computed from the others here.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class AnsGetAddCoinHistory implements XDR.IMessage
{
public static final int nMsgID =  19792394;

	/** Members' Declaration **/
	public AnsHeader 	header = new AnsHeader();
	/**
	 * Every element must implement XDR.IMessage; Load replaces the contents with AddCoinHistory
	 * objects.
	 */
	public Vector 	historyList = new Vector();
	public long 	freeCoinBalance;
	public long 	paidCoinBalance;
	public long 	totalCoinBalance;


	/** Constructor **/
	public AnsGetAddCoinHistory()
	{
	}

	public int GetLength() throws XDRException
	{
		int length = 0;
		if(!bSubMessageFlag)
			length += Serializer.GetIntLength(nMsgID);	/* MsgID */
		length += Serializer.GetMessageLength(header);

		// Four bytes for the count prefix, then each element's own length; two elements of 12
		// bytes each contribute 4 + 24 = 28.
		length += 4; //Write the length of Vector
		for(int i = 0; i < historyList.size(); i++)
		{
			Object o = historyList.elementAt(i);
			if(o instanceof XDR.IMessage)
			{
				length += Serializer.GetMessageLength((XDR.IMessage)o);
			}
			else
				throw new XDRException("AnsGetAddCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
		}
		// The balances follow the list, so their position depends on how many bytes the elements
		// take.
		length += Serializer.GetLongLength(freeCoinBalance);
		length += Serializer.GetLongLength(paidCoinBalance);
		length += Serializer.GetLongLength(totalCoinBalance);
		return length;
	}

	/**
	 * Identical to GetLength; Save() uses it as the allocation size.
	 */
	public int GetMaxLength() throws XDRException
	{
		int length = 0;
		if(!bSubMessageFlag)
			length += Serializer.GetIntLength(nMsgID);	/* MsgID */
		length += Serializer.GetMessageLength(header);

		length += 4; //Write the length of Vector
		for(int i = 0; i < historyList.size(); i++)
		{
			Object o = historyList.elementAt(i);
			if(o instanceof XDR.IMessage)
			{
				length += Serializer.GetMessageLength((XDR.IMessage)o);
			}
			else
				throw new XDRException("AnsGetAddCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
		}
		length += Serializer.GetLongLength(freeCoinBalance);
		length += Serializer.GetLongLength(paidCoinBalance);
		length += Serializer.GetLongLength(totalCoinBalance);
		return length;
	}

	public void Save(java.io.OutputStream out) throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(out);
		
		if(!bSubMessageFlag)
			dos.writeInt(nMsgID);// messageID
		Serializer.SaveMessage(dos,header);
		
		// The count comes from size(), and the loop below writes exactly that many elements, or
		// throws on the first non-message one.
		Serializer.SaveInt(dos,historyList.size());
		
		for(int i = 0; i < historyList.size(); i++)
		{
			Object o = historyList.elementAt(i);
			if(o instanceof XDR.IMessage)
			{
				Serializer.SaveMessage(dos,(XDR.IMessage)o);
			}
			else
				throw new XDRException("AnsGetAddCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
		}
		// The balances go out after the last element; Load reads them only after consuming the
		// whole list.
		Serializer.SaveLong(dos,freeCoinBalance);
		
		Serializer.SaveLong(dos,paidCoinBalance);
		
		Serializer.SaveLong(dos,totalCoinBalance);
		
	}

	public byte[] Save() throws IOException, XDRException
	{
		// Allocation walks the list through GetMaxLength, so a bad element throws before anything
		// is written.
		ByteBuffer in = ByteBuffer.wrap(new byte[GetMaxLength()]);
		
		if(!bSubMessageFlag)
			in.putInt(nMsgID);
		Serializer.SaveMessage(in,header);
		
		Serializer.SaveInt(in,historyList.size());
		
		for(int i = 0; i < historyList.size(); i++)
		{
			Object o = historyList.elementAt(i);
			if(o instanceof XDR.IMessage)
			{
				Serializer.SaveMessage(in,(XDR.IMessage)o);
			}
			else
				throw new XDRException("AnsGetAddCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
		}
		Serializer.SaveLong(in,freeCoinBalance);
		
		Serializer.SaveLong(in,paidCoinBalance);
		
		Serializer.SaveLong(in,totalCoinBalance);
		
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
				throw new XDRException("AnsGetAddCoinHistory.Load() - Invalid message identifier");

		Serializer.LoadMessage(in,header);
		
		// Cleared so that a reused instance does not keep elements from an earlier load.
		historyList.clear();
		// A count of zero or less leaves the list empty and moves straight on to the balances.
		int vectorLength = Serializer.LoadInt(in);
		
		for(int i = 0; i < vectorLength; i++)
		{
			AddCoinHistory o = new AddCoinHistory();
			Serializer.LoadMessage(in,o);
			historyList.addElement(o);
		}
		freeCoinBalance = Serializer.LoadLong(in);
		paidCoinBalance = Serializer.LoadLong(in);
		totalCoinBalance = Serializer.LoadLong(in);
	}
	
	public int Load(byte[] data, int offset) throws IOException, XDRException
	{
		// The offset must lie inside data; an empty array always fails here.
		if(data.length <= offset || offset < 0)
			throw new XDRException("AnsGetAddCoinHistory.Load() - Invalid value of offset");
			
		ByteBuffer in = ByteBuffer.wrap(data);
		in.position(offset);
		if(!bSubMessageFlag)
			if(nMsgID != in.getInt())
				throw new XDRException("AnsGetAddCoinHistory.Load() - Invalid message identifier");

		Serializer.LoadMessage(in,header);
		
		historyList.clear();
		int vectorLength = Serializer.LoadInt(in);
		
		for(int i = 0; i < vectorLength; i++)
		{
			AddCoinHistory o = new AddCoinHistory();
			Serializer.LoadMessage(in,o);
			historyList.addElement(o);
		}
		freeCoinBalance = Serializer.LoadLong(in);
		paidCoinBalance = Serializer.LoadLong(in);
		totalCoinBalance = Serializer.LoadLong(in);
		// Returns the bytes consumed; for example, offset 8 ending at position 64 gives 56.
		return (in.position() - offset);
	}
	
	/** UTILITY FUNCTIONS **/
	
	private boolean bSubMessageFlag = false;
	
	public void SetSubMessageFlag(boolean flag) { bSubMessageFlag = flag; }
	
	public boolean GetSubMessageFlag() { return bSubMessageFlag; }
	
	public int GetID() { return nMsgID; }
	
	public String GetName() { return "AnsGetAddCoinHistory"; }

}
