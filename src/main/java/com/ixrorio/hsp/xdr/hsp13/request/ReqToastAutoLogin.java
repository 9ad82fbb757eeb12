/*
 * Serializes an auto-login request made of a header, eight string fields, a game number and three
 * nested messages (oAuthProfile, oAuthData, biData) to and from streams and byte arrays. A message
 * ID goes first unless the sub-message flag is set, then every field in one fixed order that both
 * Load methods read back identically. Save() allocates GetMaxLength bytes, writes into them and
 * trims to what was written, while Save(OutputStream) writes straight to the stream. The strings,
 * including reserved, come before the nested messages, so reserved is not the last field.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.Translator.Serializer;
import XDR.IMessage;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;

/**
 * 통합(Toast) 로그인을 위한 자동 로그인 서비스를 요청한다.
 */
public class ReqToastAutoLogin implements IMessage
{

   /**
    * Written as the leading int of a standalone message; Load throws XDRException when the int
    * read differs.
    */
   public static final int nMsgID = 60203786;   
   public ReqHeader header;
   public String serviceDomain;
   public String oAuthProvider;
   public int gameNo;
   public String clientID;
   public String clientUUID;
   public String token;
   public String endpoint;
   public String reserved;
   public ToastLoginReqOAuthProfile oAuthProfile;
   public ToastLoginReqOAuthData oAuthData;
   public ToastLoginReqBiData biData;
   
