/*
 * Encodes and decodes a delivery-response record made of scalar fields, strings and six Vectors,
 * optionally preceded by a fixed message ID, through the Serializer helpers. GetLength computes
 * the encoded size of the current values, and GetMaxLength computes an upper bound that Save()
 * uses to allocate its buffer before trimming it to the bytes actually written. Save(OutputStream)
 * and Save() write the same fields in the same order, and the two Load overloads read them in that
 * order. Each Vector is written as an int count followed by its elements. Besides the public
 * fields, the only shared state is the sub-message flag, which every encoding method checks to
 * decide whether the ID header is present, so adding, removing or reordering a field means
 * changing all six encoding methods together.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.util.Vector;

/**
 * Every field is public and mutable, so callers fill the fields directly before saving and read
 * them directly after loading.
 */
public class DeliveryResponse2 implements IMessage
{
	/**
	 * Written as the leading int of a standalone message and compared on load; a mismatch makes
	 * either Load overload throw XDRException.
	 */
	public static final int nMsgID = 13943146;
	
	public long deliveryTxId;
	public long memberNo;
	public int gameNo;
	public String requester;
	public int eventNo;
	public String deliveryStatus;
	public int code;
	public long currentTime;
	public String message;
	/**
	 * The Vectors are untyped, so element types are checked only when sizing or saving: this one
	 * accepts only Long, and any other element, null included, makes those methods throw
	 * XDRException.
	 */
	public Vector itemDeliverySequences = new Vector();
	/**
	 * Accepts only String elements. Each item vector is written with its own count, and the code
	 * does not require the item vectors to have equal sizes.
	 */
	public Vector itemIds = new Vector();
	/**
	 * Accepts only Integer elements, checked the same way as the Long and String vectors.
	 */
	public Vector itemQuantities = new Vector();
	public Vector itemGiveReasonCodes = new Vector();
	public Vector itemGiveReasonKeys = new Vector();
	public String deliveryReceipt;
	public String compactJsonResult;
	public Vector itemGiveInfos = new Vector();
	
	/**
	 * When true, the message ID is not counted, written or expected, so the encoding starts
	 * directly with deliveryTxId.
	 */
	private boolean bSubMessageFlag = false;

	/**
	 * Walks the fields in the order Save writes them, letting Serializer size each scalar and
	 * string from its current value, and adds a literal 4 for the count written before each
	 * vector.
	 */
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		// A sub-message has no ID header, so the ID is left out of its size.
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
			
		nLength += Serializer.GetLongLength(deliveryTxId);
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetStringLength(requester, "");
		nLength += Serializer.GetIntLength(eventNo);
		nLength += Serializer.GetStringLength(deliveryStatus, "");
		nLength += Serializer.GetIntLength(code);
		nLength += Serializer.GetLongLength(currentTime);
		nLength += Serializer.GetStringLength(message, "");
		// each vector is prefixed with its element count
		nLength += 4;

		for(int i = 0; i < itemDeliverySequences.size(); ++i)
		{
			Object element = itemDeliverySequences.elementAt(i);
			// A null element also fails instanceof, so a vector that holds null can be neither
			// sized nor saved.
			if(element instanceof java.lang.Long == false) throw new XDRException("DeliveryResponse2.GetLength() - Invalid element type. Element type must be Long.");
			nLength += Serializer.GetLongLength(((Long)element).longValue());
		}
		// Adds the count for itemIds before its elements, matching the saved layout; two ids add
		// these 4 bytes plus the sizes of both strings.
		nLength += 4;

		for(int i = 0; i < itemIds.size(); ++i)
		{
			Object element = itemIds.elementAt(i);
			if(element instanceof java.lang.String == false) throw new XDRException("DeliveryResponse2.GetLength() - Invalid element type. Element type must be String.");
			nLength += Serializer.GetStringLength((String)element, "");
		}
		nLength += 4;

		for(int i = 0; i < itemQuantities.size(); ++i)
		{
			Object element = itemQuantities.elementAt(i);
			if(element instanceof java.lang.Integer == false) throw new XDRException("DeliveryResponse2.GetLength() - Invalid element type. Element type must be Integer.");
			nLength += Serializer.GetIntLength(((Integer)element).intValue());
		}
		nLength += 4;

