/*
 * Carries a response made of a header, a list of Long member numbers and a map from Long keys to
 * profile messages, and converts it to and from a binary form. The length methods size the output.
 * The two Save methods write the optional message ID, the header, the count-prefixed list and the
 * count-prefixed key/value pairs, in that order. The two Load methods read the same sequence back
 * into the same fields. The sub-message flag is state shared by every sizing, saving and loading
 * method, so it must be set the same way on the writing and reading side before any of them is
 * called.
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
import java.util.HashMap;
import java.util.Vector;

public class AnsGetProfileOnlineList implements IMessage {

	public static final int nMsgID = 154638890;

	public AnsHeader header;
	/**
	 * Must hold only Long elements; any other element makes sizing and saving throw XDRException.
	 */
	public Vector memberNoList;
	// 各ユーザのプロフィール情報
	public HashMap profileMap;

	public AnsGetProfileOnlineList(){
		header = new AnsHeader();
		memberNoList = new Vector();
		profileMap = new HashMap();
	}

	/**
	 * When true, the leading int message ID is skipped on write and is neither read nor checked on
	 * load.
	 */
	private boolean bSubMessageFlag = false;

	public int GetLength()
		throws XDRException
	{
		int nReturn = 0;
		if (!bSubMessageFlag) nReturn += Serializer.GetIntLength(nMsgID);
		nReturn += Serializer.GetMessageLength(header);

		// memberNoList UINT_64 
		nReturn += 4;
		// The 4 added just before covers the element count that Save writes ahead of the list;
		// each element then adds its own Long length, so an empty list costs only those 4 bytes.
		for(int i=0; i < memberNoList.size(); i++){
			Object obj = memberNoList.elementAt(i);
			if( obj instanceof Long ){
				nReturn += Serializer.GetLongLength(((Long)obj).longValue());
			} else {
				throw new XDRException("AnsGetProfileOnlineList.GetLength() - Invalid element type. Element type must be Long.");
			}
		}
		// profileMap STRUCT 
		nReturn += 4;
		// Keys are copied into a Vector so they can be walked by index; adding or removing keys
		// between sizing and saving would make the computed length disagree with what is written.
		java.util.Vector keyVector = new java.util.Vector(profileMap.keySet());
		for(int i=0; i < keyVector.size(); i++){
			Object key = keyVector.elementAt(i);
			Object val = profileMap.get(key);
			if( key instanceof Long ){
				nReturn += Serializer.GetLongLength(((Long)key).longValue());
			} else {
				throw new XDRException("AnsGetProfileOnlineList.GetLength() - Invalid key type. Key must be Long.");
			}

			if(val instanceof IMessage){
				nReturn += Serializer.GetMessageLength((IMessage)val);
			} else {
				throw new XDRException("AnsGetProfileOnlineList.GetLength() - Invalid value type. Value must be IMessage.");
			}
		}

		return nReturn;
	}

	/**
	 * Computes exactly the same total as GetLength; Save() relies on it to size its buffer.
	 */
	public int GetMaxLength()
		throws XDRException
	{
		int nReturn = 0;
		if (!bSubMessageFlag) nReturn += Serializer.GetIntLength(nMsgID);
		nReturn += Serializer.GetMessageLength(header);

		// memberNoList UINT_64 
		nReturn += 4;
		for(int i=0; i < memberNoList.size(); i++){
			Object obj = memberNoList.elementAt(i);
			if( obj instanceof Long ){
				nReturn += Serializer.GetLongLength(((Long)obj).longValue());
			} else {
				throw new XDRException("AnsGetProfileOnlineList.GetLength() - Invalid element type. Element type must be Long.");
			}
		}
		// profileMap STRUCT 
		nReturn += 4;
		java.util.Vector keyVector = new java.util.Vector(profileMap.keySet());
		for(int i=0; i < keyVector.size(); i++){
			Object key = keyVector.elementAt(i);
			Object val = profileMap.get(key);
			if( key instanceof Long ){
				nReturn += Serializer.GetLongLength(((Long)key).longValue());
			} else {
				throw new XDRException("AnsGetProfileOnlineList.GetLength() - Invalid key type. Key must be Long.");
			}

			if(val instanceof IMessage){
				nReturn += Serializer.GetMessageLength((IMessage)val);
			} else {
				throw new XDRException("AnsGetProfileOnlineList.GetLength() - Invalid value type. Value must be IMessage.");
			}
		}

		return nReturn;
	}

	public void Save(OutputStream outStream)
		throws IOException, XDRException
	{
		// Write order is the wire contract: ID, header, list count and Longs, then pair count and
		// each key followed by its value; both Load methods read in exactly this order.
		DataOutputStream dos = new DataOutputStream(outStream);

		if(!bSubMessageFlag) dos.writeInt(nMsgID);
		Serializer.SaveMessage(dos,header);
		// memberNoList UINT_64
		Serializer.SaveInt(dos,memberNoList.size());
		for(int i=0; i < memberNoList.size(); i++){
			Object obj = memberNoList.elementAt(i);
			if( obj instanceof Long ){
				Serializer.SaveLong(dos,((Long)obj).longValue());
			} else {
				throw new XDRException("AnsGetProfileOnlineList.GetLength() - Invalid element type. Element type must be Long.");
			}
		}
		// profileMap STRUCT
		java.util.Vector keyVector = new java.util.Vector(profileMap.keySet());
		Serializer.SaveInt(dos,keyVector.size());
		for(int i=0; i < keyVector.size(); i++){
			Object key = keyVector.elementAt(i);
			Object val = profileMap.get(key);
			if( key instanceof Long ){
				Serializer.SaveLong(dos,((Long)key).longValue());
			} else {
				throw new XDRException("AnsGetProfileOnlineList.Save() - Invalid key type. Key must be Long.");
			}

			if(val instanceof IMessage){
				Serializer.SaveMessage(dos,(IMessage)val);
			} else {
				throw new XDRException("AnsGetProfileOnlineList.Save() - Invalid value type. Value must be IMessage.");
			}
		}
	}

	public byte[] Save()
		throws IOException, XDRException
	{
		byte[] res = new byte[GetMaxLength()];
		ByteBuffer stream = ByteBuffer.wrap(res);

		if(!bSubMessageFlag) stream.putInt(nMsgID);
		Serializer.SaveMessage(stream,header);
		// memberNoList UINT_64
		Serializer.SaveInt(stream,memberNoList.size());
		for(int i=0; i < memberNoList.size(); i++){
			Object obj = memberNoList.elementAt(i);
			if( obj instanceof Long ){
				Serializer.SaveLong(stream,((Long)obj).longValue());
			} else {
				throw new XDRException("AnsGetProfileOnlineList.GetLength() - Invalid element type. Element type must be Long.");
			}
		}
		// profileMap STRUCT
		java.util.Vector keyVector = new java.util.Vector(profileMap.keySet());
		Serializer.SaveInt(stream,keyVector.size());
		for(int i=0; i < keyVector.size(); i++){
			Object key = keyVector.elementAt(i);
			Object val = profileMap.get(key);
			if( key instanceof Long ){
				Serializer.SaveLong(stream,((Long)key).longValue());
			} else {
				throw new XDRException("AnsGetProfileOnlineList.Save() - Invalid key type. Key must be Long.");
			}

			if(val instanceof IMessage){
				Serializer.SaveMessage(stream,(IMessage)val);
			} else {
				throw new XDRException("AnsGetProfileOnlineList.Save() - Invalid value type. Value must be IMessage.");
			}
		}

		// If the writes filled the buffer exactly it is returned as is; otherwise the written
		// prefix is copied, e.g. a 120-byte buffer filled to position 96 yields a 96-byte array.
		if(stream.position() == res.length) return res;

		byte[] result = new byte[stream.position()];
		System.arraycopy(res, 0, result, 0, stream.position());
		return result;
	}

	public void Load(InputStream inStream)
		throws IOException, XDRException
	{
		DataInputStream dis = new DataInputStream(inStream);

		// A mismatched ID throws before the header is read, leaving every field unchanged.
		if(!bSubMessageFlag) if (nMsgID != dis.readInt()) throw new XDRException("AnsGetProfileOnlineList.Load() - Invalid message identifier");
		Serializer.LoadMessage(dis,header);
		// memberNoList UINT_64
		memberNoList.clear();
		// The list was cleared just above, so loading replaces its contents rather than appending
		// to them.
		long MnoListarrayLen0 = Serializer.LoadInt(dis);
		for(int i=0; i < MnoListarrayLen0; i++){
			Long MnoListelem0 = new Long(Serializer.LoadLong(dis));
			memberNoList.addElement(MnoListelem0);
		}
		// profileMap STRUCT
		profileMap.clear();
		// The map was cleared just above; a key repeated in the input overwrites the earlier
		// value, leaving fewer entries than the stored count.
		long profileMaparrayLen0 = Serializer.LoadInt(dis);
		for(int i=0; i < profileMaparrayLen0; i++){
			Long profileMapkey0 = new Long(Serializer.LoadLong(dis));
			ProfileOnline profileMapval0 = new ProfileOnline();
			Serializer.LoadMessage(dis,profileMapval0);
			profileMap.put(profileMapkey0,profileMapval0);
		}
	}

	public int Load(byte[] byteBuffer, int nStartOffset)
		throws IOException, XDRException
	{
		// An offset equal to the array length is rejected, so an empty array always throws.
		if(nStartOffset >= byteBuffer.length || nStartOffset < 0) throw new XDRException("AnsGetProfileOnlineList.Load() - Invalid value of offset");

		ByteBuffer stream = ByteBuffer.wrap(byteBuffer);
		stream.position(nStartOffset);
		if(!bSubMessageFlag) if (nMsgID != stream.getInt()) throw new XDRException("AnsGetProfileOnlineList.Load() - Invalid message identifier");
		Serializer.LoadMessage(stream,header);
		// memberNoList UINT_64
		memberNoList.clear();
		long MnoListarrayLen0 = Serializer.LoadInt(stream);
		for(int i=0; i < MnoListarrayLen0; i++){
			Long MnoListelem0 = new Long(Serializer.LoadLong(stream));
			memberNoList.addElement(MnoListelem0);
		}
		// profileMap STRUCT
		profileMap.clear();
		long profileMaparrayLen0 = Serializer.LoadInt(stream);
		for(int i=0; i < profileMaparrayLen0; i++){
			Long profileMapkey0 = new Long(Serializer.LoadLong(stream));
			ProfileOnline profileMapval0 = new ProfileOnline();
			Serializer.LoadMessage(stream,profileMapval0);
			profileMap.put(profileMapkey0,profileMapval0);
		}

		// Returns the bytes consumed from the start offset, e.g. starting at 16 and ending at
		// position 80 gives 64, so a caller can step to whatever follows.
		return stream.position() - nStartOffset;
	}

	/**
	 * Call before any sizing, Save or Load; if writer and reader disagree, the stream is misread
	 * by the 4-byte ID that DataOutputStream.writeInt writes.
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
		return "AnsGetProfileOnlineList";
	}
}
