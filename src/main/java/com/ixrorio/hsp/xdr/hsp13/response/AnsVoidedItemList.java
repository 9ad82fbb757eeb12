/*
 * Encodes and decodes a response made of a header followed by a count-prefixed list of nested
 * messages, with the class's integer ID in front unless the sub-message flag is set. The length
 * methods, Save and Load all walk the same order: ID, header, element count, then each element.
 * Every element must implement IMessage to be measured or saved, or XDRException is thrown. Load
 * rebuilds the list from scratch, creating a VoidedItemDelivery for each counted entry.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Vector;

public class  AnsVoidedItemList
	implements IMessage
{
	public	AnsHeader	header;
	/**
	 * Raw Vector of list entries; only IMessage elements can be encoded, and any other element
	 * makes the length and save methods throw.
	 */
	public	Vector	voidedItemList;
																																								
	/**
	 * Expected as the first int of a standalone encoding and checked by both Load methods.
	 */
	public	static	final	int	nMsgID = 258841322;
	/**
	 * When set, the ID is omitted everywhere, so the decoder must use the same setting as the
	 * encoder.
	 */
	private	boolean	bSubMessageFlag;
	
	public	AnsVoidedItemList()
	{
		this.header = new AnsHeader();
		this.voidedItemList = new Vector();
		
		bSubMessageFlag = false;
	}
																											
	public	int	GetLength() throws XDRException
	{
		int	nLength = 0;
																																			
		if(!bSubMessageFlag)	nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		// Adds a fixed 4 for the element count that Save writes ahead of the list.
		nLength += 4;
		// For example, two elements of 20 bytes each add 4 + 40 = 44 on top of the ID and header
		// lengths.
		for(int i = 0; i < voidedItemList.size(); i++)
		{
			Object tempObj = voidedItemList.elementAt(i);
			if((tempObj instanceof IMessage))
			{
				nLength += Serializer.GetMessageLength((IMessage)tempObj);
			}
			else
			{
				throw	new XDRException("AnsVoidedItemList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}
		return nLength;
	}
																																		
	/**
	 * Same total as GetLength, because nested messages expose a single length; Save() sizes its
	 * array from this value.
	 */
	public	int	GetMaxLength() throws XDRException
	{
		int	nLength = 0;
																																				
		if(!bSubMessageFlag)	nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += 4;
		for(int i = 0; i < voidedItemList.size(); i++)
		{
			Object tempObj = voidedItemList.elementAt(i);
			if((tempObj instanceof IMessage))
			{
				nLength += Serializer.GetMessageLength((IMessage)tempObj);
			}
			else
			{
				throw	new XDRException("AnsVoidedItemList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}
		return nLength;
	}

	
	//====================================================================================
	// Save
	//====================================================================================
	public	void	Save(OutputStream out) throws IOException, XDRException
	{
		DataOutputStream	dout = new DataOutputStream(out);
		if(!bSubMessageFlag)	dout.writeInt(AnsVoidedItemList.nMsgID);
		Serializer.SaveMessage(dout, header);
		// The count goes out before the elements so Load knows how many entries to read back.
		Serializer.SaveInt(dout, voidedItemList.size());
		for(int i = 0; i < voidedItemList.size(); i++)
		{
			Object tempObj = voidedItemList.elementAt(i);
			if((tempObj instanceof IMessage))
			{
				Serializer.SaveMessage(dout, (IMessage)tempObj);
			}
			else
			{
				throw	new XDRException("AnsVoidedItemList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}
	}
	
	public	byte[]	Save() throws IOException, XDRException
	{
		// Length checks run inside GetMaxLength too, so a bad element throws before any array is
		// filled.
		byte[]	arrRet = new byte[GetMaxLength()];
		ByteBuffer	bBuff = ByteBuffer.wrap(arrRet);
		if(!bSubMessageFlag)	bBuff.putInt(AnsVoidedItemList.nMsgID);
		Serializer.SaveMessage(bBuff, header);
		Serializer.SaveInt(bBuff, voidedItemList.size());
		for(int i = 0; i < voidedItemList.size(); i++)
		{
			Object tempObj = voidedItemList.elementAt(i);
			if((tempObj instanceof IMessage))
			{
				Serializer.SaveMessage(bBuff, (IMessage)tempObj);
			}
			else
			{
				throw	new XDRException("AnsVoidedItemList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}
		if(bBuff.position() != arrRet.length)
		{
			byte[]	arrRet2 = new byte[bBuff.position()];
			System.arraycopy(arrRet, 0, arrRet2, 0, bBuff.position());
			return	arrRet2;
		}
		return	arrRet;
	}
																																										
	//====================================================================================
	// Load
	//====================================================================================
	public	void	Load(InputStream in) throws IOException, XDRException
	{
		DataInputStream	din = new DataInputStream(in);
		if(!bSubMessageFlag)
		{
			if(AnsVoidedItemList.nMsgID != din.readInt())	throw	new XDRException("AnsVoidedItemList.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(din, header);
		// Clears existing entries so a reused object does not keep items from an earlier load.
		voidedItemList.clear();
		// The count is taken as stored; zero or a negative value leaves the list empty because the
		// loop body never runs.
		int	nArrayLength2=Serializer.LoadInt(din);
		for(int i=0; i<nArrayLength2; i++)
		{
			// A new object per entry, so list elements are never shared; loading always produces
			// VoidedItemDelivery instances, whatever types were saved.
			VoidedItemDelivery	temp=new VoidedItemDelivery();
			Serializer.LoadMessage(din, temp);
			voidedItemList.addElement(temp);
		}
	}
	
	public	int	Load(byte[] arrBuffer, int offset) throws IOException, XDRException
	{
		// Refuses negative offsets and offsets at or past the end, so an empty array always fails.
		if(offset >= arrBuffer.length || offset < 0)
		{
			throw	new XDRException("AnsVoidedItemList.Load() - Invalid value of offset");
		}
		
		ByteBuffer	bBuff = ByteBuffer.wrap(arrBuffer);
		((Buffer)bBuff).position(offset);
		if(!bSubMessageFlag)
		{
			if(AnsVoidedItemList.nMsgID != bBuff.getInt())	throw	new XDRException("AnsVoidedItemList.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(bBuff, header);
		voidedItemList.clear();
		int	nArrayLength2=Serializer.LoadInt(bBuff);
		for(int i=0; i<nArrayLength2; i++)
		{
			VoidedItemDelivery	temp=new VoidedItemDelivery();
			Serializer.LoadMessage(bBuff, temp);
			voidedItemList.addElement(temp);
		}
		// Bytes consumed from offset, covering the ID if present, the header, the count and every
		// element.
		return	(bBuff.position() - offset);
	}
																																					
	//====================================================================================
	// SetSubMessageFlag
	//====================================================================================
	public	void	SetSubMessageFlag(boolean flag)
	{
		this.bSubMessageFlag = flag;
	}
																								
	//====================================================================================
	// GetSubMessageFlag
	//====================================================================================
	public	boolean	GetSubMessageFlag()
	{
		return	this.bSubMessageFlag;
	}
																								
	//====================================================================================
	// GetID
	//====================================================================================
	public	int	GetID()
	{
		return	AnsVoidedItemList.nMsgID;
	}
	
	//====================================================================================
	// GetName
	//====================================================================================
	public	String	GetName()
	{
		return	"AnsVoidedItemList";
	}
}
