/*
 * Encodes and decodes a request made of a request header, a long member number and an int
 * certification number. The sizing methods, both Save methods and both Load methods process these
 * in the same order after an optional int message ID, which is omitted when the sub-message flag
 * is set and otherwise checked by Load against nMsgID. Having no string fields, GetMaxLength sums
 * the same terms as GetLength.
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
 * 폰넘버 저장 요청
 * </pre>
 */
public class ReqSetPhoneNo implements IMessage
{

    /**
     * Has to stay identical to the literal used in the sizing and Save methods, otherwise Load
     * rejects data this class wrote.
     */
    public static final int nMsgID = 19813322;	
    /** 
     * <pre>
     * request header
     * </pre>
     */
	public ReqHeader header = new ReqHeader();

	public long memberNo;

	/**
	 * Encoded as an int after memberNo; the sizing, Save and Load methods must all keep it in this
	 * position.
	 */
	public int certificationNo;



    public int GetLength() throws XDRException
    {
        int nTotalLen = 0;

		if (!bSubMessageFlag)
			nTotalLen += Serializer.GetIntLength(19813322);			
		nTotalLen += Serializer.GetMessageLength(header);
		nTotalLen += Serializer.GetLongLength(memberNo);
		nTotalLen += Serializer.GetIntLength(certificationNo);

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
			nTotalLen += Serializer.GetIntLength(19813322);		
		nTotalLen += Serializer.GetMessageLength(header);
		nTotalLen += Serializer.GetLongLength(memberNo);
		// Every term here matches GetLength, so the maximum and actual sizes are equal.
		nTotalLen += Serializer.GetIntLength(certificationNo);

        return nTotalLen;
    }

    public void Save(OutputStream os) throws IOException, XDRException
    {
        DataOutputStream oos = new DataOutputStream(os);

	if(!bSubMessageFlag)        
		oos.writeInt(19813322);
        Serializer.SaveMessage(oos, header);		
        Serializer.SaveLong(oos, memberNo);        
        // Written after memberNo; Load reads the long first and then this int, so swapping the two
        // calls here without changing Load would corrupt both values.
        Serializer.SaveInt(oos, certificationNo);        
    }

    public byte[] Save() throws IOException, XDRException
    {
        byte[] byteArr = new byte[GetMaxLength()];
        ByteBuffer bframe = ByteBuffer.wrap(byteArr);

	if(!bSubMessageFlag)
        	bframe.putInt(19813322);
        Serializer.SaveMessage(bframe, header);		
        Serializer.SaveLong(bframe, memberNo);        
        Serializer.SaveInt(bframe, certificationNo);        
        // The trim branch runs only if fewer bytes were written than GetMaxLength reserved.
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
        	if( ReqSetPhoneNo.nMsgID != nMsgID )
        	{
				throw new XDRException( "ReqSetPhoneNo.Load() - Invalid message identifier" );
        	}
		}
        Serializer.LoadMessage(ois, header);		
        memberNo = Serializer.LoadLong(ois);        
        // A stream ending early makes the underlying read fail, leaving fields read so far already
        // assigned.
        certificationNo = Serializer.LoadInt(ois);        
    }

    /**
     * Loads object data from the specified byte buffer
     * 
     * @param byteArr - byte buffer where to get the data stored
     */
    public int Load(byte[] byteArr, int nStartFrom) throws IOException, XDRException
    {

        // Guards the start offset only; bytes remaining after it are not checked, so a short array
        // fails later inside the reads.
        if( nStartFrom >= byteArr.length || nStartFrom < 0 )
        {
            throw new XDRException("ReqSetPhoneNo.Load() - Invalid value of offset"); 
        }

        ByteBuffer bframe = ByteBuffer.wrap(byteArr);

        bframe.position(nStartFrom);        

		if(!bSubMessageFlag){
			int nMsgID = bframe.getInt();        
			if( ReqSetPhoneNo.nMsgID != nMsgID )
			{
				throw new XDRException( "ReqSetPhoneNo.Load() - Invalid message identifier" );
			}
		}
        Serializer.LoadMessage(bframe, header);		
        memberNo = Serializer.LoadLong(bframe);        
        certificationNo = Serializer.LoadInt(bframe);        

        // Bytes consumed, such as 0 to 36 giving 36, which lets the caller continue parsing after
        // this request.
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
		return "ReqSetPhoneNo";
	}
}
