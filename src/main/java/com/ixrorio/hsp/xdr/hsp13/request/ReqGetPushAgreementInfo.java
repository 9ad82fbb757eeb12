/*
 * Serializes and parses a request holding a header, a member number, a game number and two
 * strings, with the same field order on every write and read. GetLength gives the bytes Save would
 * write. GetMaxLength instead uses the Serializer's string maximums, so that Save() can allocate a
 * large enough array before the strings are encoded and then trim it. When bSubMessageFlag is
 * false, every path also writes or checks the message ID ahead of the header.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

public class ReqGetPushAgreementInfo implements XDR.IMessage  {

    /** Message ID */
    public static final int nMsgID = 197032090; 


    public ReqHeader header;
    public long memberNo;
    public int gameNo;
    /**
     * The constructor does not set this or deviceId, so both strings start null until they are
     * assigned or loaded.
     */
    public String deviceToken;
    public String deviceId;




    private boolean bSubMessageFlag;

    public ReqGetPushAgreementInfo() {
        this.bSubMessageFlag = false;

        this.header = new ReqHeader();

    }
    /** Gets byte size of this message's actual data */
    public int GetLength() throws XDR.XDRException {
        // Gives the exact size: each string length comes from GetStringLength for its current
        // value, added in the same order Save writes the fields.
        int nLength = 0;

        if(!bSubMessageFlag)
        {
            nLength += XDR.Translator.Serializer.GetIntLength(nMsgID);
        }
        nLength += XDR.Translator.Serializer.GetMessageLength(this.header);
        nLength += XDR.Translator.Serializer.GetLongLength(this.memberNo);
        nLength += XDR.Translator.Serializer.GetIntLength(this.gameNo);
        nLength += XDR.Translator.Serializer.GetStringLength(this.deviceToken, "");
        nLength += XDR.Translator.Serializer.GetStringLength(this.deviceId, "");
        return nLength;
    }

    /** Gets max byte size of this message's actual data */
    public int GetMaxLength() throws XDR.XDRException {
        // Differs from GetLength only in the two string terms, which use GetStringMaxLength in
        // place of the current encoded length.
        int nLength = 0;

        if(!bSubMessageFlag)
        {
            nLength += XDR.Translator.Serializer.GetIntLength(nMsgID);
        }
        nLength += XDR.Translator.Serializer.GetMessageLength(this.header);
        nLength += XDR.Translator.Serializer.GetLongLength(this.memberNo);
        nLength += XDR.Translator.Serializer.GetIntLength(this.gameNo);
        nLength += XDR.Translator.Serializer.GetStringMaxLength(this.deviceToken, "");
        nLength += XDR.Translator.Serializer.GetStringMaxLength(this.deviceId, "");
        return nLength;
    }

    /** Save data to stream */
    public void Save(java.io.OutputStream outputStream) throws java.io.IOException, XDR.XDRException {
        java.io.DataOutputStream io = new java.io.DataOutputStream(outputStream);

        if(!bSubMessageFlag)
        {
            io.writeInt(nMsgID);
        }
        XDR.Translator.Serializer.SaveMessage(io, this.header);
        XDR.Translator.Serializer.SaveLong(io, this.memberNo);
        XDR.Translator.Serializer.SaveInt(io, this.gameNo);
        XDR.Translator.Serializer.SaveString(io, this.deviceToken, "");
        XDR.Translator.Serializer.SaveString(io, this.deviceId, "");
    }

    public byte[] Save() throws java.io.IOException, XDR.XDRException {
        // Allocated at the maximum so that encoding the strings stays inside the array; the check
        // below trims any unused tail.
        byte[] byteArray = new byte[this.GetMaxLength()];
        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(byteArray);

        if(!bSubMessageFlag)
        {
            buffer.putInt(nMsgID);
        }
        XDR.Translator.Serializer.SaveMessage(buffer, this.header);
        XDR.Translator.Serializer.SaveLong(buffer, this.memberNo);
        XDR.Translator.Serializer.SaveInt(buffer, this.gameNo);
        XDR.Translator.Serializer.SaveString(buffer, this.deviceToken, "");
        XDR.Translator.Serializer.SaveString(buffer, this.deviceId, "");
        // When the maximum was not reached, returns a copy holding only the written bytes.
        if(buffer.position() != byteArray.length)
        {
            byte[] actualArray = new byte[buffer.position()];
            System.arraycopy(byteArray, 0, actualArray, 0, buffer.position());
            return actualArray;
        }
        else
        {
            return byteArray;
        }
    }

    /** Load data from stream */
    public void Load(java.io.InputStream inputStream) throws java.io.IOException, XDR.XDRException {
        java.io.DataInputStream io = new java.io.DataInputStream(inputStream);

        if(!bSubMessageFlag)
        {
            // Only the first 4 bytes are read as the ID. On a mismatch the fields are left
            // untouched, but the stream has advanced.
            if(nMsgID != io.readInt())
                throw new XDR.XDRException("ReqGetPushAgreementInfo.Load() - Invalid message identifier");
        }
        XDR.Translator.Serializer.LoadMessage(io, this.header);
        this.memberNo = XDR.Translator.Serializer.LoadLong(io);
        this.gameNo = XDR.Translator.Serializer.LoadInt(io);
        // Strings are read in the same order Save wrote them; swapping these two lines would
        // exchange token and id.
        this.deviceToken = XDR.Translator.Serializer.LoadString(io, "");
        this.deviceId = XDR.Translator.Serializer.LoadString(io, "");
    }

    /** Load data from buffer */
    public int Load(byte[] data, int nStartOffset) throws java.io.IOException, XDR.XDRException {
        // Rejects negative offsets and offsets at or past the end of the array.
        if(nStartOffset >= data.length || nStartOffset < 0)
            throw new XDR.XDRException("ReqGetPushAgreementInfo.Load() - Invalid value of offset");

        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(data);
        buffer.position(nStartOffset);

        if(!bSubMessageFlag)
        {
            if(nMsgID != buffer.getInt())
                throw new XDR.XDRException("ReqGetPushAgreementInfo.Load() - Invalid message identifier");
        }
        XDR.Translator.Serializer.LoadMessage(buffer, this.header);
        this.memberNo = XDR.Translator.Serializer.LoadLong(buffer);
        this.gameNo = XDR.Translator.Serializer.LoadInt(buffer);
        this.deviceToken = XDR.Translator.Serializer.LoadString(buffer, "");
        this.deviceId = XDR.Translator.Serializer.LoadString(buffer, "");
        // Returns the bytes consumed from the start offset, including the message ID when the flag
        // is false.
        return buffer.position() - nStartOffset;
    }

    /** This message is a sub message of Frame or SubMessage*/
    public void SetSubMessageFlag(boolean bSubMessageFalg) { this.bSubMessageFlag = bSubMessageFalg; } 

    public boolean GetSubMessageFlag() { return this.bSubMessageFlag; }

    public int GetID(){ return nMsgID; }

    public String GetName(){  return "ReqGetPushAgreementInfo"; }

}
