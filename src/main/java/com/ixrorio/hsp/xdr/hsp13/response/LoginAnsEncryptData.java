/*
 * Carries two byte sequences kept as Vectors of Byte, a long and an int, and encodes them with the
 * XDR Serializer. Each sequence goes out as a count followed by its elements, then the long and
 * the int follow. The sizing, Save and Load methods all walk the fields in this same order, so a
 * change to one needs the same change in the others. An nMsgID header leads the encoding unless
 * the sub-message flag is set.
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

public class LoginAnsEncryptData implements IMessage
{
	/**
	 * Raw Vectors accept any object, so the element type is checked only when sizing or writing.
	 * Any element that is not a Byte makes those methods throw XDRException. Load replaces the
	 * contents rather than appending.
	 */
	public Vector		aesKey	= new Vector();
	public Vector		aesIv	= new Vector();
	public long		sessionID;
	public int 			copyPreventionTag;

	
	/**
	 * When true, no ID is counted, written or checked; the reader must use the same setting as the
	 * writer.
	 */
	private boolean	bSubMessageFlag	= false;
	public static final int	nMsgID	= 30692410;

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		if ( ! bSubMessageFlag )
		{
			nLength += Serializer.GetIntLength(nMsgID);
		}

		// This 4 covers the element count that Save writes with SaveInt ahead of the key bytes, so
		// an empty vector still adds 4 bytes.
		nLength += 4;
		for( int i = 0; i<aesKey.size(); i++ )
		{
			Object e = aesKey.elementAt(i);
			if ( (e instanceof Byte) == false) throw new XDRException("LoginAnsEncryptData.GetLength() - Invalid element type. Element type must be Byte.");
			nLength += Serializer.GetByteLength( ((Byte) e).byteValue() );
		}

		nLength += 4;
		for( int i = 0; i<aesIv.size(); i++ )
		{
			Object e = aesIv.elementAt(i);
			if ( (e instanceof Byte) == false) throw new XDRException("LoginAnsEncryptData.GetLength() - Invalid element type. Element type must be Byte.");
			nLength += Serializer.GetByteLength( ((Byte) e).byteValue() );
		}

		nLength += Serializer.GetLongLength(sessionID);
		nLength += Serializer.GetIntLength(copyPreventionTag);

		return nLength;
	}
	
	/**
	 * No strings are encoded here, so for the same contents this equals GetLength; Save() still
	 * calls this one to size its array.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;

		if ( ! bSubMessageFlag )
		{
			nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += 4;
		for( int i = 0; i<aesKey.size(); i++ )
		{
			Object e = aesKey.elementAt(i);
			if ( (e instanceof Byte) == false) throw new XDRException("LoginAnsEncryptData.GetLength() - Invalid element type. Element type must be Byte.");
			nLength += Serializer.GetByteLength( ((Byte) e).byteValue() );
		}

		nLength += 4;
		for( int i = 0; i<aesIv.size(); i++ )
		{
			Object e = aesIv.elementAt(i);
			if ( (e instanceof Byte) == false) throw new XDRException("LoginAnsEncryptData.GetLength() - Invalid element type. Element type must be Byte.");
			nLength += Serializer.GetByteLength( ((Byte) e).byteValue() );
		}

		nLength += Serializer.GetLongLength(sessionID);
		nLength += Serializer.GetIntLength(copyPreventionTag);

		return nLength;
	}
	
	/**
	 * Elements are checked while being written, so a non-Byte element found partway through leaves
	 * the ID and any earlier bytes already on the stream.
	 */
	public void Save(OutputStream stream) throws IOException, XDRException
	{
		DataOutputStream out = new DataOutputStream(stream);

		if ( ! bSubMessageFlag )
		{
			out.writeInt(nMsgID);
		}
		Serializer.SaveInt(out, aesKey.size());
		for( int i = 0; i<aesKey.size(); i++ )
		{
			Object e = aesKey.elementAt(i);
			if ( (e instanceof Byte) == false) throw new XDRException("LoginAnsEncryptData.GetLength() - Invalid element type. Element type must be Byte.");
			Serializer.SaveByte( out, ((Byte) e).byteValue() );
		}

		Serializer.SaveInt(out, aesIv.size());
		for( int i = 0; i<aesIv.size(); i++ )
		{
			Object e = aesIv.elementAt(i);
			if ( (e instanceof Byte) == false) throw new XDRException("LoginAnsEncryptData.GetLength() - Invalid element type. Element type must be Byte.");
			Serializer.SaveByte( out, ((Byte) e).byteValue() );
		}

		Serializer.SaveLong(out, sessionID);
		Serializer.SaveInt(out, copyPreventionTag);
	}

	/**
	 * Same layout as the stream Save; the result is copied to a shorter array only if the
	 * GetMaxLength buffer was not filled.
	 */
	public byte[] Save() throws IOException, XDRException 
	{
		byte[] buffer = new byte[GetMaxLength()];
		ByteBuffer out = ByteBuffer.wrap(buffer);

		if ( ! bSubMessageFlag )
		{
			out.putInt(nMsgID);
		}
		Serializer.SaveInt(out, aesKey.size());
		for( int i = 0; i<aesKey.size(); i++ )
		{
			Object e = aesKey.elementAt(i);
			if ( (e instanceof Byte) == false) throw new XDRException("LoginAnsEncryptData.GetLength() - Invalid element type. Element type must be Byte.");
			Serializer.SaveByte( out, ((Byte) e).byteValue() );
		}

		Serializer.SaveInt(out, aesIv.size());
		for( int i = 0; i<aesIv.size(); i++ )
		{
			Object e = aesIv.elementAt(i);
			if ( (e instanceof Byte) == false) throw new XDRException("LoginAnsEncryptData.GetLength() - Invalid element type. Element type must be Byte.");
			Serializer.SaveByte( out, ((Byte) e).byteValue() );
		}

		Serializer.SaveLong(out, sessionID);
		Serializer.SaveInt(out, copyPreventionTag);
        if ( out.position() != buffer.length )
        {
            byte[] retval = new byte[out.position()];
            System.arraycopy(buffer, 0, retval, 0, out.position());
            return retval;
        }
		return buffer;
	}	
	
	public void Load(InputStream stream) throws IOException, XDRException
	{
		DataInputStream in = new DataInputStream(stream);

		if ( ! bSubMessageFlag )
		{
			int nID = in.readInt();
			if ( nMsgID != nID )
			{
				throw new XDRException("LoginAnsEncryptData.Load() - Invalid message identifier");
			}
		}
		// Clearing first drops earlier contents. A count of zero or below leaves the vector empty,
		// and a failure midway leaves the fields partly replaced.
		aesKey.clear();
		for (int n = 0, loopMax = Serializer.LoadInt(in); n < loopMax; n++)
		{
			Byte e = new Byte( Serializer.LoadByte(in) );
			aesKey.addElement( e );
		}

		aesIv.clear();
		for (int n = 0, loopMax = Serializer.LoadInt(in); n < loopMax; n++)
		{
			Byte e = new Byte( Serializer.LoadByte(in) );
			aesIv.addElement( e );
		}

		// sessionID and copyPreventionTag are read only after both counts and all their bytes, so
		// a wrong count shifts both values.
		sessionID = Serializer.LoadLong(in);
		copyPreventionTag = Serializer.LoadInt(in);
	}

	/**
	 * Returns bytes consumed from nOffset. An offset equal to buffer.length or below zero throws
	 * before anything is read or cleared.
	 */
	public int Load(byte[] buffer, int nOffset) throws IOException, XDRException
	{
		if ( nOffset >= buffer.length || nOffset < 0)
		{
			throw new XDRException("LoginAnsEncryptData.Load() - Invalid value of offset");
		}

		ByteBuffer in = ByteBuffer.wrap(buffer);

		in.position(nOffset);
		if ( ! bSubMessageFlag )
		{
			int nID = in.getInt();
			if ( nMsgID != nID )
			{
				throw new XDRException("LoginAnsEncryptData.Load() - Invalid message identifier");
			}
		}
		aesKey.clear();
		for (int n = 0, loopMax = Serializer.LoadInt(in); n < loopMax; n++)
		{
			Byte e = new Byte( Serializer.LoadByte(in) );
			aesKey.addElement( e );
		}

		aesIv.clear();
		for (int n = 0, loopMax = Serializer.LoadInt(in); n < loopMax; n++)
		{
			Byte e = new Byte( Serializer.LoadByte(in) );
			aesIv.addElement( e );
		}

		sessionID = Serializer.LoadLong(in);
		copyPreventionTag = Serializer.LoadInt(in);
		return in.position() - nOffset;
	}
	
	public void SetSubMessageFlag(boolean tf)
	{
		bSubMessageFlag = tf;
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
		return "LoginAnsEncryptData";
	}
}
