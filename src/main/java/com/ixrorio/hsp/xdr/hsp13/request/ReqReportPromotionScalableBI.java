/*
 * Writes and reads a reporting request: a header, a version string, a promotion number, a member
 * number, a device string, a game number and a map of string parameters. The map goes on the wire
 * as a pair count followed by key and value strings. The length methods and both Save overloads
 * reject any key or value that is not a String, and both Load overloads clear the map and refill
 * it from the pairs read. As in the other request messages, a four-byte identifier comes before
 * the header unless the sub-message flag is set, and one field order holds across all methods.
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
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Vector;

public class ReqReportPromotionScalableBI implements IMessage {
	public final static int nMsgID = 0x0E3CAE8A;
	public ReqHeader header = new ReqHeader();
	public String version;
	public int promotionId;
	public long memberNo;
	public String deviceId;
	public int gameNo;
	/**
	 * Raw HashMap expected to hold only String keys and String values. A null or non-String entry
	 * makes the length methods and Save throw XDRException.
	 */
	public HashMap param = new HashMap();
	private boolean bSubMessageFlag = false;  

	public int GetLength() throws XDRException {
		int nLength = 0;
		if( bSubMessageFlag == false )
			nLength += Serializer.GetIntLength(0x0E3CAE8A);
		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetStringLength(this.version, "");
		nLength += Serializer.GetIntLength(this.promotionId);
		nLength += Serializer.GetLongLength(this.memberNo);
		nLength += Serializer.GetStringLength(this.deviceId, "");
		nLength += Serializer.GetIntLength(this.gameNo);
		// Four bytes for the pair count that Save writes before the pairs; counted even when the
		// map is empty.
		nLength += 4;
		// Keys are copied into a Vector from keySet, so pairs are visited in HashMap iteration
		// order. Load does not depend on that order because it rebuilds the map by key.
		Vector keys = new Vector( this.param.keySet() );
		for( int idx = 0; idx < keys.size(); idx++ ) {
			Object key = keys.elementAt(idx);
			Object value = this.param.get(key);
			// The key is checked before the value, so for each pair a bad key is reported before a
			// bad value would be.
			if( !(key instanceof String) ) { 
				throw new XDRException("ReqReportPromotionScalableBI.GetLength() - Invalid key type. Key must be String.");
			}
			nLength += Serializer.GetStringLength((String)key, "");
			if( !(value instanceof String) ) { 
				throw new XDRException("ReqReportPromotionScalableBI.GetLength() - Invalid value type. Value must be String.");
			}
			nLength += Serializer.GetStringLength((String)value, "");
		}
		return nLength;
	}

	public int GetMaxLength() throws XDRException {
		int nMaxLength = 0;
		if( bSubMessageFlag == false )
			nMaxLength += Serializer.GetIntLength(0x0E3CAE8A);
		nMaxLength += Serializer.GetMessageLength(this.header);
		// Uses Serializer's maximum string lengths for the fixed strings and for every key and
		// value, giving the bound that Save() allocates.
		nMaxLength += Serializer.GetStringMaxLength(this.version, "");
		nMaxLength += Serializer.GetIntLength(this.promotionId);
		nMaxLength += Serializer.GetLongLength(this.memberNo);
		nMaxLength += Serializer.GetStringMaxLength(this.deviceId, "");
		nMaxLength += Serializer.GetIntLength(this.gameNo);
		nMaxLength += 4;
		Vector keys = new Vector( this.param.keySet() );
		for( int idx = 0; idx < keys.size(); idx++ ) {
			Object key = keys.elementAt(idx);
			Object value = this.param.get(key);
			if( !(key instanceof String) ) { 
				throw new XDRException("ReqReportPromotionScalableBI.GetLength() - Invalid key type. Key must be String.");
			}
			nMaxLength += Serializer.GetStringMaxLength((String)key, "");
			if( !(value instanceof String) ) { 
				throw new XDRException("ReqReportPromotionScalableBI.GetLength() - Invalid value type. Value must be String.");
			}
			nMaxLength += Serializer.GetStringMaxLength((String)value, "");
		}
		return nMaxLength;
	}

	public void Save(OutputStream out) throws IOException, XDRException {
		DataOutputStream dataout = new DataOutputStream(out);

		if( bSubMessageFlag == false )
			dataout.writeInt(0x0E3CAE8A);
		Serializer.SaveMessage(dataout, this.header);
		Serializer.SaveString(dataout, this.version, "");
		Serializer.SaveInt(dataout, this.promotionId);
		Serializer.SaveLong(dataout, this.memberNo);
		Serializer.SaveString(dataout, this.deviceId, "");
		Serializer.SaveInt(dataout, this.gameNo);
		// The count comes from the same key snapshot the loop walks, so it equals the number of
		// pairs that follow. An invalid entry throws after the count and the earlier pairs have
		// already reached the stream.
		Vector keys = new Vector( this.param.keySet() );
		Serializer.SaveInt(dataout, keys.size());
		for( int idx = 0; idx < keys.size(); idx++ ) {
			Object key = keys.elementAt(idx); 
			Object value = this.param.get(key);
			if( !(key instanceof String) ) { 
				throw new XDRException("ReqReportPromotionScalableBI.Save() - Invalid key type. Key must be String.");
			}
			Serializer.SaveString(dataout, (String)key, "");
			if( !(value instanceof String) ) { 
				throw new XDRException("ReqReportPromotionScalableBI.Save() - Invalid value type. Value must be String.");
			}
			Serializer.SaveString(dataout, (String)value, "");
		}
	}

	public byte[] Save() throws IOException, XDRException {
		// The array is sized from GetMaxLength, whose own pass over the map already throws on a
		// non-String entry before anything is written here.
		byte[] data = new byte[GetMaxLength()];
		ByteBuffer byteBuffer = ByteBuffer.wrap(data);

		if( bSubMessageFlag == false )
			byteBuffer.putInt(0x0E3CAE8A);
		Serializer.SaveMessage(byteBuffer, this.header);
		Serializer.SaveString(byteBuffer, this.version, "");
		Serializer.SaveInt(byteBuffer, this.promotionId);
		Serializer.SaveLong(byteBuffer, this.memberNo);
		Serializer.SaveString(byteBuffer, this.deviceId, "");
		Serializer.SaveInt(byteBuffer, this.gameNo);
		Vector keys = new Vector( this.param.keySet() );
		Serializer.SaveInt(byteBuffer, keys.size());
		for( int idx = 0; idx < keys.size(); idx++ ) {
			Object key = keys.elementAt(idx); 
			Object value = this.param.get(key);
			if( !(key instanceof String) ) { 
				throw new XDRException("ReqReportPromotionScalableBI.Save() - Invalid key type. Key must be String.");
			}
			Serializer.SaveString(byteBuffer, (String)key, "");
			if( !(value instanceof String) ) { 
				throw new XDRException("ReqReportPromotionScalableBI.Save() - Invalid value type. Value must be String.");
			}
			Serializer.SaveString(byteBuffer, (String)value, "");
		}

		// Trims to the bytes written, for example from a 120-byte bound to 97 written bytes when
		// the strings encode shorter than their maximum.
		if( byteBuffer.position() != data.length ) { // When data length changed
			byte[] conv = new byte[byteBuffer.position()];
			System.arraycopy(data, 0, conv, 0, byteBuffer.position());
			data = conv;
		}

		return data;
	}

	public void Load(InputStream in) throws IOException, XDRException {
		DataInputStream datain = new DataInputStream(in);

		if( bSubMessageFlag == false && 0x0E3CAE8A != datain.readInt() )
			throw new XDRException("ReqReportPromotionScalableBI.Load() - Invalid message identifier");
		Serializer.LoadMessage(datain, this.header);
		this.version = Serializer.LoadString(datain, "");
		this.promotionId = Serializer.LoadInt(datain);
		this.memberNo = Serializer.LoadLong(datain);
		this.deviceId = Serializer.LoadString(datain, "");
		this.gameNo = Serializer.LoadInt(datain);
		// Cleared first, so parameters from an earlier load or from the caller do not survive into
		// the result.
		this.param.clear();
		// Pair count from the input; zero or a negative value reads no pairs. A key repeated in
		// the input overwrites its earlier value, so the map can end with fewer entries than the
		// count.
		int nParamCnt = Serializer.LoadInt(datain);
		for( int idx = 0; idx < nParamCnt; idx++ ) {
			String key, value;
			key = Serializer.LoadString(datain, "");
			value = Serializer.LoadString(datain, "");
			this.param.put(key, value);
		}
	}

	/**
	 * Returns the bytes consumed from offset, including every key and value string. An offset
	 * outside the array throws before anything is read.
	 */
	public int Load(byte[] buffer, int offset) throws IOException, XDRException {
		if( offset >= buffer.length || offset < 0 )
			throw new XDRException("ReqReportPromotionScalableBI.Load() - Invalid value of offset");

		ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
		((Buffer) byteBuffer).position(offset);

		if( bSubMessageFlag == false && 0x0E3CAE8A != byteBuffer.getInt() )
			throw new XDRException("ReqReportPromotionScalableBI.Load() - Invalid message identifier");
		Serializer.LoadMessage(byteBuffer, this.header);
		this.version = Serializer.LoadString(byteBuffer, "");
		this.promotionId = Serializer.LoadInt(byteBuffer);
		this.memberNo = Serializer.LoadLong(byteBuffer);
		this.deviceId = Serializer.LoadString(byteBuffer, "");
		this.gameNo = Serializer.LoadInt(byteBuffer);
		this.param.clear();
		int nParamCnt = Serializer.LoadInt(byteBuffer);
		for( int idx = 0; idx < nParamCnt; idx++ ) {
			String key, value;
			key = Serializer.LoadString(byteBuffer, "");
			value = Serializer.LoadString(byteBuffer, "");
			this.param.put(key, value);
		}
		return(byteBuffer.position()-offset);
	}

	/**
	 * Changes both the length sums and the byte layout, so the sender and receiver of one encoding
	 * must set it the same way.
	 */
	public void SetSubMessageFlag(boolean isSubMessage) {
		bSubMessageFlag = isSubMessage;
	}
	
	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}

	public int GetID() {
		return 0x0E3CAE8A;
	}
	public String GetName() {
		return "ReqReportPromotionScalableBI";
	}
}
