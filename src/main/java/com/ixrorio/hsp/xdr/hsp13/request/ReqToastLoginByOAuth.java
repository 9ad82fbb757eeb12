/*
 * Encodes and decodes a request made of a header sub-message, five strings, an int game number and
 * three trailing sub-messages (oAuthProfile, oAuthData, biData), through streams or a byte array.
 * All six encoding methods walk one shared field order, with scalars first and the three nested
 * messages last, so a reordering in one must be repeated in the rest. The sub-message flag, false
 * by default, decides whether an int message identifier precedes the fields. Loading writes into
 * the public fields and refills the four nested objects created with the instance.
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

public class ReqToastLoginByOAuth implements IMessage
{
    //
    // Static
    //
    // Message identifier
    public static final int nMsgID = 34969978;


    //
    // Public
    //
    // Request message variables
    public ReqHeader header = new ReqHeader();
    public String serviceDomain;
    public String oAuthProvider;
    public int gameNo;
    public String clientID;
    public String endpoint;
    public String reserved;
    /**
     * Constructed eagerly, like oAuthData and biData below, because Load is handed these existing
     * objects to fill rather than assigning new ones.
     */
    public ToastLoginReqOAuthProfile oAuthProfile = new ToastLoginReqOAuthProfile();
    public ToastLoginReqOAuthData oAuthData = new ToastLoginReqOAuthData();
    public ToastLoginReqBiData biData = new ToastLoginReqBiData();



    //
    // IMessage
    //
    public int GetLength()
            throws XDRException
    {
        int nTotalLength = 0;
        // The identifier is counted only for a top-level instance, mirroring what Save writes.
        if( false == bSubMessageFlag )
            nTotalLength += Serializer.GetIntLength( ReqToastLoginByOAuth.nMsgID );

        nTotalLength += Serializer.GetMessageLength( header );
        nTotalLength += Serializer.GetStringLength( serviceDomain, "" );
        nTotalLength += Serializer.GetStringLength( oAuthProvider, "" );
        nTotalLength += Serializer.GetIntLength( gameNo );
        nTotalLength += Serializer.GetStringLength( clientID, "" );
        nTotalLength += Serializer.GetStringLength( endpoint, "" );
        nTotalLength += Serializer.GetStringLength( reserved, "" );
        // Nested messages are counted through GetMessageLength here and in GetMaxLength, in the
        // order profile, data, bi.
        nTotalLength += Serializer.GetMessageLength( oAuthProfile );
        nTotalLength += Serializer.GetMessageLength( oAuthData );
        nTotalLength += Serializer.GetMessageLength( biData );
        return nTotalLength;
    }

    public int GetMaxLength()
            throws XDRException
    {
        int nTotalLength = 0;
        if( false == bSubMessageFlag )
            nTotalLength += Serializer.GetIntLength( ReqToastLoginByOAuth.nMsgID );

        nTotalLength += Serializer.GetMessageLength( header );
        // Each string uses its max-length size, making the total an upper bound for the buffer in
        // Save().
        nTotalLength += Serializer.GetStringMaxLength( serviceDomain, "" );
        nTotalLength += Serializer.GetStringMaxLength( oAuthProvider, "" );
        nTotalLength += Serializer.GetIntLength( gameNo );
        nTotalLength += Serializer.GetStringMaxLength( clientID, "" );
        nTotalLength += Serializer.GetStringMaxLength( endpoint, "" );
        nTotalLength += Serializer.GetStringMaxLength( reserved, "" );
        nTotalLength += Serializer.GetMessageLength( oAuthProfile );
        nTotalLength += Serializer.GetMessageLength( oAuthData );
        nTotalLength += Serializer.GetMessageLength( biData );
        return nTotalLength;
    }

    public void Save( OutputStream os )
            throws IOException, XDRException
    {
        // The wrapper is not closed, so os stays open for the caller.
        DataOutputStream dos = new DataOutputStream(os);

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
        Serializer.SaveString( dos, endpoint, "" );
        Serializer.SaveString( dos, reserved, "" );
        // The three nested messages follow the last string in this fixed order, and Load reads
        // them back in the same order.
        Serializer.SaveMessage( dos, oAuthProfile );
        Serializer.SaveMessage( dos, oAuthData );
        Serializer.SaveMessage( dos, biData );
    }

    public byte[] Save()
            throws IOException, XDRException
    {
        // Save() relies on this bound, because the wrapped array below has exactly this many bytes
        // and cannot grow.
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
        Serializer.SaveString( bb, endpoint, "" );
        Serializer.SaveString( bb, reserved, "" );
        Serializer.SaveMessage( bb, oAuthProfile );
        Serializer.SaveMessage( bb, oAuthData );
        Serializer.SaveMessage( bb, biData );

        // Shrinks the result to the written length; for instance, a bound of 400 with 260 bytes
        // used yields a 260-byte array.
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
        // A mismatched identifier throws before any field changes, but an error in a later field
        // leaves earlier fields already replaced.
        if( false == bSubMessageFlag )
        {
            // Unpack message identifier
            if( nMsgID != dis.readInt() )
            {
                throw new XDRException("ReqToastLoginByOAuth.Load() - Invalid message identifier");
            }
        }
        Serializer.LoadMessage( dis,header );
        serviceDomain = Serializer.LoadString( dis, "" );
        oAuthProvider = Serializer.LoadString( dis, "" );
        gameNo = Serializer.LoadInt( dis );
        clientID = Serializer.LoadString( dis, "" );
        endpoint = Serializer.LoadString( dis, "" );
        reserved = Serializer.LoadString( dis, "" );
        // The nested objects are passed in rather than returned, so loading can only change their
        // contents, not replace them.
        Serializer.LoadMessage( dis,oAuthProfile );
        Serializer.LoadMessage( dis,oAuthData );
        Serializer.LoadMessage( dis,biData );
    }

    public int Load( byte buffer[], int offset )
            throws IOException, XDRException
    {
        // Offsets below 0 or at or beyond the array length are refused, and an empty array is
        // refused whatever the offset.
        if( offset >= buffer.length || offset < 0 )
        {
            throw new XDRException("ReqToastLoginByOAuth.Load() - Invalid value of offset");
        }

        ByteBuffer bb = ByteBuffer.wrap( buffer );
        bb.position(offset);

        if( false == bSubMessageFlag )
        {
            // Unpack message identifier
            if( nMsgID != bb.getInt() )
            {
                throw new XDRException("ReqToastLoginByOAuth.Load() - Invalid message identifier");
            }
        }
        Serializer.LoadMessage( bb, header );
        serviceDomain = Serializer.LoadString( bb, "" );
        oAuthProvider = Serializer.LoadString( bb, "" );
        gameNo = Serializer.LoadInt( bb );
        clientID = Serializer.LoadString( bb, "" );
        endpoint = Serializer.LoadString( bb, "" );
        reserved = Serializer.LoadString( bb, "" );
        Serializer.LoadMessage( bb, oAuthProfile );
        Serializer.LoadMessage( bb, oAuthData );
        Serializer.LoadMessage( bb, biData );

        // Reports how many bytes this record took from offset; for example, 0 to 150 returns 150.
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
        // Must stay equal to nMsgID, which Save writes and Load checks.
        return 34969978;
    }

    public String GetName()
    {
        return "ReqToastLoginByOAuth";
    }

    /**
     * Starts false, so a new instance writes and expects the identifier until
     * SetSubMessageFlag(true) is called.
     */
    private boolean bSubMessageFlag = false;
}
