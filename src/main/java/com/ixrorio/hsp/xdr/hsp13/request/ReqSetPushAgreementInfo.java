/*
 * Carries a request's header, member and game numbers, device id and token, two boolean flags and
 * a reserved string, and converts them to and from bytes through Serializer. Each write and read
 * path handles the fields in one fixed order, led by the int nMsgID. Because of that fixed order,
 * the length methods, both Save forms and both Load forms must change together when a field is
 * added. Besides the fields, bSubMessageFlag is the only shared state: it decides whether the ID
 * is counted, written and checked. Save() sizes its buffer with GetMaxLength and then trims it to
 * the bytes actually written.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class ReqSetPushAgreementInfo implements IMessage {
    public ReqHeader header = new ReqHeader();
    public long memberNo;
    public int gameNo;
    public String deviceId;
    public String deviceToken;
    public boolean allowPromotionMsg;
    public boolean allowPromotionMsgAtNight;
    public String reserved;

    /**
     * Identifier written first, and checked on load, when the sub-message flag is off; GetID
     * returns it.
     */
    static public final int nMsgID = 217225018;

    /**
     * False by default, so a new instance writes and expects the leading ID. The writer and the
     * reader must set it the same way, or the reader is off by the four bytes of writeInt.
     */
    private boolean bSubMessageFlag = false;
    /**
     * Counts the byte size of the fields as Save writes them. Only the ID term depends on the
     * flag: the header line below sits outside the if despite its indentation, so it is always
     * counted.
     */
    public int GetLength() throws XDRException {
        int n = 0;
        if( this.bSubMessageFlag == false )
            n += Serializer.GetIntLength( ReqSetPushAgreementInfo.nMsgID );
            n += Serializer.GetMessageLength( header );
        n += Serializer.GetLongLength( memberNo );
        n += Serializer.GetIntLength( gameNo );
        n += Serializer.GetStringLength( deviceId, "" );
        n += Serializer.GetStringLength( deviceToken, "" );
        n += Serializer.GetBooleanLength( allowPromotionMsg );
        n += Serializer.GetBooleanLength( allowPromotionMsgAtNight );
        n += Serializer.GetStringLength( reserved, "" );
        return n;
    }

   /**
    * Same sum as GetLength, except that the three strings use GetStringMaxLength; Save() allocates
    * this many bytes before trimming.
    */
   public int GetMaxLength() throws XDRException {
        int n = 0;
        if( this.bSubMessageFlag == false )
            n += Serializer.GetIntLength( ReqSetPushAgreementInfo.nMsgID );
            n += Serializer.GetMessageLength( header );
        n += Serializer.GetLongLength( memberNo );
        n += Serializer.GetIntLength( gameNo );
        n += Serializer.GetStringMaxLength( deviceId, "" );
        n += Serializer.GetStringMaxLength( deviceToken, "" );
        n += Serializer.GetBooleanLength( allowPromotionMsg );
        n += Serializer.GetBooleanLength( allowPromotionMsgAtNight );
        n += Serializer.GetStringMaxLength( reserved, "" );
        return n;
    }

   /**
    * Writes the fields in the order both Load methods read them, and does not close os, so the
    * caller keeps ownership of the stream.
    */
   public void Save( OutputStream os ) throws java.io.IOException, XDRException {
         DataOutputStream dos = new DataOutputStream( os );
          if( this.bSubMessageFlag == false )
              dos.writeInt( ReqSetPushAgreementInfo.nMsgID );
          Serializer.SaveMessage( dos, header );
          Serializer.SaveLong( dos, memberNo );
          Serializer.SaveInt( dos, gameNo );
          Serializer.SaveString( dos, deviceId, "" );
          Serializer.SaveString( dos, deviceToken, "" );
          Serializer.SaveBoolean( dos, allowPromotionMsg );
          Serializer.SaveBoolean( dos, allowPromotionMsgAtNight );
          Serializer.SaveString( dos, reserved, "" );
   }


   /**
    * Serializes into a buffer of GetMaxLength bytes. When the strings take less than that, only
    * the written prefix is copied out: a 120-byte buffer with 97 bytes written returns a 97-byte
    * array.
    */
   public byte[] Save() throws java.io.IOException, XDRException {
         byte[] buf = new byte[ GetMaxLength() ];
         ByteBuffer bb = ByteBuffer.wrap( buf );
          if( this.bSubMessageFlag == false )
              bb.putInt( ReqSetPushAgreementInfo.nMsgID );
          Serializer.SaveMessage( bb, header );
          Serializer.SaveLong( bb, memberNo );
          Serializer.SaveInt( bb, gameNo );
          Serializer.SaveString( bb, deviceId, "" );
          Serializer.SaveString( bb, deviceToken, "" );
          Serializer.SaveBoolean( bb, allowPromotionMsg );
          Serializer.SaveBoolean( bb, allowPromotionMsgAtNight );
          Serializer.SaveString( bb, reserved, "" );
          if( bb.position() != buf.length ) {
               byte[] buf_new = new byte[ bb.position() ];
               System.arraycopy( buf, 0, buf_new, 0, bb.position() );
               return buf_new;
          }
         return buf;
   }


   /**
    * The ID is checked before any field is touched, so a wrong ID throws and leaves header and
    * fields as they were; on success every field is overwritten.
    */
   public void Load( InputStream is ) throws java.io.IOException,  XDRException {
         DataInputStream dis = new DataInputStream( is );
         int id = 0;
         if( this.bSubMessageFlag == false ) {
             id = dis.readInt();
             if ( ReqSetPushAgreementInfo.nMsgID != id )
                    throw new XDRException("ReqSetPushAgreementInfo.Load() - Invalid message identifier");
         }
          Serializer.LoadMessage( dis, header );
          memberNo = Serializer.LoadLong( dis );
          gameNo = Serializer.LoadInt( dis );
          deviceId = Serializer.LoadString( dis, "" );
          deviceToken = Serializer.LoadString( dis, "" );
          allowPromotionMsg = Serializer.LoadBoolean( dis );
          allowPromotionMsgAtNight = Serializer.LoadBoolean( dis );
          reserved = Serializer.LoadString( dis, "" );
   }



   /**
    * Rejects an offset below zero or at or past buf.length, so an empty array always throws.
    * Otherwise it parses from offset and returns the bytes consumed: starting at 8 and ending at
    * position 72 returns 64.
    */
   public int Load( byte[] buf, int offset ) throws java.io.IOException, XDRException {
         int id = 0;

         if( (offset >= buf.length) || (offset < 0) )
                throw new XDRException("ReqSetPushAgreementInfo.Load() - Invalid value of offset");
         ByteBuffer bb = ByteBuffer.wrap( buf );
         bb.position( offset );
         if( this.bSubMessageFlag == false ) {
             id = bb.getInt();
             if ( ReqSetPushAgreementInfo.nMsgID != id )
                 throw new XDRException("ReqSetPushAgreementInfo.Load() - Invalid message identifier");
         }
          Serializer.LoadMessage( bb, header );
          memberNo = Serializer.LoadLong( bb );
          gameNo = Serializer.LoadInt( bb );
          deviceId = Serializer.LoadString( bb, "" );
          deviceToken = Serializer.LoadString( bb, "" );
          allowPromotionMsg = Serializer.LoadBoolean( bb );
          allowPromotionMsgAtNight = Serializer.LoadBoolean( bb );
          reserved = Serializer.LoadString( bb, "" );
              int nParsingBytes = bb.position() - offset;

         return nParsingBytes;
   }

   public void SetSubMessageFlag( boolean flag ) {
         bSubMessageFlag = flag;
    }

   public boolean GetSubMessageFlag() {
          return bSubMessageFlag;
    }

   public int GetID() {

          return ReqSetPushAgreementInfo.nMsgID;
     }

   public String GetName() {

            return "ReqSetPushAgreementInfo";
    }
}
