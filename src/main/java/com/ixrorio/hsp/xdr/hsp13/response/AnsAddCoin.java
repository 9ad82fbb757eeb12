/*
 * Carries a nested AnsHeader followed by a long totalCoinBalance, converting both to and from a
 * binary message with the XDR Serializer after an optional 4-byte identifier. The header is saved
 * and loaded in place, so the constructor allocates it. The header must come before the balance in
 * every path because that order is the wire layout.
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

public class AnsAddCoin implements IMessage
{
   public static final int nMsgID = 53969434;

   public AnsHeader header;
   /**
    * Follows the header on the wire; its bytes are counted with GetLongLength in both length
    * methods.
    */
   public long totalCoinBalance;

   private boolean bSubMessageFlag = false;

   public  int GetLength() throws XDRException
   {
     int val = 0;
     if (!this.bSubMessageFlag) {
       val += Serializer.GetIntLength(53969434);
     }
     val += Serializer.GetMessageLength(this.header);
     val += Serializer.GetLongLength(this.totalCoinBalance);
     return val;
   }

   public  int GetMaxLength() throws XDRException
   {
     int val = 0;
     if (!this.bSubMessageFlag) {
       val += Serializer.GetIntLength(53969434);
     }
     val += Serializer.GetMessageLength(this.header);
     val += Serializer.GetLongLength(this.totalCoinBalance);
     return val;
   }

   public void Save(OutputStream outputStream)
     throws IOException, XDRException
   {
     DataOutputStream writer = new DataOutputStream(outputStream);
     if (!this.bSubMessageFlag)
       writer.writeInt(53969434);
     Serializer.SaveMessage(writer, this.header);
     Serializer.SaveLong(writer, this.totalCoinBalance);
   }

   public byte[] Save()
     throws IOException, XDRException
   {
     // With no strings here, the bound and the exact size come from the same calls, so trimming
     // happens only if those figures disagree with what is written.
     byte[] buff = new byte[GetMaxLength()];
     ByteBuffer writer = ByteBuffer.wrap(buff);
     if (!this.bSubMessageFlag)
       writer.putInt(53969434);
     Serializer.SaveMessage(writer, this.header);
     Serializer.SaveLong(writer, this.totalCoinBalance);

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

       if (53969434 != msgID) {
         throw new XDRException("AnsAddCoin.Load() - Invalid message identifier");
       }
     }
     Serializer.LoadMessage(reader, this.header);
     this.totalCoinBalance = Serializer.LoadLong(reader);
   }

   public int Load(byte[] buff, int offset)
     throws IOException, XDRException
   {
     // Bad offsets are reported as XDRException before the ByteBuffer is wrapped.
     if ((offset >= buff.length) || (offset < 0))
       throw new XDRException("AnsAddCoin.Load() - Invalid value of offset");
     ByteBuffer rader = ByteBuffer.wrap(buff);
     ((Buffer) rader).position(offset);
     if (!this.bSubMessageFlag)
     {
       int msgID = rader.getInt();

       if (53969434 != msgID) {
         throw new XDRException("AnsAddCoin.Load() - Invalid message identifier");
       }
     }
     // Header first, then balance, mirroring Save; if the header read throws, totalCoinBalance
     // keeps its previous value.
     Serializer.LoadMessage(rader, this.header);
     this.totalCoinBalance = Serializer.LoadLong(rader);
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
    * Allocates the header that both Load methods fill in place; totalCoinBalance starts at 0.
    */
   public AnsAddCoin()
   {
     this.header = new AnsHeader();
   }

   public int GetID()
   {
     return 53969434;
   }

   public String GetName()
   {
     return "AnsAddCoin";
   }
}
