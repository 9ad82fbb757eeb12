/*
 * Encodes and decodes a record of one int followed by three strings through the XDR Serializer, to
 * a stream or a byte array. Save and Load visit gameNo, firstLoginTime, lastLoginTime and reserved
 * in that order, preceded by the nMsgID header unless the sub-message flag is set. Any reordering
 * must be made in both Save methods and both Load methods at once.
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

public class PlayedGameLog
    implements IMessage
{
	public static final int nMsgID = 240473434;

    public int gameNo;
    public String firstLoginTime;
    public String lastLoginTime;
    public String reserved;

    public int GetLength()
        throws XDRException
    {
        int nSuccess = 0;

        if( _bSubMessageFlag == false )
            nSuccess += Serializer.GetIntLength( nMsgID );

        // gameNo is sized with GetIntLength, the same call used for the header.
        nSuccess += Serializer.GetIntLength( gameNo );
        nSuccess += Serializer.GetStringLength( firstLoginTime, "" );
        nSuccess += Serializer.GetStringLength( lastLoginTime, "" );
        nSuccess += Serializer.GetStringLength( reserved, "" );

        return nSuccess;
    }

    public int GetMaxLength()
        throws XDRException
    {
        int nSuccess = 0;

        if( _bSubMessageFlag == false )
            nSuccess += Serializer.GetIntLength( nMsgID );

        nSuccess += Serializer.GetIntLength( gameNo );
        nSuccess += Serializer.GetStringMaxLength( firstLoginTime, "" );
        nSuccess += Serializer.GetStringMaxLength( lastLoginTime, "" );
        nSuccess += Serializer.GetStringMaxLength( reserved, "" );

        return nSuccess;
    }

    public void Save( OutputStream s )
        throws IOException, XDRException
    {
        DataOutputStream dos = new DataOutputStream( s );

        if( _bSubMessageFlag == false )
            dos.writeInt( nMsgID );

        Serializer.SaveInt( dos, gameNo );
        Serializer.SaveString( dos, firstLoginTime, "" );
        Serializer.SaveString( dos, lastLoginTime, "" );
        Serializer.SaveString( dos, reserved, "" );

        return;
    }

    public byte[] Save()
        throws IOException, XDRException
    {
        byte[] m_bBuf;

        // Of the summed terms, only the three strings differ between GetLength and GetMaxLength,
        // so any trimming below comes from those strings.
        m_bBuf = new byte[ GetMaxLength() ];
        ByteBuffer buf = ByteBuffer.wrap( m_bBuf );

        if( _bSubMessageFlag == false )
            buf.putInt( nMsgID );

        Serializer.SaveInt( buf, gameNo );
        Serializer.SaveString( buf, firstLoginTime, "" );
        Serializer.SaveString( buf, lastLoginTime, "" );
        Serializer.SaveString( buf, reserved, "" );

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

        // If the writer set the sub-message flag and this reader did not, the first field's bytes
        // are taken as the ID and rejected unless they happen to equal nMsgID. The reverse
        // mismatch leaves the header to be read as gameNo.
        if( _bSubMessageFlag == false )
        {
            int nNID = dis.readInt();
            if( nMsgID != nNID )
                throw new XDRException( "PlayedGameLog.Load() - Invalid message identifier" );
        }

        this.gameNo = Serializer.LoadInt( dis );
        this.firstLoginTime = Serializer.LoadString( dis, "" );
        this.lastLoginTime = Serializer.LoadString( dis, "" );
        this.reserved = Serializer.LoadString( dis, "" );

        return;
    }

    public int Load( byte bBuf[], int nOffset )
        throws IOException, XDRException
    {
        if( nOffset >= bBuf.length || nOffset < 0 )
            throw new XDRException( "PlayedGameLog.Load() - Invalid value of offset" );

        // The buffer's limit is the end of bBuf, so bytes after this message are left unread and
        // are not counted in the result.
        ByteBuffer buf = ByteBuffer.wrap( bBuf );
        buf.position( nOffset );

        if( _bSubMessageFlag == false )
        {
            // getInt throws BufferUnderflowException when fewer than four bytes remain after
            // nOffset, which the offset check above does not rule out.
            int nMsgID = buf.getInt();
            if( this.nMsgID != nMsgID )
                throw new XDRException( "PlayedGameLog.Load() - Invalid message identifier" );
        }

        this.gameNo = Serializer.LoadInt( buf );
        this.firstLoginTime = Serializer.LoadString( buf, "" );
        this.lastLoginTime = Serializer.LoadString( buf, "" );
        this.reserved = Serializer.LoadString( buf, "" );

        return buf.position() - nOffset;
    }

    private boolean _bSubMessageFlag = false;

    /**
     * Call before Save or Load; each of them reads the flag anew, so changing it between a Save
     * and the matching Load changes the expected layout.
     */
    public void SetSubMessageFlag( boolean bFlag )
    {
        _bSubMessageFlag = bFlag;
    }

    public boolean GetSubMessageFlag()
    {
        return _bSubMessageFlag;
    }

    public int GetID()
    {
        return nMsgID;
    }

    public String GetName()
    {
        return "PlayedGameLog";
    }

}
