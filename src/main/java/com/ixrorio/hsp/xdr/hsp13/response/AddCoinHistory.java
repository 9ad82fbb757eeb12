/*
 * Holds fifteen values, two of them nested Profile messages, and converts them to and from a
 * binary message with the XDR Serializer. The length, save and load methods all walk the fields in
 * the same order after an optional 4-byte identifier, and the Profile values are written and read
 * in place through SaveMessage and LoadMessage. The constructor creates both Profile objects
 * because Load hands the existing instances to LoadMessage and keeps no returned object.
 * bSubMessageFlag governs the identifier in every path.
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

public class AddCoinHistory implements IMessage
{
   public static final int nMsgID = 111093274;

   public long seq;
   public String checksum;
   public int gameNo;
   /**
    * Nested message placed between gameNo and coinTypeCode on the wire; Load fills whatever
    * Profile object this field refers to at the time of the call.
    */
   public Profile targetMember;
   public String coinTypeCode;
   public String itemTypeCode;
   public long amount;
   public long totalCoinBalance;
   /**
    * Second nested message, placed after totalCoinBalance; like targetMember, it is filled in
    * place by Load.
    */
   public Profile sender;
   public String countryCode;
   public int reasonTypeCode;
   public String memo;
   public long refundSeq;
   public long registerTime;
   public String reserved;

   /**
    * Affects only this record's own identifier; the flags of targetMember and sender are neither
    * read nor set here.
    */
   private boolean bSubMessageFlag = false;

   public  int GetLength() throws XDRException
   {
     int val = 0;
     if (!this.bSubMessageFlag) {
       val += Serializer.GetIntLength(111093274);
     }
     val += Serializer.GetLongLength(this.seq);
     val += Serializer.GetStringLength(this.checksum, "");
     val += Serializer.GetIntLength(this.gameNo);
     val += Serializer.GetMessageLength(this.targetMember);
     val += Serializer.GetStringLength(this.coinTypeCode, "");
     val += Serializer.GetStringLength(this.itemTypeCode, "");
     val += Serializer.GetLongLength(this.amount);
     val += Serializer.GetLongLength(this.totalCoinBalance);
     val += Serializer.GetMessageLength(this.sender);
     val += Serializer.GetStringLength(this.countryCode, "");
     val += Serializer.GetIntLength(this.reasonTypeCode);
     val += Serializer.GetStringLength(this.memo, "");
     val += Serializer.GetLongLength(this.refundSeq);
     val += Serializer.GetLongLength(this.registerTime);
     val += Serializer.GetStringLength(this.reserved, "");
     return val;
   }

   /**
    * Strings use GetStringMaxLength, but the two Profiles are counted with GetMessageLength just
    * as in GetLength, so their share of the bound is the same figure GetLength uses.
    */
   public  int GetMaxLength() throws XDRException
   {
     int val = 0;
     if (!this.bSubMessageFlag) {
       val += Serializer.GetIntLength(111093274);
     }
     val += Serializer.GetLongLength(this.seq);
     val += Serializer.GetStringMaxLength(this.checksum, "");
     val += Serializer.GetIntLength(this.gameNo);
     val += Serializer.GetMessageLength(this.targetMember);
     val += Serializer.GetStringMaxLength(this.coinTypeCode, "");
     val += Serializer.GetStringMaxLength(this.itemTypeCode, "");
     val += Serializer.GetLongLength(this.amount);
     val += Serializer.GetLongLength(this.totalCoinBalance);
     val += Serializer.GetMessageLength(this.sender);
     val += Serializer.GetStringMaxLength(this.countryCode, "");
     val += Serializer.GetIntLength(this.reasonTypeCode);
     val += Serializer.GetStringMaxLength(this.memo, "");
     val += Serializer.GetLongLength(this.refundSeq);
     val += Serializer.GetLongLength(this.registerTime);
     val += Serializer.GetStringMaxLength(this.reserved, "");
     return val;
   }

   public void Save(OutputStream outputStream)
     throws IOException, XDRException
   {
     // The sequence of Serializer calls below must match Load field for field; for example,
     // swapping amount and totalCoinBalance here would silently exchange the two values on the
     // reading side.
     DataOutputStream writer = new DataOutputStream(outputStream);
     if (!this.bSubMessageFlag)
       writer.writeInt(111093274);
     Serializer.SaveLong(writer, this.seq);
     Serializer.SaveString(writer, this.checksum, "");
     Serializer.SaveInt(writer, this.gameNo);
     Serializer.SaveMessage(writer, this.targetMember);
     Serializer.SaveString(writer, this.coinTypeCode, "");
     Serializer.SaveString(writer, this.itemTypeCode, "");
     Serializer.SaveLong(writer, this.amount);
     Serializer.SaveLong(writer, this.totalCoinBalance);
     Serializer.SaveMessage(writer, this.sender);
     Serializer.SaveString(writer, this.countryCode, "");
     Serializer.SaveInt(writer, this.reasonTypeCode);
     Serializer.SaveString(writer, this.memo, "");
     Serializer.SaveLong(writer, this.refundSeq);
     Serializer.SaveLong(writer, this.registerTime);
     Serializer.SaveString(writer, this.reserved, "");
   }

   public byte[] Save()
     throws IOException, XDRException
   {
     // Sized by GetMaxLength(); the nested Profiles are written into this same buffer, so their
     // size is part of that bound.
     byte[] buff = new byte[GetMaxLength()];
     ByteBuffer writer = ByteBuffer.wrap(buff);
     if (!this.bSubMessageFlag)
       writer.putInt(111093274);
     Serializer.SaveLong(writer, this.seq);
     Serializer.SaveString(writer, this.checksum, "");
     Serializer.SaveInt(writer, this.gameNo);
     Serializer.SaveMessage(writer, this.targetMember);
     Serializer.SaveString(writer, this.coinTypeCode, "");
     Serializer.SaveString(writer, this.itemTypeCode, "");
     Serializer.SaveLong(writer, this.amount);
     Serializer.SaveLong(writer, this.totalCoinBalance);
     Serializer.SaveMessage(writer, this.sender);
     Serializer.SaveString(writer, this.countryCode, "");
     Serializer.SaveInt(writer, this.reasonTypeCode);
     Serializer.SaveString(writer, this.memo, "");
     Serializer.SaveLong(writer, this.refundSeq);
     Serializer.SaveLong(writer, this.registerTime);
     Serializer.SaveString(writer, this.reserved, "");

     // Trims the array when the strings used less than their maximum; for example, a 120-byte
     // bound with the position ending at 97 returns a 97-byte copy.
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

       // Checked before the first field is read, so a mismatched identifier throws without
       // altering this record or its Profiles.
       if (111093274 != msgID) {
         throw new XDRException("AddCoinHistory.Load() - Invalid message identifier");
       }
     }
     this.seq = Serializer.LoadLong(reader);
     this.checksum = Serializer.LoadString(reader, "");
     this.gameNo = Serializer.LoadInt(reader);
     // The return value is ignored; the data lands in the Profile already held by targetMember,
     // which the constructor provides.
     Serializer.LoadMessage(reader, this.targetMember);
     this.coinTypeCode = Serializer.LoadString(reader, "");
     this.itemTypeCode = Serializer.LoadString(reader, "");
     this.amount = Serializer.LoadLong(reader);
     this.totalCoinBalance = Serializer.LoadLong(reader);
     Serializer.LoadMessage(reader, this.sender);
     this.countryCode = Serializer.LoadString(reader, "");
     this.reasonTypeCode = Serializer.LoadInt(reader);
     this.memo = Serializer.LoadString(reader, "");
     this.refundSeq = Serializer.LoadLong(reader);
     this.registerTime = Serializer.LoadLong(reader);
     this.reserved = Serializer.LoadString(reader, "");
   }

   public int Load(byte[] buff, int offset)
     throws IOException, XDRException
   {
     // Rejects negative offsets and offsets at or beyond the array end; a valid offset can still
     // leave too few bytes, and a getInt with fewer than four bytes left throws
     // BufferUnderflowException.
     if ((offset >= buff.length) || (offset < 0))
       throw new XDRException("AddCoinHistory.Load() - Invalid value of offset");
     ByteBuffer rader = ByteBuffer.wrap(buff);
     ((Buffer) rader).position(offset);
     if (!this.bSubMessageFlag)
     {
       int msgID = rader.getInt();

       if (111093274 != msgID) {
         throw new XDRException("AddCoinHistory.Load() - Invalid message identifier");
       }
     }
     this.seq = Serializer.LoadLong(rader);
     this.checksum = Serializer.LoadString(rader, "");
     this.gameNo = Serializer.LoadInt(rader);
     Serializer.LoadMessage(rader, this.targetMember);
     this.coinTypeCode = Serializer.LoadString(rader, "");
     this.itemTypeCode = Serializer.LoadString(rader, "");
     this.amount = Serializer.LoadLong(rader);
     this.totalCoinBalance = Serializer.LoadLong(rader);
     Serializer.LoadMessage(rader, this.sender);
     this.countryCode = Serializer.LoadString(rader, "");
     this.reasonTypeCode = Serializer.LoadInt(rader);
     this.memo = Serializer.LoadString(rader, "");
     this.refundSeq = Serializer.LoadLong(rader);
     this.registerTime = Serializer.LoadLong(rader);
     this.reserved = Serializer.LoadString(rader, "");
     // Reports the bytes consumed, including both nested Profiles, so the caller can read the next
     // item at offset plus this value.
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
    * Both nested messages must exist before Load, since Load only fills them in place.
    */
   public AddCoinHistory()
   {
     this.targetMember = new Profile();
     this.sender = new Profile();
   }

   public int GetID()
   {
     return 111093274;
   }

   public String GetName()
   {
     return "AddCoinHistory";
   }
}
