/*
 * Serializes a ranking response made of a header, a game number, one default RankingInfo and a
 * count-prefixed list of further entries. GetLength and GetMaxLength compute the same size. The
 * Save methods write the fields in a fixed order, and the Load methods read that order back,
 * rebuilding list elements as RankingInfo. For all of these methods, the sub-message flag decides
 * whether the leading message ID is present.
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

public class AnsGetRankingInfoList implements IMessage {

	public static final int nMsgID = 124252474;

	public AnsHeader header;
	public int gameNo;
	public RankingInfo defaultRanking;
	/**
	 * Elements must be IMessage for sizing and saving, or XDRException is thrown; Load fills the
	 * list with RankingInfo objects only.
	 */
	public Vector rankingInfoList;

	public AnsGetRankingInfoList(){
		header = new AnsHeader();
		// Created here because Load reads into the existing defaultRanking object in place instead
		// of allocating one.
		defaultRanking = new RankingInfo();
		rankingInfoList = new Vector();
	}

	private boolean bSubMessageFlag = false;

	public int GetLength()
		throws XDRException
	{
		int nReturn = 0;
		if (!bSubMessageFlag) nReturn += Serializer.GetIntLength(nMsgID);
		nReturn += Serializer.GetMessageLength(header);
		nReturn += Serializer.GetIntLength(gameNo);
		nReturn += Serializer.GetMessageLength(defaultRanking);

		// rankingInfoList STRUCT 
		nReturn += 4;
		// The 4 added just before covers the element count; each element adds its own message
		// length, so an empty list costs only those 4 bytes.
		for(int i=0; i < rankingInfoList.size(); i++){
			Object obj = rankingInfoList.elementAt(i);

			if(obj instanceof IMessage){
				nReturn += Serializer.GetMessageLength((IMessage)obj);
			} else {
				throw new XDRException("AnsGetRankingInfoList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}

		return nReturn;
	}

	/**
	 * Computes exactly the same total as GetLength; Save() uses it to size its buffer.
	 */
	public int GetMaxLength()
		throws XDRException
	{
		int nReturn = 0;
		if (!bSubMessageFlag) nReturn += Serializer.GetIntLength(nMsgID);
		nReturn += Serializer.GetMessageLength(header);
		nReturn += Serializer.GetIntLength(gameNo);
		nReturn += Serializer.GetMessageLength(defaultRanking);

		// rankingInfoList STRUCT 
		nReturn += 4;
		for(int i=0; i < rankingInfoList.size(); i++){
			Object obj = rankingInfoList.elementAt(i);

			if(obj instanceof IMessage){
				nReturn += Serializer.GetMessageLength((IMessage)obj);
			} else {
				throw new XDRException("AnsGetRankingInfoList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}

		return nReturn;
	}

	public void Save(OutputStream outStream)
		throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(outStream);

		if(!bSubMessageFlag) dos.writeInt(nMsgID);
		Serializer.SaveMessage(dos,header);
		Serializer.SaveInt(dos,gameNo);
		Serializer.SaveMessage(dos,defaultRanking);
		// rankingInfoList STRUCT
		Serializer.SaveInt(dos,rankingInfoList.size());
		// The count written just before tells Load how many RankingInfo entries follow, so it must
		// equal the number of elements written.
		for(int i=0; i < rankingInfoList.size(); i++){
			Object obj = rankingInfoList.elementAt(i);

			if(obj instanceof IMessage){
				Serializer.SaveMessage(dos,(IMessage)obj);
			} else {
				throw new XDRException("AnsGetRankingInfoList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}
	}

	public byte[] Save()
		throws IOException, XDRException
	{
		// The buffer is sized up front from GetMaxLength, so the list must not change between that
		// call and the writes below.
		byte[] res = new byte[GetMaxLength()];
		ByteBuffer stream = ByteBuffer.wrap(res);

		if(!bSubMessageFlag) stream.putInt(nMsgID);
		Serializer.SaveMessage(stream,header);
		Serializer.SaveInt(stream,gameNo);
		Serializer.SaveMessage(stream,defaultRanking);
		// rankingInfoList STRUCT
		Serializer.SaveInt(stream,rankingInfoList.size());
		for(int i=0; i < rankingInfoList.size(); i++){
			Object obj = rankingInfoList.elementAt(i);

			if(obj instanceof IMessage){
				Serializer.SaveMessage(stream,(IMessage)obj);
			} else {
				throw new XDRException("AnsGetRankingInfoList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}

		// Returns the buffer directly when it was filled exactly; otherwise only the written
		// prefix is copied out.
		if(stream.position() == res.length) return res;

		byte[] result = new byte[stream.position()];
		System.arraycopy(res, 0, result, 0, stream.position());
		return result;
	}

	public void Load(InputStream inStream)
		throws IOException, XDRException
	{
		DataInputStream dis = new DataInputStream(inStream);

		if(!bSubMessageFlag) if (nMsgID != dis.readInt()) throw new XDRException("AnsGetRankingInfoList.Load() - Invalid message identifier");
		Serializer.LoadMessage(dis,header);
		gameNo = Serializer.LoadInt(dis);
		// Loaded into whatever object the field currently holds, in the same position as Save
		// wrote it, between gameNo and the list.
		Serializer.LoadMessage(dis,defaultRanking);
		// rankingInfoList STRUCT
		rankingInfoList.clear();
		// The list was cleared just above, so repeated loads do not accumulate entries; a stored
		// count of zero leaves the list empty.
		long rankingInfoListarrayLen0 = Serializer.LoadInt(dis);
		for(int i=0; i < rankingInfoListarrayLen0; i++){
			RankingInfo rankingInfoListelem0 = new RankingInfo();
			Serializer.LoadMessage(dis,rankingInfoListelem0);
			rankingInfoList.addElement(rankingInfoListelem0);
		}
	}

	public int Load(byte[] byteBuffer, int nStartOffset)
		throws IOException, XDRException
	{
		// Offsets outside the array, including one equal to its length, are rejected before any
		// read.
		if(nStartOffset >= byteBuffer.length || nStartOffset < 0) throw new XDRException("AnsGetRankingInfoList.Load() - Invalid value of offset");

		ByteBuffer stream = ByteBuffer.wrap(byteBuffer);
		stream.position(nStartOffset);
		if(!bSubMessageFlag) if (nMsgID != stream.getInt()) throw new XDRException("AnsGetRankingInfoList.Load() - Invalid message identifier");
		Serializer.LoadMessage(stream,header);
		gameNo = Serializer.LoadInt(stream);
		Serializer.LoadMessage(stream,defaultRanking);
		// rankingInfoList STRUCT
		rankingInfoList.clear();
		long rankingInfoListarrayLen0 = Serializer.LoadInt(stream);
		for(int i=0; i < rankingInfoListarrayLen0; i++){
			RankingInfo rankingInfoListelem0 = new RankingInfo();
			Serializer.LoadMessage(stream,rankingInfoListelem0);
			rankingInfoList.addElement(rankingInfoListelem0);
		}

		// Returns the bytes consumed from the start offset, e.g. starting at 8 and ending at 200
		// gives 192.
		return stream.position() - nStartOffset;
	}

	/**
	 * Must match the writer's setting; otherwise the 4-byte ID is either read as header data or
	 * left unread.
	 */
	public void SetSubMessageFlag(boolean _bSubMessageFlag)
	{
		bSubMessageFlag = _bSubMessageFlag;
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
		return "AnsGetRankingInfoList";
	}
}
