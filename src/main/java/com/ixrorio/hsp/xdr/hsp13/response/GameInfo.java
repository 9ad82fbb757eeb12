/*
 * Serializes and parses a record of eight fields: an int gameNo, the strings gameName and gameId,
 * a long adminMemberNo, then four more strings. The wire order is exactly the declaration order.
 * GetLength, GetMaxLength, both Save overloads and both Load overloads must all follow it, because
 * changing one without the others shifts every later field. A 4-byte identifier comes first unless
 * the sub-message flag is set.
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

public class GameInfo implements IMessage
{
    /**
     * Compared with the first int read by either Load overload when the flag is off.
     */
    public static final int nMsgID = 28960538;
    
    public int gameNo;
    public String gameName;
    public String gameId;
    public long adminMemberNo;
    public String redirectionUrl;
    public String gameIconS;
    public String gameIconL;
    public String reserved;
    
    /**
     * True for a record nested inside another message; the identifier is then left out of sizing,
     * writing and reading.
     */
    private boolean bSubMessageFlag;

    public GameInfo()
    {
        bSubMessageFlag = false;
    }

    public int GetLength() throws XDRException
    {
        // Exact encoded size, field by field, in the same sequence that Save writes them.
        int nLen = 0;
        if (!bSubMessageFlag)
            nLen += Serializer.GetIntLength(nMsgID);
        nLen += Serializer.GetIntLength(gameNo);
        nLen += Serializer.GetStringLength(gameName, "");
        nLen += Serializer.GetStringLength(gameId, "");
        nLen += Serializer.GetLongLength(adminMemberNo);
        nLen += Serializer.GetStringLength(redirectionUrl, "");
        nLen += Serializer.GetStringLength(gameIconS, "");
        nLen += Serializer.GetStringLength(gameIconL, "");
        nLen += Serializer.GetStringLength(reserved, "");
        return nLen;
    }

    public int GetMaxLength() throws XDRException
    {
        int nLen = 0;
        if (!bSubMessageFlag)
        {
            nLen += Serializer.GetIntLength(nMsgID);
        }
        // The int and long are counted with the same calls as in GetLength, so only the strings
        // can make the maximum larger than the exact length.
        nLen += Serializer.GetIntLength(gameNo);
        nLen += Serializer.GetStringMaxLength(gameName, "");
        nLen += Serializer.GetStringMaxLength(gameId, "");
        nLen += Serializer.GetLongLength(adminMemberNo);
        nLen += Serializer.GetStringMaxLength(redirectionUrl, "");
        nLen += Serializer.GetStringMaxLength(gameIconS, "");
        nLen += Serializer.GetStringMaxLength(gameIconL, "");
        nLen += Serializer.GetStringMaxLength(reserved, "");
        return nLen;
    }

    public void Save(OutputStream objOutputStream)  throws IOException, XDRException 
    {
        // Each call wraps the stream anew and keeps no state between calls, so the caller owns and
        // closes the underlying stream.
        DataOutputStream dos = new DataOutputStream(objOutputStream);
        if (!bSubMessageFlag)
        {
            int nMsgID = GameInfo.nMsgID;
            dos.writeInt(nMsgID);
        }
        Serializer.SaveInt(dos, gameNo);
        Serializer.SaveString(dos, gameName, "");
        Serializer.SaveString(dos, gameId, "");
        // The long sits between gameId and redirectionUrl, and both Load overloads read it back at
        // the same point.
        Serializer.SaveLong(dos, adminMemberNo);
        Serializer.SaveString(dos, redirectionUrl, "");
        Serializer.SaveString(dos, gameIconS, "");
        Serializer.SaveString(dos, gameIconL, "");
        Serializer.SaveString(dos, reserved, "");
    }

    public byte[] Save() throws IOException, XDRException 
    {
        // Allocates the worst-case array first; the code below trims it after writing.
        int nMaxLen = GetMaxLength();
        byte arrSave[] = new byte[nMaxLen];
        ByteBuffer objBuffer = ByteBuffer.wrap(arrSave);
        if (!bSubMessageFlag)
        {
            int nMsgID = GameInfo.nMsgID;
            objBuffer.putInt(nMsgID);
        }
        Serializer.SaveInt(objBuffer, gameNo);
        Serializer.SaveString(objBuffer, gameName, "");
        Serializer.SaveString(objBuffer, gameId, "");
        Serializer.SaveLong(objBuffer, adminMemberNo);
        Serializer.SaveString(objBuffer, redirectionUrl, "");
        Serializer.SaveString(objBuffer, gameIconS, "");
        Serializer.SaveString(objBuffer, gameIconL, "");
        Serializer.SaveString(objBuffer, reserved, "");
        // For example, with a maximum of 100 bytes and 73 actually written, a fresh 73-byte array
        // is returned.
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
            // When the identifier differs, XDRException is thrown before any field is touched.
            int nTmp = dis.readInt();
            if (GameInfo.nMsgID != nTmp) 
            {
                throw new XDRException("GameInfo.Load() - Invalid message identifier");
            }
        }
        // Fields are assigned one at a time as they are read, so an exception midway leaves gameNo
        // and any field already read updated and the rest as they were.
        gameNo = Serializer.LoadInt(dis);
        gameName = Serializer.LoadString(dis, "");
        gameId = Serializer.LoadString(dis, "");
        adminMemberNo = Serializer.LoadLong(dis);
        redirectionUrl = Serializer.LoadString(dis, "");
        gameIconS = Serializer.LoadString(dis, "");
        gameIconL = Serializer.LoadString(dis, "");
        reserved = Serializer.LoadString(dis, "");
    }

    public int Load(byte arrInput[], int nOffset) throws IOException, XDRException 
    {
        // An offset equal to the array length, or a negative one, is rejected. A message cut short
        // after a valid offset fails later, in the buffer reads.
        if (nOffset >= arrInput.length || nOffset < 0)
        {
            throw new XDRException("GameInfo.Load() - Invalid value of offset");
        }
        ByteBuffer objBuffer = ByteBuffer.wrap(arrInput);
        // Positioning at nOffset lets the record sit anywhere inside a larger array, such as right
        // after a parent message's own fields.
        objBuffer.position(nOffset);
        if (!bSubMessageFlag)
        {
            int nTmp = objBuffer.getInt();
            if (GameInfo.nMsgID != nTmp) 
            {
                throw new XDRException("GameInfo.Load() - Invalid message identifier");
            }
        }
        gameNo = Serializer.LoadInt(objBuffer);
        gameName = Serializer.LoadString(objBuffer, "");
        gameId = Serializer.LoadString(objBuffer, "");
        adminMemberNo = Serializer.LoadLong(objBuffer);
        redirectionUrl = Serializer.LoadString(objBuffer, "");
        gameIconS = Serializer.LoadString(objBuffer, "");
        gameIconL = Serializer.LoadString(objBuffer, "");
        reserved = Serializer.LoadString(objBuffer, "");
        // Returns the bytes read, for example 0 to 57 gives 57, so a caller can continue at
        // nOffset plus this value.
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
        return GameInfo.nMsgID;
    }

    public String GetName()
    {
        return "GameInfo";
    }
}
