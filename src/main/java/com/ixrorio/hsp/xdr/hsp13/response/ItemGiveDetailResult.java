/*
 * Defines a response message that carries an int result, an error key, an error message and a list
 * of nested item records, and sizes, writes and reads it through the XDR Serializer. Every size,
 * save and load routine walks the same field order: the optional message ID, result, errorKey,
 * errorMessage, an element count, then each element. Changing the order in one routine means
 * changing it in all of them. The private sub-message flag is shared by all of them and decides
 * whether the leading ID is counted, written and checked.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Vector;

public class ItemGiveDetailResult implements IMessage {
	
	/**
	 * Save writes this ID and Load expects it unless the sub-message flag is set; GetID returns
	 * it, but the other routines repeat the literal value, so the constant and those literals must
	 * change together.
	 */
	public static final int nMsgID = 0x02456d4a;		// 38104394
	public int result;
	public java.lang.String errorKey;
	public java.lang.String errorMessage;
	/**
	 * This is a raw Vector. The length and Save routines accept only IMessage elements and throw
	 * XDRException on anything else, while Load always refills it with ItemGiveDetailForRB
	 * instances.
	 */
	public Vector itemGiveDetailForRBList = new Vector();
	/**
	 * When true, the message ID is left out of the computed lengths, the written output and the
	 * expected input; it defaults to false.
	 */
	private boolean bSubMessageFlag = false;
	
	/**
	 * Returns the exact encoded size: the optional ID, result, both strings, a 4-byte count
	 * prefix, then each element's message length.
	 */
	public int GetLength() throws XDRException {
		int nLength = 0;
		if(!bSubMessageFlag) {
			nLength += Serializer.GetIntLength( 0x02456d4a );
		}
		
		nLength += Serializer.GetIntLength(result);	// result
		nLength += Serializer.GetStringLength(errorKey, "");	// errorKey
		nLength += Serializer.GetStringLength(errorMessage, "");	// errorMessage
		
		// This 4 counts the element-count int that Save writes with SaveInt just before the
		// elements.
		nLength += 4;
		
		for(int i=0; i<itemGiveDetailForRBList.size(); i++) {
			Object objElement = itemGiveDetailForRBList.elementAt(i);	// itemGiveDetailForRBList
			if(objElement instanceof IMessage) {
				nLength += Serializer.GetMessageLength((IMessage)objElement);
			} else {
				throw new XDRException("ItemGiveDetailResult.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}
		
		
		return nLength;
	}

	/**
	 * Gives the upper bound that Save() uses to allocate its buffer; it differs from GetLength
	 * only by using the maximum string lengths, and elements are still measured with
	 * GetMessageLength.
	 */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;
		if(!bSubMessageFlag) {
			nLength += Serializer.GetIntLength( 0x02456d4a );
		}
		
		nLength += Serializer.GetIntLength(result);	// result
		nLength += Serializer.GetStringMaxLength(errorKey, "");	// errorKey
		nLength += Serializer.GetStringMaxLength(errorMessage, "");	// errorMessage
		
		nLength += 4;
		
		for(int i=0; i<itemGiveDetailForRBList.size(); i++) {
			Object objElement = itemGiveDetailForRBList.elementAt(i);	// itemGiveDetailForRBList
			if(objElement instanceof IMessage) {
				nLength += Serializer.GetMessageLength((IMessage)objElement);
			} else {
				throw new XDRException("ItemGiveDetailResult.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}
		
		
		return nLength;
	}

	public void Save(OutputStream outstream) throws java.io.IOException, XDRException {
		DataOutputStream dos = new DataOutputStream(outstream);
		final String ENCODE = "";
		
		if(!bSubMessageFlag) {
			dos.writeInt( 0x02456d4a );
		}
		
		Serializer.SaveInt(dos, result);	// result
		Serializer.SaveString(dos, errorKey, ENCODE);	// errorKey
		Serializer.SaveString(dos, errorMessage, ENCODE);	// errorMessage
		Serializer.SaveInt(dos, itemGiveDetailForRBList.size());
		for(int i=0; i<itemGiveDetailForRBList.size(); i++) {
			Object objElement = itemGiveDetailForRBList.elementAt(i);	// itemGiveDetailForRBList
			if(objElement instanceof IMessage) {
				Serializer.SaveMessage(dos, (IMessage)objElement);
			} else {
				throw new XDRException("ItemGiveDetailResult.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}
		
	}

	/**
	 * Writes into an array sized by GetMaxLength and trims it to the bytes actually written; for
	 * example, a 120-byte bound with 96 bytes written returns a new 96-byte copy, while an exact
	 * fit returns the original array.
	 */
	public byte[] Save() throws java.io.IOException, XDRException {
		byte[] data = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(data);
		final String ENCODE = "";
		
		if(!bSubMessageFlag) {
			bb.putInt( 0x02456d4a );
		}
		
		Serializer.SaveInt(bb, result);	// result
		Serializer.SaveString(bb, errorKey, ENCODE);	// errorKey
		Serializer.SaveString(bb, errorMessage, ENCODE);	// errorMessage
		Serializer.SaveInt(bb, itemGiveDetailForRBList.size());
		for(int i=0; i<itemGiveDetailForRBList.size(); i++) {
			Object objElement = itemGiveDetailForRBList.elementAt(i);	// itemGiveDetailForRBList
			if(objElement instanceof IMessage) {
				Serializer.SaveMessage(bb, (IMessage)objElement);
			} else {
				throw new XDRException("ItemGiveDetailResult.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}
		
		if (bb.position() != data.length) {
			byte[] result = new byte[bb.position()];
			System.arraycopy(data, 0, result, 0, bb.position());
			return result;
		}

		return data;
	}

	/**
	 * With the flag unset, the first int read must equal the message ID or XDRException is thrown
	 * before any field is touched.
	 */
	public void Load(java.io.InputStream instream) throws java.io.IOException, XDRException {
		DataInputStream dis = new DataInputStream(instream);
		final String ENCODE = "";

		if(!bSubMessageFlag) {
			int id = dis.readInt();
			if( 0x02456d4a != id) {
				throw new XDRException("ItemGiveDetailResult.Load() - Invalid message identifier");
			}
		}
		
		result = Serializer.LoadInt(dis);	// result
		errorKey = Serializer.LoadString(dis, ENCODE);	// errorKey
		errorMessage = Serializer.LoadString(dis, ENCODE);	// errorMessage
		
		// Clearing first stops a reused instance from keeping elements from an earlier load; a
		// count of zero or less leaves the list empty.
		itemGiveDetailForRBList.clear();
		int nSize = Serializer.LoadInt(dis);
		for(int i=0; i<nSize; i++) {
			ItemGiveDetailForRB objElement = new ItemGiveDetailForRB();
			Serializer.LoadMessage(dis, objElement);
			itemGiveDetailForRBList.addElement(objElement);	// itemGiveDetailForRBList
		}
		
	}

	/**
	 * The offset must lie in 0..data.length-1; the method returns the bytes consumed, so a start
	 * at offset 8 that ends at position 60 returns 52, and the caller can step to whatever
	 * follows.
	 */
	public int Load(byte[] data, int offset) throws java.io.IOException, XDRException {
		if( offset >= data.length || offset < 0)
			throw new XDRException("ItemGiveDetailResult.Load() - Invalid value of offset");

		int nPrevIndex = offset;
		ByteBuffer bb = ByteBuffer.wrap(data);
		((Buffer) bb).position(offset);
		final String ENCODE = "";
		
		if(!bSubMessageFlag) {
			int id = bb.getInt();
			if( 0x02456d4a != id) {
				throw new XDRException("ItemGiveDetailResult.Load() - Invalid message identifier");
			}
		}
		
		result = Serializer.LoadInt(bb);	// result
		errorKey = Serializer.LoadString(bb, ENCODE);	// errorKey
		errorMessage = Serializer.LoadString(bb, ENCODE);	// errorMessage
		
		itemGiveDetailForRBList.clear();
		int nSize = Serializer.LoadInt(bb);
		for(int i=0; i<nSize; i++) {
			ItemGiveDetailForRB objElement = new ItemGiveDetailForRB();
			Serializer.LoadMessage(bb, objElement);
			itemGiveDetailForRBList.addElement(objElement);	// itemGiveDetailForRBList
		}
		
		return bb.position() - nPrevIndex;
	}

	/**
	 * Set this before any length, Save or Load call so that both ends agree on whether the ID is
	 * present.
	 */
	public void SetSubMessageFlag(boolean flag) {
		this.bSubMessageFlag = flag;
	}
	
	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}

	public int GetID() {
		return nMsgID;
	}

	public java.lang.String GetName() {
		return "ItemGiveDetailResult";
	}
}
