/*
 * Carries rsaN and rsaE as text and converts them to and from a binary message with the XDR
 * Serializer. Every save and load path follows the same layout: an optional 4-byte identifier,
 * then rsaN, then rsaE, and bSubMessageFlag decides whether the identifier is present. Save()
 * allocates GetMaxLength() bytes and trims the result to what was written.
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

public class ARsaPublicKey implements IMessage
{
   /**
    * Written first and checked on load; the methods repeat this literal rather than reading the
    * constant, so every copy must be kept equal to it.
    */
   public static final int nMsgID = 29448570;

   public String rsaN;
   public String rsaE;

   /**
    * When true, the identifier is not counted, written or expected; writer and reader must agree
    * on this flag or the bytes are read out of step.
    */
   private boolean bSubMessageFlag = false;

   public  int GetLength() throws XDRException
   {
     int val = 0;
     if (!this.bSubMessageFlag) {
       val += Serializer.GetIntLength(29448570);
     }
     val += Serializer.GetStringLength(this.rsaN, "");
     val += Serializer.GetStringLength(this.rsaE, "");
     return val;
   }

   public  int GetMaxLength() throws XDRException
   {
     int val = 0;
     if (!this.bSubMessageFlag) {
       val += Serializer.GetIntLength(29448570);
     }
     val += Serializer.GetStringMaxLength(this.rsaN, "");
     val += Serializer.GetStringMaxLength(this.rsaE, "");
     return val;
   }

   public void Save(OutputStream outputStream)
     throws IOException, XDRException
   {
     DataOutputStream writer = new DataOutputStream(outputStream);
     if (!this.bSubMessageFlag)
       writer.writeInt(29448570);
     Serializer.SaveString(writer, this.rsaN, "");
     Serializer.SaveString(writer, this.rsaE, "");
   }

   public byte[] Save()
     throws IOException, XDRException
   {
     byte[] buff = new byte[GetMaxLength()];
     ByteBuffer writer = ByteBuffer.wrap(buff);
     if (!this.bSubMessageFlag)
       writer.putInt(29448570);
     Serializer.SaveString(writer, this.rsaN, "");
     Serializer.SaveString(writer, this.rsaE, "");

     // The upper bound can exceed the bytes used; for example, a 40-byte buffer with writing
     // ending at position 33 returns a fresh 33-byte copy.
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

       if (29448570 != msgID) {
         throw new XDRException("ARsaPublicKey.Load() - Invalid message identifier");
       }
     }
     this.rsaN = Serializer.LoadString(reader, "");
     this.rsaE = Serializer.LoadString(reader, "");
   }

   public int Load(byte[] buff, int offset)
     throws IOException, XDRException
   {
     // An offset equal to the array length is rejected as well, since no byte would remain to
     // read.
     if ((offset >= buff.length) || (offset < 0))
       throw new XDRException("ARsaPublicKey.Load() - Invalid value of offset");
     ByteBuffer rader = ByteBuffer.wrap(buff);
     ((Buffer) rader).position(offset);
     if (!this.bSubMessageFlag)
     {
       int msgID = rader.getInt();

       if (29448570 != msgID) {
         throw new XDRException("ARsaPublicKey.Load() - Invalid message identifier");
       }
     }
     this.rsaN = Serializer.LoadString(rader, "");
     this.rsaE = Serializer.LoadString(rader, "");
     // Bytes consumed from offset, so a caller can continue at offset plus this value; starting at
     // 10 and ending at position 58 gives 48.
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

   public int GetID()
   {
     return 29448570;
   }

   public String GetName()
   {
     return "ARsaPublicKey";
   }
}
