/*
 * Encodes and decodes a message of three strings, gameVer, platformVer and reserved, always in
 * that order. The size queries, the stream and array writers, and the stream and array readers all
 * walk the same field list. That list is prefixed by a 4-byte identifier unless the sub-message
 * flag is set. Adding or reordering a field means changing all six of those methods together.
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

public class GameClientVersion implements IMessage
{
    /**
     * Header value at the top level; Load throws XDRException when the first int it reads differs
     * from it.
     */
    public static final int nMsgID = 17663946;

    public String gameVer;
    public String platformVer;
    public String reserved;
    
    /**
     * True when this message is embedded in a parent message, in which case the header is skipped
     * in sizing, saving and loading alike.
     */
    private boolean bSubMessageFlag;

    public GameClientVersion()
    {
        bSubMessageFlag = false;
    }

    public int GetLength() throws XDRException
    {
        // Exact size, counted in the same order that Save writes the strings.
        int nLen = 0;
        if (!bSubMessageFlag)
            nLen += Serializer.GetIntLength(nMsgID);
        nLen += Serializer.GetStringLength(gameVer, "");
        nLen += Serializer.GetStringLength(platformVer, "");
        nLen += Serializer.GetStringLength(reserved, "");
        return nLen;
    }

    public int GetMaxLength() throws XDRException
    {
        int nLen = 0;
        if (!bSubMessageFlag)
            nLen += Serializer.GetIntLength(nMsgID);
        nLen += Serializer.GetStringMaxLength(gameVer, "");
        nLen += Serializer.GetStringMaxLength(platformVer, "");
        nLen += Serializer.GetStringMaxLength(reserved, "");
        return nLen;
    }

    public void Save(OutputStream objOutputStream) throws IOException, XDRException
    {
        DataOutputStream dos = new DataOutputStream(objOutputStream);
        if (!bSubMessageFlag)
        {
            int nMsgID = GameClientVersion.nMsgID;
            dos.writeInt(nMsgID);
        }
        Serializer.SaveString(dos, gameVer, "");
        Serializer.SaveString(dos, platformVer, "");
        Serializer.SaveString(dos, reserved, "");
    }

    public byte[] Save() throws IOException, XDRException
    {
        // The array is sized from the upper bound and trimmed after writing.
        int nMaxLen = GetMaxLength();
        byte arrSave[] = new byte[nMaxLen];
        ByteBuffer objBuffer = ByteBuffer.wrap(arrSave);
        if (!bSubMessageFlag)
        {
            int nMsgID = GameClientVersion.nMsgID;
            objBuffer.putInt(nMsgID);
        }
        Serializer.SaveString(objBuffer, gameVer, "");
        Serializer.SaveString(objBuffer, platformVer, "");
        Serializer.SaveString(objBuffer, reserved, "");
        // When the strings encode shorter than their maximum, only the written prefix is copied
        // out; otherwise the full array is returned as is.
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
            // Reads 4 bytes; on a stream that ends early, DataInputStream throws EOFException,
            // which is an IOException.
            int nTmp = dis.readInt();
            if (GameClientVersion.nMsgID != nTmp) 
            {
                throw new XDRException("GameClientVersion.Load() - Invalid message identifier");
            }
        }
        // Each field is assigned as soon as it is read, so a failure partway leaves the earlier
        // fields updated and the later ones unchanged.
        gameVer = Serializer.LoadString(dis, "");
        platformVer = Serializer.LoadString(dis, "");
        reserved = Serializer.LoadString(dis, "");
    }

    public int Load(byte arrInput[], int nOffset) throws IOException, XDRException
    {
        // Only checks that the offset points at a byte of the array. Reads past the end throw
        // BufferUnderflowException from ByteBuffer.
        if (nOffset >= arrInput.length || nOffset < 0)
        {
            throw new XDRException("GameClientVersion.Load() - Invalid value of offset");
        }
        ByteBuffer objBuffer = ByteBuffer.wrap(arrInput);
        objBuffer.position(nOffset);
        if (!bSubMessageFlag)
        {
            int nTmp = objBuffer.getInt();
            if (GameClientVersion.nMsgID != nTmp) 
            {
                throw new XDRException("GameClientVersion.Load() - Invalid message identifier");
            }
        }
        gameVer = Serializer.LoadString(objBuffer, "");
        platformVer = Serializer.LoadString(objBuffer, "");
        reserved = Serializer.LoadString(objBuffer, "");
        // Number of bytes consumed from nOffset onward, which lets a caller parse the next message
        // directly after this one.
        return objBuffer.position() - nOffset;
    }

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
        return GameClientVersion.nMsgID;
    }

    public String GetName()
    {
        return "GameClientVersion";
    }
}
