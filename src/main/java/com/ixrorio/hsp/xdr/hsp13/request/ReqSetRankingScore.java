/*
 * Carries a ranking-score request (header, member and game numbers, an int factor, a double score
 * and an extra string) and converts it to and from bytes through Serializer. GetLength and
 * GetMaxLength predict sizes, while both Save forms write and both Load forms read the same field
 * order, optionally led by the int nMsgID. bSubMessageFlag, off by default, controls whether that
 * ID is counted, written and checked, and it must match on the writing and reading sides.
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

public class ReqSetRankingScore implements IMessage {
    public ReqHeader header = new ReqHeader();
    public long memberNo;
    public int gameNo;
    public int rankingFactor;
    public double rankingScore;
    public String rankingExtra;

    static public final int nMsgID = 179081658;

    private boolean bSubMessageFlag = false;
    public int GetLength() throws XDRException {
        int n = 0;
        if( this.bSubMessageFlag == false )
            n += Serializer.GetIntLength( ReqSetRankingScore.nMsgID );
            // Counted whatever the flag is; the if above covers only the ID line.
            n += Serializer.GetMessageLength( header );
        n += Serializer.GetLongLength( memberNo );
        n += Serializer.GetIntLength( gameNo );
        n += Serializer.GetIntLength( rankingFactor );
        n += Serializer.GetDoubleLength( rankingScore );
        n += Serializer.GetStringLength( rankingExtra, "" );
        return n;
    }

   /**
    * Differs from GetLength only in sizing rankingExtra with GetStringMaxLength; Save() uses this
    * sum as its starting buffer size.
    */
   public int GetMaxLength() throws XDRException {
        int n = 0;
        if( this.bSubMessageFlag == false )
            n += Serializer.GetIntLength( ReqSetRankingScore.nMsgID );
            n += Serializer.GetMessageLength( header );
        n += Serializer.GetLongLength( memberNo );
        n += Serializer.GetIntLength( gameNo );
        n += Serializer.GetIntLength( rankingFactor );
        n += Serializer.GetDoubleLength( rankingScore );
        n += Serializer.GetStringMaxLength( rankingExtra, "" );
        return n;
    }

   /**
    * Field order here must match both Load methods exactly, because they read positionally in this
    * same sequence.
    */
   public void Save( OutputStream os ) throws java.io.IOException, XDRException {
         DataOutputStream dos = new DataOutputStream( os );
          if( this.bSubMessageFlag == false )
              dos.writeInt( ReqSetRankingScore.nMsgID );
          Serializer.SaveMessage( dos, header );
          Serializer.SaveLong( dos, memberNo );
          Serializer.SaveInt( dos, gameNo );
          Serializer.SaveInt( dos, rankingFactor );
          Serializer.SaveDouble( dos, rankingScore );
          Serializer.SaveString( dos, rankingExtra, "" );
   }


   /**
    * Writes into a buffer of GetMaxLength bytes and, when fewer bytes are written, returns a copy
    * of exactly bb.position() bytes.
    */
   public byte[] Save() throws java.io.IOException, XDRException {
         byte[] buf = new byte[ GetMaxLength() ];
         ByteBuffer bb = ByteBuffer.wrap( buf );
          if( this.bSubMessageFlag == false )
              bb.putInt( ReqSetRankingScore.nMsgID );
          Serializer.SaveMessage( bb, header );
          Serializer.SaveLong( bb, memberNo );
          Serializer.SaveInt( bb, gameNo );
          Serializer.SaveInt( bb, rankingFactor );
          Serializer.SaveDouble( bb, rankingScore );
          Serializer.SaveString( bb, rankingExtra, "" );
          if( bb.position() != buf.length ) {
               byte[] buf_new = new byte[ bb.position() ];
               System.arraycopy( buf, 0, buf_new, 0, bb.position() );
               return buf_new;
          }
         return buf;
   }


   /**
    * A mismatched ID throws before the header or any field is read, so this instance stays as it
    * was.
    */
   public void Load( InputStream is ) throws java.io.IOException,  XDRException {
         DataInputStream dis = new DataInputStream( is );
         int id = 0;
         if( this.bSubMessageFlag == false ) {
             id = dis.readInt();
             if ( ReqSetRankingScore.nMsgID != id )
                    throw new XDRException("ReqSetRankingScore.Load() - Invalid message identifier");
         }
          Serializer.LoadMessage( dis, header );
          memberNo = Serializer.LoadLong( dis );
          gameNo = Serializer.LoadInt( dis );
          rankingFactor = Serializer.LoadInt( dis );
          rankingScore = Serializer.LoadDouble( dis );
          rankingExtra = Serializer.LoadString( dis, "" );
   }



   /**
    * Returns the count of bytes parsed from offset, which lets a caller step to the data that
    * follows. Offsets below zero, or at or past buf.length, throw before anything is read.
    */
   public int Load( byte[] buf, int offset ) throws java.io.IOException, XDRException {
         int id = 0;

         if( (offset >= buf.length) || (offset < 0) )
                throw new XDRException("ReqSetRankingScore.Load() - Invalid value of offset");
         ByteBuffer bb = ByteBuffer.wrap( buf );
         bb.position( offset );
         if( this.bSubMessageFlag == false ) {
             id = bb.getInt();
             if ( ReqSetRankingScore.nMsgID != id )
                 throw new XDRException("ReqSetRankingScore.Load() - Invalid message identifier");
         }
          Serializer.LoadMessage( bb, header );
          memberNo = Serializer.LoadLong( bb );
          gameNo = Serializer.LoadInt( bb );
          rankingFactor = Serializer.LoadInt( bb );
          rankingScore = Serializer.LoadDouble( bb );
          rankingExtra = Serializer.LoadString( bb, "" );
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

          return ReqSetRankingScore.nMsgID;
     }

   public String GetName() {

            return "ReqSetRankingScore";
    }
}
