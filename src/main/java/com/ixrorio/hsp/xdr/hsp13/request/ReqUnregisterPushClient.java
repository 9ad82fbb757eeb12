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
 * Request message for unregistering a push client. The wire order is header, memberNo as a long,
 * gameNo as an int, then deviceId. The long comes before the int here, unlike the other requests.
 */
public class ReqUnregisterPushClient implements IMessage 
{
	public static final int nMsgID = 139859018;
	public ReqHeader 						header 				= new ReqHeader();
	public long 							memberNo 			= 0;
	public int 								gameNo 				= 0;
	public String 							deviceId 			= null;
	
	private boolean bSubMessageFlag = false;
	
	public ReqUnregisterPushClient() {	
	}
	
	public int GetLength() throws XDRException {
		int nLength = 0;
		// The top-level form prefixes the message ID. The sub-message form does not.
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetLongLength(memberNo); 						//long		memberNo;
		nLength += Serializer.GetIntLength(gameNo); 						//int		gameNo;
		nLength += Serializer.GetStringLength(deviceId, ""); 				//String	deviceId;
		return nLength;
	}

	/**
	 * Byte[] 를 생성할때 최대 길이 계산
	 * @return 메세지 최대 byte 길이
	 * @throws XDRException
	 */
	public int GetMaxLength() throws XDRException {		
		// Uses the maximum size of deviceId so that the Save() buffer cannot be too small.
		int nLength = 0;
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetLongLength(memberNo); 							//long		memberNo;
		nLength += Serializer.GetIntLength(gameNo); 							//int		gameNo;
		nLength += Serializer.GetStringMaxLength(deviceId, ""); 				//String	deviceId;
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
		Serializer.SaveLong(out, memberNo); 									//long		memberNo;
		Serializer.SaveInt(out, gameNo); 										//int		gameNo;
		Serializer.SaveString(out, deviceId, ""); 								//String	deviceId;
	}

	/*
	 * byte[] 로 메세지를 표현한다.
	 */
	public byte[] Save() throws IOException, XDRException {
		// Over-allocated by the maximum string size, then copied down to the written length.
		byte[] buf = new byte[GetMaxLength()];
		ByteBuffer out = ByteBuffer.wrap(buf);
		if(!bSubMessageFlag) out.putInt(nMsgID);
		Serializer.SaveMessage(out, header);
		Serializer.SaveLong(out, memberNo); 							//long		memberNo;
		Serializer.SaveInt(out, gameNo); 								//int		gameNo;
		Serializer.SaveString(out, deviceId, ""); 						//String	deviceId;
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
		// The ID is verified before the header is loaded.
		if(!bSubMessageFlag && nMsgID != in.readInt()) throw new XDRException("ReqUnregisterPushClient.Load() - Invalid message identifier");
		Serializer.LoadMessage(in, header);
		memberNo = Serializer.LoadLong(in); 							//long		memberNo;
		gameNo = Serializer.LoadInt(in); 								//int		gameNo;
		deviceId = Serializer.LoadString(in, ""); 						//String	deviceId;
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
		// An empty buffer or an out-of-range offset fails here.
		if(offset >= buf.length || offset < 0) throw new XDRException("ReqUnregisterPushClient.Load() - Invalid value of offset");
		ByteBuffer in = ByteBuffer.wrap(buf);
		in.position(offset);
		if(!bSubMessageFlag && nMsgID != in.getInt()) throw new XDRException("ReqUnregisterPushClient.Load() - Invalid message identifier");
		Serializer.LoadMessage(in, header);
		memberNo = Serializer.LoadLong(in); 						//long		memberNo;
		gameNo = Serializer.LoadInt(in); 							//int		gameNo;
		deviceId = Serializer.LoadString(in, ""); 					//String	deviceId;
		// Length read from the offset, so the caller can advance past this message.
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
		return "ReqUnregisterPushClient";
	}

}
