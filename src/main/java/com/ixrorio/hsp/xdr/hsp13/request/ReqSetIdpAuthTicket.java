/*
 * Encodes and decodes a request carrying a request header, a long member number and three strings
 * (IDP code, IDP member ID and IDP token), in that fixed order. The length methods, both Save
 * methods and both Load methods walk the fields in the same sequence, so adding or reordering a
 * field means changing all five together. An int message ID leads the data unless the sub-message
 * flag is set, and Load throws XDRException when that leading int does not equal nMsgID.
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

/** 
 * <pre>
 * IDP 연동 토큰 저장
 * </pre>
 */
public class ReqSetIdpAuthTicket implements IMessage
{

    /**
     * Must stay equal to the literal used in GetLength, GetMaxLength and both Save methods,
     * because Load compares the first int read against this constant.
     */
    public static final int nMsgID = 60248650;	
    /** 
     * <pre>
     * request header
     * </pre>
     */
	public ReqHeader header = new ReqHeader();

	/** 
     * <pre>
     * 회원번호
     * </pre>
     */
	public long memberNo;

	/** 
     * <pre>
     * IDP 연동 IDP 코드
     * </pre>
     */
	public String idpCode;

	/** 
     * <pre>
     * IDP 연동 회원 ID
     * </pre>
     */
	public String idpId;

	/** 
     * <pre>
     * IDP 연동 토큰
     * </pre>
     */
	public String idpAuthTicket;



    public int GetLength() throws XDRException
    {
        int nTotalLen = 0;

		if (!bSubMessageFlag)
			nTotalLen += Serializer.GetIntLength(60248650);			
		nTotalLen += Serializer.GetMessageLength(header);
		nTotalLen += Serializer.GetLongLength(memberNo);
		// The three strings are sized in the same order Save writes them; the order matters only
		// for consistency, since the sum itself does not depend on it.
		nTotalLen += Serializer.GetStringLength(idpCode, "");
		nTotalLen += Serializer.GetStringLength(idpId, "");
		nTotalLen += Serializer.GetStringLength(idpAuthTicket, "");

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
			nTotalLen += Serializer.GetIntLength(60248650);		
		nTotalLen += Serializer.GetMessageLength(header);
		nTotalLen += Serializer.GetLongLength(memberNo);
		// Each string contributes its maximum size, so the result can exceed GetLength, and Save()
		// relies on this upper bound to avoid overflowing its buffer.
		nTotalLen += Serializer.GetStringMaxLength(idpCode, "");
		nTotalLen += Serializer.GetStringMaxLength(idpId, "");
		nTotalLen += Serializer.GetStringMaxLength(idpAuthTicket, "");

        return nTotalLen;
    }

    public void Save(OutputStream os) throws IOException, XDRException
    {
        DataOutputStream oos = new DataOutputStream(os);

	// DataOutputStream.writeInt is big-endian, matching ByteBuffer's default order, so both Save
	// forms produce the same ID bytes.
	if(!bSubMessageFlag)        
		oos.writeInt(60248650);
        Serializer.SaveMessage(oos, header);		
        Serializer.SaveLong(oos, memberNo);        
        Serializer.SaveString(oos, idpCode, "");        
        Serializer.SaveString(oos, idpId, "");        
        Serializer.SaveString(oos, idpAuthTicket, "");        
    }

    public byte[] Save() throws IOException, XDRException
    {
        byte[] byteArr = new byte[GetMaxLength()];
        ByteBuffer bframe = ByteBuffer.wrap(byteArr);

	if(!bSubMessageFlag)
        	bframe.putInt(60248650);
        Serializer.SaveMessage(bframe, header);		
        Serializer.SaveLong(bframe, memberNo);        
        Serializer.SaveString(bframe, idpCode, "");        
        Serializer.SaveString(bframe, idpId, "");        
        Serializer.SaveString(bframe, idpAuthTicket, "");        
        // The buffer was sized by GetMaxLength, so any slack after the third string is cut off by
        // copying only the written prefix.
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
        	// A stream ending before four bytes makes readInt throw EOFException before the ID
        	// check runs.
        	int nMsgID = ois.readInt();        
        	if( ReqSetIdpAuthTicket.nMsgID != nMsgID )
        	{
				throw new XDRException( "ReqSetIdpAuthTicket.Load() - Invalid message identifier" );
        	}
		}
        Serializer.LoadMessage(ois, header);		
        memberNo = Serializer.LoadLong(ois);        
        idpCode = Serializer.LoadString(ois, "");        
        idpId = Serializer.LoadString(ois, "");        
        idpAuthTicket = Serializer.LoadString(ois, "");        
    }

    /**
     * Loads object data from the specified byte buffer
     * 
     * @param byteArr - byte buffer where to get the data stored
     */
    public int Load(byte[] byteArr, int nStartFrom) throws IOException, XDRException
    {

        // Rejects a negative offset or one at or past the end; a valid offset can still leave too
        // few bytes, in which case the ByteBuffer reads below throw BufferUnderflowException.
        if( nStartFrom >= byteArr.length || nStartFrom < 0 )
        {
            throw new XDRException("ReqSetIdpAuthTicket.Load() - Invalid value of offset"); 
        }

        ByteBuffer bframe = ByteBuffer.wrap(byteArr);

        bframe.position(nStartFrom);        

		if(!bSubMessageFlag){
			int nMsgID = bframe.getInt();        
			if( ReqSetIdpAuthTicket.nMsgID != nMsgID )
			{
				throw new XDRException( "ReqSetIdpAuthTicket.Load() - Invalid message identifier" );
			}
		}
        Serializer.LoadMessage(bframe, header);		
        memberNo = Serializer.LoadLong(bframe);        
        idpCode = Serializer.LoadString(bframe, "");        
        idpId = Serializer.LoadString(bframe, "");        
        idpAuthTicket = Serializer.LoadString(bframe, "");        

        // The count of bytes read from nStartFrom, for example 0 to 73 gives 73, so several
        // messages packed in one array can be read one after another.
        return bframe.position()-nStartFrom;
    }


	public void SetSubMessageFlag(boolean flag){
		bSubMessageFlag = flag;
	}
	public boolean GetSubMessageFlag(){
		return bSubMessageFlag;
	}
	/**
	 * Defaults to false, so a freshly built request writes and expects the ID prefix.
	 */
	private boolean bSubMessageFlag = false;	

	public int GetID(){
		return nMsgID;
	}
	public String GetName(){
		return "ReqSetIdpAuthTicket";
	}
}
