/*
 * Serializes a header-only response to a stream or a byte array and reads it back, checking the
 * leading identifier unless the sub-message flag is set. Save writes identifier then header, and
 * Load expects the same sequence.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.nio.ByteBuffer;

public class AnsSendRecommendSms implements IMessage {
    /**
     * Prefixed to the header unless the sub-message flag is set; Load compares the first int it
     * reads with this and throws on a mismatch.
     */
    public static final int nMsgID = 40221466;
    public   AnsHeader header = new AnsHeader();
    /**
     * Must be set the same way on the writing and reading side, since it decides whether the first
     * four bytes are the identifier or the header.
     */
    private  boolean bSubMessageFlag = false;

    public AnsSendRecommendSms() {  }

    public int GetLength()
           throws XDRException
    {
        int nResult = 0;
        nResult += bSubMessageFlag == false ? Serializer.GetIntLength( nMsgID ) : 0;
        nResult += Serializer.GetMessageLength( header );
        return  nResult;
    }
    /**
     * Gives the same total as GetLength; Save() allocates exactly this many bytes before writing.
     */
    public int GetMaxLength()
           throws XDRException
    {
        int nResult = 0;
        nResult += bSubMessageFlag == false ? Serializer.GetIntLength( nMsgID ) : 0;
        nResult += Serializer.GetMessageLength( header );
        return  nResult;
    }


    public void Save( java.io.OutputStream stream )
           throws java.io.IOException, XDRException
    {
        java.io.DataOutputStream outStream = new java.io.DataOutputStream( stream );

        if( !bSubMessageFlag )
            outStream.writeInt( nMsgID );
        Serializer.SaveMessage( outStream, header );
    }

    public byte[] Save( )
           throws java.io.IOException, XDRException
    {
        byte[] buffer  = new byte[ this.GetMaxLength() ];
        ByteBuffer wrapper = ByteBuffer.wrap( buffer );

        if( !bSubMessageFlag )
            wrapper.putInt( nMsgID );
        Serializer.SaveMessage( wrapper, header );


        // Copies only the written prefix when the writes stop short of the allocated size, e.g.
        // position 12 in a 16-byte array gives a 12-byte result.
        if( wrapper.position() != buffer.length )
        {
            byte[] tmpBuffer = new byte[ wrapper.position() ];
            System.arraycopy( buffer, 0, tmpBuffer, 0, wrapper.position() );
            return tmpBuffer;
        }

        return buffer;
    }

    public void Load( java.io.InputStream stream )
           throws java.io.IOException, XDRException
    {
        java.io.DataInputStream out = new java.io.DataInputStream( stream );

        if( !bSubMessageFlag && nMsgID != out.readInt() )
            throw new XDRException( "AnsSendRecommendSms.Load() - Invalid message identifier" );
        
        Serializer.LoadMessage( out, header );
    }

    public int Load( byte[] buffer, int offset )
           throws java.io.IOException, XDRException
    {
        // Accepts offsets from 0 to buffer.length - 1, so an empty array always throws here.
        if( offset >= buffer.length  || offset < 0 )
            throw  new XDRException( "AnsSendRecommendSms.Load() - Invalid value of offset" );

        ByteBuffer wrapper = ByteBuffer.wrap( buffer );
        wrapper.position( offset ) ;

        if( !bSubMessageFlag && nMsgID != wrapper.getInt() )
            throw new XDRException( "AnsSendRecommendSms.Load() - Invalid message identifier" );

        Serializer.LoadMessage( wrapper, header );
        // The returned count lets a caller parse consecutive messages: starting at 0 and ending at
        // position 24 returns 24.
        return wrapper.position() - offset;
    }

    public void SetSubMessageFlag( boolean flag )
    {
        this.bSubMessageFlag = flag;
    }

    public boolean GetSubMessageFlag( )
    {
        return bSubMessageFlag;
    }


    public int GetID( )
    {
        return nMsgID;
    }

    public String GetName( )
    {
        return "AnsSendRecommendSms";
    }

}
