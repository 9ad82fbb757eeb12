/*
 * Converts a response holding a common header plus eight number and string fields to and from
 * bytes. On the wire the order is: optional four-byte identifier, header, gameNo, senderMemberNo,
 * receiverMemberNo, itemGiveDetailSequence, itemId, quantity, requestReasonCode, remark.
 * GetLength, GetMaxLength, both Save methods and both Load methods walk that same order, so a
 * field added or moved has to change in all six or readers take bytes from the wrong field. The
 * sub-message flag only decides whether the identifier is present.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.nio.ByteBuffer;

public class AnsServerPushItemDelivery implements IMessage {
    /**
     * Checked before any field is read; with the flag clear, a buffer holding another message type
     * fails here instead of being decoded into these fields.
     */
    public static final int nMsgID = 242384410;
    public   AnsHeader header = new AnsHeader();
    private  boolean bSubMessageFlag = false;

    public AnsServerPushItemDelivery() {  }

    /**
     * Public payload fields; each Load overwrites them in place, and Save writes whatever they
     * hold at the time of the call.
     */
    public        int           gameNo;        
    public        long          senderMemberNo;
    public        long          receiverMemberNo;
    public        long          itemGiveDetailSequence;
    /**
     * itemId and remark are the only terms that GetLength and GetMaxLength measure differently.
     */
    public        String        itemId;
    public        int           quantity;
    public        int           requestReasonCode;
    public        String        remark;

    public int GetLength()
           throws XDRException
    {
        int nResult = 0;
        nResult += bSubMessageFlag == false ? Serializer.GetIntLength( nMsgID ) : 0;
        nResult += Serializer.GetMessageLength( header );
        nResult += Serializer.GetIntLength( gameNo );
        nResult += Serializer.GetLongLength( senderMemberNo );
        nResult += Serializer.GetLongLength( receiverMemberNo );
        nResult += Serializer.GetLongLength( itemGiveDetailSequence );
        nResult += Serializer.GetStringLength( itemId, "" );
        nResult += Serializer.GetIntLength( quantity );
        nResult += Serializer.GetIntLength( requestReasonCode );
        nResult += Serializer.GetStringLength( remark, "" );
        return  nResult;
    }
    /**
     * Same terms as GetLength except that the two strings are measured with GetStringMaxLength;
     * Save() sizes its array from this total.
     */
    public int GetMaxLength()
           throws XDRException
    {
        int nResult = 0;
        nResult += bSubMessageFlag == false ? Serializer.GetIntLength( nMsgID ) : 0;
        nResult += Serializer.GetMessageLength( header );
        nResult += Serializer.GetIntLength( gameNo );
        nResult += Serializer.GetLongLength( senderMemberNo );
        nResult += Serializer.GetLongLength( receiverMemberNo );
        nResult += Serializer.GetLongLength( itemGiveDetailSequence );
        nResult += Serializer.GetStringMaxLength( itemId, "" );
        nResult += Serializer.GetIntLength( quantity );
        nResult += Serializer.GetIntLength( requestReasonCode );
        nResult += Serializer.GetStringMaxLength( remark, "" );
        return  nResult;
    }


    public void Save( java.io.OutputStream stream )
           throws java.io.IOException, XDRException
    {
        java.io.DataOutputStream outStream = new java.io.DataOutputStream( stream );

        if( !bSubMessageFlag )
            outStream.writeInt( nMsgID );
        Serializer.SaveMessage( outStream, header );
        Serializer.SaveInt( outStream, gameNo );
        Serializer.SaveLong( outStream, senderMemberNo );
        Serializer.SaveLong( outStream, receiverMemberNo );
        Serializer.SaveLong( outStream, itemGiveDetailSequence );
        Serializer.SaveString( outStream, itemId, "" );
        Serializer.SaveInt( outStream, quantity );
        Serializer.SaveInt( outStream, requestReasonCode );
        Serializer.SaveString( outStream, remark, "" );
    }

    public byte[] Save( )
           throws java.io.IOException, XDRException
    {
        // Because the size comes from GetMaxLength, the string terms there decide how much room
        // itemId and remark get.
        byte[] buffer  = new byte[ this.GetMaxLength() ];
        ByteBuffer wrapper = ByteBuffer.wrap( buffer );

        if( !bSubMessageFlag )
            wrapper.putInt( nMsgID );
        Serializer.SaveMessage( wrapper, header );
        Serializer.SaveInt( wrapper, gameNo );
        Serializer.SaveLong( wrapper, senderMemberNo );
        Serializer.SaveLong( wrapper, receiverMemberNo );
        Serializer.SaveLong( wrapper, itemGiveDetailSequence );
        Serializer.SaveString( wrapper, itemId, "" );
        Serializer.SaveInt( wrapper, quantity );
        Serializer.SaveInt( wrapper, requestReasonCode );
        Serializer.SaveString( wrapper, remark, "" );


        // When the allocated size exceeds what was written, only the written prefix is returned;
        // e.g. a 120-byte array at position 97 gives a 97-byte copy.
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

        // Runs before any field is touched, so on a wrong identifier the header and all fields
        // keep their previous values.
        if( !bSubMessageFlag && nMsgID != out.readInt() )
            throw new XDRException( "AnsServerPushItemDelivery.Load() - Invalid message identifier" );
        
        // Fields are read in the order Save wrote them; if a read throws partway, the fields
        // before it already hold new values while the rest keep old ones.
        Serializer.LoadMessage( out, header );
        gameNo = Serializer.LoadInt( out );
        senderMemberNo = Serializer.LoadLong( out );
        receiverMemberNo = Serializer.LoadLong( out );
        itemGiveDetailSequence = Serializer.LoadLong( out );
        itemId = Serializer.LoadString( out, "" );
        quantity = Serializer.LoadInt( out );
        requestReasonCode = Serializer.LoadInt( out );
        remark = Serializer.LoadString( out, "" );
    }

    public int Load( byte[] buffer, int offset )
           throws java.io.IOException, XDRException
    {
        // Rejects an offset below 0 or at or past the end before the array is wrapped.
        if( offset >= buffer.length  || offset < 0 )
            throw  new XDRException( "AnsServerPushItemDelivery.Load() - Invalid value of offset" );

        ByteBuffer wrapper = ByteBuffer.wrap( buffer );
        wrapper.position( offset ) ;

        if( !bSubMessageFlag && nMsgID != wrapper.getInt() )
            throw new XDRException( "AnsServerPushItemDelivery.Load() - Invalid message identifier" );

        // Reading starts right after the identifier, or at offset itself when the sub-message flag
        // is set.
        Serializer.LoadMessage( wrapper, header );
        gameNo = Serializer.LoadInt( wrapper );
        senderMemberNo = Serializer.LoadLong( wrapper );
        receiverMemberNo = Serializer.LoadLong( wrapper );
        itemGiveDetailSequence = Serializer.LoadLong( wrapper );
        itemId = Serializer.LoadString( wrapper, "" );
        quantity = Serializer.LoadInt( wrapper );
        requestReasonCode = Serializer.LoadInt( wrapper );
        remark = Serializer.LoadString( wrapper, "" );
        // Bytes consumed, e.g. offset 4 and final position 101 return 97.
        return wrapper.position() - offset;
    }

    /**
     * Affects only how the next Save or Load treats the leading identifier; fields already loaded
     * stay as they are.
     */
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
        return "AnsServerPushItemDelivery";
    }

}
