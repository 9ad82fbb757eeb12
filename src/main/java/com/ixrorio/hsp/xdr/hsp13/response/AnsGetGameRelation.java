/*
 * Holds a reply made of a header and one relation string, and converts it to and from binary with
 * the XDR Serializer in the order message ID (only while the sub-message flag is false), header,
 * string. Unlike the list replies, its GetMaxLength counts the string with GetStringMaxLength
 * instead of GetStringLength. Save() reserves space from that maximum and then cuts the array to
 * the bytes actually written.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;

public class AnsGetGameRelation implements IMessage
{
    //
    // Constant
    //
    public final static int nMsgID = 143034842;

    //
    // Member Variables
    //
    public AnsHeader header = new AnsHeader();
    /**
     * Replaced outright by each Load; both Save methods and both length methods read it as it
     * stands.
     */
    public String relationType;

    private boolean bSubMessageFlag = false;

    //
    // Methods for XDR Translator
    //
    public int GetLength() throws XDRException
    {
        int nBufferLen = 0;

        if (!bSubMessageFlag)
            nBufferLen += Serializer.GetIntLength(nMsgID);
        nBufferLen += Serializer.GetMessageLength(this.header);
        nBufferLen += Serializer.GetStringLength(this.relationType, "");

        return nBufferLen;
    }

    public int GetMaxLength() throws XDRException
    {
        int nBufferLen = 0;

        if (!bSubMessageFlag)
            nBufferLen += Serializer.GetIntLength(nMsgID);
        nBufferLen += Serializer.GetMessageLength(this.header);
        // The only point where the maximum differs from GetLength: the string goes through
        // GetStringMaxLength here.
        nBufferLen += Serializer.GetStringMaxLength(this.relationType, "");

        return nBufferLen;
    }

    public void Save(java.io.OutputStream output)
        throws java.io.IOException, XDRException
    {
        DataOutputStream out = new DataOutputStream(output);

        if (!bSubMessageFlag)
            out.writeInt(nMsgID);

        Serializer.SaveMessage(out, this.header);
        Serializer.SaveString(out, this.relationType, "");
    }

    public byte[] Save() throws java.io.IOException, XDRException
    {
        // Allocated from the maximum estimate; the check below trims to the real size, e.g. 30
        // reserved and 22 written returns 22 bytes.
        byte abBuffer[] = new byte[GetMaxLength()];
        byte abNewBuffer[];
        ByteBuffer bb = ByteBuffer.wrap(abBuffer);

        if (!bSubMessageFlag)
            bb.putInt(nMsgID);

        Serializer.SaveMessage(bb, this.header);
        Serializer.SaveString(bb, this.relationType, "");

        if (bb.position() != abBuffer.length) {
            abNewBuffer = new byte[bb.position()];
            System.arraycopy(abBuffer, 0, abNewBuffer, 0, bb.position());
            return abNewBuffer;
        }

        return abBuffer;
    }

    public void Load(java.io.InputStream input)
        throws java.io.IOException, XDRException
    {
        DataInputStream in = new DataInputStream(input);

        if (!bSubMessageFlag) {
            // A top-level message must begin with nMsgID, or loading stops with XDRException
            // before the header is read.
            if (nMsgID != in.readInt())
                throw new XDRException("AnsGetGameRelation.Load()" +
                                " - Invalid message identifier");
        }

        Serializer.LoadMessage(in, this.header);
        this.relationType = Serializer.LoadString(in, "");
    }

    public int Load(byte[] abBuffer, int nOffset) throws java.io.IOException, XDRException
    {

        // Offsets outside the array, or equal to its length, are refused up front.
        if (nOffset >= abBuffer.length || nOffset < 0) {
            throw new XDRException("AnsGetGameRelation.Load() - Invalid value of offset");
        }

        ByteBuffer bb = ByteBuffer.wrap(abBuffer);
        bb.position(nOffset);

        if (!bSubMessageFlag) {
            if (nMsgID != bb.getInt())
                throw new XDRException("AnsGetGameRelation.Load()" +
                                " - Invalid message identifier");
        }

        Serializer.LoadMessage(bb, this.header);
        this.relationType = Serializer.LoadString(bb, "");

        // Bytes read from nOffset to the end of the string, so a caller can continue after this
        // message.
        return (bb.position() - nOffset);
    }

    public void SetSubMessageFlag(boolean bSubFlag)
    {
        bSubMessageFlag = bSubFlag;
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
        return "AnsGetGameRelation";
    }

}
