package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Request message for the login-status update. Every field is written and read in declaration
 * order, and GetLength, GetMaxLength, both Save and both Load must keep that same sequence or the
 * peer will misread every later field.
 */
public class ReqToastUpdateLoginStatus implements IMessage 
{
	/**
	 * Written as the leading int unless the sub-message flag is set, and checked against the first
	 * int on Load.
	 */
	public static final int nMsgID = 252488234;
	public ReqHeader 						header 				= new ReqHeader();
	public String 							serviceDomain 		= null;
	public String 							oAuthProvider 		= null;
	public int 								gameNo 				= 0;
	public String 							clientID 			= null;
	public String 							clientUUID 			= null;
	public String 							token 				= null;
	public long 							memberNo 			= 0;
	public String 							endpoint 			= null;
	public String 							reserved 			= null;
	public ToastLoginReqOAuthProfile 		oAuthProfile 		= new ToastLoginReqOAuthProfile();
	public ToastLoginReqOAuthData 			oAuthData 			= new ToastLoginReqOAuthData();
	public ToastLoginReqBiData 				biData 				= new ToastLoginReqBiData();
	
	private boolean bSubMessageFlag = false;
	
	public ReqToastUpdateLoginStatus() {	
	}
	
	public int GetLength() throws XDRException {
		int nLength = 0;
		// A sub-message omits its own ID, so the length shrinks by one int when the flag is set.
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringLength(serviceDomain, ""); 		//String	serviceDomain;
		nLength += Serializer.GetStringLength(oAuthProvider, ""); 		//String	oAuthProvider;
		nLength += Serializer.GetIntLength(gameNo); 					//int		gameNo;
		nLength += Serializer.GetStringLength(clientID, ""); 			//String	clientID;
		nLength += Serializer.GetStringLength(clientUUID, ""); 			//String	clientUUID;
		nLength += Serializer.GetStringLength(token, ""); 				//String	token;
		nLength += Serializer.GetLongLength(memberNo); 					//long		memberNo;
		nLength += Serializer.GetStringLength(endpoint, ""); 			//String	endpoint;
		nLength += Serializer.GetStringLength(reserved, ""); 			//String	reserved;
		// Nested messages go last, in the order profile, OAuth data, BI data, matching Save and
		// Load.
		nLength += Serializer.GetMessageLength(oAuthProfile);
		nLength += Serializer.GetMessageLength(oAuthData);
		nLength += Serializer.GetMessageLength(biData);
		return nLength;
	}

	/**
	 * Byte[] 를 생성할때 최대 길이 계산
	 * @return 메세지 최대 byte 길이
	 * @throws XDRException
	 */
	public int GetMaxLength() throws XDRException {		
		// Sizes the Save() buffer, so it must be no less than what Save() writes. Strings use
		// their maximum encoded size, because the final byte count is not known until they are
		// written.
		int nLength = 0;
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringMaxLength(serviceDomain, ""); 		//String	serviceDomain;
		nLength += Serializer.GetStringMaxLength(oAuthProvider, ""); 		//String	oAuthProvider;
		nLength += Serializer.GetIntLength(gameNo); 						//int		gameNo;
		nLength += Serializer.GetStringMaxLength(clientID, ""); 			//String	clientID;
		nLength += Serializer.GetStringMaxLength(clientUUID, ""); 			//String	clientUUID;
		nLength += Serializer.GetStringMaxLength(token, ""); 				//String	token;
		nLength += Serializer.GetLongLength(memberNo); 						//long		memberNo;
		nLength += Serializer.GetStringMaxLength(endpoint, ""); 			//String	endpoint;
		nLength += Serializer.GetStringMaxLength(reserved, ""); 			//String	reserved;
		nLength += Serializer.GetMessageLength(oAuthProfile);
		nLength += Serializer.GetMessageLength(oAuthData);
		nLength += Serializer.GetMessageLength(biData);
		return nLength;
	}

