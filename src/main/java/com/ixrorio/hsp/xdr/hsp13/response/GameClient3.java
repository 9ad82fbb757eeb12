/*
 * Serializes and parses a message of four strings in a fixed order: marketUrl, osType, deviceType,
 * marketType. GetLength and GetMaxLength size the encoding. The two Save overloads write it to a
 * stream or into an array sized by GetMaxLength, and the two Load overloads read it back. On every
 * path the sub-message flag decides whether a 4-byte message identifier comes before the fields,
 * so the writer and the reader must agree on it.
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
import java.nio.ByteBuffer;

public class GameClient3 implements IMessage
{
    /**
     * Identifier that Save writes first and Load checks first when the flag is off; GetID returns
     * it.
     */
    public static final int nMsgID = 257084906;
    
    public String marketUrl;
    public String osType;
    public String deviceType;
    public String marketType;
    
    /**
     * When true, the object is encoded inside another message, so no identifier header is written,
     * counted or expected. The constructor sets it to false.
     */
    private boolean bSubMessageFlag;

    public GameClient3()
    {
        bSubMessageFlag = false;
    }

    public int GetLength() throws XDRException
    {
        // Sums the exact encoded size from Serializer, counting the identifier only for a
        // top-level message. The fields and their order must stay in step with Save and Load.
        int nLen = 0;
        if (!bSubMessageFlag)
            nLen += Serializer.GetIntLength(nMsgID);
        nLen += Serializer.GetStringLength(marketUrl, "");
        nLen += Serializer.GetStringLength(osType, "");
        nLen += Serializer.GetStringLength(deviceType, "");
        nLen += Serializer.GetStringLength(marketType, "");
        return nLen;
    }

    public int GetMaxLength() throws XDRException
    {
        // This upper bound is what Save() allocates before writing. It may exceed the real size,
        // and Save() trims the excess.
        int nLen = 0;
        if (!bSubMessageFlag)
            nLen += Serializer.GetIntLength(nMsgID);
        nLen += Serializer.GetStringMaxLength(marketUrl, "");
        nLen += Serializer.GetStringMaxLength(osType, "");
        nLen += Serializer.GetStringMaxLength(deviceType, "");
        nLen += Serializer.GetStringMaxLength(marketType, "");
        return nLen;
    }

    public void Save(OutputStream objOutputStream) throws IOException, XDRException
    {
        // DataOutputStream writes the int big-endian, the same order a fresh ByteBuffer uses, so
        // both Save overloads produce identical bytes.
        DataOutputStream dos = new DataOutputStream(objOutputStream);
        if (!bSubMessageFlag)
        {
            int nMsgID = GameClient3.nMsgID;
            dos.writeInt(nMsgID);
        }
        Serializer.SaveString(dos, marketUrl, "");
        Serializer.SaveString(dos, osType, "");
        Serializer.SaveString(dos, deviceType, "");
        Serializer.SaveString(dos, marketType, "");
    }

    public byte[] Save() throws IOException, XDRException 
    {
        // The array is allocated for the worst case because the exact string sizes are only known
        // after writing.
        int nMaxLen = GetMaxLength();
        byte arrSave[] = new byte[nMaxLen];
        ByteBuffer objBuffer = ByteBuffer.wrap(arrSave);
        if (!bSubMessageFlag)
        {
            int nMsgID = GameClient3.nMsgID;
            objBuffer.putInt(nMsgID);
        }
        Serializer.SaveString(objBuffer, marketUrl, "");
        Serializer.SaveString(objBuffer, osType, "");
        Serializer.SaveString(objBuffer, deviceType, "");
        Serializer.SaveString(objBuffer, marketType, "");
        // Trims to what was written. If GetMaxLength gave 40 and the writes ended at position 28,
        // a new 28-byte copy is returned; an exact fit returns the original array without copying.
        if (objBuffer.position() != arrSave.length)
        {
            byte arrResult[] = new byte[objBuffer.position()];
            System.arraycopy(arrSave, 0, arrResult, 0, objBuffer.position());
            return arrResult;
        } else
        {
            return arrSave;
        }
    }

    public void Load(InputStream objInputStream) throws IOException, XDRException
    {
        DataInputStream dis = new DataInputStream(objInputStream);
        if (!bSubMessageFlag)
        {
            // A mismatched identifier stops the load before any field is assigned, so the object
            // keeps its previous values.
            int nTmp = dis.readInt();
            if (GameClient3.nMsgID != nTmp) 
            {
                throw new XDRException("GameClient3.Load() - Invalid message identifier");
            }
        }
        marketUrl = Serializer.LoadString(dis, "");
        osType = Serializer.LoadString(dis, "");
        deviceType = Serializer.LoadString(dis, "");
        marketType = Serializer.LoadString(dis, "");
    }

    public int Load(byte arrInput[], int nOffset) throws IOException, XDRException 
    {
        // Rejects an offset outside 0..length-1, so an empty array always throws. It does not
        // check that the whole message fits; ByteBuffer.getInt throws BufferUnderflowException
        // when fewer than 4 bytes remain.
        if (nOffset >= arrInput.length || nOffset < 0)
        {
            throw new XDRException("GameClient3.Load() - Invalid value of offset");
        }
        ByteBuffer objBuffer = ByteBuffer.wrap(arrInput);
        objBuffer.position(nOffset);
        if (!bSubMessageFlag)
        {
            int nTmp = objBuffer.getInt();
            if (GameClient3.nMsgID != nTmp) 
            {
                throw new XDRException("GameClient3.Load() - Invalid message identifier");
            }
        }
        marketUrl = Serializer.LoadString(objBuffer, "");
        osType = Serializer.LoadString(objBuffer, "");
        deviceType = Serializer.LoadString(objBuffer, "");
        marketType = Serializer.LoadString(objBuffer, "");
        // Returns the bytes consumed so a caller can step past this message. Starting at offset 10
        // and ending at position 46 returns 36.
        return objBuffer.position() - nOffset;
    }

    /**
     * Set this before Save or Load, to the same value on both sides. Otherwise the identifier is
     * read as field data, or field data is read as the identifier.
     */
    public void SetSubMessageFlag(boolean bFlag)
    {
        bSubMessageFlag = bFlag;
    }

    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }

    public int GetID()
    {
        return GameClient3.nMsgID;
    }

    public String GetName()
    {
        return "GameClient3";
    }
}
