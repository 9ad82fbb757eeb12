/*
 * Encodes and decodes a request holding a request header, a long member number and a nickname
 * string. GetLength and GetMaxLength add up the encoded sizes, Save writes the fields to a stream
 * or to a byte array cut to the written size, and Load reads them back in the same order into the
 * public fields. Unless the sub-message flag is set, the int message ID comes first and Load
 * rejects a mismatch with XDRException.
 */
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

public class ReqSetNickname implements IMessage
{

    /**
     * Duplicated as a literal in the sizing and Save methods; all copies have to match or
     * round-tripping through Load fails.
     */
    public static final int nMsgID = 27595642;	
    /** 
     * <pre>
     * request header
     * </pre>
     */
	public ReqHeader header = new ReqHeader();

	public long memberNo;

	/** 
     * <pre>
     * 닉네임
     * </pre>
     */
	public String nickname;



    public int GetLength() throws XDRException
    {
        int nTotalLen = 0;

		// With the flag set, the 4-byte ID prefix is left out of the count, just as Save skips
		// writing it and Load skips reading it.
		if (!bSubMessageFlag)
			nTotalLen += Serializer.GetIntLength(27595642);			
		nTotalLen += Serializer.GetMessageLength(header);
		nTotalLen += Serializer.GetLongLength(memberNo);
		nTotalLen += Serializer.GetStringLength(nickname, "");

        return nTotalLen;
    }

    /**
     * Returns the maximum number of byte arrays what is needed for the serialized data
     *  
     * @return maximum number of bytes
     */
    public int  GetMaxLength() throws XDRException
    {
        int nTotalLen = 0;

		if (!bSubMessageFlag)
			nTotalLen += Serializer.GetIntLength(27595642);		
		nTotalLen += Serializer.GetMessageLength(header);
		nTotalLen += Serializer.GetLongLength(memberNo);
		// The nickname is counted at its maximum rather than actual size, which is what lets
		// Save() allocate one buffer up front.
		nTotalLen += Serializer.GetStringMaxLength(nickname, "");

        return nTotalLen;
    }

    public void Save(OutputStream os) throws IOException, XDRException
    {
        DataOutputStream oos = new DataOutputStream(os);

	if(!bSubMessageFlag)        
		oos.writeInt(27595642);
        Serializer.SaveMessage(oos, header);		
        Serializer.SaveLong(oos, memberNo);        
        Serializer.SaveString(oos, nickname, "");        
    }

    public byte[] Save() throws IOException, XDRException
    {
        byte[] byteArr = new byte[GetMaxLength()];
        ByteBuffer bframe = ByteBuffer.wrap(byteArr);

	if(!bSubMessageFlag)
        	bframe.putInt(27595642);
        Serializer.SaveMessage(bframe, header);		
        Serializer.SaveLong(bframe, memberNo);        
        Serializer.SaveString(bframe, nickname, "");        
        // When the nickname encodes shorter than its maximum, the array is trimmed to
        // bframe.position(), for example 60 of 80 allocated bytes.
        if (bframe.position() != byteArr.length)
        {
            byte[] resArr = new byte[bframe.position()];
            System.arraycopy(byteArr, 0, resArr, 0, bframe.position());
            return resArr;
        }
        return byteArr;
    }

    public void Load(InputStream is) throws IOException, XDRException
    {
        DataInputStream ois = new DataInputStream(is);

		if(!bSubMessageFlag){
        	// Read only when the flag is clear; a sub-message starts directly with the header.
        	int nMsgID = ois.readInt();        
        	if( ReqSetNickname.nMsgID != nMsgID )
        	{
				throw new XDRException( "ReqSetNickname.Load() - Invalid message identifier" );
        	}
		}
        Serializer.LoadMessage(ois, header);		
        memberNo = Serializer.LoadLong(ois);        
        nickname = Serializer.LoadString(ois, "");        
    }

    /**
     * Loads object data from the specified byte buffer
     * 
     * @param byteArr - byte buffer where to get the data stored
     */
    public int Load(byte[] byteArr, int nStartFrom) throws IOException, XDRException
    {

        // Checked before wrapping so that a bad offset surfaces as XDRException rather than as an
        // exception from ByteBuffer.position.
        if( nStartFrom >= byteArr.length || nStartFrom < 0 )
        {
            throw new XDRException("ReqSetNickname.Load() - Invalid value of offset"); 
        }

        ByteBuffer bframe = ByteBuffer.wrap(byteArr);

        bframe.position(nStartFrom);        

		if(!bSubMessageFlag){
			int nMsgID = bframe.getInt();        
			if( ReqSetNickname.nMsgID != nMsgID )
			{
				throw new XDRException( "ReqSetNickname.Load() - Invalid message identifier" );
			}
		}
        Serializer.LoadMessage(bframe, header);		
        memberNo = Serializer.LoadLong(bframe);        
        nickname = Serializer.LoadString(bframe, "");        

        // Returns bytes consumed from nStartFrom, e.g. starting at 4 and ending at 50 returns 46.
        return bframe.position()-nStartFrom;
    }


	public void SetSubMessageFlag(boolean flag){
		bSubMessageFlag = flag;
	}
	public boolean GetSubMessageFlag(){
		return bSubMessageFlag;
	}
	/**
	 * Shared by every sizing, Save and Load method here, so it must be set before any of them is
	 * called.
	 */
	private boolean bSubMessageFlag = false;	

	public int GetID(){
		return nMsgID;
	}
	public String GetName(){
		return "ReqSetNickname";
	}
}
