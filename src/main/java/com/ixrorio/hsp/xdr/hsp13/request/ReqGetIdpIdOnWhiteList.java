/*
 * Reads and writes a paged request made of a header, a member number, an identity-provider code
 * string, and an offset and count. Both codec forms use one sequence: an optional 4-byte
 * identifier, then header, memberNo, idpCode, offset and count. Because the variable-width string
 * comes before the two ints, their positions depend on how long the encoded string is.
 * GetMaxLength sizes the string by its maximum so Save() can pre-allocate, and Save() then trims
 * the result. The private sub-message flag decides for every method whether the identifier leads
 * the bytes.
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

public class ReqGetIdpIdOnWhiteList implements IMessage
{
    /**
     * Expected as the first int of any top-level encoding of this request.
     */
    public static final int nMsgID = 147194970;
    
    public ReqHeader header = new ReqHeader();
    public long memberNo;
    /**
     * Holds null until set by the caller or by Load; it sits between memberNo and offset in every
     * encoder and decoder.
     */
    public String idpCode;
    public int offset;
    public int count;
    private boolean bSubMessageFlag = false;
    
    /**
     * Sums the identifier (unless the flag is set), the header, one long, the string's current
     * size and two ints.
     */
    public int GetLength() throws XDRException
    {
        int nLength = 0;    
        nLength += (bSubMessageFlag? 0 : Serializer.GetIntLength(nMsgID));
        
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetLongLength(memberNo);
        nLength += Serializer.GetStringLength(idpCode, "");
        nLength += Serializer.GetIntLength(offset);
        nLength += Serializer.GetIntLength(count);

        return nLength;
    }
    
    /**
     * Differs from GetLength only in using GetStringMaxLength for idpCode, which makes it an
     * allocation bound rather than an exact size.
     */
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;
        nLength += (bSubMessageFlag? 0 : Serializer.GetIntLength(nMsgID));
        
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetLongLength(memberNo);
        nLength += Serializer.GetStringMaxLength(idpCode, "");
        nLength += Serializer.GetIntLength(offset);
        nLength += Serializer.GetIntLength(count);

        return nLength;   
    }
    
    public void Save(OutputStream stream)
    throws IOException, XDRException
    {
        DataOutputStream outputStream = new DataOutputStream(stream);

        if(!bSubMessageFlag) {
            outputStream.writeInt(nMsgID);
        }

        // Write order is fixed, and offset and count are emitted after the string, so a decoder
        // can find them only after it has read idpCode.
        Serializer.SaveMessage(outputStream, header);
        Serializer.SaveLong(outputStream, memberNo);
        Serializer.SaveString(outputStream, idpCode, "");
        Serializer.SaveInt(outputStream, offset);
        Serializer.SaveInt(outputStream, count);
    }

    public byte[] Save()
    throws IOException, XDRException
    {
        // Allocates the string's maximum size; the unused tail is removed by the length check that
        // follows the writes.
        int nLength = GetMaxLength();
        byte[] btTargetBuffer = new byte[nLength];
        ByteBuffer buffer = ByteBuffer.wrap(btTargetBuffer);

        if(!bSubMessageFlag) {
            buffer.putInt(nMsgID);
        }

        Serializer.SaveMessage(buffer, header);
        Serializer.SaveLong(buffer, memberNo);
        Serializer.SaveString(buffer, idpCode, "");
        Serializer.SaveInt(buffer, offset);
        Serializer.SaveInt(buffer, count);

        // Trims when position() is short of the array length: for example, 60 bytes allocated and
        // 47 written returns a new 47-byte array.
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

        // Any leading int other than nMsgID stops decoding with XDRException.
        if(!bSubMessageFlag) {
            int nMsgIdentifier = inputStream.readInt();
            if(nMsgID != nMsgIdentifier)
                throw new XDRException("ReqGetIdpIdOnWhiteList.Load() - Invalid message identifier");
        }

        // Reads in Save's order; idpCode must be read before offset and count, because its length
        // decides where they begin.
        Serializer.LoadMessage(inputStream, header);
        memberNo = Serializer.LoadLong(inputStream);
        idpCode = Serializer.LoadString(inputStream, "");
        offset = Serializer.LoadInt(inputStream);
        count = Serializer.LoadInt(inputStream);
    }

    public int Load(byte[] btSourceBuffer, int nOffset)
    throws IOException, XDRException
    {
        // Guards the start index only; a start inside the array can still run past its end while
        // fields are read.
        if(nOffset >= btSourceBuffer.length || nOffset < 0) 
            throw new XDRException("ReqGetIdpIdOnWhiteList.Load() - Invalid value of offset");

        ByteBuffer buffer = ByteBuffer.wrap(btSourceBuffer);
        ((Buffer) buffer).position(nOffset);

        if(!bSubMessageFlag) {
            int nMsgIdentifier = buffer.getInt();
            if(nMsgID != nMsgIdentifier)
                throw new XDRException("ReqGetIdpIdOnWhiteList.Load() - Invalid message identifier");
        }
        // Decodes the header into the existing ReqHeader object before the scalar and string
        // fields.
        Serializer.LoadMessage(buffer, header);
        memberNo = Serializer.LoadLong(buffer);
        idpCode = Serializer.LoadString(buffer, "");
        offset = Serializer.LoadInt(buffer);
        count = Serializer.LoadInt(buffer);
        
        // Returns the distance from nOffset to the end of count, which is the full size of this
        // encoding.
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
        return "ReqGetIdpIdOnWhiteList";
    }
}
