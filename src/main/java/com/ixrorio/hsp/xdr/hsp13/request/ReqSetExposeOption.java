/*
 * Encodes and decodes a request made of a request header, a member number and two lists of nested
 * messages: exposure property options and per-game external IDP exposure options. The byte layout
 * is an optional 4-byte message identifier, then the header, then memberNo, then each list as a
 * count followed by its elements. GetLength, both Save methods and both Load methods walk this
 * layout in the same order, so changing one of them without the others breaks round-tripping. The
 * sub-message flag decides, for every one of these methods, whether the identifier is present.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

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

public class ReqSetExposeOption implements IMessage 
{
	/**
	 * Message Identifier
	 */
	public static final int nMsgID = 0x05AD421A;				
	/**
	 * Request Header
	 */
	public ReqHeader	header = new ReqHeader();	

	/**
	 * 공개 프로파일 항목 리스트
	 */
	public Vector	exposePropList = new Vector();	

	/**
	 * 게임별 친구목록 외부IDP 공개 옵션 설정 목록
	 */
	public Vector	exposeIdpList = new Vector();	

	/**
	 * 회원일련번호
	 */
	public long	memberNo;	
	
	/**
	 * When true, the message is nested inside another one, so the identifier is not counted,
	 * written or checked. Sender and receiver must use the same setting, or every later field is
	 * read 4 bytes off.
	 */
	private boolean      bSubMessageFlag = false;
	
	 /**
	  * Get data length
	  * @return int data length
	  */ 
	public int GetLength() throws XDRException 
	{
		int nLength = 0;			
		if (!bSubMessageFlag)			
		{			
			nLength += Serializer.GetIntLength(nMsgID);			
		}			
		nLength += Serializer.GetMessageLength(header);		
		nLength += Serializer.GetLongLength(memberNo);		
		// Reserves room for the element count that Save writes ahead of exposePropList, so an
		// empty list still costs these 4 bytes.
		nLength += 4;

		// exposePropList
		for(int i = 0 ; i < exposePropList.size(); i++)
		{
			Object obj = exposePropList.elementAt(i);
			// Only IMessage elements can be sized. Any other object aborts the whole calculation
			// with an XDRException.
			if (obj instanceof IMessage)
			{
				nLength += Serializer.GetMessageLength((IMessage)obj);
			}
			else
			{
			    throw new XDRException("ReqSetExposeOption.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}		

		// Reserves the count prefix for exposeIdpList, which follows the last exposePropList
		// element on the wire.
		nLength += 4;

		// exposeIdpList
		for(int i = 0 ; i < exposeIdpList.size(); i++)
		{
			Object obj = exposeIdpList.elementAt(i);
			if (obj instanceof IMessage)
			{
				nLength += Serializer.GetMessageLength((IMessage)obj);
			}
			else
			{
			    throw new XDRException("ReqSetExposeOption.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}		

		return nLength;
	}
	
	/**
	 * Get max data length
	 * @return int max data length
	 */ 
	public int GetMaxLength() throws XDRException 
	{
		// Sums the same terms as GetLength, so for this message the maximum equals the exact
		// length. Save() depends on this value being at least the number of bytes it writes.
		int nLength = 0;			
		if (!bSubMessageFlag)			
		{			
			nLength += Serializer.GetIntLength(nMsgID);			
		}			
		nLength += Serializer.GetMessageLength(header);		
		nLength += Serializer.GetLongLength(memberNo);		
		nLength += 4;

		// exposePropList
		for(int i = 0 ; i < exposePropList.size(); i++)
		{
			Object obj = exposePropList.elementAt(i);
			if (obj instanceof IMessage)
			{
				nLength += Serializer.GetMessageLength((IMessage)obj);
			}
			else
			{
			    throw new XDRException("ReqSetExposeOption.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}		

		nLength += 4;

		// exposeIdpList
		for(int i = 0 ; i < exposeIdpList.size(); i++)
		{
			Object obj = exposeIdpList.elementAt(i);
			if (obj instanceof IMessage)
			{
				nLength += Serializer.GetMessageLength((IMessage)obj);
			}
			else
			{
			    throw new XDRException("ReqSetExposeOption.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}		

		return nLength;
	}

	/**
	 * Save data
	 * @param os output stream
	 */	
	public void Save(OutputStream os) throws IOException, XDRException 
	{
		// Writes straight through to os. If an invalid list element is found partway, the
		// identifier, header and earlier elements are already in the stream.
		DataOutputStream stream = new DataOutputStream(os);
		if (!bSubMessageFlag)			
		{			
			stream.writeInt(nMsgID);			
		}			
		Serializer.SaveMessage(stream, header);		
		Serializer.SaveLong(stream, memberNo);

		// The count goes before the elements so that Load knows how many to read back.
		Serializer.SaveInt(stream, exposePropList.size());		
		for(int i = 0 ; i < exposePropList.size(); i++)
		{
			Object obj = exposePropList.elementAt(i);
			if (obj instanceof IMessage)
			{
				Serializer.SaveMessage(stream, (IMessage)obj);
			}
			else
			{
			    throw new XDRException("ReqSetExposeOption.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}		

		Serializer.SaveInt(stream, exposeIdpList.size());		
		for(int i = 0 ; i < exposeIdpList.size(); i++)
		{
			Object obj = exposeIdpList.elementAt(i);
			if (obj instanceof IMessage)
			{
				Serializer.SaveMessage(stream, (IMessage)obj);
			}
			else
			{
			    throw new XDRException("ReqSetExposeOption.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}		
	}
	
	/**
	 * Save data
	 * @return byte[] data
	 */
	public byte[] Save() throws IOException, XDRException 
	{
		// The buffer is sized from GetMaxLength before anything is written, and the buffer's
		// position afterwards gives the real length.
		byte[] result = new byte[GetMaxLength()];
		ByteBuffer buf =  ByteBuffer.wrap(result);
		if (!bSubMessageFlag)			
		{			
			buf.putInt(nMsgID);			
		}			
		Serializer.SaveMessage(buf, header);		
		Serializer.SaveLong(buf, memberNo);

		Serializer.SaveInt(buf, exposePropList.size());		
		for(int i = 0 ; i < exposePropList.size(); i++)
		{
			Object obj = exposePropList.elementAt(i);
			if (obj instanceof IMessage)
			{
				Serializer.SaveMessage(buf, (IMessage)obj);
			}
			else
			{
			    throw new XDRException("ReqSetExposeOption.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}		

		Serializer.SaveInt(buf, exposeIdpList.size());		
		for(int i = 0 ; i < exposeIdpList.size(); i++)
		{
			Object obj = exposeIdpList.elementAt(i);
			if (obj instanceof IMessage)
			{
				Serializer.SaveMessage(buf, (IMessage)obj);
			}
			else
			{
			    throw new XDRException("ReqSetExposeOption.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}		
		// Trims the array when fewer bytes were written than reserved. For example, a 120-byte
		// buffer ending at position 112 is copied into a 112-byte array, while an exact fit is
		// returned as is.
		if (buf.position() != result.length)
		{
			byte[] temp = new byte[buf.position()];
			System.arraycopy(result, 0, temp, 0, buf.position());
			result = temp;
		}
		return result;
	}
	
	/**
	 * Load data
	 * @param is input stream
	 */
	public void Load(InputStream is) throws IOException, XDRException 
	{
		DataInputStream stream = new DataInputStream(is);
		if (!bSubMessageFlag)			
		{			
			// A wrong identifier throws before the header or any field of this object is changed.
			if(nMsgID != stream.readInt())			
		    {			
		    	throw new XDRException("ReqSetExposeOption.Load() - Invalid message identifier");			
		    }			
		}			
		Serializer.LoadMessage(stream, header);		
		memberNo = Serializer.LoadLong(stream);		
		// Clearing first makes a reused object replace its list rather than append to it. Each
		// element is rebuilt as an ExposePropertyOption.
		exposePropList.clear();

		int nLen = Serializer.LoadInt(stream);
		// A zero or negative count leaves the list empty.
		for(int i = 0; i < nLen; i++)
		{
			ExposePropertyOption obj = new ExposePropertyOption();
			Serializer.LoadMessage(stream, obj);
			exposePropList.addElement(obj);
		}

		// This list is cleared only after the first one has loaded, so a failure while reading
		// exposePropList leaves the old exposeIdpList contents in place.
		exposeIdpList.clear();

		nLen = Serializer.LoadInt(stream);
		for(int i = 0; i < nLen; i++)
		{
			ExposeIdpOption obj = new ExposeIdpOption();
			Serializer.LoadMessage(stream, obj);
			exposeIdpList.addElement(obj);
		}
	}
	
	/**
	 * Load data
	 * @param data source bytes
	 * @param nOffset start offset
	 * @return number of bytes read
	 */
	public int Load(byte[] data, int nOffset) throws IOException, XDRException 
	{
		// Only offsets from 0 to data.length - 1 are accepted, so an empty array is always
		// rejected.
		if ((nOffset >= data.length) || (nOffset < 0))
		{
			throw new XDRException("ReqSetExposeOption.Load() - Invalid value of offset");
		}
		ByteBuffer buf = ByteBuffer.wrap(data);
		buf.position(nOffset);
		if (!bSubMessageFlag)			
		{			
			if(nMsgID != buf.getInt())			
		    {			
		    	throw new XDRException("ReqSetExposeOption.Load() - Invalid message identifier");			
		    }			
		}			
		Serializer.LoadMessage(buf, header);		
		memberNo = Serializer.LoadLong(buf);		
		exposePropList.clear();

		int nLen = Serializer.LoadInt(buf);
		for(int i = 0; i < nLen; i++)
		{
			ExposePropertyOption obj = new ExposePropertyOption();
			Serializer.LoadMessage(buf, obj);
			exposePropList.addElement(obj);
		}

		exposeIdpList.clear();

		nLen = Serializer.LoadInt(buf);
		for(int i = 0; i < nLen; i++)
		{
			ExposeIdpOption obj = new ExposeIdpOption();
			Serializer.LoadMessage(buf, obj);
			exposeIdpList.addElement(obj);
		}
		// Returns the bytes consumed. Starting at offset 8 and ending at position 60 gives 52,
		// which lets a caller step to whatever follows in the same array.
		return (buf.position() - nOffset);
	}
	
	/**
	 * Set Sub Message Flag
	 * @param bFlag 
	 */	
	public void SetSubMessageFlag(boolean bFlag)
	{
		bSubMessageFlag = bFlag;
	}
	
	/**
	 * Get Sub Message Flag
	 * @return boolean bFlag
	 */	
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
	
	/**
	 * Get ID 
	 * @return int nMsgID 
	 */
	public int GetID()
	{
		return nMsgID;
	}
	
	/**
	 * Get Name 
	 * @return String strName 
	 */
	public String GetName()
	{
		return "ReqSetExposeOption";
	}
}
