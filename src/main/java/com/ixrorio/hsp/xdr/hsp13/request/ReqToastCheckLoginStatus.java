/*
 * Serializes a login-status check request made of a header, seven string fields, a game number and
 * two nested messages (oAuthProfile, oAuthData) to and from streams and byte arrays. Unless the
 * sub-message flag is set, a message ID precedes the fields, which every save, load and length
 * method visits in one fixed order. Save() sizes its buffer with GetMaxLength and returns only the
 * bytes actually written, and Load(byte[], int) reports how many bytes it consumed. The nested
 * messages follow reserved, so they are the last fields.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;

/**
 * 통합(Toast) 로그인을 위한 로그인 상태 확인 서비스를 요청한다.
 */
public class ReqToastCheckLoginStatus implements IMessage
{

   /**
    * Leading int of a standalone message; Load throws XDRException if the int read differs.
    */
   public static final int nMsgID = 27645098;   
   public ReqHeader header;
   public String serviceDomain;
   public String oAuthProvider;
   public int gameNo;
   public String clientID;
   public String clientUUID;
   public String token;
   public String reserved;
   public ToastLoginReqOAuthProfile oAuthProfile;
   public ToastLoginReqOAuthData oAuthData;
   
	/**
	 * The nested messages are created here so Load can fill them in place rather than replace
	 * them.
	 */
	public ReqToastCheckLoginStatus()
	{
		this.header = new ReqHeader();
		this.oAuthProfile = new ToastLoginReqOAuthProfile();
		this.oAuthData = new ToastLoginReqOAuthData();
	}
	

   
	/**
	 * Adds the ID int when standalone, then each field's length in save order.
	 */
	public int GetLength() throws XDRException
	{
		int length = 0;
		
      if (!bSubMessageFlag) {
    	  length += Serializer.GetIntLength(ReqToastCheckLoginStatus.nMsgID);
      }
		length += Serializer.GetMessageLength(this.header);
		length += Serializer.GetStringLength(this.serviceDomain, "");
		length += Serializer.GetStringLength(this.oAuthProvider, "");
		length += Serializer.GetIntLength(this.gameNo);
		length += Serializer.GetStringLength(this.clientID, "");
		length += Serializer.GetStringLength(this.clientUUID, "");
		length += Serializer.GetStringLength(this.token, "");
		length += Serializer.GetStringLength(this.reserved, "");
		length += Serializer.GetMessageLength(this.oAuthProfile);
		length += Serializer.GetMessageLength(this.oAuthData);
		return length;
	}

  
	/**
	 * Same as GetLength except strings are sized with GetStringMaxLength, yielding the bound
	 * Save() allocates.
	 */
	public int GetMaxLength() throws XDRException
	{
		int length = 0;
		
      if (!bSubMessageFlag) {
    	  length += Serializer.GetIntLength(ReqToastCheckLoginStatus.nMsgID);
      }
		length += Serializer.GetMessageLength(this.header);
		length += Serializer.GetStringMaxLength(this.serviceDomain, "");
		length += Serializer.GetStringMaxLength(this.oAuthProvider, "");
		length += Serializer.GetIntLength(this.gameNo);
		length += Serializer.GetStringMaxLength(this.clientID, "");
		length += Serializer.GetStringMaxLength(this.clientUUID, "");
		length += Serializer.GetStringMaxLength(this.token, "");
		length += Serializer.GetStringMaxLength(this.reserved, "");
		length += Serializer.GetMessageLength(this.oAuthProfile);
		length += Serializer.GetMessageLength(this.oAuthData);
		return length;
	}

   
	/**
	 * These calls fix the wire layout; the Load methods mirror this order, so a field added or
	 * moved here must be changed there too.
	 */
	public void Save(java.io.OutputStream stream) throws java.io.IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(stream);
      if (!bSubMessageFlag) {
    	  dos.writeInt(ReqToastCheckLoginStatus.nMsgID);
      }
		Serializer.SaveMessage(dos, this.header);
		Serializer.SaveString(dos, this.serviceDomain, "");
		Serializer.SaveString(dos, this.oAuthProvider, "");
		Serializer.SaveInt(dos, this.gameNo);
		Serializer.SaveString(dos, this.clientID, "");
		Serializer.SaveString(dos, this.clientUUID, "");
		Serializer.SaveString(dos, this.token, "");
		Serializer.SaveString(dos, this.reserved, "");
		Serializer.SaveMessage(dos, this.oAuthProfile);
		Serializer.SaveMessage(dos, this.oAuthData);
	}

   
	public byte[] Save() throws java.io.IOException, XDRException
	{
		// Sized by the upper bound, so fewer bytes may actually be written.
		byte[] buffer = new byte[GetMaxLength()];

		ByteBuffer bb = ByteBuffer.wrap(buffer);

      if (!bSubMessageFlag) {
    	  bb.putInt(ReqToastCheckLoginStatus.nMsgID);
      }
		Serializer.SaveMessage(bb, this.header);
		Serializer.SaveString(bb, this.serviceDomain, "");
		Serializer.SaveString(bb, this.oAuthProvider, "");
		Serializer.SaveInt(bb, this.gameNo);
		Serializer.SaveString(bb, this.clientID, "");
		Serializer.SaveString(bb, this.clientUUID, "");
		Serializer.SaveString(bb, this.token, "");
		Serializer.SaveString(bb, this.reserved, "");
		Serializer.SaveMessage(bb, this.oAuthProfile);
		Serializer.SaveMessage(bb, this.oAuthData);
		// For example a 90-byte bound with writing ending at 70 returns a fresh 70-byte copy; an
		// exact fit returns the buffer itself.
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

      // The ID is only read when standalone, so the flag must match the one used when saving or
      // all later fields shift.
      if (!bSubMessageFlag) {
    	  if(ReqToastCheckLoginStatus.nMsgID != dis.readInt()) {
    		  throw new XDRException("ReqToastCheckLoginStatus.Load() - Invalid message identifier");
    	  }
      }
		Serializer.LoadMessage(dis, this.header);
		this.serviceDomain = Serializer.LoadString(dis, "");
		this.oAuthProvider = Serializer.LoadString(dis, "");
		this.gameNo = Serializer.LoadInt(dis);
		this.clientID = Serializer.LoadString(dis, "");
		this.clientUUID = Serializer.LoadString(dis, "");
		this.token = Serializer.LoadString(dis, "");
		this.reserved = Serializer.LoadString(dis, "");
		// Loaded into the instances made by the constructor, in save order.
		Serializer.LoadMessage(dis, this.oAuthProfile);
		Serializer.LoadMessage(dis, this.oAuthData);
	}

	public int Load(byte[] buffer, int offset) throws java.io.IOException, XDRException
	{
		// Offsets below zero or at or past the buffer end are rejected.
		if(offset >= buffer.length || offset < 0) {
			throw new XDRException("ReqToastCheckLoginStatus.Load() - Invalid value of offset");
		}
		
		ByteBuffer bb = ByteBuffer.wrap(buffer);
		bb.position(offset);
      if (!bSubMessageFlag) {
    	  if(ReqToastCheckLoginStatus.nMsgID != bb.getInt()) {
    		  throw new XDRException("ReqToastCheckLoginStatus.Load() - Invalid message identifier");
    	  }
      }
		Serializer.LoadMessage(bb, this.header);
		this.serviceDomain = Serializer.LoadString(bb, "");
		this.oAuthProvider = Serializer.LoadString(bb, "");
		this.gameNo = Serializer.LoadInt(bb);
		this.clientID = Serializer.LoadString(bb, "");
		this.clientUUID = Serializer.LoadString(bb, "");
		this.token = Serializer.LoadString(bb, "");
		this.reserved = Serializer.LoadString(bb, "");
		Serializer.LoadMessage(bb, this.oAuthProfile);
		Serializer.LoadMessage(bb, this.oAuthData);
		// The difference from offset is the number of bytes this message occupied.
		return bb.position() - offset;
	}	
   
	/**
	 * When true, no message ID is written or expected, as for a message nested in another.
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
		return ReqToastCheckLoginStatus.nMsgID;
	}
	
	public String GetName()
	{
		return "ReqToastCheckLoginStatus";
	}
	
}
