/*
 * Serializes and parses a three-string item made of idpCode, idpId and idpAuthTicket, in that
 * order. The sizing methods, the stream and array writers, and the stream and array readers all
 * share that order. Each starts with a 4-byte identifier unless the sub-message flag is set, and
 * Load rejects input whose identifier does not match.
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

public class IdpAuthTicketItem
    implements IMessage
{
    /**
     * Written as the first int of a top-level encoding and compared on load; GetID also returns
     * it.
     */
    public static final int nMsgID = 151975178;
    
    public String idpCode;
    public String idpId;
    public String idpAuthTicket;
    
    /**
     * When true, the item is encoded without its identifier, for use inside another message. It
     * starts false.
     */
    private boolean bSubMessageFlag;

    public IdpAuthTicketItem()
    {
        bSubMessageFlag = false;
    }

    public int GetLength() throws XDRException
    {
        // Exact byte count, in the same order that Save writes the strings.
        int nLen = 0;
        if (!bSubMessageFlag)
            nLen += Serializer.GetIntLength(nMsgID);
        nLen += Serializer.GetStringLength(idpCode, "");
        nLen += Serializer.GetStringLength(idpId, "");
        nLen += Serializer.GetStringLength(idpAuthTicket, "");
        return nLen;
    }

    public int GetMaxLength() throws XDRException 
    {
        // Upper bound that Save() allocates before writing, since a string's exact size is only
        // known once it is encoded.
        int nLen = 0;
        if (!bSubMessageFlag)
            nLen += Serializer.GetIntLength(nMsgID);
        nLen += Serializer.GetStringMaxLength(idpCode, "");
        nLen += Serializer.GetStringMaxLength(idpId, "");
        nLen += Serializer.GetStringMaxLength(idpAuthTicket, "");
        return nLen;
    }

    public void Save(OutputStream objOutputStream) throws IOException, XDRException
    {
        DataOutputStream dos = new DataOutputStream(objOutputStream);
        if (!bSubMessageFlag)
        {
            int nMsgID = IdpAuthTicketItem.nMsgID;
            dos.writeInt(nMsgID);
        }
        Serializer.SaveString(dos, idpCode, "");
        Serializer.SaveString(dos, idpId, "");
        Serializer.SaveString(dos, idpAuthTicket, "");
    }

    public byte[] Save() throws IOException, XDRException
    {
        // Fills a worst-case array, then returns either a trimmed copy or the array itself.
        int nMaxLen = GetMaxLength();
        byte arrSave[] = new byte[nMaxLen];
        ByteBuffer objBuffer = ByteBuffer.wrap(arrSave);
        if (!bSubMessageFlag)
        {
            int nMsgID = IdpAuthTicketItem.nMsgID;
            objBuffer.putInt(nMsgID);
        }
        Serializer.SaveString(objBuffer, idpCode, "");
        Serializer.SaveString(objBuffer, idpId, "");
        Serializer.SaveString(objBuffer, idpAuthTicket, "");
        // With a 64-byte bound and 41 bytes written, a 41-byte copy is returned. When the position
        // reaches the end, the code falls through and returns the allocated array unchanged.
        if (objBuffer.position() != arrSave.length)
        {
            byte arrResult[] = new byte[objBuffer.position()];
            System.arraycopy(arrSave, 0, arrResult, 0, objBuffer.position());
            return arrResult;
        }
        return arrSave;
    }

    public void Load(InputStream objInputStream) throws IOException, XDRException
    {
        DataInputStream dis = new DataInputStream(objInputStream);
        if (!bSubMessageFlag)
        {
            // Reads the leading int only at the top level; a nested item starts directly with
            // idpCode.
            int nTmp = dis.readInt();
            if (IdpAuthTicketItem.nMsgID != nTmp)
            {
                throw new XDRException("IdpAuthTicketItem.Load() - Invalid message identifier");
            }
        }
        // Assigned in order as read, so a failure while reading idpId leaves idpCode already
        // replaced.
        idpCode = Serializer.LoadString(dis, "");
        idpId = Serializer.LoadString(dis, "");
        idpAuthTicket = Serializer.LoadString(dis, "");
    }

    public int Load(byte arrInput[], int nOffset) throws IOException, XDRException
    {
        // Only checks that the offset indexes a byte of the array. A shorter message than expected
        // fails inside the buffer reads.
        if (nOffset >= arrInput.length || nOffset < 0)
        {
            throw new XDRException("IdpAuthTicketItem.Load() - Invalid value of offset");
        }
        ByteBuffer objBuffer = ByteBuffer.wrap(arrInput);
        objBuffer.position(nOffset);
        if (!bSubMessageFlag)
        {
            int nTmp = objBuffer.getInt();
            if (IdpAuthTicketItem.nMsgID != nTmp)
            {
                throw new XDRException("IdpAuthTicketItem.Load() - Invalid message identifier");
            }
        }
        idpCode = Serializer.LoadString(objBuffer, "");
        idpId = Serializer.LoadString(objBuffer, "");
        idpAuthTicket = Serializer.LoadString(objBuffer, "");
        // Bytes consumed from nOffset, so a caller reading a sequence of items can add this to the
        // offset for the next one.
        return objBuffer.position() - nOffset;
    }

    /**
     * Both sides must use the same setting; otherwise the identifier is read as string data, or
     * string data is read as the identifier.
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
        return IdpAuthTicketItem.nMsgID;
    }

    public String GetName()
    {
        return "IdpAuthTicketItem";
    }
}
