/*
 * Defines binary XDR messages that each implement IMessage and move their fields to and from a
 * stream or byte array. Every class writes its fields in one fixed order and reads them back in
 * that same order. GetLength sizes the buffer for Save() from the same field list. Unless the
 * sub-message flag is set, a 4-byte message ID is written first and checked on load, so a message
 * embedded in another is stored without its ID. One class holds an int type and a list of bytes;
 * the other holds a session sequence, timestamp, session id and tag.
 */
package com.ixrorio.hspls.api;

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

/** 
 * XDR기반 프로토콜 Format 정의 
 */
class XDRProtocol {
	
	/**
	 * Encoded as the optional ID, type_, a 4-byte element count, then each element as Serializer
	 * writes a byte.
	 */
	public final static class HSPLSXDREncryptedMessage_v1_003 implements IMessage 
	{
		public static final int nMsgID = 29850618; //HSPLSXDREncryptedMessage_v1_003
		/**
		 * When true, the ID is neither counted, written nor expected. Both sides must agree on the
		 * flag, or Load reads the ID as a field or a field as the ID.
		 */
		private boolean bSubMessageFlag = false;
		
		public int type_;
		/**
		 * Raw Vector. GetLength and both Save methods accept only Byte elements and throw
		 * XDRException on any other type, including null. Load fills it with Byte objects.
		 */
		public Vector  value_ = new Vector(); // Byte
		
		public int GetLength() throws XDRException
		{
			int _offset = 0;
			
			if (!bSubMessageFlag) _offset += Serializer.GetIntLength(nMsgID);

			_offset += Serializer.GetIntLength(type_);
			// element count
			_offset += 4;
			for(int i=0; i<value_.size(); i++){
				Object element = value_.elementAt(i);
				// A null element also fails instanceof, so it throws here instead of at the cast.
				if(element instanceof Byte == false)
					throw new XDRException("HSPLSXDREncryptedMessage_v1_003.GetLength() - Invalid element type. Element type must be Byte.");

				_offset += Serializer.GetByteLength(((Byte)element).byteValue());
			}
			
			return _offset;
		}
		public void Save(OutputStream output) throws IOException, XDRException
		{
			// The caller's stream is wrapped but never closed here, so the caller still owns it.
			DataOutputStream _stream = new DataOutputStream(output);
			if (!bSubMessageFlag) _stream.writeInt(nMsgID); //return 4 bytes

			Serializer.SaveInt(_stream, type_);
			// The count goes before the elements so that Load knows how many bytes to read back.
			Serializer.SaveInt(_stream, value_.size());
			for(int i=0; i<value_.size(); i++){
				Object element = value_.elementAt(i);
				if(element instanceof Byte == false)
					throw new XDRException("HSPLSXDREncryptedMessage_v1_003.GetLength() - Invalid element type. Element type must be Byte.");

				Serializer.SaveByte(_stream, ((Byte)element).byteValue());
			}
		}
		public byte[] Save() throws IOException, XDRException
		{
			// The buffer is exactly GetLength bytes, so the writes below must follow the same
			// fields in the same order. Writing more would overflow the ByteBuffer.
			byte[] _buffer = new byte[GetLength()];
			ByteBuffer _stream = ByteBuffer.wrap(_buffer);
			
			if (!bSubMessageFlag) _stream.putInt(nMsgID); //return 4 bytes

			Serializer.SaveInt(_stream, type_);
			Serializer.SaveInt(_stream, value_.size());
			for(int i=0; i<value_.size(); i++){
				Object element = value_.elementAt(i);
				if(element instanceof Byte == false)
					throw new XDRException("HSPLSXDREncryptedMessage_v1_003.GetLength() - Invalid element type. Element type must be Byte.");

				Serializer.SaveByte(_stream, ((Byte)element).byteValue());
			}
			
			return _buffer;
		}
		public void Load(InputStream input) throws IOException, XDRException
		{
			DataInputStream _stream = new DataInputStream(input);
			// The ID is checked before any field is touched, so a mismatch leaves the object
			// unchanged.
			if (!bSubMessageFlag && nMsgID != _stream.readInt()) throw new XDRException("CLoginReq.Load() - Invalid message identifier");

			type_     = Serializer.LoadInt(_stream);
			// Clearing first makes a repeated Load replace the list instead of appending to it. If
			// a later read fails, type_ and the bytes read so far stay updated.
			value_.clear();
			// The count comes from the input. A zero or negative count runs no iterations and
			// leaves the list empty.
			int valuesize_ = Serializer.LoadInt(_stream);
			for(int i=0; i<valuesize_; i++){
				Byte element = new Byte(Serializer.LoadByte(_stream));
				value_.addElement(element);
			}
		}
		public int Load(byte[] _buf, int offset) throws IOException, XDRException
		{
			// The offset must index inside the array, so an empty array always throws.
			if (offset >= _buf.length || offset < 0)
			{
				throw new XDRException("HSPLSXDREncryptedMessage_v1_003.Load() - Invalid value of offset");
			}

			final ByteBuffer _msg = ByteBuffer.wrap(_buf);
			((Buffer) _msg).position(offset);
			if (!bSubMessageFlag && nMsgID != _msg.getInt()) throw new XDRException("HSPLSXDREncryptedMessage_v1_003.Load() - Invalid message identifier");

			type_     = Serializer.LoadInt(_msg);
			value_.clear();
			int valuesize_ = Serializer.LoadInt(_msg);
			for(int i=0; i<valuesize_; i++){
				Byte element = new Byte(Serializer.LoadByte(_msg));
				value_.addElement(element);
			}
			
			// Returns the bytes consumed from offset, not the end position, so the caller can add
			// it to offset to reach the next message.
			return(_msg.position()-offset);
		}
		public void SetSubMessageFlag(boolean _bFlag)
		{
			bSubMessageFlag = _bFlag;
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
			return "HSPLSXDREncryptedMessage_v1_003";
		}				
	}
	
