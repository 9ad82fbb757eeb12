/*
 * Maps one product record, with its nested list of item entries, to and from a binary message.
 * Sizing, writing and reading all walk the same field order: gameNo, four strings, price, three
 * more strings, two long dates, then a count followed by each item. A change to one method's order
 * must be made in all of them. The private sub-message flag decides whether a 4-byte message id
 * leads the record, and every length, save and load method checks it on entry. Encoding of each
 * field is handed to XDR.Translator.Serializer, with an empty string passed as each string's extra
 * argument.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Public fields hold the decoded values; callers read and set them directly, and the Load and Save
 * methods use them as the message body.
 */
public class ProductInfo implements XDR.IMessage {
	public int gameNo;
	public String storeId;
	public String productId;
	public String currency;
	public String deleteYn;
	public double price;
	public String productName;
	public String productDescription;
	public String productInformation;
	public long validStartDate;
	public long validEndDate;
	
	/**
	 * Raw Vector: Save and the length methods accept any XDR.IMessage element and throw
	 * XDRException for anything else, while both Load methods refill it only with new ItemInfo
	 * objects.
	 */
	public java.util.Vector itemInfoList = new java.util.Vector();	// of com.ixrorio.hsp.xdr.hsp13.response.ItemInfo( XDR.IMessage )
	/**
	 * Same value the methods below write and compare as a literal; GetID returns this constant, so
	 * a change must be made in every place.
	 */
	public static final int nMsgID = 0x0165cd6a;

	/**
	 * False by default, so a standalone record carries its id; when true, the id is neither
	 * counted, written nor checked.
	 */
	private boolean bSubMessageFlag = false;

	public ProductInfo(){

	}


	/**
	 * Sums the exact encoded sizes in the order Save writes them, with strings sized by
	 * GetStringLength and nested items by GetMessageLength.
	 */
	public int GetLength() throws XDR.XDRException{
		int nLength = 0;
		if(!bSubMessageFlag){
			nLength += XDR.Translator.Serializer.GetIntLength(0x0165cd6a);
		}
		nLength += XDR.Translator.Serializer.GetIntLength(gameNo);
		nLength += XDR.Translator.Serializer.GetStringLength(storeId,""); 
		nLength += XDR.Translator.Serializer.GetStringLength(productId,""); 
		nLength += XDR.Translator.Serializer.GetStringLength(currency,""); 
		nLength += XDR.Translator.Serializer.GetStringLength(deleteYn,""); 
		nLength += XDR.Translator.Serializer.GetDoubleLength(price);
		nLength += XDR.Translator.Serializer.GetStringLength(productName,""); 
		nLength += XDR.Translator.Serializer.GetStringLength(productDescription,""); 
		nLength += XDR.Translator.Serializer.GetStringLength(productInformation,""); 
		nLength += XDR.Translator.Serializer.GetLongLength(validStartDate);
		nLength += XDR.Translator.Serializer.GetLongLength(validEndDate);
		nLength += 4; // for the count of itemInfo
		// Each item adds its own encoded length; an element that is not an XDR.IMessage stops the
		// count with an exception rather than being skipped.
		for( int i = 0; i < itemInfoList.size(); i++){
			Object item = itemInfoList.elementAt(i);
			if( item instanceof XDR.IMessage){
				nLength += XDR.Translator.Serializer.GetMessageLength( (XDR.IMessage) item );
			} else {
				String szMsg = "ProductInfo.GetLength() - Invalid element type. Element type must be XDR.IMessage.";
				throw new XDR.XDRException(szMsg);
			}
		}
		return nLength;
	}

	/**
	 * Same walk as GetLength, but strings are sized with GetStringMaxLength, so the result is the
	 * upper bound Save() uses to size its buffer; nested items still use GetMessageLength.
	 */
	public int GetMaxLength() throws XDR.XDRException{
		int nLength = 0;
		if(!bSubMessageFlag){
			nLength += XDR.Translator.Serializer.GetIntLength(0x0165cd6a);
		}
		nLength += XDR.Translator.Serializer.GetIntLength(gameNo);
		nLength += XDR.Translator.Serializer.GetStringMaxLength(storeId,""); 
		nLength += XDR.Translator.Serializer.GetStringMaxLength(productId,""); 
		nLength += XDR.Translator.Serializer.GetStringMaxLength(currency,""); 
		nLength += XDR.Translator.Serializer.GetStringMaxLength(deleteYn,""); 
		nLength += XDR.Translator.Serializer.GetDoubleLength(price);
		nLength += XDR.Translator.Serializer.GetStringMaxLength(productName,""); 
		nLength += XDR.Translator.Serializer.GetStringMaxLength(productDescription,""); 
		nLength += XDR.Translator.Serializer.GetStringMaxLength(productInformation,""); 
		nLength += XDR.Translator.Serializer.GetLongLength(validStartDate);
		nLength += XDR.Translator.Serializer.GetLongLength(validEndDate);
		nLength += 4; // for the count of itemInfo
		for( int i = 0; i < itemInfoList.size(); i++){
			Object item = itemInfoList.elementAt(i);
			if( item instanceof XDR.IMessage){
				nLength += XDR.Translator.Serializer.GetMessageLength( (XDR.IMessage) item );
			} else {
				String szMsg = "ProductInfo.GetLength() - Invalid element type. Element type must be XDR.IMessage.";
				throw new XDR.XDRException(szMsg);
			}
		}
		return nLength;
	}

