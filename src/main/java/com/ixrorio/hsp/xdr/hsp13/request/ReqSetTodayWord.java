/*
 * Carries a header, a member number and one text value, and converts them to and from bytes
 * through Serializer. The size methods, both Save forms and both Load forms handle these fields in
 * one fixed order after the int nMsgID. Setting bSubMessageFlag leaves that ID out.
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

public class ReqSetTodayWord implements IMessage {
    static public final int nMsgID = 48290874;

    public ReqHeader header = new ReqHeader();

    public long memberNo;
    public String todayWord;

    private boolean bSubMessageFlag = false;

   public int GetLength() throws XDRException {

         int n = 0;

         if( this.bSubMessageFlag == false )
                 n += Serializer.GetIntLength( ReqSetTodayWord.nMsgID );


        // Header, member number and text are always counted; only the ID line above depends on the
        // flag.
        n += Serializer.GetMessageLength( this.header );
        n += Serializer.GetLongLength( this.memberNo );
        n += Serializer.GetStringLength( this.todayWord, "" );

         return n;
    }

   /**
    * todayWord is sized with GetStringMaxLength here, so the sum can exceed GetLength, and Save()
    * trims the surplus.
    */
   public int GetMaxLength() throws XDRException {

         int n = 0;

         if( this.bSubMessageFlag == false )
                 n += Serializer.GetIntLength( ReqSetTodayWord.nMsgID );


        n += Serializer.GetMessageLength( this.header );
        n += Serializer.GetLongLength( this.memberNo );
        n += Serializer.GetStringMaxLength( this.todayWord, "" );

         return n;
    }

    /**
     * Writes without closing os, so the caller keeps ownership of the stream.
     */
    public void Save( OutputStream os ) throws java.io.IOException, XDRException {

         DataOutputStream dos = new DataOutputStream( os );

         if( this.bSubMessageFlag == false )
                 dos.writeInt( ReqSetTodayWord.nMsgID );


         Serializer.SaveMessage( dos, this.header );
         Serializer.SaveLong( dos, this.memberNo );
         Serializer.SaveString( dos, this.todayWord, "" );
    }


    /**
     * Returns the GetMaxLength buffer itself when it is fully used, and otherwise a copy of its
     * first bb.position() bytes.
     */
    public byte[] Save() throws java.io.IOException, XDRException {

         byte[] buf = new byte[ GetMaxLength() ];

         ByteBuffer bb = ByteBuffer.wrap( buf );

         if( this.bSubMessageFlag == false )
                 bb.putInt( ReqSetTodayWord.nMsgID );


         Serializer.SaveMessage( bb, this.header );
         Serializer.SaveLong( bb, this.memberNo );
         Serializer.SaveString( bb, this.todayWord, "" );


         if( bb.position() != buf.length ) {

                byte[] buf_new = new byte[ bb.position() ];

                System.arraycopy( buf, 0, buf_new, 0, bb.position() );

                return buf_new;
         }

         return buf;
     }

    /**
     * The ID check comes before any field is read, so a mismatch throws with header, memberNo and
     * todayWord unchanged.
     */
    public void Load( InputStream is ) throws java.io.IOException, XDRException {

         DataInputStream dis = new DataInputStream( is );
         int id =0;
         if( this.bSubMessageFlag == false ) {
             id = dis.readInt();
             if ( ReqSetTodayWord.nMsgID != id ) {
                 throw new XDRException("ReqSetTodayWord.Load() - Invalid message identifier");
             }
         }


         Serializer.LoadMessage( dis, this.header );
         this.memberNo = Serializer.LoadLong( dis );
         this.todayWord = Serializer.LoadString( dis, "" );

    }


    /**
     * An offset below zero, or at or past buf.length, throws before parsing. Otherwise it returns
     * the bytes consumed: offset 4 ending at position 30 gives 26.
     */
    public int Load( byte[] buf, int offset ) throws java.io.IOException, XDRException {

         int id = 0;
         if( (offset >= buf.length) || (offset < 0) ) {
            throw new XDRException("ReqSetTodayWord.Load() - Invalid value of offset");
         }

         ByteBuffer bb = ByteBuffer.wrap( buf );
         bb.position( offset );

         if( this.bSubMessageFlag == false ) {
             id = bb.getInt();
             if ( ReqSetTodayWord.nMsgID != id ) {
                 throw new XDRException("ReqSetTodayWord.Load() - Invalid message identifier");
             }
         }


         Serializer.LoadMessage( bb, this.header );
         this.memberNo = Serializer.LoadLong( bb );
         this.todayWord = Serializer.LoadString( bb, "" );


        int nParsingBytes = bb.position() - offset;
        return nParsingBytes;

    }


    /**
     * Takes effect on the next length, Save or Load call. Changing it shifts both the byte layout
     * and GetLength by the size of the ID.
     */
    public void SetSubMessageFlag( boolean flag ) {

         bSubMessageFlag = flag;
    }

    public boolean GetSubMessageFlag() {

          return bSubMessageFlag;
    }

    public int GetID() {

          return ReqSetTodayWord.nMsgID;
     }

    public String GetName() {

            return "ReqSetTodayWord";
    }
}
