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
 * Request message for transferring an account. Unlike the Toast messages, the nested biData sits
 * between endpoint and reserved, so reserved is the last field on the wire.
 */
public class ReqTransferAccount implements IMessage 
{
	public static final int nMsgID = 136760362;
	public ReqHeader 						header 				= new ReqHeader();
	public int 								gameNo 				= 0;
	public long 							memberNo 			= 0;
	public String 							transferKey 		= null;
	public String 							endpoint 			= null;
	public ToastLoginReqBiData 				biData 				= new ToastLoginReqBiData();
	public String 							reserved 			= null;
	
	private boolean bSubMessageFlag = false;
	
	public ReqTransferAccount() {	
	}
	
	public int GetLength() throws XDRException {
		int nLength = 0;
		// The length counts the message ID only when this is not a sub-message.
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetIntLength(gameNo); 				//int		gameNo;
		nLength += Serializer.GetLongLength(memberNo); 				//long		memberNo;
		nLength += Serializer.GetStringLength(transferKey, ""); 	//String	transferKey;
		nLength += Serializer.GetStringLength(endpoint, ""); 		//String	endpoint;
		// The nested message is counted in the middle of the sequence, matching where Save writes
		// it.
		nLength += Serializer.GetMessageLength(biData);
		nLength += Serializer.GetStringLength(reserved, ""); 		//String	reserved;
		return nLength;
	}

	/**
	 * Byte[] 를 생성할때 최대 길이 계산
	 * @return 메세지 최대 byte 길이
	 * @throws XDRException
	 */
	public int GetMaxLength() throws XDRException {		
		int nLength = 0;
		// The maximum bound sizes the Save() buffer. The header and nested message use their plain
		// lengths here.
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetIntLength(gameNo); 									//int		gameNo;
		nLength += Serializer.GetLongLength(memberNo); 									//long		memberNo;
		nLength += Serializer.GetStringMaxLength(transferKey, ""); 						//String	transferKey;
		nLength += Serializer.GetStringMaxLength(endpoint, ""); 						//String	endpoint;
		nLength += Serializer.GetMessageLength(biData);
		nLength += Serializer.GetStringMaxLength(reserved, ""); 						//String	reserved;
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
		Serializer.SaveInt(out, gameNo); 												//int		gameNo;
		Serializer.SaveLong(out, memberNo); 											//long		memberNo;
		Serializer.SaveString(out, transferKey, ""); 									//String	transferKey;
		Serializer.SaveString(out, endpoint, ""); 										//String	endpoint;
		Serializer.SaveMessage(out, biData);
		Serializer.SaveString(out, reserved, ""); 										//String	reserved;
	}

	/*
	 * byte[] 로 메세지를 표현한다.
	 */
	public byte[] Save() throws IOException, XDRException {
		// The buffer comes from GetMaxLength and is trimmed to the bytes actually written.
		byte[] buf = new byte[GetMaxLength()];
		ByteBuffer out = ByteBuffer.wrap(buf);
		if(!bSubMessageFlag) out.putInt(nMsgID);
		Serializer.SaveMessage(out, header);
		Serializer.SaveInt(out, gameNo); 							//int		gameNo;
		Serializer.SaveLong(out, memberNo); 						//long		memberNo;
		Serializer.SaveString(out, transferKey, ""); 				//String	transferKey;
		Serializer.SaveString(out, endpoint, ""); 					//String	endpoint;
		Serializer.SaveMessage(out, biData);
		Serializer.SaveString(out, reserved, ""); 					//String	reserved;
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
		// On a mismatched ID the read stops before the header, and the fields keep their previous
		// values.
		if(!bSubMessageFlag && nMsgID != in.readInt()) throw new XDRException("ReqTransferAccount.Load() - Invalid message identifier");
		Serializer.LoadMessage(in, header);
		gameNo = Serializer.LoadInt(in); 											//int		gameNo;
		memberNo = Serializer.LoadLong(in); 										//long		memberNo;
		transferKey = Serializer.LoadString(in, ""); 								//String	transferKey;
		endpoint = Serializer.LoadString(in, ""); 									//String	endpoint;
		Serializer.LoadMessage(in, biData);
		reserved = Serializer.LoadString(in, ""); 									//String	reserved;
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
		// The offset must satisfy 0 <= offset < buf.length.
		if(offset >= buf.length || offset < 0) throw new XDRException("ReqTransferAccount.Load() - Invalid value of offset");
		ByteBuffer in = ByteBuffer.wrap(buf);
		in.position(offset);
		if(!bSubMessageFlag && nMsgID != in.getInt()) throw new XDRException("ReqTransferAccount.Load() - Invalid message identifier");
		Serializer.LoadMessage(in, header);
		gameNo = Serializer.LoadInt(in); 							//int		gameNo;
		memberNo = Serializer.LoadLong(in); 						//long		memberNo;
		transferKey = Serializer.LoadString(in, ""); 				//String	transferKey;
		endpoint = Serializer.LoadString(in, ""); 					//String	endpoint;
		Serializer.LoadMessage(in, biData);
		reserved = Serializer.LoadString(in, ""); 					//String	reserved;
		// Bytes consumed starting at the offset.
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
		return "ReqTransferAccount";
	}

}