	/**
	 * Writes straight to the given stream field by field; if an invalid element is met partway
	 * through the list, the bytes already written stay in the stream.
	 */
	public void Save(OutputStream os) throws java.io.IOException, XDR.XDRException{
		DataOutputStream dos = new DataOutputStream(os);
		if(!bSubMessageFlag){
			// Written with writeInt rather than the Serializer, which DataOutputStream always does
			// big-endian, matching putInt in Save() and readInt in Load.
			dos.writeInt(0x0165cd6a);
		}
		XDR.Translator.Serializer.SaveInt(dos,gameNo);
		XDR.Translator.Serializer.SaveString(dos,storeId,"");
		XDR.Translator.Serializer.SaveString(dos,productId,"");
		XDR.Translator.Serializer.SaveString(dos,currency,"");
		XDR.Translator.Serializer.SaveString(dos,deleteYn,"");
		XDR.Translator.Serializer.SaveDouble(dos,price);
		XDR.Translator.Serializer.SaveString(dos,productName,"");
		XDR.Translator.Serializer.SaveString(dos,productDescription,"");
		XDR.Translator.Serializer.SaveString(dos,productInformation,"");
		XDR.Translator.Serializer.SaveLong(dos,validStartDate);
		XDR.Translator.Serializer.SaveLong(dos,validEndDate);
		XDR.Translator.Serializer.SaveInt(dos,itemInfoList.size());
		for( int i = 0; i < itemInfoList.size(); i++){
			Object item = itemInfoList.elementAt(i);
			if( item instanceof XDR.IMessage){
				XDR.Translator.Serializer.SaveMessage(dos, (XDR.IMessage)item);
			} else {
				String szMsg = "ProductInfo.GetLength() - Invalid element type. Element type must be XDR.IMessage.";
				throw new XDR.XDRException(szMsg);
			}
		}
	}

	/**
	 * Fills a buffer sized by GetMaxLength, then trims it: if the bound was 120 bytes and writing
	 * stopped at position 96, a new 96-byte copy is returned; if they match, the buffer itself is
	 * returned.
	 */
	public byte[] Save()throws java.io.IOException, XDR.XDRException{
		byte[] byteData = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(byteData);
		if(!bSubMessageFlag){
			bb.putInt(0x0165cd6a);
		}
		XDR.Translator.Serializer.SaveInt(bb,gameNo);
		XDR.Translator.Serializer.SaveString(bb,storeId,"");
		XDR.Translator.Serializer.SaveString(bb,productId,"");
		XDR.Translator.Serializer.SaveString(bb,currency,"");
		XDR.Translator.Serializer.SaveString(bb,deleteYn,"");
		XDR.Translator.Serializer.SaveDouble(bb,price);
		XDR.Translator.Serializer.SaveString(bb,productName,"");
		XDR.Translator.Serializer.SaveString(bb,productDescription,"");
		XDR.Translator.Serializer.SaveString(bb,productInformation,"");
		XDR.Translator.Serializer.SaveLong(bb,validStartDate);
		XDR.Translator.Serializer.SaveLong(bb,validEndDate);
		XDR.Translator.Serializer.SaveInt(bb,itemInfoList.size());
		for( int i = 0; i < itemInfoList.size(); i++){
			Object item = itemInfoList.elementAt(i);
			if( item instanceof XDR.IMessage){
				XDR.Translator.Serializer.SaveMessage(bb, (XDR.IMessage)item);
			} else {
				String szMsg = "ProductInfo.GetLength() - Invalid element type. Element type must be XDR.IMessage.";
				throw new XDR.XDRException(szMsg);
			}
		}

		// The buffer starts at position zero, so its position is the count of bytes actually
		// written.
		if( bb.position() != byteData.length ){
			byte[] byteTemp = new byte[bb.position()];
			System.arraycopy(byteData, 0, byteTemp, 0, bb.position());
			return byteTemp;
		}
		return byteData;
	}