		for(int i = 0; i < itemGiveReasonCodes.size(); ++i)
		{
			Object element = itemGiveReasonCodes.elementAt(i);
			if(element instanceof java.lang.String == false) throw new XDRException("DeliveryResponse2.GetLength() - Invalid element type. Element type must be String.");
			nLength += Serializer.GetStringLength((String)element, "");
		}
		nLength += 4;

		for(int i = 0; i < itemGiveReasonKeys.size(); ++i)
		{
			Object element = itemGiveReasonKeys.elementAt(i);
			if(element instanceof java.lang.String == false) throw new XDRException("DeliveryResponse2.GetLength() - Invalid element type. Element type must be String.");
			nLength += Serializer.GetStringLength((String)element, "");
		}
		// These two standalone strings sit between itemGiveReasonKeys and the itemGiveInfos count,
		// the same position they have in Save and Load.
		nLength += Serializer.GetStringLength(deliveryReceipt, "");
		nLength += Serializer.GetStringLength(compactJsonResult, "");
		// Adds the count for itemGiveInfos, the last vector in the layout.
		nLength += 4;

		for(int i = 0; i < itemGiveInfos.size(); ++i)
		{
			Object element = itemGiveInfos.elementAt(i);
			if(element instanceof java.lang.String == false) throw new XDRException("DeliveryResponse2.GetLength() - Invalid element type. Element type must be String.");
			nLength += Serializer.GetStringLength((String)element, "");
		}

