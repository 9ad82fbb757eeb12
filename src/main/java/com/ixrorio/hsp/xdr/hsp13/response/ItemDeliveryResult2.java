/*
 * Encodes and decodes one response record as a flat sequence of fields: result, member and game
 * numbers, a list of Long values, three lists of Strings, error text, two counts and two codes.
 * GetLength, GetMaxLength, both Save overloads and both Load overloads walk the fields in the same
 * fixed order, so a change to one must be made in all six or written and read bytes fall out of
 * step. Each list is written as an int count followed by its elements. The private sub-message
 * flag, read by all six, decides whether a 4-byte message id leads the record.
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
import java.util.Vector;

public class ItemDeliveryResult2 implements IMessage
{
    /**
     * The same value is written as a literal in GetLength, GetMaxLength, both Saves, both Loads
     * and GetID rather than through this constant, so changing the id means changing each of those
     * literals as well.
     */
    public static final int nMsgID = 180028506;
    public int result;
    public long memberNo;
    public int gameNo;
    /**
     * Raw Vector: every element must be a Long, or the length and save methods throw XDRException
     * when they reach the first element of another type.
     */
    public Vector itemGiveDetailSequences;
    /**
     * Elements must be Strings; requestKeyList and itemGiveInfoList below follow the same rule.
     */
    public Vector itemIdList;
    public String errorKey;
    public String errorMessage;
    public int successItemCount;
    public int restItemCount;
    public String itemGiveMethod;
    public String requestReasonCode;
    public Vector requestKeyList;
    public Vector itemGiveInfoList;
    /**
     * When true the record carries no leading id: the length methods leave it out, saves skip
     * writing it and loads skip checking it. Writer and reader must agree on this flag, or every
     * later field is read 4 bytes off.
     */
    private boolean bSubMessageFlag;

    public ItemDeliveryResult2()
    {
        // The lists are created here so that size() in the length and save loops and clear() in
        // Load never meet a null Vector; the String fields, by contrast, start as null.
        itemGiveDetailSequences = new Vector();
        itemIdList = new Vector();
        requestKeyList = new Vector();
        itemGiveInfoList = new Vector();
        bSubMessageFlag = false;
    }

    /**
     * Sums the encoded size of the current values in exactly the order Save writes them. Each int,
     * long and String is sized through Serializer, and each list adds a fixed 4 for its count. A
     * list element of the wrong type aborts the sum with XDRException.
     */
    public int GetLength()
        throws XDRException
    {
        int len = 0;
        if(!bSubMessageFlag)
            len += Serializer.GetIntLength(180028506);
        len += Serializer.GetIntLength(result);
        len += Serializer.GetLongLength(memberNo);
        len += Serializer.GetIntLength(gameNo);
        // element count prefix
        len += 4;
        Object elemObject = null;
        // Each Long is sized from its own value through GetLongLength, so the list's share of the
        // total is whatever that call returns per value.
        for(int i = 0; i < itemGiveDetailSequences.size(); i++)
        {
            elemObject = itemGiveDetailSequences.elementAt(i);
            if(elemObject instanceof Long)
                len += Serializer.GetLongLength(((Long)elemObject).longValue());
            else
                throw new XDRException("ItemDeliveryResult2.GetLength() - Invalid element type. Element type must be Long.");
        }

        // Count prefix for itemIdList; for example, two ids add 4 plus the encoded length of each
        // string.
        len += 4;
        elemObject = null;
        for(int i = 0; i < itemIdList.size(); i++)
        {
            elemObject = itemIdList.elementAt(i);
            if(elemObject instanceof String)
                len += Serializer.GetStringLength((String)elemObject, "");
            else
                throw new XDRException("ItemDeliveryResult2.GetLength() - Invalid element type. Element type must be String.");
        }

        // The scalars come after the first two lists, in the order Save and Load use: errorKey,
        // errorMessage, the two counts, then the two codes.
        len += Serializer.GetStringLength(errorKey, "");
        len += Serializer.GetStringLength(errorMessage, "");
        len += Serializer.GetIntLength(successItemCount);
        len += Serializer.GetIntLength(restItemCount);
        len += Serializer.GetStringLength(itemGiveMethod, "");
        len += Serializer.GetStringLength(requestReasonCode, "");
        // Count prefix for requestKeyList; itemGiveInfoList gets its own 4 below.
        len += 4;
        elemObject = null;
        for(int i = 0; i < requestKeyList.size(); i++)
        {
            elemObject = requestKeyList.elementAt(i);
            if(elemObject instanceof String)
                len += Serializer.GetStringLength((String)elemObject, "");
            else
                throw new XDRException("ItemDeliveryResult2.GetLength() - Invalid element type. Element type must be String.");
        }

        len += 4;
        elemObject = null;
        for(int i = 0; i < itemGiveInfoList.size(); i++)
        {
            elemObject = itemGiveInfoList.elementAt(i);
            if(elemObject instanceof String)
                len += Serializer.GetStringLength((String)elemObject, "");
            else
                throw new XDRException("ItemDeliveryResult2.GetLength() - Invalid element type. Element type must be String.");
        }

        return len;
    }

    /**
     * Upper bound that Save() uses to size its buffer. It follows the same walk as GetLength, but
     * the String fields and String elements go through GetStringMaxLength; ints, longs and the
     * Long elements use the same calls as GetLength.
     */
    public int GetMaxLength()
        throws XDRException
    {
        int len = 0;
        if(!bSubMessageFlag)
            len += Serializer.GetIntLength(180028506);
        len += Serializer.GetIntLength(result);
        len += Serializer.GetLongLength(memberNo);
        len += Serializer.GetIntLength(gameNo);
        // element count prefix
        len += 4;
        Object elemObject = null;
        for(int i = 0; i < itemGiveDetailSequences.size(); i++)
        {
            elemObject = itemGiveDetailSequences.elementAt(i);
            if(elemObject instanceof Long)
                len += Serializer.GetLongLength(((Long)elemObject).longValue());
            else
                throw new XDRException("ItemDeliveryResult2.GetLength() - Invalid element type. Element type must be Long.");
        }

        len += 4;
        elemObject = null;
        for(int i = 0; i < itemIdList.size(); i++)
        {
            elemObject = itemIdList.elementAt(i);
            if(elemObject instanceof String)
                len += Serializer.GetStringMaxLength((String)elemObject, "");
            else
                throw new XDRException("ItemDeliveryResult2.GetLength() - Invalid element type. Element type must be String.");
        }

        len += Serializer.GetStringMaxLength(errorKey, "");
        len += Serializer.GetStringMaxLength(errorMessage, "");
        len += Serializer.GetIntLength(successItemCount);
        len += Serializer.GetIntLength(restItemCount);
        len += Serializer.GetStringMaxLength(itemGiveMethod, "");
        len += Serializer.GetStringMaxLength(requestReasonCode, "");
        len += 4;
        elemObject = null;
        for(int i = 0; i < requestKeyList.size(); i++)
        {
            elemObject = requestKeyList.elementAt(i);
            if(elemObject instanceof String)
                len += Serializer.GetStringMaxLength((String)elemObject, "");
            else
                throw new XDRException("ItemDeliveryResult2.GetLength() - Invalid element type. Element type must be String.");
        }

        len += 4;
        elemObject = null;
        for(int i = 0; i < itemGiveInfoList.size(); i++)
        {
            elemObject = itemGiveInfoList.elementAt(i);
            if(elemObject instanceof String)
                len += Serializer.GetStringMaxLength((String)elemObject, "");
            else
                throw new XDRException("ItemDeliveryResult2.GetLength() - Invalid element type. Element type must be String.");
        }

        return len;
    }

    /**
     * Writes the record straight to the stream without sizing it first. An element of the wrong
     * type throws partway through, and whatever was already written stays in the stream, which
     * then holds an incomplete record.
     */
    public void Save(OutputStream out)
        throws IOException, XDRException
    {
        DataOutputStream dos = new DataOutputStream(out);
        // DataOutputStream.writeInt emits the id as 4 big-endian bytes, the same layout
        // ByteBuffer.putInt gives in Save(), so both paths produce the same header.
        if(!bSubMessageFlag)
            dos.writeInt(180028506);
        Serializer.SaveInt(dos, result);
        Serializer.SaveLong(dos, memberNo);
        Serializer.SaveInt(dos, gameNo);
        Object elemObject = null;
        // The count goes ahead of the elements so that Load knows how many elements to read back.
        Serializer.SaveInt(dos, itemGiveDetailSequences.size());
        for(int i = 0; i < itemGiveDetailSequences.size(); i++)
        {
            elemObject = itemGiveDetailSequences.elementAt(i);
            if(elemObject instanceof Long)
                Serializer.SaveLong(dos, ((Long)elemObject).longValue());
            else
                throw new XDRException("ItemDeliveryResult2.GetLength() - Invalid element type. Element type must be Long.");
        }

        elemObject = null;
        Serializer.SaveInt(dos, itemIdList.size());
        for(int i = 0; i < itemIdList.size(); i++)
        {
            elemObject = itemIdList.elementAt(i);
            if(elemObject instanceof String)
                Serializer.SaveString(dos, (String)elemObject, "");
            else
                throw new XDRException("ItemDeliveryResult2.GetLength() - Invalid element type. Element type must be String.");
        }

        Serializer.SaveString(dos, errorKey, "");
        Serializer.SaveString(dos, errorMessage, "");
        Serializer.SaveInt(dos, successItemCount);
        Serializer.SaveInt(dos, restItemCount);
        Serializer.SaveString(dos, itemGiveMethod, "");
        Serializer.SaveString(dos, requestReasonCode, "");
        elemObject = null;
        Serializer.SaveInt(dos, requestKeyList.size());
        for(int i = 0; i < requestKeyList.size(); i++)
        {
            elemObject = requestKeyList.elementAt(i);
            if(elemObject instanceof String)
                Serializer.SaveString(dos, (String)elemObject, "");
            else
                throw new XDRException("ItemDeliveryResult2.GetLength() - Invalid element type. Element type must be String.");
        }

        elemObject = null;
        Serializer.SaveInt(dos, itemGiveInfoList.size());
        for(int i = 0; i < itemGiveInfoList.size(); i++)
        {
            elemObject = itemGiveInfoList.elementAt(i);
            if(elemObject instanceof String)
                Serializer.SaveString(dos, (String)elemObject, "");
            else
                throw new XDRException("ItemDeliveryResult2.GetLength() - Invalid element type. Element type must be String.");
        }

    }

    /**
     * Allocates GetMaxLength bytes, writes into them through a ByteBuffer, then trims. For
     * example, if the bound is 120 and the writes stop at position 97, a new 97-byte array holding
     * those bytes is returned; if the writes fill all 120, the buffer itself is returned.
     */
    public byte[] Save()
        throws IOException, XDRException
    {
        byte buff[] = new byte[GetMaxLength()];
        // ByteBuffer.wrap starts big-endian at position 0, so position() after the writes equals
        // the number of bytes written.
        java.nio.ByteBuffer byteBuff = java.nio.ByteBuffer.wrap(buff);
        if(!bSubMessageFlag)
            byteBuff.putInt(180028506);
        Serializer.SaveInt(byteBuff, result);
        Serializer.SaveLong(byteBuff, memberNo);
        Serializer.SaveInt(byteBuff, gameNo);
        Object elemObject = null;
        Serializer.SaveInt(byteBuff, itemGiveDetailSequences.size());
        for(int i = 0; i < itemGiveDetailSequences.size(); i++)
        {
            elemObject = itemGiveDetailSequences.elementAt(i);
            if(elemObject instanceof Long)
                Serializer.SaveLong(byteBuff, ((Long)elemObject).longValue());
            else
                throw new XDRException("ItemDeliveryResult2.GetLength() - Invalid element type. Element type must be Long.");
        }

        elemObject = null;
        Serializer.SaveInt(byteBuff, itemIdList.size());
        for(int i = 0; i < itemIdList.size(); i++)
        {
            elemObject = itemIdList.elementAt(i);
            if(elemObject instanceof String)
                Serializer.SaveString(byteBuff, (String)elemObject, "");
            else
                throw new XDRException("ItemDeliveryResult2.GetLength() - Invalid element type. Element type must be String.");
        }

        Serializer.SaveString(byteBuff, errorKey, "");
        Serializer.SaveString(byteBuff, errorMessage, "");
        Serializer.SaveInt(byteBuff, successItemCount);
        Serializer.SaveInt(byteBuff, restItemCount);
        Serializer.SaveString(byteBuff, itemGiveMethod, "");
        Serializer.SaveString(byteBuff, requestReasonCode, "");
        elemObject = null;
        Serializer.SaveInt(byteBuff, requestKeyList.size());
        for(int i = 0; i < requestKeyList.size(); i++)
        {
            elemObject = requestKeyList.elementAt(i);
            if(elemObject instanceof String)
                Serializer.SaveString(byteBuff, (String)elemObject, "");
            else
                throw new XDRException("ItemDeliveryResult2.GetLength() - Invalid element type. Element type must be String.");
        }

        elemObject = null;
        Serializer.SaveInt(byteBuff, itemGiveInfoList.size());
        for(int i = 0; i < itemGiveInfoList.size(); i++)
        {
            elemObject = itemGiveInfoList.elementAt(i);
            if(elemObject instanceof String)
                Serializer.SaveString(byteBuff, (String)elemObject, "");
            else
                throw new XDRException("ItemDeliveryResult2.GetLength() - Invalid element type. Element type must be String.");
        }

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
     * Reads the fields back in the order Save wrote them and overwrites each one. Every list is
     * cleared before it is read, so a reused object keeps no elements from an earlier load. If
     * reading fails partway, the fields read before the failure keep their new values.
     */
    public void Load(InputStream in)
        throws IOException, XDRException
    {
        DataInputStream dis = new DataInputStream(in);
        // With the flag clear, the first int must equal the message id; with it set, nothing is
        // consumed here and reading begins at result.
        if(!bSubMessageFlag && 180028506 != dis.readInt())
            throw new XDRException("ItemDeliveryResult2.Load() - Invalid message identifier");
        result = Serializer.LoadInt(dis);
        memberNo = Serializer.LoadLong(dis);
        gameNo = Serializer.LoadInt(dis);
        itemGiveDetailSequences.clear();
        // The count read here drives the loop, so a count of zero or less leaves the list empty.
        int rowCount = Serializer.LoadInt(dis);
        for(int i = 0; i < rowCount; i++)
        {
            // Elements are stored as Long here and as String in the other lists, the types the
            // length and save methods demand, so a loaded object can be saved again.
            Long elem = new Long(Serializer.LoadLong(dis));
            itemGiveDetailSequences.addElement(elem);
        }

        itemIdList.clear();
        rowCount = Serializer.LoadInt(dis);
        for(int i = 0; i < rowCount; i++)
        {
            String elem = new String(Serializer.LoadString(dis, ""));
            itemIdList.addElement(elem);
        }

        errorKey = Serializer.LoadString(dis, "");
        errorMessage = Serializer.LoadString(dis, "");
        successItemCount = Serializer.LoadInt(dis);
        restItemCount = Serializer.LoadInt(dis);
        itemGiveMethod = Serializer.LoadString(dis, "");
        requestReasonCode = Serializer.LoadString(dis, "");
        requestKeyList.clear();
        rowCount = Serializer.LoadInt(dis);
        for(int i = 0; i < rowCount; i++)
        {
            String elem = new String(Serializer.LoadString(dis, ""));
            requestKeyList.addElement(elem);
        }

        itemGiveInfoList.clear();
        rowCount = Serializer.LoadInt(dis);
        for(int i = 0; i < rowCount; i++)
        {
            String elem = new String(Serializer.LoadString(dis, ""));
            itemGiveInfoList.addElement(elem);
        }

    }

    /**
     * Decodes from buff starting at offset and returns the number of bytes used, so a caller can
     * move to the next record at offset plus the result. An offset below 0, or at or past the end
     * of the array, is rejected, so an empty array always fails.
     */
    public int Load(byte buff[], int offset)
        throws IOException, XDRException
    {
        if(offset >= buff.length || offset < 0)
            throw new XDRException("ItemDeliveryResult2.Load() - Invalid value of offset");
        java.nio.ByteBuffer byteBuff = java.nio.ByteBuffer.wrap(buff);
        // Reading begins here; bytes before offset are ignored.
        byteBuff.position(offset);
        // ByteBuffer.getInt throws BufferUnderflowException if fewer than 4 bytes remain after
        // offset.
        if(!bSubMessageFlag && 180028506 != byteBuff.getInt())
            throw new XDRException("ItemDeliveryResult2.Load() - Invalid message identifier");
        result = Serializer.LoadInt(byteBuff);
        memberNo = Serializer.LoadLong(byteBuff);
        gameNo = Serializer.LoadInt(byteBuff);
        itemGiveDetailSequences.clear();
        int rowCount = Serializer.LoadInt(byteBuff);
        for(int i = 0; i < rowCount; i++)
        {
            Long elem = new Long(Serializer.LoadLong(byteBuff));
            itemGiveDetailSequences.addElement(elem);
        }

        itemIdList.clear();
        rowCount = Serializer.LoadInt(byteBuff);
        for(int i = 0; i < rowCount; i++)
        {
            String elem = new String(Serializer.LoadString(byteBuff, ""));
            itemIdList.addElement(elem);
        }

        errorKey = Serializer.LoadString(byteBuff, "");
        errorMessage = Serializer.LoadString(byteBuff, "");
        successItemCount = Serializer.LoadInt(byteBuff);
        restItemCount = Serializer.LoadInt(byteBuff);
        itemGiveMethod = Serializer.LoadString(byteBuff, "");
        requestReasonCode = Serializer.LoadString(byteBuff, "");
        requestKeyList.clear();
        rowCount = Serializer.LoadInt(byteBuff);
        for(int i = 0; i < rowCount; i++)
        {
            String elem = new String(Serializer.LoadString(byteBuff, ""));
            requestKeyList.addElement(elem);
        }

        itemGiveInfoList.clear();
        rowCount = Serializer.LoadInt(byteBuff);
        for(int i = 0; i < rowCount; i++)
        {
            String elem = new String(Serializer.LoadString(byteBuff, ""));
            itemGiveInfoList.addElement(elem);
        }

        // Bytes consumed: starting at offset 10 and ending at position 62 returns 52.
        return byteBuff.position() - offset;
    }

    /**
     * Set this before calling any length, save or load method, because the flag changes the layout
     * each of them produces or expects.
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
     * Matches the header value that is written and checked while the sub-message flag is clear.
     */
    public int GetID()
    {
        return 180028506;
    }

    public String GetName()
    {
        return "ItemDeliveryResult2";
    }
}
