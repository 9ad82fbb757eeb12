/*
 * Serializes a request made of a header, a game number, a member number, a boolean flag, a list of
 * nested messages and a reserved string, to and from streams and byte arrays. Each save, load and
 * length method walks the fields in one fixed order, preceded by the message ID unless the
 * sub-message flag is set, so all six must change together. Save() sizes its buffer with
 * GetMaxLength and trims it, and both Load methods rebuild the list as TermsOfService elements.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * 게임서비스 약관과 관련된 요청을 처리한다.
 * 게임서비스 약관을 조회하거나 저장할 수 있다.
 */
public class ReqTermsOfService implements IMessage
{

   /**
    * Written as the leading int of a standalone message and compared on load, where a mismatch
    * throws XDRException.
    */
   public static final int nMsgID = 72727162;   
   public ReqHeader header;
   public int gameNo;
   public long memberNo;
   public boolean isGetter;
   /**
    * Save and the length methods accept only IMessage elements and throw XDRException on anything
    * else, while Load refills it with TermsOfService objects.
    */
   public Vector tosList;
   public String reserved;
   
	public ReqTermsOfService()
	{
		// Created up front so Load can fill the header and list in place.
		this.header = new ReqHeader();
		this.tosList = new Vector();
	}
	

   
	/**
	 * Sums each field's encoded size in save order; for example two list elements of 10 bytes each
	 * add 4 + 20 = 24 bytes.
	 */
	public int GetLength() throws XDRException
	{
		int length = 0;
		
      if (!bSubMessageFlag) {
    	  length += Serializer.GetIntLength(ReqTermsOfService.nMsgID);
      }
		length += Serializer.GetMessageLength(this.header);
		length += Serializer.GetIntLength(this.gameNo);
		length += Serializer.GetLongLength(this.memberNo);
		length += Serializer.GetBooleanLength(this.isGetter);
		// Covers the element count that Save writes with SaveInt ahead of the elements.
		length += 4;     // List count
		for(int i = 0; i < this.tosList.size(); i++) {
			Object o = this.tosList.elementAt(i);
			if(o instanceof IMessage) {
				length += Serializer.GetMessageLength((IMessage)o); 
			}
			else {
				throw new XDRException("ReqTermsOfService.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}
		length += Serializer.GetStringLength(this.reserved, "");
		return length;
	}

  
	/**
	 * Differs from GetLength only in sizing reserved with GetStringMaxLength, giving the bound
	 * that Save() allocates.
	 */
	public int GetMaxLength() throws XDRException
	{
		int length = 0;
		
      if (!bSubMessageFlag) {
    	  length += Serializer.GetIntLength(ReqTermsOfService.nMsgID);
      }
		length += Serializer.GetMessageLength(this.header);
		length += Serializer.GetIntLength(this.gameNo);
		length += Serializer.GetLongLength(this.memberNo);
		length += Serializer.GetBooleanLength(this.isGetter);
		length += 4;     // List count
		for(int i = 0; i < this.tosList.size(); i++) {
			Object o = this.tosList.elementAt(i);
			if(o instanceof IMessage) {
				length += Serializer.GetMessageLength((IMessage)o); 
			}
			else {
				throw new XDRException("ReqTermsOfService.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}
		length += Serializer.GetStringMaxLength(this.reserved, "");
		return length;
	}

   
	public void Save(java.io.OutputStream stream) throws java.io.IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(stream);
      if (!bSubMessageFlag) {
    	  dos.writeInt(ReqTermsOfService.nMsgID);
      }
		Serializer.SaveMessage(dos, this.header);
		Serializer.SaveInt(dos, this.gameNo);
		Serializer.SaveLong(dos, this.memberNo);
		Serializer.SaveBoolean(dos, this.isGetter);
		// The count goes first so Load knows how many elements to read back.
		Serializer.SaveInt(dos, this.tosList.size());
		for(int i = 0; i < this.tosList.size(); i++) {
			Object o = this.tosList.elementAt(i);
			if(o instanceof IMessage) {
				Serializer.SaveMessage(dos, (IMessage)o); 
			}
			else {
				throw new XDRException("ReqTermsOfService.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}
		Serializer.SaveString(dos, this.reserved, "");
	}

   
	public byte[] Save() throws java.io.IOException, XDRException
	{
		byte[] buffer = new byte[GetMaxLength()];

		ByteBuffer bb = ByteBuffer.wrap(buffer);

      if (!bSubMessageFlag) {
    	  bb.putInt(ReqTermsOfService.nMsgID);
      }
		Serializer.SaveMessage(bb, this.header);
		Serializer.SaveInt(bb, this.gameNo);
		Serializer.SaveLong(bb, this.memberNo);
		Serializer.SaveBoolean(bb, this.isGetter);
		Serializer.SaveInt(bb, this.tosList.size());
		for(int i = 0; i < this.tosList.size(); i++) {
			Object o = this.tosList.elementAt(i);
			if(o instanceof IMessage) {
				Serializer.SaveMessage(bb, (IMessage)o); 
			}
			else {
				throw new XDRException("ReqTermsOfService.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}
		Serializer.SaveString(bb, this.reserved, "");
		// If the bound was 120 bytes and writing stopped at 100, a 100-byte copy is returned; when
		// they are equal the buffer itself is returned.
		if(bb.position() != buffer.length) {
			byte[] tmpBuf = new byte[bb.position()];
			System.arraycopy(buffer, 0, tmpBuf, 0, bb.position());
			return tmpBuf;
		}
		return buffer;
	}

	public void Load(java.io.InputStream stream) throws java.io.IOException, XDRException
	{
		DataInputStream dis = new DataInputStream(stream);

      // The reader's sub-message flag must match the writer's, or the ID int is skipped or
      // consumed wrongly and every later field shifts.
      if (!bSubMessageFlag) {
    	  if(ReqTermsOfService.nMsgID != dis.readInt()) {
    		  throw new XDRException("ReqTermsOfService.Load() - Invalid message identifier");
    	  }
      }
		Serializer.LoadMessage(dis, this.header);
		this.gameNo = Serializer.LoadInt(dis);
		this.memberNo = Serializer.LoadLong(dis);
		this.isGetter = Serializer.LoadBoolean(dis);
		// Cleared first so loading into a reused object does not append to old elements.
		this.tosList.clear();
		int count = Serializer.LoadInt(dis);
		// A zero or negative count runs no iterations and leaves the list empty.
		for(int i = 0; i < count; i++) {
			TermsOfService o = new TermsOfService();
			Serializer.LoadMessage(dis, o);
			this.tosList.addElement(o);
		}
		this.reserved = Serializer.LoadString(dis, "");
	}

	public int Load(byte[] buffer, int offset) throws java.io.IOException, XDRException
	{
		// Offsets below zero or at or past the end of the buffer are rejected.
		if(offset >= buffer.length || offset < 0) {
			throw new XDRException("ReqTermsOfService.Load() - Invalid value of offset");
		}
		
		ByteBuffer bb = ByteBuffer.wrap(buffer);
		bb.position(offset);
      if (!bSubMessageFlag) {
    	  if(ReqTermsOfService.nMsgID != bb.getInt()) {
    		  throw new XDRException("ReqTermsOfService.Load() - Invalid message identifier");
    	  }
      }
		Serializer.LoadMessage(bb, this.header);
		this.gameNo = Serializer.LoadInt(bb);
		this.memberNo = Serializer.LoadLong(bb);
		this.isGetter = Serializer.LoadBoolean(bb);
		this.tosList.clear();
		int count = Serializer.LoadInt(bb);
		for(int i = 0; i < count; i++) {
			TermsOfService o = new TermsOfService();
			Serializer.LoadMessage(bb, o);
			this.tosList.addElement(o);
		}
		this.reserved = Serializer.LoadString(bb, "");
		// Returns the bytes consumed from offset, letting a caller step to whatever follows in the
		// same array.
		return bb.position() - offset;
	}	
   
	/**
	 * When true, the message ID is neither written nor read, as for a message embedded in another.
	 */
	private boolean bSubMessageFlag = false;
	
	public void SetSubMessageFlag(boolean bFlag)
	{
		bSubMessageFlag = bFlag;
	}
	
	public boolean GetSubMessageFlag() 
	{
		return bSubMessageFlag;
	}
   
	public int GetID()
	{
		return ReqTermsOfService.nMsgID;
	}
	
	public String GetName()
	{
		return "ReqTermsOfService";
	}
	
}
