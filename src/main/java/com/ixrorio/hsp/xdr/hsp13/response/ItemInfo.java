/*
 * Defines a flat message of six strings followed by an int quantity, and sizes, writes and reads
 * it through the XDR Serializer. Every routine follows the same field order: the optional message
 * ID, itemId, itemType, itemEverlastingType, itemName, itemDescription, itemInformation, then
 * itemQuantity. Moving or adding a field therefore needs the same change in the two length
 * routines, both Save methods and both Load methods. Apart from the public fields, the only state
 * is the private sub-message flag, which controls whether the leading ID is counted, written and
 * checked.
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

public class ItemInfo implements IMessage {
	
	/**
	 * Save writes this ID and Load checks it when the sub-message flag is unset; the routines
	 * repeat the literal value instead of reading this constant, so keep them in step.
	 */
	public static final int nMsgID = 0x0ddec7fa;		// 232703994
	public java.lang.String itemId;
	public java.lang.String itemType;
	public java.lang.String itemEverlastingType;
	public java.lang.String itemName;
	public java.lang.String itemDescription;
	public java.lang.String itemInformation;
	public int itemQuantity;
	/**
	 * When true, the ID is skipped in the lengths, the output and the input, as for a message
	 * embedded in another.
	 */
	private boolean bSubMessageFlag = false;
	
	/**
	 * Returns the exact encoded size as the sum of each field's Serializer length, plus the ID
	 * when the flag is unset.
	 */
	public int GetLength() throws XDRException {
		int nLength = 0;
		if(!bSubMessageFlag) {
			nLength += Serializer.GetIntLength( 0x0ddec7fa );
		}
		
		nLength += Serializer.GetStringLength(itemId, "");	// itemId
		nLength += Serializer.GetStringLength(itemType, "");	// itemType
		nLength += Serializer.GetStringLength(itemEverlastingType, "");	// itemEverlastingType
		nLength += Serializer.GetStringLength(itemName, "");	// itemName
		nLength += Serializer.GetStringLength(itemDescription, "");	// itemDescription
		nLength += Serializer.GetStringLength(itemInformation, "");	// itemInformation
		nLength += Serializer.GetIntLength(itemQuantity);	// itemQuantity
		
		return nLength;
	}

	/**
	 * Gives the upper bound used to allocate Save()'s buffer; only the string terms use maximum
	 * lengths, and the int terms match GetLength.
	 */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;
		if(!bSubMessageFlag) {
			nLength += Serializer.GetIntLength( 0x0ddec7fa );
		}
		
		nLength += Serializer.GetStringMaxLength(itemId, "");	// itemId
		nLength += Serializer.GetStringMaxLength(itemType, "");	// itemType
		nLength += Serializer.GetStringMaxLength(itemEverlastingType, "");	// itemEverlastingType
		nLength += Serializer.GetStringMaxLength(itemName, "");	// itemName
		nLength += Serializer.GetStringMaxLength(itemDescription, "");	// itemDescription
		nLength += Serializer.GetStringMaxLength(itemInformation, "");	// itemInformation
		nLength += Serializer.GetIntLength(itemQuantity);	// itemQuantity
		
		return nLength;
	}

	/**
	 * Neither flushes nor closes the DataOutputStream wrapper, so the caller keeps ownership of
	 * the underlying stream.
	 */
	public void Save(OutputStream outstream) throws java.io.IOException, XDRException {
		DataOutputStream dos = new DataOutputStream(outstream);
		final String ENCODE = "";
		
		if(!bSubMessageFlag) {
			dos.writeInt( 0x0ddec7fa );
		}
		
		Serializer.SaveString(dos, itemId, ENCODE);	// itemId
		Serializer.SaveString(dos, itemType, ENCODE);	// itemType
		Serializer.SaveString(dos, itemEverlastingType, ENCODE);	// itemEverlastingType
		Serializer.SaveString(dos, itemName, ENCODE);	// itemName
		Serializer.SaveString(dos, itemDescription, ENCODE);	// itemDescription
		Serializer.SaveString(dos, itemInformation, ENCODE);	// itemInformation
		Serializer.SaveInt(dos, itemQuantity);	// itemQuantity
	}

	/**
	 * Fills a buffer of GetMaxLength bytes, then copies out only the written prefix when the bound
	 * was larger; for example, a bound of 200 with 150 bytes written returns a 150-byte array.
	 */
	public byte[] Save() throws java.io.IOException, XDRException {
		byte[] data = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(data);
		final String ENCODE = "";
		
		if(!bSubMessageFlag) {
			bb.putInt( 0x0ddec7fa );
		}
		
		Serializer.SaveString(bb, itemId, ENCODE);	// itemId
		Serializer.SaveString(bb, itemType, ENCODE);	// itemType
		Serializer.SaveString(bb, itemEverlastingType, ENCODE);	// itemEverlastingType
		Serializer.SaveString(bb, itemName, ENCODE);	// itemName
		Serializer.SaveString(bb, itemDescription, ENCODE);	// itemDescription
		Serializer.SaveString(bb, itemInformation, ENCODE);	// itemInformation
		Serializer.SaveInt(bb, itemQuantity);	// itemQuantity
		
		if (bb.position() != data.length) {
			byte[] result = new byte[bb.position()];
			System.arraycopy(data, 0, result, 0, bb.position());
			return result;
		}

		return data;
	}

	/**
	 * Reads each field in Save's order, and a mismatched leading ID throws XDRException when the
	 * flag is unset; every field is reassigned, so no value from a previous load remains.
	 */
	public void Load(java.io.InputStream instream) throws java.io.IOException, XDRException {
		DataInputStream dis = new DataInputStream(instream);
		final String ENCODE = "";

		if(!bSubMessageFlag) {
			int id = dis.readInt();
			if( 0x0ddec7fa != id) {
				throw new XDRException("ItemInfo.Load() - Invalid message identifier");
			}
		}
		
		itemId = Serializer.LoadString(dis, ENCODE);	// itemId
		itemType = Serializer.LoadString(dis, ENCODE);	// itemType
		itemEverlastingType = Serializer.LoadString(dis, ENCODE);	// itemEverlastingType
		itemName = Serializer.LoadString(dis, ENCODE);	// itemName
		itemDescription = Serializer.LoadString(dis, ENCODE);	// itemDescription
		itemInformation = Serializer.LoadString(dis, ENCODE);	// itemInformation
		itemQuantity = Serializer.LoadInt(dis);	// itemQuantity
	}

	/**
	 * Rejects an offset outside 0..data.length-1, then decodes from there and returns the number
	 * of bytes consumed, measured from the starting offset.
	 */
	public int Load(byte[] data, int offset) throws java.io.IOException, XDRException {
		if( offset >= data.length || offset < 0)
			throw new XDRException("ItemInfo.Load() - Invalid value of offset");

		int nPrevIndex = offset;
		ByteBuffer bb = ByteBuffer.wrap(data);
		((Buffer) bb).position(offset);
		final String ENCODE = "";
		
		if(!bSubMessageFlag) {
			int id = bb.getInt();
			if( 0x0ddec7fa != id) {
				throw new XDRException("ItemInfo.Load() - Invalid message identifier");
			}
		}
		
		itemId = Serializer.LoadString(bb, ENCODE);	// itemId
		itemType = Serializer.LoadString(bb, ENCODE);	// itemType
		itemEverlastingType = Serializer.LoadString(bb, ENCODE);	// itemEverlastingType
		itemName = Serializer.LoadString(bb, ENCODE);	// itemName
		itemDescription = Serializer.LoadString(bb, ENCODE);	// itemDescription
		itemInformation = Serializer.LoadString(bb, ENCODE);	// itemInformation
		// itemQuantity is the last field, so the buffer position after this read marks the end of
		// the message and yields the consumed count below.
		itemQuantity = Serializer.LoadInt(bb);	// itemQuantity
		
		return bb.position() - nPrevIndex;
	}

	/**
	 * Both ends must use the same setting, or Load will read the first field's bytes as an ID, or
	 * the ID as a field.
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
		return "ItemInfo";
	}
}
