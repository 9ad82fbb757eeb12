/*
 * Wraps a single nested AnsHeader in a binary message built with the XDR Serializer, preceded by a
 * 4-byte identifier unless bSubMessageFlag is set. Save writes the header and Load reads it in
 * place, and the constructor creates the header object that Load fills.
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
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AnsAcceptGameMate implements IMessage
{
   public static final int nMsgID = 58109274;

   public AnsHeader header;

   private boolean bSubMessageFlag = false;

   public  int GetLength() throws XDRException
   {
     int val = 0;
     if (!this.bSubMessageFlag) {
       val += Serializer.GetIntLength(58109274);
     }
     val += Serializer.GetMessageLength(this.header);
     return val;
   }

   /**
    * Identical to GetLength because the only field is a nested message counted with
    * GetMessageLength, so the buffer in Save() is sized by that same sum.
    */
   public  int GetMaxLength() throws XDRException
   {
     int val = 0;
     if (!this.bSubMessageFlag) {
       val += Serializer.GetIntLength(58109274);
     }
     val += Serializer.GetMessageLength(this.header);
     return val;
   }

   public void Save(OutputStream outputStream)
     throws IOException, XDRException
   {
     DataOutputStream writer = new DataOutputStream(outputStream);
     if (!this.bSubMessageFlag)
       writer.writeInt(58109274);
     Serializer.SaveMessage(writer, this.header);
   }

   public byte[] Save()
     throws IOException, XDRException
   {
     byte[] buff = new byte[GetMaxLength()];
     ByteBuffer writer = ByteBuffer.wrap(buff);
     if (!this.bSubMessageFlag)
       writer.putInt(58109274);
     Serializer.SaveMessage(writer, this.header);

     // Covers the case where the written length differs from the computed size; the copy then
     // holds exactly the bytes written.
     if (writer.position() != buff.length)
     {
       byte[] tmp_array = new byte[writer.position()];
       System.arraycopy(buff, 0, tmp_array, 0, writer.position());
       return tmp_array;
     }
     return buff;
   }

   public void Load(InputStream inputStream)
     throws IOException, XDRException
   {
     DataInputStream reader = new DataInputStream(inputStream);
     if (!this.bSubMessageFlag)
     {
       int msgID = reader.readInt();

       // Loading stops here when the bytes do not start with this class's identifier, before the
       // header is touched.
       if (58109274 != msgID) {
         throw new XDRException("AnsAcceptGameMate.Load() - Invalid message identifier");
       }
     }
     Serializer.LoadMessage(reader, this.header);
   }

   public int Load(byte[] buff, int offset)
     throws IOException, XDRException
   {
     if ((offset >= buff.length) || (offset < 0))
       throw new XDRException("AnsAcceptGameMate.Load() - Invalid value of offset");
     ByteBuffer rader = ByteBuffer.wrap(buff);
     ((Buffer) rader).position(offset);
     if (!this.bSubMessageFlag)
     {
       int msgID = rader.getInt();

       if (58109274 != msgID) {
         throw new XDRException("AnsAcceptGameMate.Load() - Invalid message identifier");
       }
     }
     Serializer.LoadMessage(rader, this.header);
     // Bytes consumed from offset: 4 for the identifier when it is present, plus whatever the
     // header took.
     return rader.position() - offset;
   }

   public void SetSubMessageFlag(boolean bSub)
   {
     this.bSubMessageFlag = bSub;
   }

   public boolean GetSubMessageFlag()
   {
     return this.bSubMessageFlag;
   }

   /**
    * Load passes this instance to LoadMessage and never replaces it, so it must exist first.
    */
   public AnsAcceptGameMate()
   {
     this.header = new AnsHeader();
   }

   public int GetID()
   {
     return 58109274;
   }

   public String GetName()
   {
     return "AnsAcceptGameMate";
   }
}