	/**
	 * OutputStream 에 전문을 Bind 한다.
	 * @param output 전문을 표현할 OutputStream
	 * @throws IOException
	 * @throws XDRException
	 */
	public void Save(OutputStream output) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(output);
		if(!bSubMessageFlag) out.writeInt(nMsgID);
		Serializer.SaveMessage(out, header);
		Serializer.SaveString(out, serviceDomain, ""); 						//String	serviceDomain;
		Serializer.SaveString(out, oAuthProvider, ""); 						//String	oAuthProvider;
		Serializer.SaveInt(out, gameNo); 									//int		gameNo;
		Serializer.SaveString(out, clientID, ""); 							//String	clientID;
		Serializer.SaveString(out, clientUUID, ""); 						//String	clientUUID;
		Serializer.SaveString(out, token, ""); 								//String	token;
		Serializer.SaveLong(out, memberNo); 								//long		memberNo;
		Serializer.SaveString(out, endpoint, ""); 							//String	endpoint;
		Serializer.SaveString(out, reserved, ""); 							//String	reserved;
		Serializer.SaveMessage(out, oAuthProfile);
		Serializer.SaveMessage(out, oAuthData);
		Serializer.SaveMessage(out, biData);
	}

	/*
	 * byte[] 로 메세지를 표현한다.
	 */
	public byte[] Save() throws IOException, XDRException {
		// The buffer is sized by GetMaxLength and trimmed afterwards, so it must not be smaller
		// than the bytes actually written.
		byte[] buf = new byte[GetMaxLength()];
		ByteBuffer out = ByteBuffer.wrap(buf);
		if(!bSubMessageFlag) out.putInt(nMsgID);
		Serializer.SaveMessage(out, header);
		Serializer.SaveString(out, serviceDomain, ""); 				//String	serviceDomain;
		Serializer.SaveString(out, oAuthProvider, ""); 				//String	oAuthProvider;
		Serializer.SaveInt(out, gameNo); 							//int		gameNo;
		Serializer.SaveString(out, clientID, ""); 					//String	clientID;
		Serializer.SaveString(out, clientUUID, ""); 				//String	clientUUID;
		Serializer.SaveString(out, token, ""); 						//String	token;
		Serializer.SaveLong(out, memberNo); 						//long		memberNo;
		Serializer.SaveString(out, endpoint, ""); 					//String	endpoint;
		Serializer.SaveString(out, reserved, ""); 					//String	reserved;
		Serializer.SaveMessage(out, oAuthProfile);
		Serializer.SaveMessage(out, oAuthData);
		Serializer.SaveMessage(out, biData);
		// Strings often take fewer bytes than their maximum, so the result is copied down to the
		// written length. For example, a 200-byte buffer with 150 bytes written returns a new
		// 150-byte array.
		if(out.position() != buf.length) {
			byte[] temp = new byte[out.position()];
			System.arraycopy(buf, 0, temp, 0, out.position());
			return temp;
		}
		return buf;
	}

	/**
	 * InputStream 으로 부터 전문을 Load 한다.
	 * @param input 전문을 로드할 InputStream
	 * @throws IOException
	 * @throws XDRException
	 */
	public void Load(InputStream input) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(input);
		// The ID check runs before any field is read, so a stream holding another message type
		// fails early. The four bytes are consumed even when the check fails.
		if(!bSubMessageFlag && nMsgID != in.readInt()) throw new XDRException("ReqToastUpdateLoginStatus.Load() - Invalid message identifier");
		Serializer.LoadMessage(in, header);
		serviceDomain = Serializer.LoadString(in, ""); 				//String	serviceDomain;
		oAuthProvider = Serializer.LoadString(in, ""); 				//String	oAuthProvider;
		gameNo = Serializer.LoadInt(in); 							//int		gameNo;
		clientID = Serializer.LoadString(in, ""); 					//String	clientID;
		clientUUID = Serializer.LoadString(in, ""); 				//String	clientUUID;
		token = Serializer.LoadString(in, ""); 						//String	token;
		memberNo = Serializer.LoadLong(in); 						//long		memberNo;
		endpoint = Serializer.LoadString(in, ""); 					//String	endpoint;
		reserved = Serializer.LoadString(in, ""); 					//String	reserved;
		Serializer.LoadMessage(in, oAuthProfile);
		Serializer.LoadMessage(in, oAuthData);
		Serializer.LoadMessage(in, biData);
	}

	/**
	 * byte[] 로부터 전문을 Load 한다.
	 * @param buf byte[] 
	 * @param offset byte[]에서 ? 부터 처리해야하는지.
	 * @return byte[] 에서 사용된 byte 의 길이
	 * @throws IOException
	 * @throws XDRException
	 */
	public int Load(byte[] buf, int offset) throws IOException, XDRException {
		// The offset must point inside the buffer. An offset equal to the length is rejected, so
		// an empty array always fails.
		if(offset >= buf.length || offset < 0) throw new XDRException("ReqToastUpdateLoginStatus.Load() - Invalid value of offset");
		ByteBuffer in = ByteBuffer.wrap(buf);
		in.position(offset);
		if(!bSubMessageFlag && nMsgID != in.getInt()) throw new XDRException("ReqToastUpdateLoginStatus.Load() - Invalid message identifier");
		Serializer.LoadMessage(in, header);
		serviceDomain = Serializer.LoadString(in, ""); 				//String	serviceDomain;
		oAuthProvider = Serializer.LoadString(in, ""); 				//String	oAuthProvider;
		gameNo = Serializer.LoadInt(in); 							//int		gameNo;
		clientID = Serializer.LoadString(in, ""); 					//String	clientID;
		clientUUID = Serializer.LoadString(in, ""); 				//String	clientUUID;
		token = Serializer.LoadString(in, ""); 						//String	token;
		memberNo = Serializer.LoadLong(in); 						//long		memberNo;
		endpoint = Serializer.LoadString(in, ""); 					//String	endpoint;
		reserved = Serializer.LoadString(in, ""); 					//String	reserved;
		Serializer.LoadMessage(in, oAuthProfile);
		Serializer.LoadMessage(in, oAuthData);
		Serializer.LoadMessage(in, biData);
		// Returns the bytes consumed from the offset, so the caller can move on to whatever
		// follows in the same buffer.
		return (in.position() - offset);
	}

	/**
	 * Sub Message 인지 설정한다. Sub Message 의 경우 자신의 ID 를 표현하지 않는다.
	 */
	public void SetSubMessageFlag(boolean flag) {
		bSubMessageFlag = flag;
	}
	
	/**
	 * Sub Message 인지 return한다. Sub Message 의 경우 자신의 ID 를 표현하지 않는다.
	 */
	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}

	public int GetID() {
		return nMsgID;
	}

	public String GetName() 	{ 
		return "ReqToastUpdateLoginStatus";
	}

}
