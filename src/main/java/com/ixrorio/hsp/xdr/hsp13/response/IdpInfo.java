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

//------------------------------------------------------------------------------
/**
 * Automatically generated message class<br>
 *
 */
public class IdpInfo 
	implements IMessage
{
	public static final int nMsgID = 91724554;
	
//------------------------------------------------------------------------------
	/**
	 * <b>IDP 코드</b><br>
	 *  
	 */
	public String idpCode;

//------------------------------------------------------------------------------
	/**
	 * <b>IDP 아이디</b><br>
	 *  
	 */
	public String idpId;

//------------------------------------------------------------------------------
	/**
	 * <b>노출여부</b><br>
	 *  
	 */
	public boolean expose;

//------------------------------------------------------------------------------
	/**
	 * <b>예약</b><br>
	 *  
	 */
	public String reserved;

//------------------------------------------------------------------------------
	/**
	 * Default constructor
	 */
	public IdpInfo()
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
		// The 4-byte message ID header is counted only for a top-level message; as a sub-message
		// the enclosing message supplies the framing, so the flag must match the one used by Save
		// and Load.
		int lengthMessageID = bSubMessageFlag == true ? 0 : Serializer.GetIntLength(nMsgID);

		return lengthMessageID +
			Serializer.GetStringLength(idpCode, "") +
			Serializer.GetStringLength(idpId, "") +
			Serializer.GetBooleanLength(expose) +
			Serializer.GetStringLength(reserved, "");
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
		int lengthMessageID = bSubMessageFlag == true ? 0 : Serializer.GetIntLength(nMsgID);

		return lengthMessageID +
			Serializer.GetStringMaxLength(idpCode, "") +
			Serializer.GetStringMaxLength(idpId, "") +
			Serializer.GetBooleanLength(expose) +
			Serializer.GetStringMaxLength(reserved, "");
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
		DataOutputStream oos = new DataOutputStream(stream);

		if (bSubMessageFlag == false)
		{
			oos.writeInt(nMsgID);
		}
		Serializer.SaveString(oos, idpCode, "");
		Serializer.SaveString(oos, idpId, "");
		Serializer.SaveBoolean(oos, expose);
		Serializer.SaveString(oos, reserved, "");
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
		// The buffer is sized from GetMaxLength, an upper bound, so the fields cannot overflow it;
		// the exact size is only known after writing, which is why the result is trimmed below.
		byte[] buf = new byte[GetMaxLength()];
		ByteBuffer oos = ByteBuffer.wrap(buf);

		if (bSubMessageFlag == false)
		{
			oos.putInt(nMsgID);
		}

		Serializer.SaveString(oos, idpCode, "");
		Serializer.SaveString(oos, idpId, "");
		Serializer.SaveBoolean(oos, expose);
		Serializer.SaveString(oos, reserved, "");
		// When the actual encoding is shorter than the maximum, only the written prefix is
		// returned, so callers never see trailing zero bytes.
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
		DataInputStream ois = new DataInputStream(stream);

		if (bSubMessageFlag == false)
		{
			int nReadMsgID = ois.readInt();
			if (nMsgID != nReadMsgID)
			{
				throw new XDRException("IdpInfo.Load() - Invalid message identifier");
			}
		}
		// Fields are read in exactly the order Save writes them, and that order is the wire
		// format, so any reordering breaks compatibility with existing peers.
		idpCode = Serializer.LoadString(ois, "");
		idpId = Serializer.LoadString(ois, "");
		expose = Serializer.LoadBoolean(ois);
		reserved = Serializer.LoadString(ois, "");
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
		// An offset equal to the array length is rejected even though a sub-message with no fields
		// would need zero bytes; here every field is always present, so at least one byte is
		// needed anyway.
		if (nOffset >= buf.length || nOffset < 0)
		{
			throw new XDRException("IdpInfo.Load() - Invalid value of offset");
		}

		ByteBuffer ois = ByteBuffer.wrap(buf);
		// Reading starts at nOffset so a single array can hold several messages one after another;
		// the return value tells the caller where the next one begins.
		ois.position(nOffset);

		if (bSubMessageFlag == false)
		{
			int nReadMsgID = ois.getInt();
			if (nMsgID != nReadMsgID)
			{
				throw new XDRException("IdpInfo.Load() - Invalid message identifier");
			}
		}
		idpCode = Serializer.LoadString(ois, "");
		idpId = Serializer.LoadString(ois, "");
		expose = Serializer.LoadBoolean(ois);
		reserved = Serializer.LoadString(ois, "");

		// Bytes consumed by this message alone. For example, starting at offset 10 and ending at
		// position 42 gives 32.
		return ois.position() - nOffset;
	}

//------------------------------------------------------------------------------
	private boolean	bSubMessageFlag = false;
	/**
	 * Set this before GetLength, Save or Load; all of them check the flag to decide whether the
	 * message ID is written, counted or expected.
	 */
	public void SetSubMessageFlag(boolean bFlag)
	{
		bSubMessageFlag = bFlag;
	}
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "IdpInfo";
	}
}
//------------------------------------------------------------------------------
