/*
 * Builds and parses a response made of a header and one string, serverGMTTime, to and from streams
 * or byte arrays. The save paths write the optional identifier, then the header, then the string,
 * and the load paths read that same sequence. The sub-message flag decides whether the identifier
 * takes part in sizing, writing and checking.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

public class AnsGetServerGMTTime implements XDR.IMessage {
    /**
     * Must match the literal returned by GetID, and it is the value Load compares against the
     * first int read.
     */
    public static final int nMsgID = 7595578;
    public AnsHeader header = new AnsHeader(); 
    public String serverGMTTime; 
    private boolean bSubMessageFlag = false;

    @Override
    public int GetLength() throws XDR.XDRException { 
        int nMessageLength = 0;
        if(!bSubMessageFlag) nMessageLength += XDR.Translator.Serializer.GetIntLength(nMsgID);
        nMessageLength += XDR.Translator.Serializer.GetMessageLength(header); 
        // The exact length is reported here, while GetMaxLength uses the string's maximum length,
        // and only the maximum sizes the buffer in Save().
        nMessageLength += XDR.Translator.Serializer.GetStringLength(serverGMTTime,"");
        return nMessageLength;
    }

    public int GetMaxLength() throws XDR.XDRException { 
        int nMessageLength = 0;
        if(!bSubMessageFlag) nMessageLength += XDR.Translator.Serializer.GetIntLength(nMsgID);
        nMessageLength += XDR.Translator.Serializer.GetMessageLength(header); 
        // Uses an upper bound so Save() can allocate before writing; the written size may be
        // smaller and is trimmed afterwards.
        nMessageLength += XDR.Translator.Serializer.GetStringMaxLength(serverGMTTime,"");
        return nMessageLength;
    }

    @Override
    public void Save(java.io.OutputStream out) throws java.io.IOException, XDR.XDRException { 
        java.io.DataOutputStream dos = new java.io.DataOutputStream(out);
        if(!bSubMessageFlag) dos.writeInt(nMsgID);
        XDR.Translator.Serializer.SaveMessage(dos, this.header);
        XDR.Translator.Serializer.SaveString(dos, this.serverGMTTime,"");
    }

    @Override
    public byte[] Save() throws java.io.IOException, XDR.XDRException { 
        // Example: if the maximum comes to 60 bytes but writing stops at position 52, the trim
        // below returns a new 52-byte array and the 60-byte one is dropped.
        int nMessageLength = GetMaxLength();
        byte[] body = new byte[nMessageLength];
        java.nio.ByteBuffer byteBuffer = java.nio.ByteBuffer.wrap(body);
        if(!bSubMessageFlag) byteBuffer.putInt(nMsgID);
        XDR.Translator.Serializer.SaveMessage(byteBuffer, this.header);
        XDR.Translator.Serializer.SaveString(byteBuffer, this.serverGMTTime,"");
        // trim to the bytes actually written
        if(byteBuffer.position() != body.length)
        {
            byte[] newBody = new byte[byteBuffer.position()];
            System.arraycopy(body, 0, newBody, 0, byteBuffer.position());
            return newBody;
        }
        return body;
    }

    @Override
    public void Load(java.io.InputStream in) throws java.io.IOException, XDR.XDRException {
        java.io.DataInputStream dis = new java.io.DataInputStream(in);
        // The identifier is read and compared before anything else, so a stream that starts with a
        // different message fails before the header is touched.
        if(!bSubMessageFlag && nMsgID != dis.readInt()) throw new XDR.XDRException("AnsGetServerGMTTime.Load() - Invalid message identifier");
        XDR.Translator.Serializer.LoadMessage(dis, header);
        // Must stay in the same order as Save: header first, then the string.
        this.serverGMTTime = XDR.Translator.Serializer.LoadString(dis,"");
    }

    @Override
    public int Load(byte[] body, int nOffSet) throws java.io.IOException, XDR.XDRException {
        // Rejects negative offsets and any offset at or past the end, which includes every offset
        // into an empty array.
        if(nOffSet >= body.length || nOffSet < 0) throw new XDR.XDRException("AnsGetServerGMTTime.Load() - Invalid value of offset");
        java.nio.ByteBuffer byteBuffer = java.nio.ByteBuffer.wrap(body);
        byteBuffer.position(nOffSet);

        if(!bSubMessageFlag && nMsgID != byteBuffer.getInt()) throw new XDR.XDRException("AnsGetServerGMTTime.Load() - Invalid message identifier");
        XDR.Translator.Serializer.LoadMessage(byteBuffer, header);
        this.serverGMTTime = XDR.Translator.Serializer.LoadString(byteBuffer,"");
        // Bytes consumed from nOffSet, for callers that parse several messages out of one array.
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
        return 7595578;
    }

    @Override
    public String GetName() {
        return "AnsGetServerGMTTime";
    }
}
