/*
 * Serializes one response consisting of an optional int identifier, a nested header and a single
 * string, and parses it back. GetLength and GetMaxLength feed buffer sizing, the stream and
 * byte-array Save methods emit the same bytes, and the two Load methods verify the identifier
 * before filling the fields. Because every method visits header and then returnMessage in that
 * order, changing the field list means editing all of them together.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 *  <p> AnsToastResetDevice body message implementaion </p>
 */
public class AnsToastResetDevice implements IMessage
{
    // message identifier
    public static final int nMsgID = 222649034;

    // field(s)
    public AnsHeader header = new AnsHeader();
    /**
     * Carried after the header; each Load overwrites it with the decoded string.
     */
    public String returnMessage;
    

    // is submessage state
    private boolean bSubMessageFlag = false;


    /**
     * Exact byte count for the present values; the identifier term appears only when the
     * sub-message flag is clear.
     */
    @Override
    public int GetLength() throws XDRException
    {
        int nLength = 0;
                
        if( !bSubMessageFlag ) {
            nLength += Serializer.GetIntLength(nMsgID);  // message identifer
        }
                  
          
        // The header is sized by the serializer as a whole message, so its layout is governed by
        // its own type.
        nLength += Serializer.GetMessageLength( header );
        nLength += Serializer.GetStringLength( returnMessage, "" );
              
        return nLength;
    }

    /**
     * Upper bound used to allocate the array in Save(); only the string term differs from
     * GetLength.
     */
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;
                
        if( !bSubMessageFlag ) {
            nLength += Serializer.GetIntLength(nMsgID);  // message identifer
        }
                
          
        nLength += Serializer.GetMessageLength( header );
        nLength += Serializer.GetStringMaxLength( returnMessage, "" );
               
        return nLength;
    }


    @Override
    public void Save(OutputStream out) throws IOException, XDRException
    {
        // Nothing is flushed after the writes, so the caller decides when bytes reach the
        // underlying stream.
        DataOutputStream dos = new DataOutputStream(out);
                
        if( !bSubMessageFlag ) {
            dos.writeInt(nMsgID);  // message identifer 
        }
                
          
        Serializer.SaveMessage(dos, header );
        Serializer.SaveString(dos, returnMessage, "" );
              
    }
    

    @Override
    public byte[] Save() throws IOException, XDRException
    {
        // Over-allocates to the maximum and lets the trim step below cut the array to what was
        // actually written.
        byte[] res = new byte[ GetMaxLength() ];
        ByteBuffer out = ByteBuffer.wrap(res);
        
        if( !bSubMessageFlag ) {
            out.putInt(nMsgID);  // message identifer 
        }
        
          
        Serializer.SaveMessage(out, header );
        Serializer.SaveString(out, returnMessage, "" );
                
        
        
        // A shorter write is copied into an array of exactly position() bytes; for example,
        // position 33 in a 64-byte buffer gives 33 bytes.
        if( out.position() != res.length )
        {
            byte[] res2 = new byte[ out.position() ];
            System.arraycopy(res, 0, res2, 0, out.position() );
            return res2;
        }
        
        return res;
    }
    


    @Override
    public void Load(InputStream in) throws IOException, XDRException
    {
        DataInputStream dis = new DataInputStream(in);

        if( !bSubMessageFlag )
        {
            // With the flag clear, the first int on the stream must be nMsgID or XDRException is
            // raised.
            if( nMsgID != dis.readInt() ) {
                throw new XDRException("AnsToastResetDevice.Load() - Invalid message identifier");
            }
        }

         
        Serializer.LoadMessage(dis, header );
        returnMessage = Serializer.LoadString(dis, "" );
        
        
    }
           
    /**
     * Reads one message from src at nBeginOffset and reports the bytes consumed, leaving src
     * itself unmodified.
     */
    public int Load( byte[] src, int nBeginOffset ) throws IOException, XDRException
    {
        // Accepts offsets 0 through src.length - 1 only; a zero-length array is always rejected.
        if( nBeginOffset >= src.length || nBeginOffset < 0 ) {
            throw new XDRException("AnsToastResetDevice.Load() - Invalid value of offset");
        }
        
        
        // No copy is made of src; the position is set through the Buffer type so the call also
        // links on Java 8.
        ByteBuffer in = ByteBuffer.wrap( src );
        ((Buffer) in).position( nBeginOffset );
        if( !bSubMessageFlag )
        {
            if( nMsgID != in.getInt() ) {
                throw new XDRException("AnsToastResetDevice.Load() - Invalid message identifier");
            }
        }

         
        Serializer.LoadMessage(in, header );
        returnMessage = Serializer.LoadString(in, "" );
        
        
        // For example, starting at offset 0 and ending at position 25 returns 25.
        return in.position() - nBeginOffset;
    }


    /**
     * Must match on the writer and the reader, as it controls whether the leading identifier
     * exists.
     */
    @Override
    public void SetSubMessageFlag(boolean bFlag)
    {
        bSubMessageFlag = bFlag;
    }


    @Override
    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }


   /**
    * Kept equal to nMsgID so that GetID and the identifier on the wire agree.
    */
   @Override
   public int GetID() {
        return 222649034;
    }

    @Override
   public String GetName() {
        return "AnsToastResetDevice";
    }

}
