/*
 * Encodes and decodes a record of one long, one int and two strings through the XDR Serializer, to
 * a stream or into a byte array. The size sums, the two Save methods and the two Load methods all
 * list memberNo, currentGameNo, extraLogic and extraDisplay in that order, after an nMsgID header
 * whose presence the sub-message flag controls. GetID and GetName expose the constant ID and a
 * fixed name string through the IMessage interface.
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
import java.nio.ByteBuffer;

public class PresenceData
    implements IMessage
{
	public static final int nMsgID = 15155338;

    public long memberNo;
    public int currentGameNo;
    public String extraLogic;
    public String extraDisplay;

    /**
     * Exact encoded size for the current values, as opposed to GetMaxLength, which Save() uses for
     * allocation.
     */
    public int GetLength()
        throws XDRException
    {
        int nSuccess = 0;

        if( _bSubMessageFlag == false )
            nSuccess += Serializer.GetIntLength( nMsgID );

        nSuccess += Serializer.GetLongLength( memberNo );
        nSuccess += Serializer.GetIntLength( currentGameNo );
        nSuccess += Serializer.GetStringLength( extraLogic, "" );
        nSuccess += Serializer.GetStringLength( extraDisplay, "" );

        return nSuccess;
    }

    public int GetMaxLength()
        throws XDRException
    {
        int nSuccess = 0;

        if( _bSubMessageFlag == false )
            nSuccess += Serializer.GetIntLength( nMsgID );

        // The long and the int contribute the same amount here as in GetLength; only the two
        // strings can make the maximum larger than the exact size.
        nSuccess += Serializer.GetLongLength( memberNo );
        nSuccess += Serializer.GetIntLength( currentGameNo );
        nSuccess += Serializer.GetStringMaxLength( extraLogic, "" );
        nSuccess += Serializer.GetStringMaxLength( extraDisplay, "" );

        return nSuccess;
    }

    public void Save( OutputStream s )
        throws IOException, XDRException
    {
        DataOutputStream dos = new DataOutputStream( s );

        if( _bSubMessageFlag == false )
            dos.writeInt( nMsgID );

        Serializer.SaveLong( dos, memberNo );
        Serializer.SaveInt( dos, currentGameNo );
        Serializer.SaveString( dos, extraLogic, "" );
        Serializer.SaveString( dos, extraDisplay, "" );

        return;
    }

    /**
     * Builds the whole message in memory; for a stream destination, Save(OutputStream) writes the
     * same fields without allocating a buffer.
     */
    public byte[] Save()
        throws IOException, XDRException
    {
        byte[] m_bBuf;

        m_bBuf = new byte[ GetMaxLength() ];
        ByteBuffer buf = ByteBuffer.wrap( m_bBuf );

        if( _bSubMessageFlag == false )
            buf.putInt( nMsgID );

        Serializer.SaveLong( buf, memberNo );
        Serializer.SaveInt( buf, currentGameNo );
        Serializer.SaveString( buf, extraLogic, "" );
        Serializer.SaveString( buf, extraDisplay, "" );

        if( buf.position() != m_bBuf.length )
        {
            byte[] tmpBuf = new byte[ buf.position() ];
            System.arraycopy( m_bBuf, 0, tmpBuf, 0, buf.position() );
            return tmpBuf;
        }

        return m_bBuf;
    }

    public void Load( InputStream s )
        throws IOException, XDRException
    {
        DataInputStream dis = new DataInputStream( s );

        // readInt consumes four bytes from s even when they do not match, so a rejected message
        // cannot be read again from a stream that cannot be reset.
        if( _bSubMessageFlag == false )
        {
            int nNID = dis.readInt();
            if( nMsgID != nNID )
                throw new XDRException( "PresenceData.Load() - Invalid message identifier" );
        }

        this.memberNo = Serializer.LoadLong( dis );
        this.currentGameNo = Serializer.LoadInt( dis );
        this.extraLogic = Serializer.LoadString( dis, "" );
        this.extraDisplay = Serializer.LoadString( dis, "" );

        return;
    }

    public int Load( byte bBuf[], int nOffset )
        throws IOException, XDRException
    {
        // A valid offset only guarantees that one byte remains; the ID and fields still need their
        // full size after nOffset.
        if( nOffset >= bBuf.length || nOffset < 0 )
            throw new XDRException( "PresenceData.Load() - Invalid value of offset" );

        ByteBuffer buf = ByteBuffer.wrap( bBuf );
        buf.position( nOffset );

        if( _bSubMessageFlag == false )
        {
            int nMsgID = buf.getInt();
            if( this.nMsgID != nMsgID )
                throw new XDRException( "PresenceData.Load() - Invalid message identifier" );
        }

        this.memberNo = Serializer.LoadLong( buf );
        this.currentGameNo = Serializer.LoadInt( buf );
        this.extraLogic = Serializer.LoadString( buf, "" );
        this.extraDisplay = Serializer.LoadString( buf, "" );

        // Example: a message decoded from offset 0 of a 40-byte array that ends at position 31
        // returns 31, leaving nine trailing bytes unread.
        return buf.position() - nOffset;
    }

    private boolean _bSubMessageFlag = false;

    public void SetSubMessageFlag( boolean bFlag )
    {
        _bSubMessageFlag = bFlag;
    }

    public boolean GetSubMessageFlag()
    {
        return _bSubMessageFlag;
    }

    /**
     * Returns the static nMsgID, the same value every instance writes as its header.
     */
    public int GetID()
    {
        return nMsgID;
    }

    public String GetName()
    {
        return "PresenceData";
    }

}