	/**
	 * Fixed-size record: the optional ID, then sequence_, timestamp_, sessionId_ and
	 * copyPreventionTag_, in that order.
	 */
	public final static class HSPLSXDRSessionAuthData_v1_003 implements IMessage 
	{
		public static final int nMsgID = 23152074; //HSPLSXDRSessionAuthData_v1_003
		private boolean bSubMessageFlag = false;
		
		public int sequence_;
		public long timestamp_;
		public long sessionId_;
		public int copyPreventionTag_;
		
		public int GetLength() throws XDRException
		{
			int _offset = 0;
			
			if (!bSubMessageFlag) _offset += Serializer.GetIntLength(nMsgID);

			_offset += Serializer.GetIntLength(sequence_);
			_offset += Serializer.GetLongLength(timestamp_);
			_offset += Serializer.GetLongLength(sessionId_);
			_offset += Serializer.GetIntLength(copyPreventionTag_);
			
			return _offset;
		}
		
		public void Save(OutputStream output) throws IOException, XDRException
		{
			DataOutputStream _stream = new DataOutputStream(output);
			if (!bSubMessageFlag) _stream.writeInt(nMsgID); //return 4 bytes

			Serializer.SaveInt(_stream, sequence_);
			Serializer.SaveLong(_stream, timestamp_);
			Serializer.SaveLong(_stream, sessionId_);
			Serializer.SaveInt(_stream, copyPreventionTag_);
		}
		
		public byte[] Save() throws IOException, XDRException
		{
			// Sized by GetLength, which lists the same four fields, so the buffer is filled
			// exactly.
			byte[] _buffer = new byte[GetLength()];
			ByteBuffer _stream = ByteBuffer.wrap(_buffer);
			
			if (!bSubMessageFlag) _stream.putInt(nMsgID); //return 4 bytes

			Serializer.SaveInt(_stream, sequence_);
			Serializer.SaveLong(_stream, timestamp_);
			Serializer.SaveLong(_stream, sessionId_);
			Serializer.SaveInt(_stream, copyPreventionTag_);
			
			return _buffer;
		}
		
		public void Load(InputStream input) throws IOException, XDRException
		{
			DataInputStream _stream = new DataInputStream(input);
			if (!bSubMessageFlag && nMsgID != _stream.readInt()) throw new XDRException("CLoginReq.Load() - Invalid message identifier");

			// Reads the fields in the order Save wrote them; swapping any two would misread the
			// longs and ints.
			sequence_     = Serializer.LoadInt(_stream);
			timestamp_  = Serializer.LoadLong(_stream);
			sessionId_ = Serializer.LoadLong(_stream);
			copyPreventionTag_ = Serializer.LoadInt(_stream);
		}
		
		public int Load(byte[] _buf, int offset) throws IOException, XDRException
		{
			if (offset >= _buf.length || offset < 0)
			{
				throw new XDRException("HSPLSXDRSessionAuthData_v1_003.Load() - Invalid value of offset");
			}

			final ByteBuffer _msg = ByteBuffer.wrap(_buf);
			((Buffer) _msg).position(offset);
			if (!bSubMessageFlag && nMsgID != _msg.getInt()) throw new XDRException("HSPLSXDRSessionAuthData_v1_003.Load() - Invalid message identifier");

			sequence_     = Serializer.LoadInt(_msg);
			timestamp_  = Serializer.LoadLong(_msg);
			sessionId_ = Serializer.LoadLong(_msg);
			copyPreventionTag_ = Serializer.LoadInt(_msg);
			
			// The consumed byte count lets a caller step past this record inside a larger buffer.
			return(_msg.position()-offset);
		}
		
		public void SetSubMessageFlag(boolean _bFlag)
		{
			bSubMessageFlag = _bFlag;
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
			return "HSPLSXDRSessionAuthData_v1_003";
		}	
	}
}
