/*
 * Writes and reads a request made of a header, an integer game number and a counted list of nested
 * messages, each encoded through Serializer's message methods. The length methods and both Save
 * overloads accept any IMessage in the list and throw XDRException on anything else. Both Load
 * overloads clear the list and rebuild it from the count found in the input. As in the other
 * request messages, a four-byte identifier comes before the header unless the sub-message flag is
 * set.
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
import java.util.Vector;

public class ReqRemoveGameBucketList implements IMessage {
	public final static int nMsgID = 0x0E9A1E2A;
	public ReqHeader header = new ReqHeader();
	public int gameNo;
	/**
	 * Raw Vector. Save fills the wire from whatever IMessage elements it holds, while Load always
	 * fills it with GameBucketKey objects.
	 */
	public Vector gameBucketKeyList = new Vector();
	private boolean bSubMessageFlag = false;  

	public int GetLength() throws XDRException {
		int nLength = 0;
		if( bSubMessageFlag == false )
			nLength += Serializer.GetIntLength(0x0E9A1E2A);
		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetIntLength(this.gameNo);
		// Four bytes for the element count that Save writes ahead of the elements; it is counted
		// even when the list is empty.
		nLength += 4;
		for( int idx = 0; idx < gameBucketKeyList.size(); idx++ ) {
			Object obj = gameBucketKeyList.elementAt(idx);
			// A null element also fails this instanceof test, so it throws instead of being
			// skipped.
			if( !(obj instanceof IMessage) ) {
				throw new XDRException("ReqRemoveGameBucketList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
			IMessage msg = (IMessage)obj;
			nLength += Serializer.GetMessageLength(msg);
		}
		return nLength;
	}

	public int GetMaxLength() throws XDRException {
		int nMaxLength = 0;
		if( bSubMessageFlag == false )
			nMaxLength += Serializer.GetIntLength(0x0E9A1E2A);
		nMaxLength += Serializer.GetMessageLength(this.header);
		nMaxLength += Serializer.GetIntLength(this.gameNo);
		// Each nested size here comes from GetMessageLength, so the bound for each element is the
		// same value GetLength adds for it.
		nMaxLength += 4;
		for( int idx = 0; idx < gameBucketKeyList.size(); idx++ ) {
			Object obj = gameBucketKeyList.elementAt(idx);
			if( !(obj instanceof IMessage) ) {
				throw new XDRException("ReqRemoveGameBucketList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
			IMessage msg = (IMessage)obj;
			nMaxLength += Serializer.GetMessageLength(msg);
		}
		return nMaxLength;
	}

	public void Save(OutputStream out) throws IOException, XDRException {
		DataOutputStream dataout = new DataOutputStream(out);

		if( bSubMessageFlag == false )
			dataout.writeInt(0x0E9A1E2A);
		Serializer.SaveMessage(dataout, this.header);
		Serializer.SaveInt(dataout, this.gameNo);
		// The count goes out before the elements so Load knows how many nested messages to read.
		// An invalid element found later throws after the count and the earlier elements have
		// already reached the stream.
		Serializer.SaveInt(dataout, this.gameBucketKeyList.size());
		for( int idx = 0; idx < gameBucketKeyList.size(); idx++ ) {
			Object obj = gameBucketKeyList.elementAt(idx);
			if( !(obj instanceof IMessage) ) {
				throw new XDRException("ReqRemoveGameBucketList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
			IMessage msg = (IMessage)obj;
			Serializer.SaveMessage(dataout, msg);
		}
	}

	public byte[] Save() throws IOException, XDRException {
		// The array is sized from GetMaxLength, which walks and type-checks the list once before
		// this method walks it again to write.
		byte[] data = new byte[GetMaxLength()];
		ByteBuffer byteBuffer = ByteBuffer.wrap(data);

		if( bSubMessageFlag == false )
			byteBuffer.putInt(0x0E9A1E2A);
		Serializer.SaveMessage(byteBuffer, this.header);
		Serializer.SaveInt(byteBuffer, this.gameNo);
		Serializer.SaveInt(byteBuffer, this.gameBucketKeyList.size());
		for( int idx = 0; idx < gameBucketKeyList.size(); idx++ ) {
			Object obj = gameBucketKeyList.elementAt(idx);
			if( !(obj instanceof IMessage) ) {
				throw new XDRException("ReqRemoveGameBucketList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
			IMessage msg = (IMessage)obj;
			Serializer.SaveMessage(byteBuffer, msg);
		}

		// Trims to the bytes written, for example from 48 allocated bytes to 40 written.
		if( byteBuffer.position() != data.length ) { // When data length changed
			byte[] conv = new byte[byteBuffer.position()];
			System.arraycopy(data, 0, conv, 0, byteBuffer.position());
			data = conv;
		}

		return data;
	}

	public void Load(InputStream in) throws IOException, XDRException {
		DataInputStream datain = new DataInputStream(in);

		if( bSubMessageFlag == false && 0x0E9A1E2A != datain.readInt() )
			throw new XDRException("ReqRemoveGameBucketList.Load() - Invalid message identifier");
		Serializer.LoadMessage(datain, this.header);
		this.gameNo = Serializer.LoadInt(datain);
		// Cleared first, so loading into a reused object replaces its entries instead of appending
		// to them.
		this.gameBucketKeyList.clear();
		// Element count from the input; zero or a negative value leaves the list empty because the
		// loop never runs.
		int nGameBucketKeyListCnt = Serializer.LoadInt(datain);
		for( int idx = 0; idx < nGameBucketKeyListCnt; idx++ ) {
			GameBucketKey obj;
			// Each element is decoded into a new GameBucketKey, whatever type was stored in the
			// list before saving.
			obj = new GameBucketKey();
			Serializer.LoadMessage(datain, obj);
			this.gameBucketKeyList.addElement(obj);
		}
	}

	public int Load(byte[] buffer, int offset) throws IOException, XDRException {
		if( offset >= buffer.length || offset < 0 )
			throw new XDRException("ReqRemoveGameBucketList.Load() - Invalid value of offset");

		ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
		((Buffer) byteBuffer).position(offset);

		if( bSubMessageFlag == false && 0x0E9A1E2A != byteBuffer.getInt() )
			throw new XDRException("ReqRemoveGameBucketList.Load() - Invalid message identifier");
		Serializer.LoadMessage(byteBuffer, this.header);
		this.gameNo = Serializer.LoadInt(byteBuffer);
		this.gameBucketKeyList.clear();
		int nGameBucketKeyListCnt = Serializer.LoadInt(byteBuffer);
		for( int idx = 0; idx < nGameBucketKeyListCnt; idx++ ) {
			GameBucketKey obj;
			obj = new GameBucketKey();
			Serializer.LoadMessage(byteBuffer, obj);
			this.gameBucketKeyList.addElement(obj);
		}
		// Bytes consumed from offset, counting the identifier when present, the header, the count
		// and every nested element.
		return(byteBuffer.position()-offset);
	}

	public void SetSubMessageFlag(boolean isSubMessage) {
		bSubMessageFlag = isSubMessage;
	}
	
	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}

	public int GetID() {
		return 0x0E9A1E2A;
	}
	public String GetName() {
		return "ReqRemoveGameBucketList";
	}
}
