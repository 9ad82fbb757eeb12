/*
 * Encodes and decodes one fixed record of longs, ints and seven Strings, with no lists. GetLength,
 * GetMaxLength, both Save overloads and both Load overloads walk the same field order, so a field
 * added, removed or moved must change in all six together. The private sub-message flag, read by
 * all six, decides whether a 4-byte message id leads the record. Save() sizes a buffer from
 * GetMaxLength and trims it to the bytes written, and Load(byte[], int) returns the number of
 * bytes it consumed.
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

public class ItemGiveDetailForRB implements IMessage
{
    /**
     * Written as a literal in every method that uses the id rather than through this constant, so
     * a change has to be repeated in each of them.
     */
    public static final int nMsgID = 80658650;
    public long memberNo;
    public int gameNo;
    public String itemId;
    public String itemName;
    public String itemStatusCode;
    public long sentMemberNo;
    public int giveQuantity;
    public int restQuantity;
    public String duplicateUseCode;
    public String validYmdt;
    public String modifiedYmdt;
    public String registeredYmdt;
    public long itemGiveRequestSequence;
    /**
     * When true the id is neither counted, written nor checked; both sides must agree on the flag,
     * or each later field is read 4 bytes off.
     */
    private boolean bSubMessageFlag;

    /**
     * Only the flag is set here: the String fields start null and the numeric fields start at zero
     * until they are assigned or loaded.
     */
    public ItemGiveDetailForRB()
    {
        bSubMessageFlag = false;
    }

    /**
     * Sum of each field's encoded size in Save order, plus the id's int length when the flag is
     * clear.
     */
    public int GetLength()
        throws XDRException
    {
        int len = 0;
        if(!bSubMessageFlag)
            len += Serializer.GetIntLength(80658650);
        len += Serializer.GetLongLength(memberNo);
        len += Serializer.GetIntLength(gameNo);
        len += Serializer.GetStringLength(itemId, "");
        len += Serializer.GetStringLength(itemName, "");
        len += Serializer.GetStringLength(itemStatusCode, "");
        len += Serializer.GetLongLength(sentMemberNo);
        len += Serializer.GetIntLength(giveQuantity);
        len += Serializer.GetIntLength(restQuantity);
        len += Serializer.GetStringLength(duplicateUseCode, "");
        len += Serializer.GetStringLength(validYmdt, "");
        len += Serializer.GetStringLength(modifiedYmdt, "");
        len += Serializer.GetStringLength(registeredYmdt, "");
        len += Serializer.GetLongLength(itemGiveRequestSequence);
        return len;
    }

    /**
     * Same walk as GetLength except that the seven String fields use GetStringMaxLength; numbers
     * are sized identically, so any gap between the two results comes only from the Strings.
     */
    public int GetMaxLength()
        throws XDRException
    {
        int len = 0;
        if(!bSubMessageFlag)
            len += Serializer.GetIntLength(80658650);
        len += Serializer.GetLongLength(memberNo);
        len += Serializer.GetIntLength(gameNo);
        len += Serializer.GetStringMaxLength(itemId, "");
        len += Serializer.GetStringMaxLength(itemName, "");
        len += Serializer.GetStringMaxLength(itemStatusCode, "");
        len += Serializer.GetLongLength(sentMemberNo);
        len += Serializer.GetIntLength(giveQuantity);
        len += Serializer.GetIntLength(restQuantity);
        len += Serializer.GetStringMaxLength(duplicateUseCode, "");
        len += Serializer.GetStringMaxLength(validYmdt, "");
        len += Serializer.GetStringMaxLength(modifiedYmdt, "");
        len += Serializer.GetStringMaxLength(registeredYmdt, "");
        len += Serializer.GetLongLength(itemGiveRequestSequence);
        return len;
    }

    /**
     * Writes the fields in the order the length methods count them; with no lists there are no
     * element type checks, so any failure here comes from the stream or Serializer.
     */
    public void Save(OutputStream out)
        throws IOException, XDRException
    {
        DataOutputStream dos = new DataOutputStream(out);
        if(!bSubMessageFlag)
            dos.writeInt(80658650);
        Serializer.SaveLong(dos, memberNo);
        Serializer.SaveInt(dos, gameNo);
        Serializer.SaveString(dos, itemId, "");
        Serializer.SaveString(dos, itemName, "");
        Serializer.SaveString(dos, itemStatusCode, "");
        Serializer.SaveLong(dos, sentMemberNo);
        Serializer.SaveInt(dos, giveQuantity);
        Serializer.SaveInt(dos, restQuantity);
        Serializer.SaveString(dos, duplicateUseCode, "");
        Serializer.SaveString(dos, validYmdt, "");
        Serializer.SaveString(dos, modifiedYmdt, "");
        Serializer.SaveString(dos, registeredYmdt, "");
        Serializer.SaveLong(dos, itemGiveRequestSequence);
    }

    /**
     * Sizes the buffer from GetMaxLength and fills it through a big-endian ByteBuffer starting at
     * position 0.
     */
    public byte[] Save()
        throws IOException, XDRException
    {
        byte buff[] = new byte[GetMaxLength()];
        java.nio.ByteBuffer byteBuff = java.nio.ByteBuffer.wrap(buff);
        if(!bSubMessageFlag)
            byteBuff.putInt(80658650);
        Serializer.SaveLong(byteBuff, memberNo);
        Serializer.SaveInt(byteBuff, gameNo);
        Serializer.SaveString(byteBuff, itemId, "");
        Serializer.SaveString(byteBuff, itemName, "");
        Serializer.SaveString(byteBuff, itemStatusCode, "");
        Serializer.SaveLong(byteBuff, sentMemberNo);
        Serializer.SaveInt(byteBuff, giveQuantity);
        Serializer.SaveInt(byteBuff, restQuantity);
        Serializer.SaveString(byteBuff, duplicateUseCode, "");
        Serializer.SaveString(byteBuff, validYmdt, "");
        Serializer.SaveString(byteBuff, modifiedYmdt, "");
        Serializer.SaveString(byteBuff, registeredYmdt, "");
        Serializer.SaveLong(byteBuff, itemGiveRequestSequence);
        // Trims to what was written: a bound of 80 with writes ending at 64 returns a new 64-byte
        // copy, while exact filling returns buff itself.
        if(byteBuff.position() != buff.length)
        {
            byte newBuff[] = new byte[byteBuff.position()];
            System.arraycopy(buff, 0, newBuff, 0, byteBuff.position());
            return newBuff;
        } else
        {
            return buff;
        }
    }

    /**
     * Overwrites every field in Save order; if reading fails partway, the fields read before the
     * failure keep their new values.
     */
    public void Load(InputStream in)
        throws IOException, XDRException
    {
        DataInputStream dis = new DataInputStream(in);
        // With the flag clear, the first int must equal the message id; with it set, reading
        // starts at memberNo.
        if(!bSubMessageFlag && 80658650 != dis.readInt())
            throw new XDRException("ItemGiveDetailForRB.Load() - Invalid message identifier");
        memberNo = Serializer.LoadLong(dis);
        gameNo = Serializer.LoadInt(dis);
        itemId = Serializer.LoadString(dis, "");
        itemName = Serializer.LoadString(dis, "");
        itemStatusCode = Serializer.LoadString(dis, "");
        sentMemberNo = Serializer.LoadLong(dis);
        giveQuantity = Serializer.LoadInt(dis);
        restQuantity = Serializer.LoadInt(dis);
        duplicateUseCode = Serializer.LoadString(dis, "");
        validYmdt = Serializer.LoadString(dis, "");
        modifiedYmdt = Serializer.LoadString(dis, "");
        registeredYmdt = Serializer.LoadString(dis, "");
        itemGiveRequestSequence = Serializer.LoadLong(dis);
    }

    /**
     * Reads one record from buff starting at offset and returns the bytes it consumed. An offset
     * below 0, or at or past the array end, is rejected, so an empty array always fails.
     */
    public int Load(byte buff[], int offset)
        throws IOException, XDRException
    {
        if(offset >= buff.length || offset < 0)
            throw new XDRException("ItemGiveDetailForRB.Load() - Invalid value of offset");
        java.nio.ByteBuffer byteBuff = java.nio.ByteBuffer.wrap(buff);
        byteBuff.position(offset);
        // ByteBuffer.getInt throws BufferUnderflowException when fewer than 4 bytes remain after
        // offset.
        if(!bSubMessageFlag && 80658650 != byteBuff.getInt())
            throw new XDRException("ItemGiveDetailForRB.Load() - Invalid message identifier");
        memberNo = Serializer.LoadLong(byteBuff);
        gameNo = Serializer.LoadInt(byteBuff);
        itemId = Serializer.LoadString(byteBuff, "");
        itemName = Serializer.LoadString(byteBuff, "");
        itemStatusCode = Serializer.LoadString(byteBuff, "");
        sentMemberNo = Serializer.LoadLong(byteBuff);
        giveQuantity = Serializer.LoadInt(byteBuff);
        restQuantity = Serializer.LoadInt(byteBuff);
        duplicateUseCode = Serializer.LoadString(byteBuff, "");
        validYmdt = Serializer.LoadString(byteBuff, "");
        modifiedYmdt = Serializer.LoadString(byteBuff, "");
        registeredYmdt = Serializer.LoadString(byteBuff, "");
        itemGiveRequestSequence = Serializer.LoadLong(byteBuff);
        // For example, starting at offset 4 and ending at position 70 returns 66, the offset of
        // the next record minus 4.
        return byteBuff.position() - offset;
    }

    /**
     * Set this before sizing, saving or loading, since the flag changes the layout of all of them.
     */
    public void SetSubMessageFlag(boolean flag)
    {
        bSubMessageFlag = flag;
    }

    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }

    /**
     * Matches the header value written and checked while the sub-message flag is clear.
     */
    public int GetID()
    {
        return 80658650;
    }

    public String GetName()
    {
        return "ItemGiveDetailForRB";
    }
}
