/*
 * Encodes and decodes a fixed-layout response made of an optional message ID, the header message,
 * five long balance values and a trailing string, in that order in every method. GetLength and
 * GetMaxLength add up the sizes of those fields. Save writes them to a stream or to a byte array
 * sized by GetMaxLength, and Load reads them back in the same order, so any field change must be
 * mirrored in all six methods. The sub-message flag is read by every one of those methods to
 * decide whether the ID is part of the bytes.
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

public class AnsJpIxrorioGetCoinBalance implements IMessage{
	/**
	 * Written first as an int and compared on load; a mismatch makes Load throw an XDRException.
	 */
	public static final int nMsgID = 142577594;
	public AnsHeader header = new AnsHeader();
	public long chrg1Bal;
	public long chrg2Bal;
	public long chrg3Bal;
	public long chrg4Bal;
	public long totBal;
	public String reserved;
	
	/**
	 * When true, the ID is left out of the length, the output and the input, so the bytes hold
	 * only the body and Load does not check any ID.
	 */
	private boolean bSubMessageFlag = false;
	
	public int GetLength() throws XDRException{
		int nLength = 0;
		if( !bSubMessageFlag ){
			nLength += Serializer.GetIntLength(nMsgID);
		}
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetLongLength(chrg1Bal);
		nLength += Serializer.GetLongLength(chrg2Bal);
		nLength += Serializer.GetLongLength(chrg3Bal);
		nLength += Serializer.GetLongLength(chrg4Bal);
		nLength += Serializer.GetLongLength(totBal);
		nLength += Serializer.GetStringLength(reserved, "");
		return nLength;
	}
	
	/**
	 * Same sum as GetLength except that the string term uses GetStringMaxLength, giving the upper
	 * bound that Save() allocates.
	 */
	public int GetMaxLength() throws XDRException{
		int nLength = 0;
		if( !bSubMessageFlag ){
			nLength += Serializer.GetIntLength(nMsgID);
		}
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetLongLength(chrg1Bal);
		nLength += Serializer.GetLongLength(chrg2Bal);
		nLength += Serializer.GetLongLength(chrg3Bal);
		nLength += Serializer.GetLongLength(chrg4Bal);
		nLength += Serializer.GetLongLength(totBal);
		nLength += Serializer.GetStringMaxLength(reserved, "");
		return nLength;
	}
	
	public void Save(OutputStream stream) throws IOException, XDRException{
		DataOutputStream oos = new DataOutputStream(stream);
		if( !bSubMessageFlag ){
			oos.writeInt( nMsgID );
		}
		Serializer.SaveMessage(oos, header);
		Serializer.SaveLong(oos, chrg1Bal);
		Serializer.SaveLong(oos, chrg2Bal);
		Serializer.SaveLong(oos, chrg3Bal);
		Serializer.SaveLong(oos, chrg4Bal);
		Serializer.SaveLong(oos, totBal);
		Serializer.SaveString(oos, reserved, "");
	}
	
	public byte[] Save() throws IOException, XDRException{
		byte[] buffer = new byte[GetMaxLength()];
		ByteBuffer oos = ByteBuffer.wrap(buffer);
		if( !bSubMessageFlag ){
			oos.putInt( nMsgID );
		}
		Serializer.SaveMessage(oos, header);
		Serializer.SaveLong(oos, chrg1Bal);
		Serializer.SaveLong(oos, chrg2Bal);
		Serializer.SaveLong(oos, chrg3Bal);
		Serializer.SaveLong(oos, chrg4Bal);
		Serializer.SaveLong(oos, totBal);
		Serializer.SaveString(oos, reserved, "");
		// The buffer was sized by the upper bound, so when fewer bytes were written only the
		// written prefix is copied out; for example, 120 bytes allocated and a final position of
		// 100 yield a 100-byte array.
		if( oos.position() == buffer.length )
			return buffer;
		byte[] tmpBuffer = new byte[oos.position()];
		System.arraycopy(buffer, 0, tmpBuffer, 0, oos.position());
		return tmpBuffer;
	}
	
	public void Load(InputStream stream) throws IOException, XDRException{
		DataInputStream ois = new DataInputStream(stream);
		// The && skips reading the ID for a sub-message, which keeps the stream aligned with what
		// Save wrote.
		if( !bSubMessageFlag && nMsgID != ois.readInt() ){
			throw new XDRException("AnsJpIxrorioGetCoinBalance.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(ois, header);
		chrg1Bal = Serializer.LoadLong(ois);
		chrg2Bal = Serializer.LoadLong(ois);
		chrg3Bal = Serializer.LoadLong(ois);
		chrg4Bal = Serializer.LoadLong(ois);
		totBal = Serializer.LoadLong(ois);
		reserved = Serializer.LoadString(ois, "");
	}
	
	public int Load(byte[] buffer, int nOffset) throws IOException, XDRException{
		// An offset equal to the array length is rejected too, so an empty array always throws.
		if( nOffset >= buffer.length || nOffset < 0 ){
			throw new XDRException("AnsJpIxrorioGetCoinBalance.Load() - Invalid value of offset");
		}
		ByteBuffer ois = ByteBuffer.wrap(buffer);
		ois.position(nOffset);
		if( !bSubMessageFlag && nMsgID != ois.getInt() ){
			throw new XDRException("AnsJpIxrorioGetCoinBalance.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(ois, header);
		chrg1Bal = Serializer.LoadLong(ois);
		chrg2Bal = Serializer.LoadLong(ois);
		chrg3Bal = Serializer.LoadLong(ois);
		chrg4Bal = Serializer.LoadLong(ois);
		totBal = Serializer.LoadLong(ois);
		reserved = Serializer.LoadString(ois, "");
		// Returns the bytes consumed; for example, offset 8 ending at position 96 gives 88, so a
		// following message would start at 96.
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
		return "AnsJpIxrorioGetCoinBalance";
	}
}