	/**
	 * The nested messages exist from construction because Load fills them in place through
	 * LoadMessage instead of assigning new objects.
	 */
	public ReqToastAutoLogin()
	{
		this.header = new ReqHeader();
		this.oAuthProfile = new ToastLoginReqOAuthProfile();
		this.oAuthData = new ToastLoginReqOAuthData();
		this.biData = new ToastLoginReqBiData();
	}
	

   
	/**
	 * Adds the ID int when standalone, then each field's length in save order, with each nested
	 * message contributing its own GetMessageLength.
	 */
	public int GetLength() throws XDRException
	{
		int length = 0;
		
      if (!bSubMessageFlag) {
    	  length += Serializer.GetIntLength(ReqToastAutoLogin.nMsgID);
      }
		length += Serializer.GetMessageLength(this.header);
		length += Serializer.GetStringLength(this.serviceDomain, "");
		length += Serializer.GetStringLength(this.oAuthProvider, "");
		length += Serializer.GetIntLength(this.gameNo);
		length += Serializer.GetStringLength(this.clientID, "");
		length += Serializer.GetStringLength(this.clientUUID, "");
		length += Serializer.GetStringLength(this.token, "");
		length += Serializer.GetStringLength(this.endpoint, "");
		length += Serializer.GetStringLength(this.reserved, "");
		length += Serializer.GetMessageLength(this.oAuthProfile);
		length += Serializer.GetMessageLength(this.oAuthData);
		length += Serializer.GetMessageLength(this.biData);
		return length;
	}

  
	/**
	 * Same sum as GetLength except that every string is sized with GetStringMaxLength, so the
	 * result bounds what Save() writes into its buffer.
	 */
	public int GetMaxLength() throws XDRException
	{
		int length = 0;
		
      if (!bSubMessageFlag) {
    	  length += Serializer.GetIntLength(ReqToastAutoLogin.nMsgID);
      }
		length += Serializer.GetMessageLength(this.header);
		length += Serializer.GetStringMaxLength(this.serviceDomain, "");
		length += Serializer.GetStringMaxLength(this.oAuthProvider, "");
		length += Serializer.GetIntLength(this.gameNo);
		length += Serializer.GetStringMaxLength(this.clientID, "");
		length += Serializer.GetStringMaxLength(this.clientUUID, "");
		length += Serializer.GetStringMaxLength(this.token, "");
		length += Serializer.GetStringMaxLength(this.endpoint, "");
		length += Serializer.GetStringMaxLength(this.reserved, "");
		length += Serializer.GetMessageLength(this.oAuthProfile);
		length += Serializer.GetMessageLength(this.oAuthData);
		length += Serializer.GetMessageLength(this.biData);
		return length;
	}

   
	/**
	 * The order of these calls is the wire layout; moving one breaks both Load methods and any
	 * reader of this message.
	 */
	public void Save(java.io.OutputStream stream) throws java.io.IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(stream);
      if (!bSubMessageFlag) {
    	  dos.writeInt(ReqToastAutoLogin.nMsgID);
      }
		Serializer.SaveMessage(dos, this.header);
		Serializer.SaveString(dos, this.serviceDomain, "");
		Serializer.SaveString(dos, this.oAuthProvider, "");
		Serializer.SaveInt(dos, this.gameNo);
		Serializer.SaveString(dos, this.clientID, "");
		Serializer.SaveString(dos, this.clientUUID, "");
		Serializer.SaveString(dos, this.token, "");
		Serializer.SaveString(dos, this.endpoint, "");
		// reserved sits between the strings and the nested messages rather than at the end.
		Serializer.SaveString(dos, this.reserved, "");
		Serializer.SaveMessage(dos, this.oAuthProfile);
		Serializer.SaveMessage(dos, this.oAuthData);
		Serializer.SaveMessage(dos, this.biData);
	}

   
	public byte[] Save() throws java.io.IOException, XDRException
	{
		// Sized by the upper bound, so the position after writing can be smaller than the buffer
		// length.
		byte[] buffer = new byte[GetMaxLength()];

		ByteBuffer bb = ByteBuffer.wrap(buffer);

      if (!bSubMessageFlag) {
    	  bb.putInt(ReqToastAutoLogin.nMsgID);
      }
		Serializer.SaveMessage(bb, this.header);
		Serializer.SaveString(bb, this.serviceDomain, "");
		Serializer.SaveString(bb, this.oAuthProvider, "");
		Serializer.SaveInt(bb, this.gameNo);
		Serializer.SaveString(bb, this.clientID, "");
		Serializer.SaveString(bb, this.clientUUID, "");
		Serializer.SaveString(bb, this.token, "");
		Serializer.SaveString(bb, this.endpoint, "");
		Serializer.SaveString(bb, this.reserved, "");
		Serializer.SaveMessage(bb, this.oAuthProfile);
		Serializer.SaveMessage(bb, this.oAuthData);
		Serializer.SaveMessage(bb, this.biData);
		// Copies out only the written prefix when the bound overshot; otherwise the buffer is
		// returned without a copy.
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

      // Skipped when the sub-message flag is set, so the flag must match the one used on save or
      // every later field shifts by four bytes.
      if (!bSubMessageFlag) {
    	  if(ReqToastAutoLogin.nMsgID != dis.readInt()) {
    		  throw new XDRException("ReqToastAutoLogin.Load() - Invalid message identifier");
    	  }
      }
		Serializer.LoadMessage(dis, this.header);
		this.serviceDomain = Serializer.LoadString(dis, "");
		this.oAuthProvider = Serializer.LoadString(dis, "");
		this.gameNo = Serializer.LoadInt(dis);
		this.clientID = Serializer.LoadString(dis, "");
		this.clientUUID = Serializer.LoadString(dis, "");
		this.token = Serializer.LoadString(dis, "");
		this.endpoint = Serializer.LoadString(dis, "");
		this.reserved = Serializer.LoadString(dis, "");
		// The nested messages are read into the existing objects in the order they were saved.
		Serializer.LoadMessage(dis, this.oAuthProfile);
		Serializer.LoadMessage(dis, this.oAuthData);
		Serializer.LoadMessage(dis, this.biData);
	}

	public int Load(byte[] buffer, int offset) throws java.io.IOException, XDRException
	{
		// Rejects a negative offset or one at or past the end of the buffer.
		if(offset >= buffer.length || offset < 0) {
			throw new XDRException("ReqToastAutoLogin.Load() - Invalid value of offset");
		}
		
		ByteBuffer bb = ByteBuffer.wrap(buffer);
		bb.position(offset);
      if (!bSubMessageFlag) {
    	  if(ReqToastAutoLogin.nMsgID != bb.getInt()) {
    		  throw new XDRException("ReqToastAutoLogin.Load() - Invalid message identifier");
    	  }
      }
		Serializer.LoadMessage(bb, this.header);
		this.serviceDomain = Serializer.LoadString(bb, "");
		this.oAuthProvider = Serializer.LoadString(bb, "");
		this.gameNo = Serializer.LoadInt(bb);
		this.clientID = Serializer.LoadString(bb, "");
		this.clientUUID = Serializer.LoadString(bb, "");
		this.token = Serializer.LoadString(bb, "");
		this.endpoint = Serializer.LoadString(bb, "");
		this.reserved = Serializer.LoadString(bb, "");
		Serializer.LoadMessage(bb, this.oAuthProfile);
		Serializer.LoadMessage(bb, this.oAuthData);
		Serializer.LoadMessage(bb, this.biData);
		// Bytes consumed from offset, including the ID when present, so a caller can continue
		// after this message.
		return bb.position() - offset;
	}	
   
	/**
	 * When true, no message ID precedes the fields, in writing or in reading.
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
		return ReqToastAutoLogin.nMsgID;
	}
	
	public String GetName()
	{
		return "ReqToastAutoLogin";
	}
	
}
