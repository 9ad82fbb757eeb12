/*
 * Carries a member number and an identity-provider code string behind a request header, and turns
 * them into bytes or reads them back. Stream and byte-array forms share one order: an optional
 * 4-byte identifier, then header, memberNo and idpCode. Because idpCode is a string, GetLength and
 * GetMaxLength size it through different Serializer calls. Save() allocates by the maximum and
 * then trims to what it actually wrote. Whether the identifier is written or expected is governed
 * by the private sub-message flag shared by all four codec methods.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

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

public class ReqGetIdpAuthTicket implements IMessage
{
    /**
     * Type tag checked on every load while the flag is clear.
     */
    public static final int nMsgID = 228148314;
    
    public ReqHeader header = new ReqHeader();
    public long memberNo;
    /**
     * Left uninitialised, so it is null until the caller assigns it or a Load fills it.
     */
    public String idpCode;
    private boolean bSubMessageFlag = false;
    
    /**
     * Uses GetStringLength for idpCode; the other two terms are fixed-width, and the identifier is
     * included only when the flag is clear.
     */
    public int GetLength() throws XDRException
    {
        int nLength = 0;    
        nLength += (bSubMessageFlag? 0 : Serializer.GetIntLength(nMsgID));
        
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetLongLength(memberNo);
        nLength += Serializer.GetStringLength(idpCode, "");

        return nLength;
    }
    
    /**
     * Uses GetStringMaxLength for idpCode instead of GetStringLength; Save() takes this result as
     * the capacity of its array.
     */
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;
        nLength += (bSubMessageFlag? 0 : Serializer.GetIntLength(nMsgID));
        
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetLongLength(memberNo);
        nLength += Serializer.GetStringMaxLength(idpCode, "");

        return nLength;   
    }
    
    public void Save(OutputStream stream)
    throws IOException, XDRException
    {
        DataOutputStream outputStream = new DataOutputStream(stream);

        if(!bSubMessageFlag) {
            outputStream.writeInt(nMsgID);
        }

        Serializer.SaveMessage(outputStream, header);
        Serializer.SaveLong(outputStream, memberNo);
        // Each of the four string calls in this class passes the same second argument; a change to
        // it in one place has to be made in all of them to keep the encoding symmetric.
        Serializer.SaveString(outputStream, idpCode, "");
    }

    public byte[] Save()
    throws IOException, XDRException
    {
        // Since the string term comes from GetStringMaxLength, the bytes written may be fewer than
        // allocated; the comparison below handles that case.
        int nLength = GetMaxLength();
        byte[] btTargetBuffer = new byte[nLength];
        ByteBuffer buffer = ByteBuffer.wrap(btTargetBuffer);

        if(!bSubMessageFlag) {
            buffer.putInt(nMsgID);
        }

        Serializer.SaveMessage(buffer, header);
        Serializer.SaveLong(buffer, memberNo);
        Serializer.SaveString(buffer, idpCode, "");

        // Copies the written prefix into a right-sized array whenever the two lengths differ.
        if(buffer.position() != btTargetBuffer.length) {
            byte[] btResult = new byte[buffer.position()];
            System.arraycopy(btTargetBuffer, 0, btResult, 0, buffer.position());
            return btResult;
        } else {
            return btTargetBuffer;
        }
    }

    public void Load(InputStream stream)
    throws IOException, XDRException
    {
        DataInputStream inputStream = new DataInputStream(stream);

        // The identifier check comes first; if it fails, header, memberNo and idpCode are left as
        // they were.
        if(!bSubMessageFlag) {
            int nMsgIdentifier = inputStream.readInt();
            if(nMsgID != nMsgIdentifier)
                throw new XDRException("ReqGetIdpAuthTicket.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(inputStream, header);
        memberNo = Serializer.LoadLong(inputStream);
        idpCode = Serializer.LoadString(inputStream, "");
    }

    public int Load(byte[] btSourceBuffer, int nOffset)
    throws IOException, XDRException
    {
        // Valid offsets run from 0 to length minus 1; anything else raises XDRException with no
        // reads made.
        if(nOffset >= btSourceBuffer.length || nOffset < 0) 
            throw new XDRException("ReqGetIdpAuthTicket.Load() - Invalid value of offset");

        ByteBuffer buffer = ByteBuffer.wrap(btSourceBuffer);
        ((Buffer) buffer).position(nOffset);

        if(!bSubMessageFlag) {
            int nMsgIdentifier = buffer.getInt();
            if(nMsgID != nMsgIdentifier)
                throw new XDRException("ReqGetIdpAuthTicket.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(buffer, header);
        memberNo = Serializer.LoadLong(buffer);
        // The string is read last, so its encoded size only affects the byte count returned below.
        idpCode = Serializer.LoadString(buffer, "");
        
        // Bytes consumed from nOffset through the end of idpCode.
        return buffer.position() - nOffset;
    }

    public void SetSubMessageFlag(boolean bSubMessageFlag)
    {
        this.bSubMessageFlag = bSubMessageFlag;
    }

    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }

    public int GetID()
    {
        return nMsgID;
    }

    public String GetName()
    {
        return "ReqGetIdpAuthTicket";
    }
}
