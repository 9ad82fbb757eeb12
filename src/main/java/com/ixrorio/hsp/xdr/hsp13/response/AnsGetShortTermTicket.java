/*
 * Builds and parses a response made of a header and two strings, ticket and reserved, to and from
 * streams or byte arrays. Every method handles the fields in the same order (optional identifier,
 * header, ticket, reserved), so reordering or adding a field means editing all of them. The
 * sub-message flag decides whether the leading identifier is counted, written and checked.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

public class AnsGetShortTermTicket implements XDR.IMessage {
    /**
     * Same literal as GetID returns; Load rejects input whose first int differs, unless the
     * sub-message flag is set.
     */
    public static final int nMsgID = 68774202;
    public AnsHeader header = new AnsHeader(); 
    public String ticket; 
    /**
     * Carried through every path like ticket, always after it.
     */
    public String reserved; 
    private boolean bSubMessageFlag = false;

    @Override
    public int GetLength() throws XDR.XDRException { 
        int nMessageLength = 0;
        if(!bSubMessageFlag) nMessageLength += XDR.Translator.Serializer.GetIntLength(nMsgID);
        nMessageLength += XDR.Translator.Serializer.GetMessageLength(header); 
        // Exact string lengths are used here, while GetMaxLength uses upper bounds for buffer
        // allocation.
        nMessageLength += XDR.Translator.Serializer.GetStringLength(ticket,"");
        nMessageLength += XDR.Translator.Serializer.GetStringLength(reserved,"");
        return nMessageLength;
    }

    public int GetMaxLength() throws XDR.XDRException { 
        int nMessageLength = 0;
        if(!bSubMessageFlag) nMessageLength += XDR.Translator.Serializer.GetIntLength(nMsgID);
        nMessageLength += XDR.Translator.Serializer.GetMessageLength(header); 
        // Both strings take their maximum size, so the buffer Save() allocates is at least as
        // large as what it writes.
        nMessageLength += XDR.Translator.Serializer.GetStringMaxLength(ticket,"");
        nMessageLength += XDR.Translator.Serializer.GetStringMaxLength(reserved,"");
        return nMessageLength;
    }

    @Override
    public void Save(java.io.OutputStream out) throws java.io.IOException, XDR.XDRException { 
        java.io.DataOutputStream dos = new java.io.DataOutputStream(out);
        if(!bSubMessageFlag) dos.writeInt(nMsgID);
        XDR.Translator.Serializer.SaveMessage(dos, this.header);
        XDR.Translator.Serializer.SaveString(dos, this.ticket,"");
        XDR.Translator.Serializer.SaveString(dos, this.reserved,"");
    }

    @Override
    public byte[] Save() throws java.io.IOException, XDR.XDRException { 
        // Writing past this size makes ByteBuffer throw BufferOverflowException, which is why an
        // upper bound is used rather than the exact length.
        int nMessageLength = GetMaxLength();
        byte[] body = new byte[nMessageLength];
        java.nio.ByteBuffer byteBuffer = java.nio.ByteBuffer.wrap(body);
        if(!bSubMessageFlag) byteBuffer.putInt(nMsgID);
        XDR.Translator.Serializer.SaveMessage(byteBuffer, this.header);
        XDR.Translator.Serializer.SaveString(byteBuffer, this.ticket,"");
        XDR.Translator.Serializer.SaveString(byteBuffer, this.reserved,"");
        // trim to the bytes actually written
        if(byteBuffer.position() != body.length)
        {
            // Example: if the maximum is 80 bytes and the two strings end at position 64, a new
            // 64-byte array is returned.
            byte[] newBody = new byte[byteBuffer.position()];
            System.arraycopy(body, 0, newBody, 0, byteBuffer.position());
            return newBody;
        }
        return body;
    }

    @Override
    public void Load(java.io.InputStream in) throws java.io.IOException, XDR.XDRException {
        java.io.DataInputStream dis = new java.io.DataInputStream(in);
        if(!bSubMessageFlag && nMsgID != dis.readInt()) throw new XDR.XDRException("AnsGetShortTermTicket.Load() - Invalid message identifier");
        XDR.Translator.Serializer.LoadMessage(dis, header);
        // ticket must be read before reserved to mirror the save order.
        this.ticket = XDR.Translator.Serializer.LoadString(dis,"");
        this.reserved = XDR.Translator.Serializer.LoadString(dis,"");
    }

    @Override
    public int Load(byte[] body, int nOffSet) throws java.io.IOException, XDR.XDRException {
        // Negative offsets and offsets at or beyond the array length are refused before any byte
        // is read.
        if(nOffSet >= body.length || nOffSet < 0) throw new XDR.XDRException("AnsGetShortTermTicket.Load() - Invalid value of offset");
        java.nio.ByteBuffer byteBuffer = java.nio.ByteBuffer.wrap(body);
        byteBuffer.position(nOffSet);

        if(!bSubMessageFlag && nMsgID != byteBuffer.getInt()) throw new XDR.XDRException("AnsGetShortTermTicket.Load() - Invalid message identifier");
        XDR.Translator.Serializer.LoadMessage(byteBuffer, header);
        this.ticket = XDR.Translator.Serializer.LoadString(byteBuffer,"");
        this.reserved = XDR.Translator.Serializer.LoadString(byteBuffer,"");
        // Bytes consumed from nOffSet: starting at 4 and ending at 70 returns 66.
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
        return 68774202;
    }

    @Override
    public String GetName() {
        return "AnsGetShortTermTicket";
    }
}
