/*
 * Carries a header, a game number and a list of score entries, and converts them to and from bytes
 * through Serializer. The list is written as a count followed by each element serialized as a
 * nested IMessage, and loading rebuilds it from new RankingScore objects. The length, Save and
 * Load methods share one order, with the int nMsgID first unless bSubMessageFlag is set. A list
 * element that is not an IMessage makes sizing and saving throw XDRException.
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

public class ReqSetRankingScoreList implements IMessage {
    static public final int nMsgID = 215610746;

    public ReqHeader header = new ReqHeader();

    public int gameNo;
    /**
     * Raw Vector, so element types are checked only at run time, in the loops below; Load replaces
     * its contents with RankingScore instances.
     */
    public java.util.Vector scoreList = new java.util.Vector();

    private boolean bSubMessageFlag = false;

   public int GetLength() throws XDRException {

         int n = 0;

         if( this.bSubMessageFlag == false )
                 n += Serializer.GetIntLength( ReqSetRankingScoreList.nMsgID );


        n += Serializer.GetMessageLength( this.header );
        n += Serializer.GetIntLength( this.gameNo );

        // The fixed 4 stands for the element count that Save writes with SaveInt before the
        // elements, and it is added even for an empty list.
        n += 4;
        for ( int i = 0; i < scoreList.size(); i++) {
            final Object tmpObj = this.scoreList.elementAt(i);
            if( tmpObj instanceof IMessage )
                n += Serializer.GetMessageLength( (IMessage) tmpObj );
             else
                throw new XDRException("ReqSetRankingScoreList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
        }

         return n;
    }

   /**
    * Computes the same sum as GetLength, element lengths included, with no maximum-length variant;
    * Save() allocates a buffer of this size.
    */
   public int GetMaxLength() throws XDRException {

         int n = 0;

         if( this.bSubMessageFlag == false )
                 n += Serializer.GetIntLength( ReqSetRankingScoreList.nMsgID );


        n += Serializer.GetMessageLength( this.header );
        n += Serializer.GetIntLength( this.gameNo );

        n += 4;
        for ( int i = 0; i < scoreList.size(); i++) {
            final Object tmpObj = this.scoreList.elementAt(i);
            if( tmpObj instanceof IMessage )
                n += Serializer.GetMessageLength( (IMessage) tmpObj );
             else
                throw new XDRException("ReqSetRankingScoreList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
        }

         return n;
    }

    /**
     * An element of the wrong type throws only after the count and the earlier elements have been
     * written to os, so the stream is left holding a partial message.
     */
    public void Save( OutputStream os ) throws java.io.IOException, XDRException {

         DataOutputStream dos = new DataOutputStream( os );

         if( this.bSubMessageFlag == false )
                 dos.writeInt( ReqSetRankingScoreList.nMsgID );


         Serializer.SaveMessage( dos, this.header );
         Serializer.SaveInt( dos, this.gameNo );
         Serializer.SaveInt( dos, scoreList.size() );
         for ( int i = 0; i < scoreList.size(); i++) {
            final Object tmpObj = this.scoreList.elementAt( i );
            if( tmpObj instanceof IMessage )
                Serializer.SaveMessage( dos, (IMessage) tmpObj );
             else
                throw new XDRException("ReqSetRankingScoreList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
        }
    }


    /**
     * Same layout as the stream Save, but built in a GetMaxLength buffer and trimmed below when
     * fewer bytes were written.
     */
    public byte[] Save() throws java.io.IOException, XDRException {

         byte[] buf = new byte[ GetMaxLength() ];

         ByteBuffer bb = ByteBuffer.wrap( buf );

         if( this.bSubMessageFlag == false )
                 bb.putInt( ReqSetRankingScoreList.nMsgID );


         Serializer.SaveMessage( bb, this.header );
         Serializer.SaveInt( bb, this.gameNo );
         Serializer.SaveInt( bb, scoreList.size() );
         for ( int i = 0; i < scoreList.size(); i++) {
            final Object tmpObj = this.scoreList.elementAt( i );
            if( tmpObj instanceof IMessage )
                Serializer.SaveMessage( bb, (IMessage) tmpObj );
             else
                throw new XDRException("ReqSetRankingScoreList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
        }


         if( bb.position() != buf.length ) {

                byte[] buf_new = new byte[ bb.position() ];

                System.arraycopy( buf, 0, buf_new, 0, bb.position() );

                return buf_new;
         }

         return buf;
     }

    public void Load( InputStream is ) throws java.io.IOException, XDRException {

         DataInputStream dis = new DataInputStream( is );
         int id =0;
         if( this.bSubMessageFlag == false ) {
             id = dis.readInt();
             if ( ReqSetRankingScoreList.nMsgID != id ) {
                 throw new XDRException("ReqSetRankingScoreList.Load() - Invalid message identifier");
             }
         }


         Serializer.LoadMessage( dis, this.header );
         this.gameNo = Serializer.LoadInt( dis );
         // Clearing first makes the list hold exactly len loaded entries instead of appending to
         // old ones; a len of zero or below leaves it empty.
         this.scoreList.clear();
         int len = Serializer.LoadInt( dis );
         for( int i = 0; i < len; i++ ) {
             // Each entry is created as a RankingScore whatever type was saved, so the saved
             // elements must be in RankingScore's layout to load back.
             final RankingScore tmpObj = new RankingScore();
             Serializer.LoadMessage( dis, tmpObj );
             this.scoreList.addElement( tmpObj );
         }

    }


    /**
     * Mirrors the stream Load but returns the bytes consumed from offset: starting at 0 and ending
     * at position 40 returns 40.
     */
    public int Load( byte[] buf, int offset ) throws java.io.IOException, XDRException {

         int id = 0;
         if( (offset >= buf.length) || (offset < 0) ) {
            throw new XDRException("ReqSetRankingScoreList.Load() - Invalid value of offset");
         }

         ByteBuffer bb = ByteBuffer.wrap( buf );
         bb.position( offset );

         if( this.bSubMessageFlag == false ) {
             id = bb.getInt();
             if ( ReqSetRankingScoreList.nMsgID != id ) {
                 throw new XDRException("ReqSetRankingScoreList.Load() - Invalid message identifier");
             }
         }


         Serializer.LoadMessage( bb, this.header );
         this.gameNo = Serializer.LoadInt( bb );
         this.scoreList.clear();
         int len = Serializer.LoadInt( bb );
         for( int i = 0; i < len; i++ ) {
             final RankingScore tmpObj = new RankingScore();
             Serializer.LoadMessage( bb, tmpObj );
             this.scoreList.addElement( tmpObj );
         }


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

          return ReqSetRankingScoreList.nMsgID;
     }

    public String GetName() {

            return "ReqSetRankingScoreList";
    }
}
