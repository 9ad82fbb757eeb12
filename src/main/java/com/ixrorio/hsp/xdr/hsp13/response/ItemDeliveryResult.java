/*
 * Holds one response record (an integer result and counts, a member number, a game number, strings
 * and three Vector lists) and converts it to and from a binary form through the XDR Serializer,
 * implementing IMessage. GetLength and GetMaxLength add up the encoded sizes. Save() uses
 * GetMaxLength to size its buffer, while Save(OutputStream) writes straight to the stream. Both
 * Load methods read the fields back in exactly the order Save writes them, so an added or
 * reordered field has to change in all six methods together. The private sub-message flag, read by
 * each of these methods, decides whether a leading message identifier is counted, written and
 * checked.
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

//------------------------------------------------------------------------------
/**
 * Automatically generated message class<br>
 *
 */
public class ItemDeliveryResult 
	implements IMessage
{
	/**
	 * Identifier written first and checked first on Load whenever the sub-message flag is false;
	 * input carrying a different value is rejected with an XDRException.
	 */
	public static final int nMsgID = 261262858;
	
//------------------------------------------------------------------------------
	/**
	 * <b>업무결과코드</b><br>
	 *  
	 */
	public int result;

//------------------------------------------------------------------------------
	/**
	 * <b>회원 번호</b><br>
	 *  
	 */
	public long memberNo;

//------------------------------------------------------------------------------
	/**
	 * <b>게임번호</b><br>
	 *  
	 */
	public int gameNo;

//------------------------------------------------------------------------------
	/**
	 * <b>지급 상세 시퀀스 목록</b><br>
	 *  
	 */
	public Vector itemGiveDetailSequences = new Vector();

//------------------------------------------------------------------------------
	/**
	 * <b>아이템 아이디 목록</b><br>
	 *  
	 */
	public Vector itemIdList = new Vector();

//------------------------------------------------------------------------------
	/**
	 * <b>에러 아이템 키</b><br>
	 *  
	 */
	public String errorKey;

//------------------------------------------------------------------------------
	/**
	 * <b>에러 아이템 메시지</b><br>
	 *  
	 */
	public String errorMessage;

//------------------------------------------------------------------------------
	/**
	 * <b>성공한 아이템 건수</b><br>
	 *  
	 */
	public int successItemCount;

//------------------------------------------------------------------------------
	/**
	 * <b>남은 아이템 공간 수</b><br>
	 *  
	 */
	public int restItemCount;

//------------------------------------------------------------------------------
	/**
	 * <b>아이템 지급 방법</b><br>
	 *  
	 */
	public String itemGiveMethod;

//------------------------------------------------------------------------------
	/**
	 * <b>사유코드</b><br>
	 *  
	 */
	public String requestReasonCode;

//------------------------------------------------------------------------------
	/**
	 * <b>요청키 목록</b><br>
	 *  
	 */
	public Vector requestKeyList = new Vector();

//------------------------------------------------------------------------------
	/**
	 * Default constructor
	 */
	public ItemDeliveryResult()
	{
	}

//------------------------------------------------------------------------------
	/**
	 * <p>Get message buffer length<br>
	 *
	 * @return int message buffer length
	 *
	 * @exception XDRException - unsupported element type into vector
	 */
	public int GetLength()
		throws XDRException
	{
		// The identifier is counted only when it will be written; with the sub-message flag set,
		// the message starts directly at result.
		int lengthMessageID = bSubMessageFlag == true ? 0 : Serializer.GetIntLength(nMsgID);

		int length_itemGiveDetailSequences = 0;

		// Each list is walked once to sum its elements' encoded sizes; an empty Vector adds 0 here
		// and only the count slot in the return sum.
		for (int i = 0; i < itemGiveDetailSequences.size(); i++)
		{
			Object element = itemGiveDetailSequences.elementAt(i);
			// Elements are raw Objects, so the type is checked at run time; a single Integer in
			// this list makes GetLength, GetMaxLength and both Save methods throw an XDRException.
			if (!(element instanceof Long))
			{
				throw new XDRException("ItemDeliveryResult.GetLength() - Invalid element type. Element type must be Long.");
			}
			// Sizes come from Serializer element by element, so each Long is measured on its own
			// rather than multiplied by the list size.
			length_itemGiveDetailSequences += Serializer.GetLongLength((Long) element);
		}

		int length_itemIdList = 0;

		for (int i = 0; i < itemIdList.size(); i++)
		{
			Object element = itemIdList.elementAt(i);
			// Same check for the String lists; a null element also fails instanceof and throws.
			if (!(element instanceof String))
			{
				throw new XDRException("ItemDeliveryResult.GetLength() - Invalid element type. Element type must be String.");
			}
			length_itemIdList += Serializer.GetStringLength((String) element, "");
		}

		int length_requestKeyList = 0;

		for (int i = 0; i < requestKeyList.size(); i++)
		{
			Object element = requestKeyList.elementAt(i);
			if (!(element instanceof String))
			{
				throw new XDRException("ItemDeliveryResult.GetLength() - Invalid element type. Element type must be String.");
			}
			length_requestKeyList += Serializer.GetStringLength((String) element, "");
		}

		// Each literal 4 stands for the element count that Save writes with SaveInt ahead of a
		// list's elements, so a list of two Longs adds 4 plus the two Long lengths. Terms appear
		// in wire order, matching Save.
		return lengthMessageID +
			Serializer.GetIntLength(result) +
			Serializer.GetLongLength(memberNo) +
			Serializer.GetIntLength(gameNo) +
			(4 + length_itemGiveDetailSequences) +
			(4 + length_itemIdList) +
			Serializer.GetStringLength(errorKey, "") +
			Serializer.GetStringLength(errorMessage, "") +
			Serializer.GetIntLength(successItemCount) +
			Serializer.GetIntLength(restItemCount) +
			Serializer.GetStringLength(itemGiveMethod, "") +
			Serializer.GetStringLength(requestReasonCode, "") +
			(4 + length_requestKeyList);
	}

//------------------------------------------------------------------------------
	/**
	 * <p>Get maximum message buffer length<br>
	 *
	 * @return int maximum message buffer length
	 *
	 * @exception XDRException - unsupported element type into vector
	 */
	public int GetMaxLength()
		throws XDRException
	{
		// Same walk as GetLength, but strings are sized with GetStringMaxLength, so this is the
		// figure Save() uses as its buffer capacity; numbers and list counts are sized the same
		// way in both methods.
		int lengthMessageID = bSubMessageFlag == true ? 0 : Serializer.GetIntLength(nMsgID);

		int length_itemGiveDetailSequences = 0;

		for (int i = 0; i < itemGiveDetailSequences.size(); i++)
		{
			Object element = itemGiveDetailSequences.elementAt(i);
			if (!(element instanceof Long))
			{
				throw new XDRException("ItemDeliveryResult.GetLength() - Invalid element type. Element type must be Long.");
			}
			length_itemGiveDetailSequences += Serializer.GetLongLength((Long) element);
		}

		int length_itemIdList = 0;

		for (int i = 0; i < itemIdList.size(); i++)
		{
			Object element = itemIdList.elementAt(i);
			if (!(element instanceof String))
			{
				throw new XDRException("ItemDeliveryResult.GetLength() - Invalid element type. Element type must be String.");
			}
			length_itemIdList += Serializer.GetStringMaxLength((String) element, "");
		}

		int length_requestKeyList = 0;

		for (int i = 0; i < requestKeyList.size(); i++)
		{
			Object element = requestKeyList.elementAt(i);
			if (!(element instanceof String))
			{
				throw new XDRException("ItemDeliveryResult.GetLength() - Invalid element type. Element type must be String.");
			}
			length_requestKeyList += Serializer.GetStringMaxLength((String) element, "");
		}

		return lengthMessageID +
			Serializer.GetIntLength(result) +
			Serializer.GetLongLength(memberNo) +
			Serializer.GetIntLength(gameNo) +
			(4 + length_itemGiveDetailSequences) +
			(4 + length_itemIdList) +
			Serializer.GetStringMaxLength(errorKey, "") +
			Serializer.GetStringMaxLength(errorMessage, "") +
			Serializer.GetIntLength(successItemCount) +
			Serializer.GetIntLength(restItemCount) +
			Serializer.GetStringMaxLength(itemGiveMethod, "") +
			Serializer.GetStringMaxLength(requestReasonCode, "") +
			(4 + length_requestKeyList);
	}

//------------------------------------------------------------------------------
	/**
	 * <p>To transfer message to outputstream<br>
	 *
	 * @param stream	: [out] message buffer
	 *
	 * @exception IOException - IO Stream error related to OutputStream
	 * @exception XDRException - invalid string value or unsupported element type into vector
	 */
	public void Save(OutputStream stream)
		throws IOException, XDRException
	{
		// Writes straight to the caller's stream without sizing first; nothing is flushed or
		// closed here, so that is left to the caller.
		DataOutputStream oos = new DataOutputStream(stream);

		if (bSubMessageFlag == false)
		{
			oos.writeInt(nMsgID);
		}
		Serializer.SaveInt(oos, result);
		Serializer.SaveLong(oos, memberNo);
		Serializer.SaveInt(oos, gameNo);
		// The count goes before the elements; Load reads this count to learn how many elements
		// follow.
		Serializer.SaveInt(oos, itemGiveDetailSequences.size());
		for (int i = 0; i < itemGiveDetailSequences.size(); i++)
		{
			Object element = itemGiveDetailSequences.elementAt(i);
			// A bad element throws after the fields before it have already been handed to the
			// stream, so the stream can then hold a partial message.
			if (!(element instanceof Long))
			{
				throw new XDRException("ItemDeliveryResult.GetLength() - Invalid element type. Element type must be Long.");
			}
			Serializer.SaveLong(oos, (Long) element);
		}
		Serializer.SaveInt(oos, itemIdList.size());
		for (int i = 0; i < itemIdList.size(); i++)
		{
			Object element = itemIdList.elementAt(i);
			if (!(element instanceof String))
			{
				throw new XDRException("ItemDeliveryResult.GetLength() - Invalid element type. Element type must be String.");
			}
			Serializer.SaveString(oos, (String) element, "");
		}
		Serializer.SaveString(oos, errorKey, "");
		Serializer.SaveString(oos, errorMessage, "");
		Serializer.SaveInt(oos, successItemCount);
		Serializer.SaveInt(oos, restItemCount);
		Serializer.SaveString(oos, itemGiveMethod, "");
		Serializer.SaveString(oos, requestReasonCode, "");
		Serializer.SaveInt(oos, requestKeyList.size());
		for (int i = 0; i < requestKeyList.size(); i++)
		{
			Object element = requestKeyList.elementAt(i);
			if (!(element instanceof String))
			{
				throw new XDRException("ItemDeliveryResult.GetLength() - Invalid element type. Element type must be String.");
			}
			Serializer.SaveString(oos, (String) element, "");
		}
	}

//------------------------------------------------------------------------------
	/**
	 * <p>To return message as a byte array<br>
	 *
	 * @return byte[] serialized message
	 *
	 * @exception IOException - IO Stream error
	 * @exception XDRException - invalid string value or unsupported element type into vector
	 */
	public byte[] Save()
		throws IOException, XDRException
	{
		// The buffer is sized from maximum lengths, and a wrapped ByteBuffer is big-endian by
		// default, so the putInt identifier below has the same byte order as writeInt in the
		// stream path.
		byte[] buf = new byte[GetMaxLength()];
		ByteBuffer oos = ByteBuffer.wrap(buf);

		if (bSubMessageFlag == false)
		{
			oos.putInt(nMsgID);
		}

		Serializer.SaveInt(oos, result);
		Serializer.SaveLong(oos, memberNo);
		Serializer.SaveInt(oos, gameNo);
		Serializer.SaveInt(oos, itemGiveDetailSequences.size());
		for (int i = 0; i < itemGiveDetailSequences.size(); i++)
		{
			Object element = itemGiveDetailSequences.elementAt(i);
			if (!(element instanceof Long))
			{
				throw new XDRException("ItemDeliveryResult.GetLength() - Invalid element type. Element type must be Long.");
			}
			Serializer.SaveLong(oos, (Long) element);
		}
		Serializer.SaveInt(oos, itemIdList.size());
		for (int i = 0; i < itemIdList.size(); i++)
		{
			Object element = itemIdList.elementAt(i);
			if (!(element instanceof String))
			{
				throw new XDRException("ItemDeliveryResult.GetLength() - Invalid element type. Element type must be String.");
			}
			Serializer.SaveString(oos, (String) element, "");
		}
		Serializer.SaveString(oos, errorKey, "");
		Serializer.SaveString(oos, errorMessage, "");
		Serializer.SaveInt(oos, successItemCount);
		Serializer.SaveInt(oos, restItemCount);
		Serializer.SaveString(oos, itemGiveMethod, "");
		Serializer.SaveString(oos, requestReasonCode, "");
		Serializer.SaveInt(oos, requestKeyList.size());
		for (int i = 0; i < requestKeyList.size(); i++)
		{
			Object element = requestKeyList.elementAt(i);
			if (!(element instanceof String))
			{
				throw new XDRException("ItemDeliveryResult.GetLength() - Invalid element type. Element type must be String.");
			}
			Serializer.SaveString(oos, (String) element, "");
		}
		// Trims the unused tail: if GetMaxLength gave 120 but encoding stopped at position 100, a
		// 100-byte copy is returned; an exact fit returns buf itself without copying.
		if (oos.position() != buf.length)
		{
			byte[] newBuf = new byte[oos.position()];
			System.arraycopy(buf, 0, newBuf, 0, oos.position());
			return newBuf;
		}
		else
		{
			return buf;
		}
	}

//------------------------------------------------------------------------------
	/**
	 * <p>To load message from inputstream<br>
	 *
	 * @param stream	: [in] inputstream
	 *
	 * @exception IOException - IO Stream error related to InputStream
	 * @exception XDRException - invalid string value or unsupported element type into vector
	 */
	public void Load(InputStream stream)
		throws IOException, XDRException
	{
		// Reads the fields in the same order Save writes them; if reading fails partway, the
		// fields assigned before that point keep their new values.
		DataInputStream ois = new DataInputStream(stream);

		// Checked only when the flag is false, which must match how the sender wrote the message;
		// otherwise the first four bytes are read either as the identifier or as result.
		if (bSubMessageFlag == false)
		{
			int nReadMsgID = ois.readInt();
			if (nMsgID != nReadMsgID)
			{
				throw new XDRException("ItemDeliveryResult.Load() - Invalid message identifier");
			}
		}
		result = Serializer.LoadInt(ois);
		memberNo = Serializer.LoadLong(ois);
		gameNo = Serializer.LoadInt(ois);
		// Lists are cleared before filling, so reusing one object for several Loads replaces
		// earlier contents rather than appending to them.
		itemGiveDetailSequences.clear();
		// The count comes from the data itself and drives the loop; a count of 0 or a negative
		// count reads no elements.
		int lengthItemGiveDetailSequences = Serializer.LoadInt(ois);
		for (int i = 0; i < lengthItemGiveDetailSequences; i++)
		{
			// Each element is boxed as a Long so the type checks in GetLength and Save accept the
			// list as loaded.
			Long element = new Long(Serializer.LoadLong(ois));
			itemGiveDetailSequences.addElement(element);
		}
		itemIdList.clear();
		int lengthItemIdList = Serializer.LoadInt(ois);
		for (int i = 0; i < lengthItemIdList; i++)
		{
			// String elements are read with the same extra argument used when they are saved,
			// keeping Save and Load symmetric.
			String element = new String(Serializer.LoadString(ois, ""));
			itemIdList.addElement(element);
		}
		errorKey = Serializer.LoadString(ois, "");
		errorMessage = Serializer.LoadString(ois, "");
		successItemCount = Serializer.LoadInt(ois);
		restItemCount = Serializer.LoadInt(ois);
		itemGiveMethod = Serializer.LoadString(ois, "");
		requestReasonCode = Serializer.LoadString(ois, "");
		requestKeyList.clear();
		int lengthRequestKeyList = Serializer.LoadInt(ois);
		for (int i = 0; i < lengthRequestKeyList; i++)
		{
			String element = new String(Serializer.LoadString(ois, ""));
			requestKeyList.addElement(element);
		}
	}

//------------------------------------------------------------------------------
	/**
	 * <p>To load message from a byte array starting at nOffset<br>
	 *
	 * @return int number of bytes consumed
	 */
	public int Load(byte[] buf, int nOffset)
		throws IOException, XDRException
	{
		// Offsets at or beyond the array end, or below zero, are rejected up front; for a 50-byte
		// array, offset 50 throws while 49 passes.
		if (nOffset >= buf.length || nOffset < 0)
		{
			throw new XDRException("ItemDeliveryResult.Load() - Invalid value of offset");
		}

		// The whole array is wrapped and only the position is moved, so reading runs from nOffset
		// toward the array end and bytes before nOffset are never read.
		ByteBuffer ois = ByteBuffer.wrap(buf);
		ois.position(nOffset);

		if (bSubMessageFlag == false)
		{
			int nReadMsgID = ois.getInt();
			if (nMsgID != nReadMsgID)
			{
				throw new XDRException("ItemDeliveryResult.Load() - Invalid message identifier");
			}
		}
		// Same field order as the stream version, read through the ByteBuffer overloads of
		// Serializer.
		result = Serializer.LoadInt(ois);
		memberNo = Serializer.LoadLong(ois);
		gameNo = Serializer.LoadInt(ois);
		itemGiveDetailSequences.clear();
		int lengthItemGiveDetailSequences = Serializer.LoadInt(ois);
		for (int i = 0; i < lengthItemGiveDetailSequences; i++)
		{
			Long element = new Long(Serializer.LoadLong(ois));
			itemGiveDetailSequences.addElement(element);
		}
		itemIdList.clear();
		int lengthItemIdList = Serializer.LoadInt(ois);
		for (int i = 0; i < lengthItemIdList; i++)
		{
			String element = new String(Serializer.LoadString(ois, ""));
			itemIdList.addElement(element);
		}
		errorKey = Serializer.LoadString(ois, "");
		errorMessage = Serializer.LoadString(ois, "");
		successItemCount = Serializer.LoadInt(ois);
		restItemCount = Serializer.LoadInt(ois);
		itemGiveMethod = Serializer.LoadString(ois, "");
		requestReasonCode = Serializer.LoadString(ois, "");
		requestKeyList.clear();
		int lengthRequestKeyList = Serializer.LoadInt(ois);
		for (int i = 0; i < lengthRequestKeyList; i++)
		{
			String element = new String(Serializer.LoadString(ois, ""));
			requestKeyList.addElement(element);
		}

		// Returns bytes consumed, not an absolute position: starting at offset 10 and ending at
		// position 90 returns 80, which a caller can add to the offset to reach the bytes that
		// follow.
		return ois.position() - nOffset;
	}

//------------------------------------------------------------------------------
	private boolean	bSubMessageFlag = false;
	/**
	 * Set the flag before GetLength, Save or Load; each reads it at its start to decide whether
	 * the identifier is included.
	 */
	public void SetSubMessageFlag(boolean bFlag)
	{
		bSubMessageFlag = bFlag;
	}
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}

	/**
	 * Returns the same constant that Save writes and Load checks.
	 */
	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "ItemDeliveryResult";
	}
}
//------------------------------------------------------------------------------
