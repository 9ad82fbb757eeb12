/*
 * Encodes and decodes a relation record: a nested Profile message, then relationCode, socialPoint,
 * extraData and regDate. Every size, save and load method walks these five fields in that order,
 * behind a 4-byte identifier unless the sub-message flag is set. The Profile is passed as an
 * object to Serializer's message calls. The constructor creates it so that a freshly built
 * instance already has one before the first Save or Load.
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

public class GameMateRelation
    implements IMessage
{
    /**
     * Identifier that leads a top-level encoding; both Load overloads reject input whose first int
     * differs.
     */
    public static final int nMsgID = 186192698;
    
    /**
     * Load passes this instance to Serializer.LoadMessage and never reassigns the field, so the
     * object created in the constructor is the one used across loads unless a caller replaces it.
     */
    public Profile opponentProfile;
    public String relationCode;
    public int socialPoint;
    public String extraData;
    public long regDate;
    
    /**
     * True when this record is itself nested, in which case its header is neither counted, written
     * nor checked.
     */
    private boolean bSubMessageFlag;

    public GameMateRelation()
    {
        opponentProfile = new Profile();
        bSubMessageFlag = false;
    }

    public int GetLength() throws XDRException 
    {
        int nLen = 0;
        if (!bSubMessageFlag)
            nLen += Serializer.GetIntLength(nMsgID);
        // The nested profile is counted through GetMessageLength, both here and in GetMaxLength.
        nLen += Serializer.GetMessageLength(opponentProfile);
        nLen += Serializer.GetStringLength(relationCode, "");
        nLen += Serializer.GetIntLength(socialPoint);
        nLen += Serializer.GetStringLength(extraData, "");
        nLen += Serializer.GetLongLength(regDate);
        return nLen;
    }
    
    public int GetMaxLength() throws XDRException 
    {
        int nLen = 0;
        if (!bSubMessageFlag)
            nLen += Serializer.GetIntLength(nMsgID);
        // Only the two strings use a maximum here; the profile, int and long contribute the same
        // amount as in GetLength.
        nLen += Serializer.GetMessageLength(opponentProfile);
        nLen += Serializer.GetStringMaxLength(relationCode, "");
        nLen += Serializer.GetIntLength(socialPoint);
        nLen += Serializer.GetStringMaxLength(extraData, "");
        nLen += Serializer.GetLongLength(regDate);
        return nLen;
    }

    public void Save(OutputStream objOutputStream) throws IOException, XDRException
    {
        DataOutputStream dos = new DataOutputStream(objOutputStream);
        if (!bSubMessageFlag)
        {
            int nMsgID = GameMateRelation.nMsgID;
            dos.writeInt(nMsgID);
        }
        // The profile is written first and must be read first; its own bytes come from
        // Serializer.SaveMessage.
        Serializer.SaveMessage(dos, opponentProfile);
        Serializer.SaveString(dos, relationCode, "");
        Serializer.SaveInt(dos, socialPoint);
        Serializer.SaveString(dos, extraData, "");
        Serializer.SaveLong(dos, regDate);
    }

    public byte[] Save() throws IOException, XDRException 
    {
        // Allocates enough room for the worst case, nested profile included, then trims below.
        int nMaxLen = GetMaxLength();
        byte arrSave[] = new byte[nMaxLen];
        ByteBuffer objBuffer = ByteBuffer.wrap(arrSave);
        if (!bSubMessageFlag)
        {
            int nMsgID = GameMateRelation.nMsgID;
            objBuffer.putInt(nMsgID);
        }
        Serializer.SaveMessage(objBuffer, opponentProfile);
        Serializer.SaveString(objBuffer, relationCode, "");
        Serializer.SaveInt(objBuffer, socialPoint);
        Serializer.SaveString(objBuffer, extraData, "");
        Serializer.SaveLong(objBuffer, regDate);
        // If the bound was 120 bytes and 95 were written, a 95-byte copy is returned; when the
        // sizes match exactly, no copy is made.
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
            int nTmp = dis.readInt();
            // Stops on a wrong identifier before the profile or any other field is read.
            if (GameMateRelation.nMsgID != nTmp) 
            {
                throw new XDRException("GameMateRelation.Load() - Invalid message identifier");
            }
        }
        // Reads the nested profile before the remaining fields, matching the order in which Save
        // writes them.
        Serializer.LoadMessage(dis, opponentProfile);
        relationCode = Serializer.LoadString(dis, "");
        socialPoint = Serializer.LoadInt(dis);
        extraData = Serializer.LoadString(dis, "");
        regDate = Serializer.LoadLong(dis);
    }

    public int Load(byte arrInput[], int nOffset) throws IOException, XDRException 
    {
        // Guards only the start position. A negative offset, or one at or past the end, throws
        // XDRException before the buffer is created.
        if (nOffset >= arrInput.length || nOffset < 0)
        {
            throw new XDRException("GameMateRelation.Load() - Invalid value of offset");
        }
        ByteBuffer objBuffer = ByteBuffer.wrap(arrInput);
        objBuffer.position(nOffset);
        if (!bSubMessageFlag)
        {
            int nTmp = objBuffer.getInt();
            if (GameMateRelation.nMsgID != nTmp) 
            {
                throw new XDRException("GameMateRelation.Load() - Invalid message identifier");
            }
        }
        Serializer.LoadMessage(objBuffer, opponentProfile);
        relationCode = Serializer.LoadString(objBuffer, "");
        socialPoint = Serializer.LoadInt(objBuffer);
        extraData = Serializer.LoadString(objBuffer, "");
        regDate = Serializer.LoadLong(objBuffer);
        // The count includes the nested profile's bytes, so it is the full span of this record in
        // the array.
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
        return GameMateRelation.nMsgID;
    }

    public String GetName()
    {
        return "GameMateRelation";
    }
}
