/*
 * Converts a response made of a common header and one int, age, to and from bytes. The layout is
 * an optional four-byte identifier, then the header, then age; every Save and Load method keeps
 * that order. Writer and reader must set the sub-message flag alike, since it decides whether the
 * identifier is present.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.nio.ByteBuffer;

public class AnsSetBirthDate implements IMessage {
    /**
     * Written first and checked first on load; a mismatch throws before header or age is read.
     */
    public static final int nMsgID = 4866938;
    public   AnsHeader header = new AnsHeader();
    /**
     * When true, neither Save variant writes the identifier and neither Load variant reads one.
     */
    private  boolean bSubMessageFlag = false;

    public AnsSetBirthDate() {  }

    /**
     * Serialized right after the header; Load replaces it with the value read.
     */
    public        int           age;           

    public int GetLength()
           throws XDRException
    {
        int nResult = 0;
        nResult += bSubMessageFlag == false ? Serializer.GetIntLength( nMsgID ) : 0;
        nResult += Serializer.GetMessageLength( header );
        nResult += Serializer.GetIntLength( age );
        return  nResult;
    }
    /**
     * Same terms as GetLength; Save() allocates this many bytes up front.
     */
    public int GetMaxLength()
           throws XDRException
    {
        int nResult = 0;
        nResult += bSubMessageFlag == false ? Serializer.GetIntLength( nMsgID ) : 0;
        nResult += Serializer.GetMessageLength( header );
        nResult += Serializer.GetIntLength( age );
        return  nResult;
    }


    public void Save( java.io.OutputStream stream )
           throws java.io.IOException, XDRException
    {
        java.io.DataOutputStream outStream = new java.io.DataOutputStream( stream );

        if( !bSubMessageFlag )
            outStream.writeInt( nMsgID );
        Serializer.SaveMessage( outStream, header );
        Serializer.SaveInt( outStream, age );
    }

    public byte[] Save( )
           throws java.io.IOException, XDRException
    {
        // The array is allocated once and never grows, so this total must cover identifier, header
        // and age.
        byte[] buffer  = new byte[ this.GetMaxLength() ];
        ByteBuffer wrapper = ByteBuffer.wrap( buffer );

        if( !bSubMessageFlag )
            wrapper.putInt( nMsgID );
        Serializer.SaveMessage( wrapper, header );
        Serializer.SaveInt( wrapper, age );


        // Any unused tail is dropped by copying, e.g. position 12 in a 16-byte array gives 12
        // bytes; an exact fit returns the array as is.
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

        // readInt consumes the identifier and throws EOFException on a stream shorter than four
        // bytes.
        if( !bSubMessageFlag && nMsgID != out.readInt() )
            throw new XDRException( "AnsSetBirthDate.Load() - Invalid message identifier" );
        
        Serializer.LoadMessage( out, header );
        // If the header read throws, age keeps its previous value.
        age = Serializer.LoadInt( out );
    }

    public int Load( byte[] buffer, int offset )
           throws java.io.IOException, XDRException
    {
        // Only offsets from 0 to buffer.length - 1 pass; anything else throws before reading.
        if( offset >= buffer.length  || offset < 0 )
            throw  new XDRException( "AnsSetBirthDate.Load() - Invalid value of offset" );

        ByteBuffer wrapper = ByteBuffer.wrap( buffer );
        wrapper.position( offset ) ;

        if( !bSubMessageFlag && nMsgID != wrapper.getInt() )
            throw new XDRException( "AnsSetBirthDate.Load() - Invalid message identifier" );

        Serializer.LoadMessage( wrapper, header );
        age = Serializer.LoadInt( wrapper );
        // Bytes consumed from offset: starting at 6 and ending at 30 returns 24, so the next
        // message begins at 30.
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
        return "AnsSetBirthDate";
    }

}
