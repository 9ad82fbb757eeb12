/*
 * Builds and parses a response made of a header and two strings, transferKey and reserved, to and
 * from streams or byte arrays. Sizing, saving and loading all handle the fields in one order
 * (optional identifier, header, transferKey, reserved), so any change has to be made in every
 * method. The sub-message flag decides whether the leading identifier is counted, written and
 * checked.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

public class AnsGetTransferKey implements XDR.IMessage {
    /**
     * Identical to the literal GetID returns; Load throws XDRException when the first int read
     * differs, unless the sub-message flag is set.
     */
    public static final int nMsgID = 2429242;
    public AnsHeader header = new AnsHeader(); 
    public String transferKey; 
    /**
     * Always handled after transferKey, in every method.
     */
    public String reserved; 
    private boolean bSubMessageFlag = false;

    @Override
    public int GetLength() throws XDR.XDRException { 
        int nMessageLength = 0;
        if(!bSubMessageFlag) nMessageLength += XDR.Translator.Serializer.GetIntLength(nMsgID);
        nMessageLength += XDR.Translator.Serializer.GetMessageLength(header); 
        // Exact string lengths; buffer allocation in Save() relies on GetMaxLength instead.
        nMessageLength += XDR.Translator.Serializer.GetStringLength(transferKey,"");
        nMessageLength += XDR.Translator.Serializer.GetStringLength(reserved,"");
        return nMessageLength;
    }

    public int GetMaxLength() throws XDR.XDRException { 
        int nMessageLength = 0;
        if(!bSubMessageFlag) nMessageLength += XDR.Translator.Serializer.GetIntLength(nMsgID);
        nMessageLength += XDR.Translator.Serializer.GetMessageLength(header); 
        // Upper bounds for both strings, so the buffer Save() allocates is never smaller than what
        // it writes.
        nMessageLength += XDR.Translator.Serializer.GetStringMaxLength(transferKey,"");
        nMessageLength += XDR.Translator.Serializer.GetStringMaxLength(reserved,"");
        return nMessageLength;
    }

    @Override
    public void Save(java.io.OutputStream out) throws java.io.IOException, XDR.XDRException { 
        java.io.DataOutputStream dos = new java.io.DataOutputStream(out);
        if(!bSubMessageFlag) dos.writeInt(nMsgID);
        XDR.Translator.Serializer.SaveMessage(dos, this.header);
        XDR.Translator.Serializer.SaveString(dos, this.transferKey,"");
        XDR.Translator.Serializer.SaveString(dos, this.reserved,"");
    }

    @Override
    public byte[] Save() throws java.io.IOException, XDR.XDRException { 
        // A buffer smaller than the written data would make ByteBuffer throw
        // BufferOverflowException, hence the maximum rather than the exact size.
        int nMessageLength = GetMaxLength();
        byte[] body = new byte[nMessageLength];
        java.nio.ByteBuffer byteBuffer = java.nio.ByteBuffer.wrap(body);
        if(!bSubMessageFlag) byteBuffer.putInt(nMsgID);
        XDR.Translator.Serializer.SaveMessage(byteBuffer, this.header);
        XDR.Translator.Serializer.SaveString(byteBuffer, this.transferKey,"");
        XDR.Translator.Serializer.SaveString(byteBuffer, this.reserved,"");
        // trim to the bytes actually written
        if(byteBuffer.position() != body.length)
        {
            // Example: a 90-byte buffer whose writes end at position 71 is copied into a new
            // 71-byte array.
            byte[] newBody = new byte[byteBuffer.position()];
            System.arraycopy(body, 0, newBody, 0, byteBuffer.position());
            return newBody;
        }
        return body;
    }

    @Override
    public void Load(java.io.InputStream in) throws java.io.IOException, XDR.XDRException {
        java.io.DataInputStream dis = new java.io.DataInputStream(in);
        if(!bSubMessageFlag && nMsgID != dis.readInt()) throw new XDR.XDRException("AnsGetTransferKey.Load() - Invalid message identifier");
        XDR.Translator.Serializer.LoadMessage(dis, header);
        // transferKey is read before reserved, mirroring the save order.
        this.transferKey = XDR.Translator.Serializer.LoadString(dis,"");
        this.reserved = XDR.Translator.Serializer.LoadString(dis,"");
    }

    @Override
    public int Load(byte[] body, int nOffSet) throws java.io.IOException, XDR.XDRException {
        // Offsets below zero or at or past the array length are refused before anything is read.
        if(nOffSet >= body.length || nOffSet < 0) throw new XDR.XDRException("AnsGetTransferKey.Load() - Invalid value of offset");
        java.nio.ByteBuffer byteBuffer = java.nio.ByteBuffer.wrap(body);
        byteBuffer.position(nOffSet);

        if(!bSubMessageFlag && nMsgID != byteBuffer.getInt()) throw new XDR.XDRException("AnsGetTransferKey.Load() - Invalid message identifier");
        XDR.Translator.Serializer.LoadMessage(byteBuffer, header);
        this.transferKey = XDR.Translator.Serializer.LoadString(byteBuffer,"");
        this.reserved = XDR.Translator.Serializer.LoadString(byteBuffer,"");
        // Bytes consumed from nOffSet: starting at 12 and ending at 60 returns 48.
        return byteBuffer.position() - nOffSet;
    }
    @Override
    public void SetSubMessageFlag(boolean bSubMessageFlag) {
        this.bSubMessageFlag = bSubMessageFlag;
    }

    @Override
    public boolean GetSubMessageFlag() { 
        return bSubMessageFlag;
    }

    @Override
    public int GetID() {
        return 2429242;
    }

    @Override
    public String GetName() {
        return "AnsGetTransferKey";
    }
}
