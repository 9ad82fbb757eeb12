/*
 * Encodes and decodes a response holding an optional message ID, a header, a count-prefixed list
 * of nested messages and a trailing string. GetLength and GetMaxLength size those fields, Save
 * writes them to a stream or to a trimmed byte array, and Load reads them back in the same order,
 * so the layout is defined jointly by all six methods. Decoding creates one
 * JpIxrorioUseCoinHistory per counted entry. In every path, the sub-message flag decides whether
 * the int ID is present.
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
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * Response with a count-prefixed list of coin-use history entries; Load fills the list with
 * JpIxrorioUseCoinHistory elements, and Save accepts any IMessage.
 */
public class AnsJpIxrorioGetUseCoinHistory implements IMessage{
	public static final int nMsgID = 109518090;
	public AnsHeader header = new AnsHeader();
	public Vector historyList = new Vector();
	public String reserved;
	
	/**
	 * When set, the ID is omitted from the length, the output and the input alike, so both sides
	 * must agree on the flag.
	 */
	private boolean bSubMessageFlag = false;
	
	public int GetLength() throws XDRException{
		int nLength = 0;
		if( !bSubMessageFlag ){
			nLength += Serializer.GetIntLength(nMsgID);
		}
		nLength += Serializer.GetMessageLength(header);
		// Reserves 4 bytes for the list count that precedes the elements.
		nLength += 4;
		for (int i = 0; i < historyList.size(); i++){
			Object obj = historyList.elementAt(i);
			// Entries are sized through their IMessage implementation, and any other object stops
			// the computation with an XDRException.
			if( !(obj instanceof IMessage) ){
				throw new XDRException("AnsJpIxrorioGetUseCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
			nLength += Serializer.GetMessageLength((IMessage)obj);
		}
		nLength += Serializer.GetStringLength(reserved, "");
		return nLength;
	}
	
	public int GetMaxLength() throws XDRException{
		int nLength = 0;
		if( !bSubMessageFlag ){
			nLength += Serializer.GetIntLength(nMsgID);
		}
		nLength += Serializer.GetMessageLength(header);
		nLength += 4;
		for (int i = 0; i < historyList.size(); i++){
			Object obj = historyList.elementAt(i);
			if( !(obj instanceof IMessage) ){
				throw new XDRException("AnsJpIxrorioGetUseCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
			nLength += Serializer.GetMessageLength((IMessage)obj);
		}
		// This differs from GetLength only here, so it yields the upper bound that Save() uses to
		// allocate its buffer.
		nLength += Serializer.GetStringMaxLength(reserved, "");
		return nLength;
	}
	
	public void Save(OutputStream stream) throws IOException, XDRException{
		DataOutputStream oos = new DataOutputStream(stream);
		if( !bSubMessageFlag ){
			oos.writeInt( nMsgID );
		}
		Serializer.SaveMessage(oos, header);
		// The count is written from size() before the loop, so the list has to stay unchanged
		// until all elements are written or Load will misread the stream.
		Serializer.SaveInt(oos, historyList.size());
		for(int i=0; i<historyList.size(); i++){
			Object obj = historyList.elementAt(i);
			if( !(obj instanceof IMessage) ){
				throw new XDRException("AnsJpIxrorioGetUseCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
			Serializer.SaveMessage(oos, (IMessage)obj);
		}
		Serializer.SaveString(oos, reserved, "");
	}
	
	public byte[] Save() throws IOException, XDRException{
		byte[] buffer = new byte[GetMaxLength()];
		ByteBuffer oos = ByteBuffer.wrap(buffer);
		if( !bSubMessageFlag ){
			oos.putInt( nMsgID );
		}
		Serializer.SaveMessage(oos, header);
		Serializer.SaveInt(oos, historyList.size());
		for(int i=0; i<historyList.size(); i++){
			Object obj = historyList.elementAt(i);
			if( !(obj instanceof IMessage) ){
				throw new XDRException("AnsJpIxrorioGetUseCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
			Serializer.SaveMessage(oos, (IMessage)obj);
		}
		Serializer.SaveString(oos, reserved, "");
		// When the string used less than its maximum, only the written prefix is returned; for
		// example, position 70 in an 80-byte buffer gives a 70-byte copy.
		if( oos.position() == buffer.length )
			return buffer;
		byte[] tmpBuffer = new byte[oos.position()];
		System.arraycopy(buffer, 0, tmpBuffer, 0, oos.position());
		return tmpBuffer;
	}
	
	public void Load(InputStream stream) throws IOException, XDRException{
		DataInputStream ois = new DataInputStream(stream);
		// For a sub-message no ID is read, so decoding starts directly at the header.
		if( !bSubMessageFlag && nMsgID != ois.readInt() ){
			throw new XDRException("AnsJpIxrorioGetUseCoinHistory.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(ois, header);
		// Clearing first keeps a repeated Load from appending to entries from an earlier load.
		historyList.clear();
		int nHistoryListLength = Serializer.LoadInt(ois);
		for(int i=0; i<nHistoryListLength; i++){
			JpIxrorioUseCoinHistory element = new JpIxrorioUseCoinHistory();
			Serializer.LoadMessage(ois, element);
			historyList.addElement(element);
		}
		reserved = Serializer.LoadString(ois, "");
	}
	
	public int Load(byte[] buffer, int nOffset) throws IOException, XDRException{
		// Offsets outside 0 to length-1 are rejected before any read, so an empty array always
		// fails.
		if( nOffset >= buffer.length || nOffset < 0 ){
			throw new XDRException("AnsJpIxrorioGetUseCoinHistory.Load() - Invalid value of offset");
		}
		ByteBuffer ois = ByteBuffer.wrap(buffer);
		ois.position(nOffset);
		if( !bSubMessageFlag && nMsgID != ois.getInt() ){
			throw new XDRException("AnsJpIxrorioGetUseCoinHistory.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(ois, header);
		historyList.clear();
		int nHistoryListLength = Serializer.LoadInt(ois);
		for(int i=0; i<nHistoryListLength; i++){
			JpIxrorioUseCoinHistory element = new JpIxrorioUseCoinHistory();
			Serializer.LoadMessage(ois, element);
			historyList.addElement(element);
		}
		reserved = Serializer.LoadString(ois, "");
		// Returns the bytes consumed from nOffset, letting a caller step past this message inside
		// a larger buffer.
		return ois.position()-nOffset;
	}
	
	public void SetSubMessageFlag(boolean bFlag){
		this.bSubMessageFlag = bFlag;
	}
	
	public boolean GetSubMessageFlag(){
		return bSubMessageFlag;
	}
	
	public int GetID(){
		return nMsgID;
	}
	
	public String GetName(){
		return "AnsJpIxrorioGetUseCoinHistory";
	}
}
