/*
 * Holds six strings, an int and a boolean, and converts them to and from a binary message with the
 * XDR Serializer. GetLength, GetMaxLength, both Save methods and both Load methods visit the
 * fields in one fixed order after an optional 4-byte identifier. That order is the wire layout, so
 * a field that is added or moved must be changed in all six methods together. bSubMessageFlag
 * controls the identifier in every path, and Save() sizes its buffer from GetMaxLength() and trims
 * it to the written length.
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

public class AchieveItem implements IMessage
{
   public static final int nMsgID = 88911658;

   public String achieveId;
   public String achieveName;
   public String achieveDetailName;
   public int achieveScore;
   public String achievedIconUrl;
   public String unachievedIconUrl;
   public boolean achieved;
   public String reserved;

   /**
    * Read by every length, save and load path; set it before calling them, and use the same value
    * on both ends of a transfer.
    */
   private boolean bSubMessageFlag = false;

   public  int GetLength() throws XDRException
   {
     int val = 0;
     if (!this.bSubMessageFlag) {
       val += Serializer.GetIntLength(88911658);
     }
     val += Serializer.GetStringLength(this.achieveId, "");
     val += Serializer.GetStringLength(this.achieveName, "");
     val += Serializer.GetStringLength(this.achieveDetailName, "");
     val += Serializer.GetIntLength(this.achieveScore);
     val += Serializer.GetStringLength(this.achievedIconUrl, "");
     val += Serializer.GetStringLength(this.unachievedIconUrl, "");
     val += Serializer.GetBooleanLength(this.achieved);
     val += Serializer.GetStringLength(this.reserved, "");
     return val;
   }

   /**
    * Differs from GetLength only in using GetStringMaxLength for the six strings; the int, boolean
    * and identifier parts are counted the same way in both.
    */
   public  int GetMaxLength() throws XDRException
   {
     int val = 0;
     if (!this.bSubMessageFlag) {
       val += Serializer.GetIntLength(88911658);
     }
     val += Serializer.GetStringMaxLength(this.achieveId, "");
     val += Serializer.GetStringMaxLength(this.achieveName, "");
     val += Serializer.GetStringMaxLength(this.achieveDetailName, "");
     val += Serializer.GetIntLength(this.achieveScore);
     val += Serializer.GetStringMaxLength(this.achievedIconUrl, "");
     val += Serializer.GetStringMaxLength(this.unachievedIconUrl, "");
     val += Serializer.GetBooleanLength(this.achieved);
     val += Serializer.GetStringMaxLength(this.reserved, "");
     return val;
   }

   public void Save(OutputStream outputStream)
     throws IOException, XDRException
   {
     // DataOutputStream writes the identifier big-endian, the same byte order ByteBuffer uses by
     // default in Save(), so both Save methods start with identical identifier bytes.
     DataOutputStream writer = new DataOutputStream(outputStream);
     if (!this.bSubMessageFlag)
       writer.writeInt(88911658);
     Serializer.SaveString(writer, this.achieveId, "");
     Serializer.SaveString(writer, this.achieveName, "");
     Serializer.SaveString(writer, this.achieveDetailName, "");
     Serializer.SaveInt(writer, this.achieveScore);
     Serializer.SaveString(writer, this.achievedIconUrl, "");
     Serializer.SaveString(writer, this.unachievedIconUrl, "");
     Serializer.SaveBoolean(writer, this.achieved);
     Serializer.SaveString(writer, this.reserved, "");
   }

   public byte[] Save()
     throws IOException, XDRException
   {
     byte[] buff = new byte[GetMaxLength()];
     ByteBuffer writer = ByteBuffer.wrap(buff);
     if (!this.bSubMessageFlag)
       writer.putInt(88911658);
     Serializer.SaveString(writer, this.achieveId, "");
     Serializer.SaveString(writer, this.achieveName, "");
     Serializer.SaveString(writer, this.achieveDetailName, "");
     Serializer.SaveInt(writer, this.achieveScore);
     Serializer.SaveString(writer, this.achievedIconUrl, "");
     Serializer.SaveString(writer, this.unachievedIconUrl, "");
     Serializer.SaveBoolean(writer, this.achieved);
     Serializer.SaveString(writer, this.reserved, "");

     // Copies down when the bound from GetMaxLength() was larger than what was written, so the
     // returned array carries no trailing zero bytes.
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

       // The identifier is checked before any field is touched, so a wrong identifier leaves this
       // object unchanged.
       if (88911658 != msgID) {
         throw new XDRException("AchieveItem.Load() - Invalid message identifier");
       }
     }
     // Fields are assigned one at a time; if a later read throws, the fields already read keep
     // their new values and the rest keep their old ones.
     this.achieveId = Serializer.LoadString(reader, "");
     this.achieveName = Serializer.LoadString(reader, "");
     this.achieveDetailName = Serializer.LoadString(reader, "");
     this.achieveScore = Serializer.LoadInt(reader);
     this.achievedIconUrl = Serializer.LoadString(reader, "");
     this.unachievedIconUrl = Serializer.LoadString(reader, "");
     this.achieved = Serializer.LoadBoolean(reader);
     this.reserved = Serializer.LoadString(reader, "");
   }

   public int Load(byte[] buff, int offset)
     throws IOException, XDRException
   {
     // Negative offsets and offsets at or past the end of the array are rejected before any read.
     if ((offset >= buff.length) || (offset < 0))
       throw new XDRException("AchieveItem.Load() - Invalid value of offset");
     ByteBuffer rader = ByteBuffer.wrap(buff);
     ((Buffer) rader).position(offset);
     if (!this.bSubMessageFlag)
     {
       int msgID = rader.getInt();

       if (88911658 != msgID) {
         throw new XDRException("AchieveItem.Load() - Invalid message identifier");
       }
     }
     this.achieveId = Serializer.LoadString(rader, "");
     this.achieveName = Serializer.LoadString(rader, "");
     this.achieveDetailName = Serializer.LoadString(rader, "");
     this.achieveScore = Serializer.LoadInt(rader);
     this.achievedIconUrl = Serializer.LoadString(rader, "");
     this.unachievedIconUrl = Serializer.LoadString(rader, "");
     this.achieved = Serializer.LoadBoolean(rader);
     this.reserved = Serializer.LoadString(rader, "");
     // Number of bytes this call consumed, not the new absolute position.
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
     return 88911658;
   }

   public String GetName()
   {
     return "AchieveItem";
   }
}
