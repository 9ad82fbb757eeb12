/*
 * Encodes and decodes a member record, one long followed by eight strings, through the XDR
 * Serializer, either to and from a stream or to and from a byte array. GetLength and GetMaxLength
 * sum per-field sizes, the two Save methods write the fields and the two Load methods read them
 * back. Save and Load must keep one fixed field order, and the size sums must cover the same
 * fields. Unless the sub-message flag is set, every write begins with nMsgID and every read checks
 * it first. All six methods read that flag, so writer and reader must agree on it.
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

public class NeoLoginAnsMemberData
    implements IMessage
{
	/**
	 * Written ahead of the fields and compared on load; bytes carrying any other leading int are
	 * rejected with an XDRException.
	 */
	public static final int nMsgID = 31392442;

    public long memberNo;
    public String birth;
    public String oAuthProvider;
    public String oAuthUserID;
    public String nickname;
    public String photoURL;
    public String thumbnailURL;
    public String idType;
    public String reserved;

    /**
     * Sums the sizes Serializer reports for the current field values, counting the ID header only
     * while the sub-message flag is false.
     */
    public int GetLength()
        throws XDRException
    {
        int nSuccess = 0;

        if( _bSubMessageFlag == false )
            nSuccess += Serializer.GetIntLength( nMsgID );

        nSuccess += Serializer.GetLongLength( memberNo );
        nSuccess += Serializer.GetStringLength( birth, "" );
        nSuccess += Serializer.GetStringLength( oAuthProvider, "" );
        nSuccess += Serializer.GetStringLength( oAuthUserID, "" );
        nSuccess += Serializer.GetStringLength( nickname, "" );
        nSuccess += Serializer.GetStringLength( photoURL, "" );
        nSuccess += Serializer.GetStringLength( thumbnailURL, "" );
        nSuccess += Serializer.GetStringLength( idType, "" );
        nSuccess += Serializer.GetStringLength( reserved, "" );

        return nSuccess;
    }

    /**
     * Same sum as GetLength but using each string's maximum size; Save() sizes its working array
     * from this before writing anything.
     */
    public int GetMaxLength()
        throws XDRException
    {
        int nSuccess = 0;

        if( _bSubMessageFlag == false )
            nSuccess += Serializer.GetIntLength( nMsgID );

        nSuccess += Serializer.GetLongLength( memberNo );
        nSuccess += Serializer.GetStringMaxLength( birth, "" );
        nSuccess += Serializer.GetStringMaxLength( oAuthProvider, "" );
        nSuccess += Serializer.GetStringMaxLength( oAuthUserID, "" );
        nSuccess += Serializer.GetStringMaxLength( nickname, "" );
        nSuccess += Serializer.GetStringMaxLength( photoURL, "" );
        nSuccess += Serializer.GetStringMaxLength( thumbnailURL, "" );
        nSuccess += Serializer.GetStringMaxLength( idType, "" );
        nSuccess += Serializer.GetStringMaxLength( reserved, "" );

        return nSuccess;
    }

    public void Save( OutputStream s )
        throws IOException, XDRException
    {
        DataOutputStream dos = new DataOutputStream( s );

        if( _bSubMessageFlag == false )
            dos.writeInt( nMsgID );

        Serializer.SaveLong( dos, memberNo );
        Serializer.SaveString( dos, birth, "" );
        Serializer.SaveString( dos, oAuthProvider, "" );
        Serializer.SaveString( dos, oAuthUserID, "" );
        Serializer.SaveString( dos, nickname, "" );
        Serializer.SaveString( dos, photoURL, "" );
        Serializer.SaveString( dos, thumbnailURL, "" );
        Serializer.SaveString( dos, idType, "" );
        Serializer.SaveString( dos, reserved, "" );

        return;
    }

    public byte[] Save()
        throws IOException, XDRException
    {
        byte[] m_bBuf;

        m_bBuf = new byte[ GetMaxLength() ];
        ByteBuffer buf = ByteBuffer.wrap( m_bBuf );

        if( _bSubMessageFlag == false )
            buf.putInt( nMsgID );

        Serializer.SaveLong( buf, memberNo );
        Serializer.SaveString( buf, birth, "" );
        Serializer.SaveString( buf, oAuthProvider, "" );
        Serializer.SaveString( buf, oAuthUserID, "" );
        Serializer.SaveString( buf, nickname, "" );
        Serializer.SaveString( buf, photoURL, "" );
        Serializer.SaveString( buf, thumbnailURL, "" );
        Serializer.SaveString( buf, idType, "" );
        Serializer.SaveString( buf, reserved, "" );

        // When fewer bytes were written than GetMaxLength allowed, only the written prefix is
        // copied out; e.g. a 120-byte buffer ending at position 73 yields a 73-byte array, so the
        // returned length is the encoded size.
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

        if( _bSubMessageFlag == false )
        {
            int nNID = dis.readInt();
            if( nMsgID != nNID )
                throw new XDRException( "NeoLoginAnsMemberData.Load() - Invalid message identifier" );
        }

        this.memberNo = Serializer.LoadLong( dis );
        this.birth = Serializer.LoadString( dis, "" );
        this.oAuthProvider = Serializer.LoadString( dis, "" );
        this.oAuthUserID = Serializer.LoadString( dis, "" );
        this.nickname = Serializer.LoadString( dis, "" );
        this.photoURL = Serializer.LoadString( dis, "" );
        this.thumbnailURL = Serializer.LoadString( dis, "" );
        this.idType = Serializer.LoadString( dis, "" );
        this.reserved = Serializer.LoadString( dis, "" );

        return;
    }

    /**
     * Reads the message starting at nOffset and returns how many bytes it took, so a caller can
     * add the result to nOffset to reach whatever follows in the same array.
     */
    public int Load( byte bBuf[], int nOffset )
        throws IOException, XDRException
    {
        // Accepts only 0 <= nOffset < bBuf.length, so an empty array or an offset equal to the
        // length fails before any read.
        if( nOffset >= bBuf.length || nOffset < 0 )
            throw new XDRException( "NeoLoginAnsMemberData.Load() - Invalid value of offset" );

        ByteBuffer buf = ByteBuffer.wrap( bBuf );
        buf.position( nOffset );

        if( _bSubMessageFlag == false )
        {
            // This local shadows the static constant, which is why the comparison reaches the
            // class value through this.nMsgID.
            int nMsgID = buf.getInt();
            if( this.nMsgID != nMsgID )
                throw new XDRException( "NeoLoginAnsMemberData.Load() - Invalid message identifier" );
        }

        this.memberNo = Serializer.LoadLong( buf );
        this.birth = Serializer.LoadString( buf, "" );
        this.oAuthProvider = Serializer.LoadString( buf, "" );
        this.oAuthUserID = Serializer.LoadString( buf, "" );
        this.nickname = Serializer.LoadString( buf, "" );
        this.photoURL = Serializer.LoadString( buf, "" );
        this.thumbnailURL = Serializer.LoadString( buf, "" );
        this.idType = Serializer.LoadString( buf, "" );
        this.reserved = Serializer.LoadString( buf, "" );

        // Bytes consumed: e.g. nOffset 16 and a final position of 88 return 72.
        return buf.position() - nOffset;
    }

    /**
     * Starts false, so a new instance writes and expects the ID header until
     * SetSubMessageFlag(true) is called.
     */
    private boolean _bSubMessageFlag = false;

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
        return "NeoLoginAnsMemberData";
    }

}
