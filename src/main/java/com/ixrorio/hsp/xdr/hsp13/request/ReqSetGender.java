/*
 * Encodes and decodes a request made of a request header, a long member number and a gender
 * string, always in that order. GetLength and GetMaxLength size the encoding, the two Save methods
 * write it to a stream or to a trimmed byte array, and the two Load methods read it back into the
 * public fields. Unless the sub-message flag is set, each form begins with the int message ID,
 * which Load checks against nMsgID.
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
 * 성별 저장 요청
 * </pre>
 */
public class ReqSetGender implements IMessage
{

    /**
     * Identifies this request on the wire; GetLength, GetMaxLength and both Save methods repeat
     * the same literal, so they must change together with this constant or Load will reject what
     * Save wrote.
     */
    public static final int nMsgID = 64635402;	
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
     * 성별
     * </pre>
     */
	public String gender;



    public int GetLength() throws XDRException
    {
        int nTotalLen = 0;

		// When the sub-message flag is set, the ID prefix is neither counted here, written by Save
		// nor expected by Load, so writer and reader must agree on the flag.
		if (!bSubMessageFlag)
			nTotalLen += Serializer.GetIntLength(64635402);			
		nTotalLen += Serializer.GetMessageLength(header);
		nTotalLen += Serializer.GetLongLength(memberNo);
		nTotalLen += Serializer.GetStringLength(gender, "");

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
			nTotalLen += Serializer.GetIntLength(64635402);		
		nTotalLen += Serializer.GetMessageLength(header);
		nTotalLen += Serializer.GetLongLength(memberNo);
		// Only this term differs from GetLength: it takes the string's maximum size instead of its
		// actual size, so Save() can allocate before writing.
		nTotalLen += Serializer.GetStringMaxLength(gender, "");

        return nTotalLen;
    }

    public void Save(OutputStream os) throws IOException, XDRException
    {
        DataOutputStream oos = new DataOutputStream(os);

	if(!bSubMessageFlag)        
		oos.writeInt(64635402);
        Serializer.SaveMessage(oos, header);		
        Serializer.SaveLong(oos, memberNo);        
        Serializer.SaveString(oos, gender, "");        
    }

    public byte[] Save() throws IOException, XDRException
    {
        byte[] byteArr = new byte[GetMaxLength()];
        ByteBuffer bframe = ByteBuffer.wrap(byteArr);

	if(!bSubMessageFlag)
        	bframe.putInt(64635402);
        Serializer.SaveMessage(bframe, header);		
        Serializer.SaveLong(bframe, memberNo);        
        Serializer.SaveString(bframe, gender, "");        
        // If fewer bytes were written than allocated, for example 40 of 56, a 40-byte copy is
        // returned so the caller gets no unused tail.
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
        	int nMsgID = ois.readInt();        
        	if( ReqSetGender.nMsgID != nMsgID )
        	{
				throw new XDRException( "ReqSetGender.Load() - Invalid message identifier" );
        	}
		}
        Serializer.LoadMessage(ois, header);		
        memberNo = Serializer.LoadLong(ois);        
        gender = Serializer.LoadString(ois, "");        
    }

    /**
     * Loads object data from the specified byte buffer
     * 
     * @param byteArr - byte buffer where to get the data stored
     */
    public int Load(byte[] byteArr, int nStartFrom) throws IOException, XDRException
    {

        // An offset equal to the array length is rejected too, so an empty array always fails
        // here.
        if( nStartFrom >= byteArr.length || nStartFrom < 0 )
        {
            throw new XDRException("ReqSetGender.Load() - Invalid value of offset"); 
        }

        ByteBuffer bframe = ByteBuffer.wrap(byteArr);

        bframe.position(nStartFrom);        

		if(!bSubMessageFlag){
			int nMsgID = bframe.getInt();        
			if( ReqSetGender.nMsgID != nMsgID )
			{
				throw new XDRException( "ReqSetGender.Load() - Invalid message identifier" );
			}
		}
        Serializer.LoadMessage(bframe, header);		
        memberNo = Serializer.LoadLong(bframe);        
        gender = Serializer.LoadString(bframe, "");        

        // Returns the bytes consumed rather than the end position: starting at 10 and stopping at
        // 48 yields 38, which lets a caller step to whatever follows.
        return bframe.position()-nStartFrom;
    }


	public void SetSubMessageFlag(boolean flag){
		bSubMessageFlag = flag;
	}
	public boolean GetSubMessageFlag(){
		return bSubMessageFlag;
	}
	private boolean bSubMessageFlag = false;	

	public int GetID(){
		return nMsgID;
	}
	public String GetName(){
		return "ReqSetGender";
	}
}
