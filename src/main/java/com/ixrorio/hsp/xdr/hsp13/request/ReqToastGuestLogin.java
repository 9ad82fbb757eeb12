/*
 * Encodes and decodes a request holding a header sub-message, seven strings, an int game number
 * and a trailing biData sub-message, via streams or a byte array. GetLength and GetMaxLength sum
 * field sizes in the same sequence that Save writes and Load reads, so any added field has to be
 * inserted at the same place in all six methods. The sub-message flag, false unless
 * SetSubMessageFlag changes it, controls whether an int message identifier leads the encoding.
 * Both Load methods overwrite fields in place and fill the existing header and biData objects.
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

public class ReqToastGuestLogin implements IMessage
{
    //
    // Static
    //
    // Message identifier
    public static final int nMsgID = 263180170;


    //
    // Public
    //
    // Request message variables
    public ReqHeader header = new ReqHeader();
    public String serviceDomain;
    public String oAuthProvider;
    public int gameNo;
    public String clientID;
    public String clientUUID;
    public String token;
    public String endpoint;
    public String reserved;
    /**
     * Created up front so Save has an object to encode and Load has one to fill; replacing it
     * changes which object later loads populate.
     */
    public ToastLoginReqBiData biData = new ToastLoginReqBiData();



    //
    // IMessage
    //
    public int GetLength()
            throws XDRException
    {
        int nTotalLength = 0;
        // The identifier is excluded when the flag is set, matching Save, which then writes no
        // identifier.
        if( false == bSubMessageFlag )
            nTotalLength += Serializer.GetIntLength( ReqToastGuestLogin.nMsgID );

        nTotalLength += Serializer.GetMessageLength( header );
        nTotalLength += Serializer.GetStringLength( serviceDomain, "" );
        nTotalLength += Serializer.GetStringLength( oAuthProvider, "" );
        nTotalLength += Serializer.GetIntLength( gameNo );
        nTotalLength += Serializer.GetStringLength( clientID, "" );
        nTotalLength += Serializer.GetStringLength( clientUUID, "" );
        nTotalLength += Serializer.GetStringLength( token, "" );
        nTotalLength += Serializer.GetStringLength( endpoint, "" );
        nTotalLength += Serializer.GetStringLength( reserved, "" );
        // biData contributes its own GetMessageLength both here and in GetMaxLength, so both
        // totals depend on its current contents.
        nTotalLength += Serializer.GetMessageLength( biData );
        return nTotalLength;
    }

    public int GetMaxLength()
            throws XDRException
    {
        int nTotalLength = 0;
        if( false == bSubMessageFlag )
            nTotalLength += Serializer.GetIntLength( ReqToastGuestLogin.nMsgID );

        nTotalLength += Serializer.GetMessageLength( header );
        nTotalLength += Serializer.GetStringMaxLength( serviceDomain, "" );
        nTotalLength += Serializer.GetStringMaxLength( oAuthProvider, "" );
        nTotalLength += Serializer.GetIntLength( gameNo );
        nTotalLength += Serializer.GetStringMaxLength( clientID, "" );
        nTotalLength += Serializer.GetStringMaxLength( clientUUID, "" );
        nTotalLength += Serializer.GetStringMaxLength( token, "" );
        nTotalLength += Serializer.GetStringMaxLength( endpoint, "" );
        nTotalLength += Serializer.GetStringMaxLength( reserved, "" );
        nTotalLength += Serializer.GetMessageLength( biData );
        return nTotalLength;
    }

    public void Save( OutputStream os )
            throws IOException, XDRException
    {
        DataOutputStream dos = new DataOutputStream(os);

        // DataOutputStream.writeInt emits the int big-endian, the same byte order a fresh
        // ByteBuffer uses in Save(), so both paths encode the identifier alike.
        if(!bSubMessageFlag)
        {
            // Pack message identifier
            dos.writeInt(nMsgID);
        }

        Serializer.SaveMessage( dos, header );
        Serializer.SaveString( dos, serviceDomain, "" );
        Serializer.SaveString( dos, oAuthProvider, "" );
        Serializer.SaveInt( dos, gameNo );
        Serializer.SaveString( dos, clientID, "" );
        Serializer.SaveString( dos, clientUUID, "" );
        Serializer.SaveString( dos, token, "" );
        Serializer.SaveString( dos, endpoint, "" );
        Serializer.SaveString( dos, reserved, "" );
        // biData is written last, so it is also the last thing both Load methods read.
        Serializer.SaveMessage( dos, biData );
    }

    public byte[] Save()
            throws IOException, XDRException
    {
        // Sizing from the maximum lets one allocation hold the whole record; any excess is trimmed
        // below.
        int nBufferSize = GetMaxLength();

        byte[] buffer = new byte[nBufferSize];
        ByteBuffer bb = ByteBuffer.wrap( buffer );

        if(!bSubMessageFlag)
        {
            // Pack message identifier
            bb.putInt(nMsgID);
        }

        Serializer.SaveMessage( bb, header );
        Serializer.SaveString( bb, serviceDomain, "" );
        Serializer.SaveString( bb, oAuthProvider, "" );
        Serializer.SaveInt( bb, gameNo );
        Serializer.SaveString( bb, clientID, "" );
        Serializer.SaveString( bb, clientUUID, "" );
        Serializer.SaveString( bb, token, "" );
        Serializer.SaveString( bb, endpoint, "" );
        Serializer.SaveString( bb, reserved, "" );
        Serializer.SaveMessage( bb, biData );

        // For example, a bound of 300 with 212 bytes written returns a 212-byte copy, and when the
        // bound is hit exactly no copy is made.
        if( bb.position() != buffer.length )
        {
            byte[] buffer2 = new byte[bb.position()];
            System.arraycopy(buffer,0,buffer2,0,bb.position());
            return buffer2;
        }
        return buffer;
    }

    public void Load( InputStream is )
            throws IOException, XDRException
    {
        DataInputStream dis = new DataInputStream(is);
        // A stream that ends early makes readInt throw EOFException; a wrong identifier throws
        // before header or any field is touched.
        if( false == bSubMessageFlag )
        {
            // Unpack message identifier
            if( nMsgID != dis.readInt() )
            {
                throw new XDRException("ReqToastGuestLogin.Load() - Invalid message identifier");
            }
        }
        Serializer.LoadMessage( dis,header );
        serviceDomain = Serializer.LoadString( dis, "" );
        oAuthProvider = Serializer.LoadString( dis, "" );
        gameNo = Serializer.LoadInt( dis );
        clientID = Serializer.LoadString( dis, "" );
        clientUUID = Serializer.LoadString( dis, "" );
        token = Serializer.LoadString( dis, "" );
        endpoint = Serializer.LoadString( dis, "" );
        reserved = Serializer.LoadString( dis, "" );
        Serializer.LoadMessage( dis,biData );
    }

    public int Load( byte buffer[], int offset )
            throws IOException, XDRException
    {
        // Rejects negative offsets and offsets at or past the end, so an empty array never loads.
        if( offset >= buffer.length || offset < 0 )
        {
            throw new XDRException("ReqToastGuestLogin.Load() - Invalid value of offset");
        }

        ByteBuffer bb = ByteBuffer.wrap( buffer );
        // Reading starts at offset, so several records packed into one array can be parsed in turn
        // using the returned count.
        bb.position(offset);

        if( false == bSubMessageFlag )
        {
            // Unpack message identifier
            if( nMsgID != bb.getInt() )
            {
                throw new XDRException("ReqToastGuestLogin.Load() - Invalid message identifier");
            }
        }
        Serializer.LoadMessage( bb, header );
        serviceDomain = Serializer.LoadString( bb, "" );
        oAuthProvider = Serializer.LoadString( bb, "" );
        gameNo = Serializer.LoadInt( bb );
        clientID = Serializer.LoadString( bb, "" );
        clientUUID = Serializer.LoadString( bb, "" );
        token = Serializer.LoadString( bb, "" );
        endpoint = Serializer.LoadString( bb, "" );
        reserved = Serializer.LoadString( bb, "" );
        Serializer.LoadMessage( bb, biData );

        // Gives the bytes consumed from offset; adding this to offset gives the start of whatever
        // follows.
        return bb.position() - offset;
    }

    public void SetSubMessageFlag( boolean b )
    {
        bSubMessageFlag = b;
    }

    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }

    public int GetID()
    {
        // Duplicates nMsgID as a literal, so both must be edited together.
        return 263180170;
    }

    public String GetName()
    {
        return "ReqToastGuestLogin";
    }

    /**
     * The flag is instance state, so nested and top-level objects of this class can hold different
     * settings at once.
     */
    private boolean bSubMessageFlag = false;
}
