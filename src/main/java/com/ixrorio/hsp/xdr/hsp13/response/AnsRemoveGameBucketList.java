/*
 * Encodes and decodes a response carrying a game number and a list of bucket entries. The layout
 * is an optional 4-byte message ID, the AnsHeader, the int game number, an int element count, then
 * each element as a sub-message. Sizing and saving accept any IMessage in the list and throw
 * XDRException on anything else. Loading, however, rebuilds the list only from GameBucketInfo
 * objects. Load clears and refills the list this object owns instead of replacing it.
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

public class AnsRemoveGameBucketList implements IMessage {

	public static final int nMsgID = 256422138;

	public AnsHeader header;
	public int gameNo;
	/**
	 * Raw Vector, so a caller can add any object; a non-IMessage entry is only caught when the
	 * list is sized or saved.
	 */
	public Vector gameBucketList;

	public AnsRemoveGameBucketList()
	{
		header = new AnsHeader();
		gameBucketList = new Vector();
	}

	public int GetLength() throws XDRException {
		int nLength = 0;

		if(!this.bSubMessageFlag){
			nLength += Serializer.GetIntLength( nMsgID);
		}

		nLength += Serializer.GetMessageLength( this.header);
		nLength += Serializer.GetIntLength(this.gameNo);

		// The fixed 4 covers the element-count int that Save writes ahead of the elements.
		nLength += 4;
		for(int i = 0; i < this.gameBucketList.size(); i++)
		{
			Object objVectorElement = this.gameBucketList.elementAt(i);

			// Checked per element so a bad entry fails with XDRException rather than a
			// ClassCastException at the cast below.
			if(!(objVectorElement instanceof IMessage)) {
				throw new XDRException("AnsRemoveGameBucketList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}

			nLength += Serializer.GetMessageLength( (IMessage)objVectorElement);
		}

		return nLength;
	}

	public int GetMaxLength() throws XDRException {
		int nLength = 0;

		if(!this.bSubMessageFlag){
			nLength += Serializer.GetIntLength( nMsgID);
		}

		nLength += Serializer.GetMessageLength( this.header);
		nLength += Serializer.GetIntLength(this.gameNo);

		// Repeats GetLength exactly, including the per-element check, so Save() allocates exactly
		// the computed length.
		nLength += 4;
		for(int i = 0; i < this.gameBucketList.size(); i++)
		{
			Object objVectorElement = this.gameBucketList.elementAt(i);

			if(!(objVectorElement instanceof IMessage)) {
				throw new XDRException("AnsRemoveGameBucketList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}

			nLength += Serializer.GetMessageLength( (IMessage)objVectorElement);
		}

		return nLength;
	}

	public void Save(OutputStream oStream) throws IOException, XDRException {
		DataOutputStream oDataStream = new DataOutputStream( oStream);

		if(!this.bSubMessageFlag){
			oDataStream.writeInt( nMsgID);
		}

		Serializer.SaveMessage(oDataStream, this.header);
		Serializer.SaveInt(oDataStream, this.gameNo);

		// The count goes out before the loop; an element that fails the check leaves the header,
		// game number, count and earlier elements already written to the stream.
		Serializer.SaveInt(oDataStream, this.gameBucketList.size());
		for(int i = 0; i < this.gameBucketList.size(); i++)
		{
			Object objVectorElement = this.gameBucketList.elementAt(i);

			if(!(objVectorElement instanceof IMessage)) {
				throw new XDRException("AnsRemoveGameBucketList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}

			Serializer.SaveMessage(oDataStream, (IMessage)objVectorElement);
		}
	}

	public byte[] Save() throws IOException, XDRException {
		// GetMaxLength walks the list once and the save loop walks it again, so the list must not
		// change in between or the buffer size and contents disagree.
		byte[] dataBuffer = new byte[GetMaxLength()];
		ByteBuffer packetBuffer = ByteBuffer.wrap(dataBuffer);

		if(!this.bSubMessageFlag){
			packetBuffer.putInt( nMsgID);
		}

		Serializer.SaveMessage(packetBuffer, this.header);
		Serializer.SaveInt(packetBuffer, this.gameNo);

		Serializer.SaveInt(packetBuffer, this.gameBucketList.size());
		for(int i = 0; i < this.gameBucketList.size(); i++)
		{
			Object objVectorElement = this.gameBucketList.elementAt(i);

			if(!(objVectorElement instanceof IMessage)) {
				throw new XDRException("AnsRemoveGameBucketList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}

			Serializer.SaveMessage(packetBuffer, (IMessage)objVectorElement);
		}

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
			if(nMsgID != iDataStream.readInt()) {
				throw new XDRException("AnsRemoveGameBucketList.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(iDataStream, this.header);
		this.gameNo = Serializer.LoadInt(iDataStream);

		// Cleared before reading so repeated loads replace entries rather than append; a count of
		// 0 leaves the list empty.
		this.gameBucketList.clear();
		// Used directly as the loop bound; a negative count skips the loop, leaving the list
		// empty.
		int nElementCount = Serializer.LoadInt(iDataStream);
		for(int i = 0; i < nElementCount; i++) 
		{
			// Every element is decoded as a GameBucketInfo whatever IMessage type was saved, so
			// only GameBucketInfo entries round-trip.
			GameBucketInfo gameBucketInfo = new GameBucketInfo();
			Serializer.LoadMessage(iDataStream, gameBucketInfo);
			this.gameBucketList.addElement(gameBucketInfo);
		}
	}

	public int Load(byte[] dataBuffer, int nBegin) throws IOException, XDRException {
		if(nBegin >= dataBuffer.length || nBegin < 0 ){
			throw new XDRException("AnsRemoveGameBucketList.Load() - Invalid value of offset");
		}

		ByteBuffer packetBuffer = ByteBuffer.wrap(dataBuffer);
		packetBuffer.position(nBegin);

		if(!this.bSubMessageFlag){
			if(nMsgID != packetBuffer.getInt()) {
				throw new XDRException("AnsRemoveGameBucketList.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(packetBuffer, this.header);
		this.gameNo = Serializer.LoadInt(packetBuffer);

		this.gameBucketList.clear();
		int nElementCount = Serializer.LoadInt(packetBuffer);
		for(int i = 0; i < nElementCount; i++)
		{
			GameBucketInfo gameBucketInfo = new GameBucketInfo();
			Serializer.LoadMessage(packetBuffer, gameBucketInfo);
			this.gameBucketList.addElement(gameBucketInfo);
		}

		// Bytes consumed from nBegin, covering the ID when present, header, game number, count and
		// every element.
		return packetBuffer.position() - nBegin;
	}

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
		return "AnsRemoveGameBucketList";
	}
}
