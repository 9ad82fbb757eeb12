/*
 * Encodes and decodes one response message: an optional int identifier, then a nested header,
 * nested member data and four strings. GetLength and GetMaxLength size the encoding, the two Save
 * methods write it to a stream or to a trimmed byte array, and the two Load methods read it back
 * and check the identifier. Every method walks the fields in one fixed order (header, memberData,
 * token, oAuthAccessToken, returnMessage, reserved), and that order is the wire format. The
 * sub-message flag, shared by all of them, drops the identifier when the message is nested inside
 * another.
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
 *  <p> AnsToastReMappingByOAuth body message implementaion </p>
 */
public class AnsToastReMappingByOAuth implements IMessage
{
    // message identifier
    public static final int nMsgID = 247960026;

    // field(s)
    public AnsHeader header = new AnsHeader();
    /**
     * Both Load methods hand this existing instance to the serializer instead of assigning a new
     * one, so the reference survives a load.
     */
    public ToastLoginAnsMemberData memberData = new ToastLoginAnsMemberData();
    public String token;
    public String oAuthAccessToken;
    public String returnMessage;
    public String reserved;
    

    // is submessage state
    private boolean bSubMessageFlag = false;


    /**
     * Exact size for the current field values; it differs from GetMaxLength only in the string
     * terms.
     */
    @Override
    public int GetLength() throws XDRException
    {
        int nLength = 0;
                
        // The identifier is counted only for a top-level message, matching what Save writes and
        // Load expects.
        if( !bSubMessageFlag ) {
            nLength += Serializer.GetIntLength(nMsgID);  // message identifer
        }
                  
          
        // Terms follow the same field order as Save and Load, so a new field has to be added to
        // all six methods in the same position.
        nLength += Serializer.GetMessageLength( header );
        nLength += Serializer.GetMessageLength( memberData );
        nLength += Serializer.GetStringLength( token, "" );
        nLength += Serializer.GetStringLength( oAuthAccessToken, "" );
        nLength += Serializer.GetStringLength( returnMessage, "" );
        nLength += Serializer.GetStringLength( reserved, "" );
              
        return nLength;
    }

    /**
     * Upper bound that Save() uses to size its buffer; nested messages still count their exact
     * length, and only the strings use a maximum.
     */
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;
                
        if( !bSubMessageFlag ) {
            nLength += Serializer.GetIntLength(nMsgID);  // message identifer
        }
                
          
        nLength += Serializer.GetMessageLength( header );
        nLength += Serializer.GetMessageLength( memberData );
        nLength += Serializer.GetStringMaxLength( token, "" );
        nLength += Serializer.GetStringMaxLength( oAuthAccessToken, "" );
        nLength += Serializer.GetStringMaxLength( returnMessage, "" );
        nLength += Serializer.GetStringMaxLength( reserved, "" );
               
        return nLength;
    }


    @Override
    public void Save(OutputStream out) throws IOException, XDRException
    {
        // DataOutputStream writes the identifier big-endian; nothing is flushed here, so any
        // buffering is left to the caller's stream.
        DataOutputStream dos = new DataOutputStream(out);
                
        if( !bSubMessageFlag ) {
            dos.writeInt(nMsgID);  // message identifer 
        }
                
          
        Serializer.SaveMessage(dos, header );
        Serializer.SaveMessage(dos, memberData );
        Serializer.SaveString(dos, token, "" );
        Serializer.SaveString(dos, oAuthAccessToken, "" );
        Serializer.SaveString(dos, returnMessage, "" );
        Serializer.SaveString(dos, reserved, "" );
              
    }
    

    @Override
    public byte[] Save() throws IOException, XDRException
    {
        // Allocated at the upper bound; ByteBuffer defaults to big-endian, so these bytes match
        // the stream form of Save.
        byte[] res = new byte[ GetMaxLength() ];
        ByteBuffer out = ByteBuffer.wrap(res);
        
        if( !bSubMessageFlag ) {
            out.putInt(nMsgID);  // message identifer 
        }
        
          
        Serializer.SaveMessage(out, header );
        Serializer.SaveMessage(out, memberData );
        Serializer.SaveString(out, token, "" );
        Serializer.SaveString(out, oAuthAccessToken, "" );
        Serializer.SaveString(out, returnMessage, "" );
        Serializer.SaveString(out, reserved, "" );
                
        
        
        // When the strings took less than their maximum, only the written prefix is copied; for
        // example, a 120-byte buffer filled to position 87 yields an 87-byte array.
        if( out.position() != res.length )
        {
            byte[] res2 = new byte[ out.position() ];
            System.arraycopy(res, 0, res2, 0, out.position() );
            return res2;
        }
        
        return res;
    }
    


    /**
     * Reads fields in the order Save wrote them; with the flag clear, a leading int other than
     * nMsgID throws XDRException before any field is touched.
     */
    @Override
    public void Load(InputStream in) throws IOException, XDRException
    {
        DataInputStream dis = new DataInputStream(in);

        if( !bSubMessageFlag )
        {
            if( nMsgID != dis.readInt() ) {
                throw new XDRException("AnsToastReMappingByOAuth.Load() - Invalid message identifier");
            }
        }

         
        Serializer.LoadMessage(dis, header );
        Serializer.LoadMessage(dis, memberData );
        // The strings are replaced by newly read values, while header and memberData above keep
        // their object identity.
        token = Serializer.LoadString(dis, "" );
        oAuthAccessToken = Serializer.LoadString(dis, "" );
        returnMessage = Serializer.LoadString(dis, "" );
        reserved = Serializer.LoadString(dis, "" );
        
        
    }
           
    /**
     * Decodes from src starting at nBeginOffset and returns the number of bytes consumed, so a
     * caller can step to whatever follows in the same array.
     */
    public int Load( byte[] src, int nBeginOffset ) throws IOException, XDRException
    {
        // Valid offsets run from 0 to src.length - 1, so an empty array is always rejected here.
        if( nBeginOffset >= src.length || nBeginOffset < 0 ) {
            throw new XDRException("AnsToastReMappingByOAuth.Load() - Invalid value of offset");
        }
        
        
        // Wrapping shares src without copying; setting the position through the Buffer type keeps
        // the call binary-compatible with Java 8 when built on a later JDK.
        ByteBuffer in = ByteBuffer.wrap( src );
        ((Buffer) in).position( nBeginOffset );
        if( !bSubMessageFlag )
        {
            if( nMsgID != in.getInt() ) {
                throw new XDRException("AnsToastReMappingByOAuth.Load() - Invalid message identifier");
            }
        }

         
        Serializer.LoadMessage(in, header );
        Serializer.LoadMessage(in, memberData );
        token = Serializer.LoadString(in, "" );
        oAuthAccessToken = Serializer.LoadString(in, "" );
        returnMessage = Serializer.LoadString(in, "" );
        reserved = Serializer.LoadString(in, "" );
        
        
        // Bytes consumed; for example, starting at offset 10 and ending at position 58 returns 48.
        return in.position() - nBeginOffset;
    }


    /**
     * Set this before sizing, saving or loading; both ends must agree, because it decides whether
     * the identifier int is present.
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
    * Keep this literal equal to nMsgID, which Save writes and Load checks.
    */
   @Override
   public int GetID() {
        return 247960026;
    }

    @Override
   public String GetName() {
        return "AnsToastReMappingByOAuth";
    }

}
