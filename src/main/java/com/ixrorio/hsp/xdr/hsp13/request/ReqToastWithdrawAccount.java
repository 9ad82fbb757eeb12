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
 * Request message for withdrawing an account. Field order on the wire is header, serviceDomain,
 * oAuthProvider, gameNo, clientID, clientUUID, token, and all six methods below must agree on it.
 */
public class ReqToastWithdrawAccount implements IMessage 
{
	public static final int nMsgID = 257179098;
	public ReqHeader 						header 							= new ReqHeader();
	public String 							serviceDomain 					= null;
	public String 							oAuthProvider 					= null;
	public int 								gameNo 							= 0;
	public String 							clientID 						= null;
	public String 							clientUUID 						= null;
	public String 							token 							= null;
	
	private boolean bSubMessageFlag = false;
	
	public ReqToastWithdrawAccount() {	
	}
	
	public int GetLength() throws XDRException {
		int nLength = 0;
		// The ID adds one int only for a top-level message. A sub-message is framed by its parent.
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringLength(serviceDomain, ""); 					//String	serviceDomain;
		nLength += Serializer.GetStringLength(oAuthProvider, ""); 					//String	oAuthProvider;
		nLength += Serializer.GetIntLength(gameNo); 								//int		gameNo;
		nLength += Serializer.GetStringLength(clientID, ""); 						//String	clientID;
		nLength += Serializer.GetStringLength(clientUUID, ""); 						//String	clientUUID;
		nLength += Serializer.GetStringLength(token, ""); 							//String	token;
		return nLength;
	}

	/**
	 * Byte[] 를 생성할때 최대 길이 계산
	 * @return 메세지 최대 byte 길이
	 * @throws XDRException
	 */
	public int GetMaxLength() throws XDRException {		
		// Upper bound used to allocate the Save() buffer. It uses the string maximum lengths and
		// so may exceed GetLength.
		int nLength = 0;
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringMaxLength(serviceDomain, ""); 				//String	serviceDomain;
		nLength += Serializer.GetStringMaxLength(oAuthProvider, ""); 				//String	oAuthProvider;
		nLength += Serializer.GetIntLength(gameNo); 								//int		gameNo;
		nLength += Serializer.GetStringMaxLength(clientID, ""); 					//String	clientID;
		nLength += Serializer.GetStringMaxLength(clientUUID, ""); 					//String	clientUUID;
		nLength += Serializer.GetStringMaxLength(token, ""); 						//String	token;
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
		Serializer.SaveString(out, serviceDomain, ""); 								//String	serviceDomain;
		Serializer.SaveString(out, oAuthProvider, ""); 								//String	oAuthProvider;
		Serializer.SaveInt(out, gameNo); 											//int		gameNo;
		Serializer.SaveString(out, clientID, ""); 									//String	clientID;
		Serializer.SaveString(out, clientUUID, ""); 								//String	clientUUID;
		Serializer.SaveString(out, token, ""); 										//String	token;
	}

	/*
	 * byte[] 로 메세지를 표현한다.
	 */
	public byte[] Save() throws IOException, XDRException {
		// Allocated at the maximum size and shrunk at the end if fewer bytes were written.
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
		// Returns an exact-length copy whenever the maximum overestimates. The original buffer is
		// returned only when they match.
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
		// The message ID is read first and compared, unless this is a sub-message whose ID was
		// already handled by its container.
		if(!bSubMessageFlag && nMsgID != in.readInt()) throw new XDRException("ReqToastWithdrawAccount.Load() - Invalid message identifier");
		Serializer.LoadMessage(in, header);
		serviceDomain = Serializer.LoadString(in, ""); 								//String	serviceDomain;
		oAuthProvider = Serializer.LoadString(in, ""); 								//String	oAuthProvider;
		gameNo = Serializer.LoadInt(in); 											//int		gameNo;
		clientID = Serializer.LoadString(in, ""); 									//String	clientID;
		clientUUID = Serializer.LoadString(in, ""); 								//String	clientUUID;
		token = Serializer.LoadString(in, ""); 										//String	token;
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
		// Rejects a negative offset or one at or past the end before wrapping the buffer.
		if(offset >= buf.length || offset < 0) throw new XDRException("ReqToastWithdrawAccount.Load() - Invalid value of offset");
		ByteBuffer in = ByteBuffer.wrap(buf);
		in.position(offset);
		if(!bSubMessageFlag && nMsgID != in.getInt()) throw new XDRException("ReqToastWithdrawAccount.Load() - Invalid message identifier");
		Serializer.LoadMessage(in, header);
		serviceDomain = Serializer.LoadString(in, ""); 				//String	serviceDomain;
		oAuthProvider = Serializer.LoadString(in, ""); 				//String	oAuthProvider;
		gameNo = Serializer.LoadInt(in); 							//int		gameNo;
		clientID = Serializer.LoadString(in, ""); 					//String	clientID;
		clientUUID = Serializer.LoadString(in, ""); 				//String	clientUUID;
		token = Serializer.LoadString(in, ""); 						//String	token;
		// Number of bytes this message occupied from the offset.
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
		return "ReqToastWithdrawAccount";
	}

}
