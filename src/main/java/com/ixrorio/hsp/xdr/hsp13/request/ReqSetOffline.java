/*
 * Encodes and decodes a request whose only content is the request header, preceded by the int
 * message ID unless the sub-message flag is set. The sizing methods, both Save methods and both
 * Load methods follow the same two-step layout, and Load throws XDRException when the leading int
 * is not nMsgID.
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
 * 오프라인 설정
 * </pre>
 */
public class ReqSetOffline implements IMessage
{

    /**
     * Must match the literal written and counted in the sizing and Save methods, since this is
     * what Load compares against.
     */
    public static final int nMsgID = 125478970;	
    /** 
     * <pre>
     * request header
     * </pre>
     */
	public ReqHeader header = new ReqHeader();



    public int GetLength() throws XDRException
    {
        int nTotalLen = 0;

		if (!bSubMessageFlag)
			nTotalLen += Serializer.GetIntLength(125478970);			
		// Without its own fields, the length is just the optional 4-byte ID plus whatever the
		// header needs.
		nTotalLen += Serializer.GetMessageLength(header);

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
			nTotalLen += Serializer.GetIntLength(125478970);		
		nTotalLen += Serializer.GetMessageLength(header);

        return nTotalLen;
    }

    public void Save(OutputStream os) throws IOException, XDRException
    {
        DataOutputStream oos = new DataOutputStream(os);

	if(!bSubMessageFlag)        
		oos.writeInt(125478970);
        Serializer.SaveMessage(oos, header);		
    }

    public byte[] Save() throws IOException, XDRException
    {
        // Sized from GetMaxLength, which here sums the same terms as GetLength.
        byte[] byteArr = new byte[GetMaxLength()];
        ByteBuffer bframe = ByteBuffer.wrap(byteArr);

	if(!bSubMessageFlag)
        	bframe.putInt(125478970);
        Serializer.SaveMessage(bframe, header);		
        // Trims the array to the written length in case the header wrote fewer bytes than were
        // reserved.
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
        	// When the flag is set this read is skipped, so the first bytes are taken as the
        	// header itself.
        	int nMsgID = ois.readInt();        
        	if( ReqSetOffline.nMsgID != nMsgID )
        	{
				throw new XDRException( "ReqSetOffline.Load() - Invalid message identifier" );
        	}
		}
        Serializer.LoadMessage(ois, header);		
    }

    /**
     * Loads object data from the specified byte buffer
     * 
     * @param byteArr - byte buffer where to get the data stored
     */
    public int Load(byte[] byteArr, int nStartFrom) throws IOException, XDRException
    {

        // Rejects offsets outside 0 to length minus 1, so an empty array always throws.
        if( nStartFrom >= byteArr.length || nStartFrom < 0 )
        {
            throw new XDRException("ReqSetOffline.Load() - Invalid value of offset"); 
        }

        ByteBuffer bframe = ByteBuffer.wrap(byteArr);

        bframe.position(nStartFrom);        

		if(!bSubMessageFlag){
			int nMsgID = bframe.getInt();        
			if( ReqSetOffline.nMsgID != nMsgID )
			{
				throw new XDRException( "ReqSetOffline.Load() - Invalid message identifier" );
			}
		}
        Serializer.LoadMessage(bframe, header);		

        // Bytes consumed from nStartFrom; a header read from offset 8 to 28 returns 20.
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
		return "ReqSetOffline";
	}
}
