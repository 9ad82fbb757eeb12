/*
 * Wraps a counted list of ProductInfo records as one binary message. The length methods, both Save
 * forms and both Load forms lay out an optional 4-byte message id, a count, then each record in
 * order. Encoding of each record is handed to XDR.Translator.Serializer. The private sub-message
 * flag decides whether the leading id is counted, written and checked.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class ProductInfoResult implements XDR.IMessage{
	/**
	 * Save and the size methods accept any XDR.IMessage element; both Load methods refill it with
	 * new ProductInfo objects only.
	 */
	public java.util.Vector productInfoList = new java.util.Vector();	// of com.ixrorio.hsp.xdr.hsp13.response.ProductInfo( XDR.IMessage )
	public static final int nMsgID = 0x098dd80a;

	private boolean bSubMessageFlag = false;

	public ProductInfoResult(){

	}


	/**
	 * With no other fields, the size is the optional id, the 4-byte count and each record's
	 * GetMessageLength, so an empty list adds only the count's 4 bytes to the id's length.
	 */
	public int GetLength() throws XDR.XDRException{
		int nLength = 0;
		if(!bSubMessageFlag){
			nLength += XDR.Translator.Serializer.GetIntLength(0x098dd80a);
		}
		nLength += 4; // for the count of productInfo
		for( int i = 0; i < productInfoList.size(); i++){
			Object item = productInfoList.elementAt(i);
			if( item instanceof XDR.IMessage){
				nLength += XDR.Translator.Serializer.GetMessageLength( (XDR.IMessage) item );
			} else {
				String szMsg = "ProductInfoResult.GetLength() - Invalid element type. Element type must be XDR.IMessage.";
				throw new XDR.XDRException(szMsg);
			}
		}
		return nLength;
	}

	/**
	 * Identical to GetLength here: this level has no strings, so the bound differs only by what
	 * GetMessageLength reports for each record.
	 */
	public int GetMaxLength() throws XDR.XDRException{
		int nLength = 0;
		if(!bSubMessageFlag){
			nLength += XDR.Translator.Serializer.GetIntLength(0x098dd80a);
		}
		nLength += 4; // for the count of productInfo
		for( int i = 0; i < productInfoList.size(); i++){
			Object item = productInfoList.elementAt(i);
			if( item instanceof XDR.IMessage){
				nLength += XDR.Translator.Serializer.GetMessageLength( (XDR.IMessage) item );
			} else {
				String szMsg = "ProductInfoResult.GetLength() - Invalid element type. Element type must be XDR.IMessage.";
				throw new XDR.XDRException(szMsg);
			}
		}
		return nLength;
	}

	/**
	 * Writes the id unless flagged, then the list size, then each record; a bad element throws
	 * after earlier records are already on the stream.
	 */
	public void Save(OutputStream os) throws java.io.IOException, XDR.XDRException{
		DataOutputStream dos = new DataOutputStream(os);
		if(!bSubMessageFlag){
			dos.writeInt(0x098dd80a);
		}
		XDR.Translator.Serializer.SaveInt(dos,productInfoList.size());
		for( int i = 0; i < productInfoList.size(); i++){
			Object item = productInfoList.elementAt(i);
			if( item instanceof XDR.IMessage){
				XDR.Translator.Serializer.SaveMessage(dos, (XDR.IMessage)item);
			} else {
				String szMsg = "ProductInfoResult.GetLength() - Invalid element type. Element type must be XDR.IMessage.";
				throw new XDR.XDRException(szMsg);
			}
		}
	}

	/**
	 * Sized by GetMaxLength and cut down to the written position when the two differ.
	 */
	public byte[] Save()throws java.io.IOException, XDR.XDRException{
		byte[] byteData = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(byteData);
		if(!bSubMessageFlag){
			bb.putInt(0x098dd80a);
		}
		XDR.Translator.Serializer.SaveInt(bb,productInfoList.size());
		for( int i = 0; i < productInfoList.size(); i++){
			Object item = productInfoList.elementAt(i);
			if( item instanceof XDR.IMessage){
				XDR.Translator.Serializer.SaveMessage(bb, (XDR.IMessage)item);
			} else {
				String szMsg = "ProductInfoResult.GetLength() - Invalid element type. Element type must be XDR.IMessage.";
				throw new XDR.XDRException(szMsg);
			}
		}

		if( bb.position() != byteData.length ){
			byte[] byteTemp = new byte[bb.position()];
			System.arraycopy(byteData, 0, byteTemp, 0, bb.position());
			return byteTemp;
		}
		return byteData;
	}

	public void Load(InputStream is) throws java.io.IOException, XDR.XDRException{
		DataInputStream dis = new DataInputStream(is);
		if(!bSubMessageFlag){
			int nSignature = dis.readInt();
			if(0x098dd80a != nSignature){
				throw new XDR.XDRException("ProductInfoResult.Load() - Invalid message identifier");
			}
		}
		// Emptied first so loading twice into one object replaces records rather than appending
		// them.
		productInfoList.clear();
		int nCount = XDR.Translator.Serializer.LoadInt(dis);
		// nCount is taken from the data; each record is a new ProductInfo filled by LoadMessage.
		for( int i = 0; i < nCount; i++ ){
			com.ixrorio.hsp.xdr.hsp13.response.ProductInfo dest = new com.ixrorio.hsp.xdr.hsp13.response.ProductInfo();
			XDR.Translator.Serializer.LoadMessage(dis, dest);
			productInfoList.addElement( dest );
		}
	}

	/**
	 * Returns the bytes consumed from nOffset so a caller can step past this message; offsets
	 * outside [0, length) are rejected before any read.
	 */
	public int Load(byte[] byteData, int nOffset) throws java.io.IOException, XDR.XDRException{
		if( (nOffset >= byteData.length) || (nOffset < 0) ){
			throw new XDR.XDRException("ProductInfoResult.Load() - Invalid value of offset");
		}

		ByteBuffer bb = ByteBuffer.wrap(byteData);
		bb.position(nOffset);

		if(!bSubMessageFlag){
			// getInt needs 4 remaining bytes and throws BufferUnderflowException otherwise.
			int nSignature = bb.getInt();
			if(0x098dd80a != nSignature){
				throw new XDR.XDRException("ProductInfoResult.Load() - Invalid message identifier");
			}
		}
		productInfoList.clear();
		int nCount = XDR.Translator.Serializer.LoadInt(bb);
		for( int i = 0; i < nCount; i++ ){
			com.ixrorio.hsp.xdr.hsp13.response.ProductInfo dest = new com.ixrorio.hsp.xdr.hsp13.response.ProductInfo();
			XDR.Translator.Serializer.LoadMessage(bb, dest);
			productInfoList.addElement( dest );
		}
		return bb.position() - nOffset;
	}

	/**
	 * Setting it here changes no flag on the ProductInfo objects in the list directly; each keeps
	 * its own field.
	 */
	public void SetSubMessageFlag(boolean bFlag){
		bSubMessageFlag = bFlag;
	}

	public boolean GetSubMessageFlag(){
		return bSubMessageFlag;
	}

	public int GetID(){
		return nMsgID;
	}

	public String GetName(){
		return "ProductInfoResult";
	}

}