		// With every vector empty, the vectors contribute only their six counts, 6 × 4 = 24 bytes,
		// on top of the scalar and string sizes.
		return nLength;
	}

	/**
	 * Follows the same walk as GetLength but sizes every string with GetStringMaxLength, while
	 * scalars and counts are sized as before. The result is the capacity Save() allocates, so it
	 * must never be smaller than the real encoding.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
			
		nLength += Serializer.GetLongLength(deliveryTxId);
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetStringMaxLength(requester, "");
		nLength += Serializer.GetIntLength(eventNo);
		nLength += Serializer.GetStringMaxLength(deliveryStatus, "");
		nLength += Serializer.GetIntLength(code);
		nLength += Serializer.GetLongLength(currentTime);
		nLength += Serializer.GetStringMaxLength(message, "");
		// each vector is prefixed with its element count
		nLength += 4;

		for(int i = 0; i < itemDeliverySequences.size(); ++i)
		{
			Object element = itemDeliverySequences.elementAt(i);
			if(element instanceof java.lang.Long == false) throw new XDRException("DeliveryResponse2.GetLength() - Invalid element type. Element type must be Long.");
			nLength += Serializer.GetLongLength(((Long)element).longValue());
		}
		nLength += 4;

		for(int i = 0; i < itemIds.size(); ++i)
		{
			Object element = itemIds.elementAt(i);
			if(element instanceof java.lang.String == false) throw new XDRException("DeliveryResponse2.GetLength() - Invalid element type. Element type must be String.");
			// Each string element is sized by its maximum, so the bound grows with the number of
			// elements in each String vector.
			nLength += Serializer.GetStringMaxLength((String)element, "");
		}
		nLength += 4;

		for(int i = 0; i < itemQuantities.size(); ++i)
		{
			Object element = itemQuantities.elementAt(i);
			if(element instanceof java.lang.Integer == false) throw new XDRException("DeliveryResponse2.GetLength() - Invalid element type. Element type must be Integer.");
			nLength += Serializer.GetIntLength(((Integer)element).intValue());
		}
		nLength += 4;

		for(int i = 0; i < itemGiveReasonCodes.size(); ++i)
		{
			Object element = itemGiveReasonCodes.elementAt(i);
			if(element instanceof java.lang.String == false) throw new XDRException("DeliveryResponse2.GetLength() - Invalid element type. Element type must be String.");
			nLength += Serializer.GetStringMaxLength((String)element, "");
		}
		nLength += 4;

		for(int i = 0; i < itemGiveReasonKeys.size(); ++i)
		{
			Object element = itemGiveReasonKeys.elementAt(i);
			if(element instanceof java.lang.String == false) throw new XDRException("DeliveryResponse2.GetLength() - Invalid element type. Element type must be String.");
			nLength += Serializer.GetStringMaxLength((String)element, "");
		}
		nLength += Serializer.GetStringMaxLength(deliveryReceipt, "");
		nLength += Serializer.GetStringMaxLength(compactJsonResult, "");
		nLength += 4;

		for(int i = 0; i < itemGiveInfos.size(); ++i)
		{
			Object element = itemGiveInfos.elementAt(i);
			if(element instanceof java.lang.String == false) throw new XDRException("DeliveryResponse2.GetLength() - Invalid element type. Element type must be String.");
			nLength += Serializer.GetStringMaxLength((String)element, "");
		}

		return nLength;
	}

	/**
	 * Streams the fields straight to os without computing a length first. If an element has the
	 * wrong type, the exception is raised after the earlier fields have already been written to
	 * os.
	 */
	public void Save(java.io.OutputStream os) throws java.io.IOException, XDRException
	{
		java.io.DataOutputStream dos = new java.io.DataOutputStream(os);

		// writeInt emits the ID as four big-endian bytes, and only for a standalone message.
		if(!bSubMessageFlag)
			dos.writeInt(nMsgID);
		Serializer.SaveLong(dos, deliveryTxId);
		Serializer.SaveLong(dos, memberNo);
		Serializer.SaveInt(dos, gameNo);
		Serializer.SaveString(dos, requester, "");
		Serializer.SaveInt(dos, eventNo);
		Serializer.SaveString(dos, deliveryStatus, "");
		Serializer.SaveInt(dos, code);
		Serializer.SaveLong(dos, currentTime);
		Serializer.SaveString(dos, message, "");
		// The count goes ahead of the elements so that Load knows how many elements to read back.
		Serializer.SaveInt(dos, itemDeliverySequences.size());
		for(int i = 0; i < itemDeliverySequences.size(); ++i)
		{
			Object element = itemDeliverySequences.elementAt(i);
			if(element instanceof java.lang.Long == false) throw new XDRException("DeliveryResponse2.GetLength() - Invalid element type. Element type must be Long.");
			Serializer.SaveLong(dos, ((Long)element).longValue());
		}
		Serializer.SaveInt(dos, itemIds.size());
		for(int i = 0; i < itemIds.size(); ++i)
		{
			Object element = itemIds.elementAt(i);
			if(element instanceof java.lang.String == false) throw new XDRException("DeliveryResponse2.GetLength() - Invalid element type. Element type must be String.");
			Serializer.SaveString(dos, (String)element, "");
		}
		Serializer.SaveInt(dos, itemQuantities.size());
		for(int i = 0; i < itemQuantities.size(); ++i)
		{
			Object element = itemQuantities.elementAt(i);
			if(element instanceof java.lang.Integer == false) throw new XDRException("DeliveryResponse2.GetLength() - Invalid element type. Element type must be Integer.");
			Serializer.SaveInt(dos, ((Integer)element).intValue());
		}
		Serializer.SaveInt(dos, itemGiveReasonCodes.size());
		for(int i = 0; i < itemGiveReasonCodes.size(); ++i)
		{
			Object element = itemGiveReasonCodes.elementAt(i);
			if(element instanceof java.lang.String == false) throw new XDRException("DeliveryResponse2.GetLength() - Invalid element type. Element type must be String.");
			Serializer.SaveString(dos, (String)element, "");
		}
		Serializer.SaveInt(dos, itemGiveReasonKeys.size());
		for(int i = 0; i < itemGiveReasonKeys.size(); ++i)
		{
			Object element = itemGiveReasonKeys.elementAt(i);
			if(element instanceof java.lang.String == false) throw new XDRException("DeliveryResponse2.GetLength() - Invalid element type. Element type must be String.");
			Serializer.SaveString(dos, (String)element, "");
		}
		// These two strings must stay between itemGiveReasonKeys and the itemGiveInfos count, or
		// Load would misread everything after them.
		Serializer.SaveString(dos, deliveryReceipt, "");
		Serializer.SaveString(dos, compactJsonResult, "");
		Serializer.SaveInt(dos, itemGiveInfos.size());
		for(int i = 0; i < itemGiveInfos.size(); ++i)
		{
			Object element = itemGiveInfos.elementAt(i);
			if(element instanceof java.lang.String == false) throw new XDRException("DeliveryResponse2.GetLength() - Invalid element type. Element type must be String.");
			Serializer.SaveString(dos, (String)element, "");
		}
	}

	/**
	 * Encodes into an array sized by GetMaxLength instead of a stream, then returns only the bytes
	 * actually written.
	 */
	public byte[] Save() throws java.io.IOException, XDRException
	{
		int nMaxLength = GetMaxLength();
		byte[] aBuffer = new byte[nMaxLength];
		
		// A freshly wrapped ByteBuffer is big-endian, the same byte order the DataOutputStream in
		// the stream overload uses. Writing starts at index 0.
		java.nio.ByteBuffer os = java.nio.ByteBuffer.wrap(aBuffer);
		
		// putInt advances the buffer position by four; from here on, Serializer writes at that
		// position.
		if(!bSubMessageFlag)
			os.putInt(nMsgID);
		Serializer.SaveLong(os, deliveryTxId);
		Serializer.SaveLong(os, memberNo);
		Serializer.SaveInt(os, gameNo);
		Serializer.SaveString(os, requester, "");
		Serializer.SaveInt(os, eventNo);
		Serializer.SaveString(os, deliveryStatus, "");
		Serializer.SaveInt(os, code);
		Serializer.SaveLong(os, currentTime);
		Serializer.SaveString(os, message, "");
		// Count and elements are written in the same order as in Save(OutputStream), so both
		// overloads produce the same bytes for the same values.
		Serializer.SaveInt(os, itemDeliverySequences.size());
		for(int i = 0; i < itemDeliverySequences.size(); ++i)
		{
			Object element = itemDeliverySequences.elementAt(i);
			if(element instanceof java.lang.Long == false) throw new XDRException("DeliveryResponse2.GetLength() - Invalid element type. Element type must be Long.");
			Serializer.SaveLong(os, ((Long)element).longValue());
		}
		Serializer.SaveInt(os, itemIds.size());
		for(int i = 0; i < itemIds.size(); ++i)
		{
			Object element = itemIds.elementAt(i);
			if(element instanceof java.lang.String == false) throw new XDRException("DeliveryResponse2.GetLength() - Invalid element type. Element type must be String.");
			Serializer.SaveString(os, (String)element, "");
		}
		Serializer.SaveInt(os, itemQuantities.size());
		for(int i = 0; i < itemQuantities.size(); ++i)
		{
			Object element = itemQuantities.elementAt(i);
			if(element instanceof java.lang.Integer == false) throw new XDRException("DeliveryResponse2.GetLength() - Invalid element type. Element type must be Integer.");
			Serializer.SaveInt(os, ((Integer)element).intValue());
		}
		Serializer.SaveInt(os, itemGiveReasonCodes.size());
		for(int i = 0; i < itemGiveReasonCodes.size(); ++i)
		{
			Object element = itemGiveReasonCodes.elementAt(i);
			if(element instanceof java.lang.String == false) throw new XDRException("DeliveryResponse2.GetLength() - Invalid element type. Element type must be String.");
			Serializer.SaveString(os, (String)element, "");
		}
		Serializer.SaveInt(os, itemGiveReasonKeys.size());
		for(int i = 0; i < itemGiveReasonKeys.size(); ++i)
		{
			Object element = itemGiveReasonKeys.elementAt(i);
			if(element instanceof java.lang.String == false) throw new XDRException("DeliveryResponse2.GetLength() - Invalid element type. Element type must be String.");
			Serializer.SaveString(os, (String)element, "");
		}
		Serializer.SaveString(os, deliveryReceipt, "");
		Serializer.SaveString(os, compactJsonResult, "");
		Serializer.SaveInt(os, itemGiveInfos.size());
		for(int i = 0; i < itemGiveInfos.size(); ++i)
		{
			Object element = itemGiveInfos.elementAt(i);
			if(element instanceof java.lang.String == false) throw new XDRException("DeliveryResponse2.GetLength() - Invalid element type. Element type must be String.");
			Serializer.SaveString(os, (String)element, "");
		}

		// When strings are shorter than their maximum, the buffer is trimmed; for example, a
		// 120-byte bound with 100 bytes written returns a fresh 100-byte copy, and an exact fit
		// returns aBuffer itself.
		if(os.position() != aBuffer.length)
		{
			byte[] aResult = new byte[os.position()];
			System.arraycopy(aBuffer, 0, aResult, 0, os.position());
			return aResult;
		}
		
		return aBuffer;
	}

	/**
	 * Reads the fields in the order Save writes them and overwrites every field. Each vector is
	 * cleared before it is refilled, so a reused instance does not keep elements from an earlier
	 * load.
	 */
	public void Load(java.io.InputStream is) throws java.io.IOException, XDRException
	{
		java.io.DataInputStream dis = new java.io.DataInputStream(is);

		if(!bSubMessageFlag)
		{
			// Consumes and checks the four-byte header only for a standalone message; a
			// sub-message starts directly at deliveryTxId.
			if(nMsgID != dis.readInt()) throw new XDRException("DeliveryResponse2.Load() - Invalid message identifier");
		}

		deliveryTxId = Serializer.LoadLong(dis);
		memberNo = Serializer.LoadLong(dis);
		gameNo = Serializer.LoadInt(dis);
		requester = Serializer.LoadString(dis, "");
		eventNo = Serializer.LoadInt(dis);
		deliveryStatus = Serializer.LoadString(dis, "");
		code = Serializer.LoadInt(dis);
		currentTime = Serializer.LoadLong(dis);
		message = Serializer.LoadString(dis, "");
		// Clearing comes before reading the count, so even a count of zero leaves the vector empty
		// rather than stale.
		itemDeliverySequences.clear();
		// A count of zero or less makes the loop read no elements.
		int nNumElement_itemDeliverySequences = Serializer.LoadInt(dis);
		for(int j = 0; j < nNumElement_itemDeliverySequences; ++j)
		{
			// Boxes the loaded primitive so the Vector holds the Long type that the sizing and
			// save methods require.
			Long element = new java.lang.Long(Serializer.LoadLong(dis));
			itemDeliverySequences.addElement(element);
		}
		itemIds.clear();
		int nNumElement_itemIds = Serializer.LoadInt(dis);
		for(int j = 0; j < nNumElement_itemIds; ++j)
		{
			String element = new String(Serializer.LoadString(dis, ""));
			itemIds.addElement(element);
		}
		itemQuantities.clear();
		int nNumElement_itemQuantities = Serializer.LoadInt(dis);
		for(int j = 0; j < nNumElement_itemQuantities; ++j)
		{
			Integer element = new java.lang.Integer(Serializer.LoadInt(dis));
			itemQuantities.addElement(element);
		}
		itemGiveReasonCodes.clear();
		int nNumElement_itemGiveReasonCodes = Serializer.LoadInt(dis);
		for(int j = 0; j < nNumElement_itemGiveReasonCodes; ++j)
		{
			String element = new String(Serializer.LoadString(dis, ""));
			itemGiveReasonCodes.addElement(element);
		}
		itemGiveReasonKeys.clear();
		int nNumElement_itemGiveReasonKeys = Serializer.LoadInt(dis);
		for(int j = 0; j < nNumElement_itemGiveReasonKeys; ++j)
		{
			String element = new String(Serializer.LoadString(dis, ""));
			itemGiveReasonKeys.addElement(element);
		}
		deliveryReceipt = Serializer.LoadString(dis, "");
		compactJsonResult = Serializer.LoadString(dis, "");
		// itemGiveInfos is read last, after the two standalone strings, mirroring its place at the
		// end of Save.
		itemGiveInfos.clear();
		int nNumElement_itemGiveInfos = Serializer.LoadInt(dis);
		for(int j = 0; j < nNumElement_itemGiveInfos; ++j)
		{
			String element = new String(Serializer.LoadString(dis, ""));
			itemGiveInfos.addElement(element);
		}
	}

	/**
	 * Decodes from aData starting at nOffset and returns the number of bytes consumed; adding the
	 * result to nOffset gives the index just past this message.
	 */
	public int Load(byte[] aData, int nOffset) throws java.io.IOException, XDRException
	{
		// The offset must lie in [0, aData.length); an empty array is therefore always rejected,
		// whatever the offset.
		if(nOffset >= aData.length || nOffset < 0) throw new XDRException("DeliveryResponse2.Load() - Invalid value of offset");

		java.nio.ByteBuffer is = java.nio.ByteBuffer.wrap(aData);
		// Reading begins at nOffset instead of index 0, so bytes before the offset are ignored.
		is.position(nOffset);

		if(!bSubMessageFlag)
		{
			// ByteBuffer.getInt reads four big-endian bytes and throws BufferUnderflowException if
			// fewer than four remain after the offset.
			if(nMsgID != is.getInt()) throw new XDRException("DeliveryResponse2.Load() - Invalid message identifier");
		}

		deliveryTxId = Serializer.LoadLong(is);
		memberNo = Serializer.LoadLong(is);
		gameNo = Serializer.LoadInt(is);
		requester = Serializer.LoadString(is, "");
		eventNo = Serializer.LoadInt(is);
		deliveryStatus = Serializer.LoadString(is, "");
		code = Serializer.LoadInt(is);
		currentTime = Serializer.LoadLong(is);
		message = Serializer.LoadString(is, "");
		// As in the stream overload, each vector is cleared before it is refilled, so repeated
		// loads replace the contents instead of appending to them.
		itemDeliverySequences.clear();
		int nNumElement_itemDeliverySequences = Serializer.LoadInt(is);
		for(int j = 0; j < nNumElement_itemDeliverySequences; ++j)
		{
			Long element = new java.lang.Long(Serializer.LoadLong(is));
			itemDeliverySequences.addElement(element);
		}
		itemIds.clear();
		int nNumElement_itemIds = Serializer.LoadInt(is);
		for(int j = 0; j < nNumElement_itemIds; ++j)
		{
			String element = new String(Serializer.LoadString(is, ""));
			itemIds.addElement(element);
		}
		itemQuantities.clear();
		int nNumElement_itemQuantities = Serializer.LoadInt(is);
		for(int j = 0; j < nNumElement_itemQuantities; ++j)
		{
			Integer element = new java.lang.Integer(Serializer.LoadInt(is));
			itemQuantities.addElement(element);
		}
		itemGiveReasonCodes.clear();
		int nNumElement_itemGiveReasonCodes = Serializer.LoadInt(is);
		for(int j = 0; j < nNumElement_itemGiveReasonCodes; ++j)
		{
			String element = new String(Serializer.LoadString(is, ""));
			itemGiveReasonCodes.addElement(element);
		}
		itemGiveReasonKeys.clear();
		int nNumElement_itemGiveReasonKeys = Serializer.LoadInt(is);
		for(int j = 0; j < nNumElement_itemGiveReasonKeys; ++j)
		{
			String element = new String(Serializer.LoadString(is, ""));
			itemGiveReasonKeys.addElement(element);
		}
		deliveryReceipt = Serializer.LoadString(is, "");
		compactJsonResult = Serializer.LoadString(is, "");
		itemGiveInfos.clear();
		int nNumElement_itemGiveInfos = Serializer.LoadInt(is);
		for(int j = 0; j < nNumElement_itemGiveInfos; ++j)
		{
			String element = new String(Serializer.LoadString(is, ""));
			itemGiveInfos.addElement(element);
		}

		// For example, a load starting at offset 10 whose reads stop at position 74 returns 64.
		return (is.position() - nOffset);
	}

	/**
	 * Must be set the same way on the instance that saves and on the one that loads, because this
	 * flag alone decides whether the four-byte ID leads the data.
	 */
	public void SetSubMessageFlag(boolean bFlag) { bSubMessageFlag = bFlag; }
	public boolean GetSubMessageFlag() { return bSubMessageFlag; }
	/**
	 * Returns the same constant that standalone saves write and standalone loads check.
	 */
	public int GetID() { return nMsgID; }
	public String GetName() { return "DeliveryResponse2"; }
}
