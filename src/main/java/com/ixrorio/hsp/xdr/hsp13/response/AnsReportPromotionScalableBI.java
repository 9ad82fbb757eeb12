/*
 * Encodes and decodes a response whose body is the AnsHeader sub-message followed by one int
 * result, preceded by a 4-byte message ID unless the sub-message flag is set. GetLength and
 * GetMaxLength add the same parts. Save writes them in that order, and Load reads them back in the
 * same order into this instance. The byte-array Load returns how many bytes it consumed so callers
 * can continue past it.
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

public class AnsReportPromotionScalableBI implements IMessage {

	public static final int nMsgID = 201719434;

	public AnsHeader header;
	/**
	 * Filled by Load after the header; this class does not interpret its value.
	 */
	public int result;

	public AnsReportPromotionScalableBI()
	{
		header = new AnsHeader();
	}

	public int GetLength() throws XDRException {
		int nLength = 0;

		if(!this.bSubMessageFlag){
			nLength += Serializer.GetIntLength( nMsgID);
		}

		nLength += Serializer.GetMessageLength( this.header);
		nLength += Serializer.GetIntLength(this.result);

		return nLength;
	}

	public int GetMaxLength() throws XDRException {
		int nLength = 0;

		if(!this.bSubMessageFlag){
			nLength += Serializer.GetIntLength( nMsgID);
		}

		nLength += Serializer.GetMessageLength( this.header);
		nLength += Serializer.GetIntLength(this.result);

		return nLength;
	}

	public void Save(OutputStream oStream) throws IOException, XDRException {
		DataOutputStream oDataStream = new DataOutputStream( oStream);

		if(!this.bSubMessageFlag){
			oDataStream.writeInt( nMsgID);
		}

		Serializer.SaveMessage(oDataStream, this.header);
		Serializer.SaveInt(oDataStream, this.result);
	}

	public byte[] Save() throws IOException, XDRException {
		// Allocated at GetMaxLength, which equals GetLength for this layout; the check below
		// copies only when the written position falls short.
		byte[] dataBuffer = new byte[GetMaxLength()];
		ByteBuffer packetBuffer = ByteBuffer.wrap(dataBuffer);

		if(!this.bSubMessageFlag){
			packetBuffer.putInt( nMsgID);
		}

		Serializer.SaveMessage(packetBuffer, this.header);
		Serializer.SaveInt(packetBuffer, this.result);

		if(packetBuffer.position() != dataBuffer.length){
			byte[] newDataBuffer = new byte[packetBuffer.position()];
			System.arraycopy(dataBuffer, 0, newDataBuffer, 0, packetBuffer.position());

			return newDataBuffer;
		}

		return dataBuffer;
	}

	public void Load(InputStream iStream) throws IOException, XDRException {
		DataInputStream iDataStream = new DataInputStream( iStream);

		if(!this.bSubMessageFlag){
			// A mismatched ID stops loading before the header, leaving header and result as they
			// were.
			if(nMsgID != iDataStream.readInt()) {
				throw new XDRException("AnsReportPromotionScalableBI.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(iDataStream, this.header);
		this.result = Serializer.LoadInt(iDataStream);
	}

	public int Load(byte[] dataBuffer, int nBegin) throws IOException, XDRException {
		// Offsets 0 to length minus 1 pass; a negative offset or one at or past the end throws
		// before any read.
		if(nBegin >= dataBuffer.length || nBegin < 0 ){
			throw new XDRException("AnsReportPromotionScalableBI.Load() - Invalid value of offset");
		}

		ByteBuffer packetBuffer = ByteBuffer.wrap(dataBuffer);
		packetBuffer.position(nBegin);

		if(!this.bSubMessageFlag){
			if(nMsgID != packetBuffer.getInt()) {
				throw new XDRException("AnsReportPromotionScalableBI.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(packetBuffer, this.header);
		this.result = Serializer.LoadInt(packetBuffer);

		// A caller reading several messages from one array adds this count to nBegin to reach the
		// next.
		return packetBuffer.position() - nBegin;
	}

	/**
	 * Defaults to false, so a standalone message carries its ID unless a caller changes it first.
	 */
	private boolean bSubMessageFlag = false;

	public void SetSubMessageFlag( boolean bSubMessageFlag) {
		this.bSubMessageFlag = bSubMessageFlag;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "AnsReportPromotionScalableBI";
	}
}
