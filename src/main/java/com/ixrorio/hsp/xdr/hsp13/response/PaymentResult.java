/*
 * Encodes and decodes a record of five strings and one long through the XDR Serializer, to and
 * from a stream or a byte array, using two size sums, a stream and an array Save, and a stream and
 * an array Load. The long sits second, between paymentStatus and productId, and every method keeps
 * it there, because Load reads the fields back in the same sequence Save wrote them. When the
 * sub-message flag is false the ID is written first and checked first on load.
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

public class PaymentResult
    implements IMessage
{
	/**
	 * Compared against the first int read by both Load methods when the sub-message flag is false.
	 */
	public static final int nMsgID = 124691146;

    public String paymentStatus;
    public long txId;
    public String productId;
    public String message;
    public String jsonInfos;
    public String returnUrl;

    public int GetLength()
        throws XDRException
    {
        int nSuccess = 0;

        if( _bSubMessageFlag == false )
            nSuccess += Serializer.GetIntLength( nMsgID );

        nSuccess += Serializer.GetStringLength( paymentStatus, "" );
        // Serializer.GetLongLength is used for txId in both size sums, so the long adds the same
        // amount whether or not the maximum is being computed.
        nSuccess += Serializer.GetLongLength( txId );
        nSuccess += Serializer.GetStringLength( productId, "" );
        nSuccess += Serializer.GetStringLength( message, "" );
        nSuccess += Serializer.GetStringLength( jsonInfos, "" );
        nSuccess += Serializer.GetStringLength( returnUrl, "" );

        return nSuccess;
    }

    public int GetMaxLength()
        throws XDRException
    {
        int nSuccess = 0;

        if( _bSubMessageFlag == false )
            nSuccess += Serializer.GetIntLength( nMsgID );

        nSuccess += Serializer.GetStringMaxLength( paymentStatus, "" );
        nSuccess += Serializer.GetLongLength( txId );
        nSuccess += Serializer.GetStringMaxLength( productId, "" );
        nSuccess += Serializer.GetStringMaxLength( message, "" );
        nSuccess += Serializer.GetStringMaxLength( jsonInfos, "" );
        nSuccess += Serializer.GetStringMaxLength( returnUrl, "" );

        return nSuccess;
    }

    public void Save( OutputStream s )
        throws IOException, XDRException
    {
        // The wrapper is neither flushed nor closed here, so the caller's stream stays open and
        // remains the caller's to manage.
        DataOutputStream dos = new DataOutputStream( s );

        // writeInt is big-endian, as is ByteBuffer's default order in Save(), so both Save forms
        // emit the same header bytes.
        if( _bSubMessageFlag == false )
            dos.writeInt( nMsgID );

        Serializer.SaveString( dos, paymentStatus, "" );
        Serializer.SaveLong( dos, txId );
        Serializer.SaveString( dos, productId, "" );
        Serializer.SaveString( dos, message, "" );
        Serializer.SaveString( dos, jsonInfos, "" );
        Serializer.SaveString( dos, returnUrl, "" );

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

        Serializer.SaveString( buf, paymentStatus, "" );
        Serializer.SaveLong( buf, txId );
        Serializer.SaveString( buf, productId, "" );
        Serializer.SaveString( buf, message, "" );
        Serializer.SaveString( buf, jsonInfos, "" );
        Serializer.SaveString( buf, returnUrl, "" );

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
            // The ID is checked before any field is assigned, so a mismatch throws and leaves this
            // object's previous field values untouched.
            if( nMsgID != nNID )
                throw new XDRException( "PaymentResult.Load() - Invalid message identifier" );
        }

        // Fields are assigned one by one, so if a later read throws, the fields already read keep
        // their new values while the rest keep their old ones.
        this.paymentStatus = Serializer.LoadString( dis, "" );
        this.txId = Serializer.LoadLong( dis );
        this.productId = Serializer.LoadString( dis, "" );
        this.message = Serializer.LoadString( dis, "" );
        this.jsonInfos = Serializer.LoadString( dis, "" );
        this.returnUrl = Serializer.LoadString( dis, "" );

        return;
    }

    public int Load( byte bBuf[], int nOffset )
        throws IOException, XDRException
    {
        if( nOffset >= bBuf.length || nOffset < 0 )
            throw new XDRException( "PaymentResult.Load() - Invalid value of offset" );

        ByteBuffer buf = ByteBuffer.wrap( bBuf );
        buf.position( nOffset );

        if( _bSubMessageFlag == false )
        {
            int nMsgID = buf.getInt();
            if( this.nMsgID != nMsgID )
                throw new XDRException( "PaymentResult.Load() - Invalid message identifier" );
        }

        this.paymentStatus = Serializer.LoadString( buf, "" );
        this.txId = Serializer.LoadLong( buf );
        this.productId = Serializer.LoadString( buf, "" );
        this.message = Serializer.LoadString( buf, "" );
        this.jsonInfos = Serializer.LoadString( buf, "" );
        this.returnUrl = Serializer.LoadString( buf, "" );

        // Unlike Load(InputStream), this form reports how much it consumed, which is how a caller
        // learns where the encoded message ended.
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

    public int GetID()
    {
        return nMsgID;
    }

    public String GetName()
    {
        return "PaymentResult";
    }

}
