/*
 * Carries one member's profile as a flat binary message with no nested lists. Every sizing,
 * writing and reading method walks the same order: memberNo as a long, the nickname and validCode
 * strings, recentlyPlayedGameNo as an int, exposeOnline as a boolean, then the lastLoginTime and
 * reserved strings. The private sub-message flag decides whether a 4-byte message id comes first.
 * Encoding of each field is delegated to XDR.Translator.Serializer, so changing a field means
 * editing all six layout methods in step.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class Profile implements XDR.IMessage{
	public long memberNo;
	public String nickname;
	public String validCode;
	public int recentlyPlayedGameNo;
	public boolean exposeOnline;
	/**
	 * Carried as a string, unlike the long date fields in ProductInfo.
	 */
	public String lastLoginTime;
	public String reserved;
	public static final int nMsgID = 0x0ca2f2da;

	private boolean bSubMessageFlag = false;

	public Profile(){

	}


	/**
	 * Exact encoded size, summing each field in Save order; the boolean's width comes from
	 * GetBooleanLength.
	 */
	public int GetLength() throws XDR.XDRException{
		int nLength = 0;
		if(!bSubMessageFlag){
			nLength += XDR.Translator.Serializer.GetIntLength(0x0ca2f2da);
		}
		nLength += XDR.Translator.Serializer.GetLongLength(memberNo);
		nLength += XDR.Translator.Serializer.GetStringLength(nickname,""); 
		nLength += XDR.Translator.Serializer.GetStringLength(validCode,""); 
		nLength += XDR.Translator.Serializer.GetIntLength(recentlyPlayedGameNo);
		nLength += XDR.Translator.Serializer.GetBooleanLength(exposeOnline);
		nLength += XDR.Translator.Serializer.GetStringLength(lastLoginTime,""); 
		nLength += XDR.Translator.Serializer.GetStringLength(reserved,""); 
		return nLength;
	}

	/**
	 * Differs from GetLength only for the four strings, sized by GetStringMaxLength; Save() sizes
	 * its buffer from this bound.
	 */
	public int GetMaxLength() throws XDR.XDRException{
		int nLength = 0;
		if(!bSubMessageFlag){
			nLength += XDR.Translator.Serializer.GetIntLength(0x0ca2f2da);
		}
		nLength += XDR.Translator.Serializer.GetLongLength(memberNo);
		nLength += XDR.Translator.Serializer.GetStringMaxLength(nickname,""); 
		nLength += XDR.Translator.Serializer.GetStringMaxLength(validCode,""); 
		nLength += XDR.Translator.Serializer.GetIntLength(recentlyPlayedGameNo);
		nLength += XDR.Translator.Serializer.GetBooleanLength(exposeOnline);
		nLength += XDR.Translator.Serializer.GetStringMaxLength(lastLoginTime,""); 
		nLength += XDR.Translator.Serializer.GetStringMaxLength(reserved,""); 
		return nLength;
	}

	/**
	 * Streams the fields directly with no buffer or trim step; the method neither flushes nor
	 * closes os.
	 */
	public void Save(OutputStream os) throws java.io.IOException, XDR.XDRException{
		DataOutputStream dos = new DataOutputStream(os);
		if(!bSubMessageFlag){
			dos.writeInt(0x0ca2f2da);
		}
		XDR.Translator.Serializer.SaveLong(dos,memberNo);
		XDR.Translator.Serializer.SaveString(dos,nickname,"");
		XDR.Translator.Serializer.SaveString(dos,validCode,"");
		XDR.Translator.Serializer.SaveInt(dos,recentlyPlayedGameNo);
		XDR.Translator.Serializer.SaveBoolean(dos,exposeOnline);
		XDR.Translator.Serializer.SaveString(dos,lastLoginTime,"");
		XDR.Translator.Serializer.SaveString(dos,reserved,"");
	}

	/**
	 * Writes into a buffer of GetMaxLength bytes, then returns a copy cut to the written position
	 * when the strings took less than their maximum.
	 */
	public byte[] Save()throws java.io.IOException, XDR.XDRException{
		byte[] byteData = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(byteData);
		if(!bSubMessageFlag){
			bb.putInt(0x0ca2f2da);
		}
		XDR.Translator.Serializer.SaveLong(bb,memberNo);
		XDR.Translator.Serializer.SaveString(bb,nickname,"");
		XDR.Translator.Serializer.SaveString(bb,validCode,"");
		XDR.Translator.Serializer.SaveInt(bb,recentlyPlayedGameNo);
		XDR.Translator.Serializer.SaveBoolean(bb,exposeOnline);
		XDR.Translator.Serializer.SaveString(bb,lastLoginTime,"");
		XDR.Translator.Serializer.SaveString(bb,reserved,"");

		// For example, a 90-byte bound with 64 bytes written yields a new 64-byte array.
		if( bb.position() != byteData.length ){
			byte[] byteTemp = new byte[bb.position()];
			System.arraycopy(byteData, 0, byteTemp, 0, bb.position());
			return byteTemp;
		}
		return byteData;
	}

	/**
	 * Fields are assigned as they are read, so a failure partway leaves earlier fields updated and
	 * later ones unchanged.
	 */
	public void Load(InputStream is) throws java.io.IOException, XDR.XDRException{
		DataInputStream dis = new DataInputStream(is);
		if(!bSubMessageFlag){
			int nSignature = dis.readInt();
			if(0x0ca2f2da != nSignature){
				throw new XDR.XDRException("Profile.Load() - Invalid message identifier");
			}
		}
		this.memberNo = XDR.Translator.Serializer.LoadLong(dis);
		this.nickname = XDR.Translator.Serializer.LoadString(dis,"");
		this.validCode = XDR.Translator.Serializer.LoadString(dis,"");
		this.recentlyPlayedGameNo = XDR.Translator.Serializer.LoadInt(dis);
		this.exposeOnline = XDR.Translator.Serializer.LoadBoolean(dis);
		this.lastLoginTime = XDR.Translator.Serializer.LoadString(dis,"");
		this.reserved = XDR.Translator.Serializer.LoadString(dis,"");
	}

	/**
	 * Starts reading at nOffset and returns how many bytes the profile used.
	 */
	public int Load(byte[] byteData, int nOffset) throws java.io.IOException, XDR.XDRException{
		// Rejects negative offsets and offsets at or past the end, so a zero-length array always
		// fails here.
		if( (nOffset >= byteData.length) || (nOffset < 0) ){
			throw new XDR.XDRException("Profile.Load() - Invalid value of offset");
		}

		ByteBuffer bb = ByteBuffer.wrap(byteData);
		bb.position(nOffset);

		if(!bSubMessageFlag){
			int nSignature = bb.getInt();
			if(0x0ca2f2da != nSignature){
				throw new XDR.XDRException("Profile.Load() - Invalid message identifier");
			}
		}
		this.memberNo = XDR.Translator.Serializer.LoadLong(bb);
		this.nickname = XDR.Translator.Serializer.LoadString(bb,"");
		this.validCode = XDR.Translator.Serializer.LoadString(bb,"");
		this.recentlyPlayedGameNo = XDR.Translator.Serializer.LoadInt(bb);
		this.exposeOnline = XDR.Translator.Serializer.LoadBoolean(bb);
		this.lastLoginTime = XDR.Translator.Serializer.LoadString(bb,"");
		this.reserved = XDR.Translator.Serializer.LoadString(bb,"");
		// Position minus the start offset: starting at 16 and ending at 58 gives 42.
		return bb.position() - nOffset;
	}

	/**
	 * Changes the layout for every later size, Save and Load call on this object, since each reads
	 * the flag when it runs.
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
		return "Profile";
	}

}