	/**
	 * Reads fields in Save's order into this object; fields read before a failure keep their new
	 * values, so the object may be half loaded after an exception.
	 */
	public void Load(InputStream is) throws java.io.IOException, XDR.XDRException{
		DataInputStream dis = new DataInputStream(is);
		if(!bSubMessageFlag){
			int nSignature = dis.readInt();
			if(0x0165cd6a != nSignature){
				throw new XDR.XDRException("ProductInfo.Load() - Invalid message identifier");
			}
		}
		this.gameNo = XDR.Translator.Serializer.LoadInt(dis);
		this.storeId = XDR.Translator.Serializer.LoadString(dis,"");
		this.productId = XDR.Translator.Serializer.LoadString(dis,"");
		this.currency = XDR.Translator.Serializer.LoadString(dis,"");
		this.deleteYn = XDR.Translator.Serializer.LoadString(dis,"");
		this.price = XDR.Translator.Serializer.LoadDouble(dis);
		this.productName = XDR.Translator.Serializer.LoadString(dis,"");
		this.productDescription = XDR.Translator.Serializer.LoadString(dis,"");
		this.productInformation = XDR.Translator.Serializer.LoadString(dis,"");
		this.validStartDate = XDR.Translator.Serializer.LoadLong(dis);
		this.validEndDate = XDR.Translator.Serializer.LoadLong(dis);
		// Cleared before reading so a reused object does not keep items from an earlier load.
		itemInfoList.clear();
		int nCount = XDR.Translator.Serializer.LoadInt(dis);
		// nCount comes from the data itself; each pass builds a new ItemInfo and lets LoadMessage
		// fill it.
		for( int i = 0; i < nCount; i++ ){
			com.ixrorio.hsp.xdr.hsp13.response.ItemInfo dest = new com.ixrorio.hsp.xdr.hsp13.response.ItemInfo();
			XDR.Translator.Serializer.LoadMessage(dis, dest);
			itemInfoList.addElement( dest );
		}
	}

	/**
	 * Reads from byteData starting at nOffset and returns the bytes consumed; starting at 10 and
	 * ending at position 70 returns 60, which a caller can add to the offset to reach what
	 * follows.
	 */
	public int Load(byte[] byteData, int nOffset) throws java.io.IOException, XDR.XDRException{
		// The offset must lie in [0, length), so an empty array always fails here.
		if( (nOffset >= byteData.length) || (nOffset < 0) ){
			throw new XDR.XDRException("ProductInfo.Load() - Invalid value of offset");
		}

		// wrap shares byteData rather than copying it, and the buffer's default big-endian order
		// matches the stream form.
		ByteBuffer bb = ByteBuffer.wrap(byteData);
		bb.position(nOffset);

		if(!bSubMessageFlag){
			// getInt throws BufferUnderflowException when fewer than 4 bytes remain after the
			// offset.
			int nSignature = bb.getInt();
			if(0x0165cd6a != nSignature){
				throw new XDR.XDRException("ProductInfo.Load() - Invalid message identifier");
			}
		}
		this.gameNo = XDR.Translator.Serializer.LoadInt(bb);
		this.storeId = XDR.Translator.Serializer.LoadString(bb,"");
		this.productId = XDR.Translator.Serializer.LoadString(bb,"");
		this.currency = XDR.Translator.Serializer.LoadString(bb,"");
		this.deleteYn = XDR.Translator.Serializer.LoadString(bb,"");
		this.price = XDR.Translator.Serializer.LoadDouble(bb);
		this.productName = XDR.Translator.Serializer.LoadString(bb,"");
		this.productDescription = XDR.Translator.Serializer.LoadString(bb,"");
		this.productInformation = XDR.Translator.Serializer.LoadString(bb,"");
		this.validStartDate = XDR.Translator.Serializer.LoadLong(bb);
		this.validEndDate = XDR.Translator.Serializer.LoadLong(bb);
		itemInfoList.clear();
		int nCount = XDR.Translator.Serializer.LoadInt(bb);
		for( int i = 0; i < nCount; i++ ){
			com.ixrorio.hsp.xdr.hsp13.response.ItemInfo dest = new com.ixrorio.hsp.xdr.hsp13.response.ItemInfo();
			XDR.Translator.Serializer.LoadMessage(bb, dest);
			itemInfoList.addElement( dest );
		}
		return bb.position() - nOffset;
	}

	/**
	 * Must be set before any size, Save or Load call it should affect, since each of those reads
	 * the flag when it starts.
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
		return "ProductInfo";
	}

}
