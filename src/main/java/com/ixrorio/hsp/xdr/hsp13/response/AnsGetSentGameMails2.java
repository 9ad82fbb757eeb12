/*
 * Builds and parses a response that carries a header, a list of mail entries and a total count,
 * using either streams or byte arrays. The length methods size the message. The Save methods write
 * the fields in a fixed order: optional identifier, header, element count, each element, then
 * totalCount. The Load methods read them back in exactly that order, so a field change has to be
 * made in all six methods together. The private sub-message flag is the one piece of shared state,
 * and it decides whether the leading identifier is counted, written and checked.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

public class AnsGetSentGameMails2 implements XDR.IMessage {
    /**
     * Written first and checked first on load unless the sub-message flag is set; GetID returns
     * the same literal, so the two must change together.
     */
    public static final int nMsgID = 195075242;
    public AnsHeader header = new AnsHeader(); 
    /**
     * Raw Vector: every element must implement XDR.IMessage or the length and save methods throw
     * XDRException, and Load fills it with new Mail objects.
     */
    public java.util.Vector mailList = new java.util.Vector();
    /**
     * Serialized on its own after the list and never derived from mailList.size(), so the two
     * values can differ.
     */
    public int totalCount; 
    private boolean bSubMessageFlag = false;

    @Override
    public int GetLength() throws XDR.XDRException { 
        int nMessageLength = 0;
        if(!bSubMessageFlag) nMessageLength += XDR.Translator.Serializer.GetIntLength(nMsgID);
        nMessageLength += XDR.Translator.Serializer.GetMessageLength(header); 
        // Accounts for the element count that both Save methods write ahead of the elements.
        nMessageLength += 4;
        int _mailList_vector_i_;
        // Example: with no sub-message flag, a header of H bytes and two mails of 30 and 40 bytes,
        // the total is the identifier length plus H plus 4 plus 70 plus the totalCount length.
        for(_mailList_vector_i_ = 0; _mailList_vector_i_ < mailList.size(); _mailList_vector_i_++) {
            Object _mailList_vector_i_value = mailList.elementAt(_mailList_vector_i_);
            if(_mailList_vector_i_value instanceof XDR.IMessage) {
                nMessageLength += XDR.Translator.Serializer.GetMessageLength((XDR.IMessage)_mailList_vector_i_value);
            } else {
                throw new XDR.XDRException("AnsGetSentGameMails2.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }
        nMessageLength += XDR.Translator.Serializer.GetIntLength(totalCount);
        return nMessageLength;
    }

    /**
     * Sizes the buffer that Save() allocates; here it adds the same terms as GetLength, because
     * list elements contribute their message length in both.
     */
    public int GetMaxLength() throws XDR.XDRException { 
        int nMessageLength = 0;
        if(!bSubMessageFlag) nMessageLength += XDR.Translator.Serializer.GetIntLength(nMsgID);
        nMessageLength += XDR.Translator.Serializer.GetMessageLength(header); 
        nMessageLength += 4;
        int _mailList_vector_i_;
        for(_mailList_vector_i_ = 0; _mailList_vector_i_ < mailList.size(); _mailList_vector_i_++) {
            Object _mailList_vector_i_value = mailList.elementAt(_mailList_vector_i_);
            if(_mailList_vector_i_value instanceof XDR.IMessage) {
                nMessageLength += XDR.Translator.Serializer.GetMessageLength((XDR.IMessage)_mailList_vector_i_value);
            } else {
                throw new XDR.XDRException("AnsGetSentGameMails2.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }
        nMessageLength += XDR.Translator.Serializer.GetIntLength(totalCount);
        return nMessageLength;
    }

    @Override
    public void Save(java.io.OutputStream out) throws java.io.IOException, XDR.XDRException { 
        java.io.DataOutputStream dos = new java.io.DataOutputStream(out);
        if(!bSubMessageFlag) dos.writeInt(nMsgID);
        XDR.Translator.Serializer.SaveMessage(dos, this.header);
        // The count goes out before any element is checked, so a bad element later in the list
        // throws after the header and count are already on the stream.
        XDR.Translator.Serializer.SaveInt(dos, this.mailList.size());
        int _mailList_vector_i_;
        for(_mailList_vector_i_ = 0; _mailList_vector_i_ < mailList.size(); _mailList_vector_i_++) {
            Object _mailList_vector_i_value = mailList.elementAt(_mailList_vector_i_);
            if(_mailList_vector_i_value instanceof XDR.IMessage) {
                XDR.Translator.Serializer.SaveMessage(dos, (XDR.IMessage)_mailList_vector_i_value);
            } else {
                throw new XDR.XDRException("AnsGetSentGameMails2.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }
        XDR.Translator.Serializer.SaveInt(dos, this.totalCount);
    }

    @Override
    public byte[] Save() throws java.io.IOException, XDR.XDRException { 
        // ByteBuffer throws BufferOverflowException if the writes run past this size, so
        // GetMaxLength must never return less than is actually written.
        int nMessageLength = GetMaxLength();
        byte[] body = new byte[nMessageLength];
        java.nio.ByteBuffer byteBuffer = java.nio.ByteBuffer.wrap(body);
        if(!bSubMessageFlag) byteBuffer.putInt(nMsgID);
        XDR.Translator.Serializer.SaveMessage(byteBuffer, this.header);
        XDR.Translator.Serializer.SaveInt(byteBuffer, this.mailList.size());
        int _mailList_vector_i_;
        for(_mailList_vector_i_ = 0; _mailList_vector_i_ < mailList.size(); _mailList_vector_i_++) {
            Object _mailList_vector_i_value = mailList.elementAt(_mailList_vector_i_);
            if(_mailList_vector_i_value instanceof XDR.IMessage) {
                XDR.Translator.Serializer.SaveMessage(byteBuffer, (XDR.IMessage)_mailList_vector_i_value);
            } else {
                throw new XDR.XDRException("AnsGetSentGameMails2.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }
        XDR.Translator.Serializer.SaveInt(byteBuffer, this.totalCount);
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
        if(!bSubMessageFlag && nMsgID != dis.readInt()) throw new XDR.XDRException("AnsGetSentGameMails2.Load() - Invalid message identifier");
        XDR.Translator.Serializer.LoadMessage(dis, header);
        // Clearing first means that loading into a reused object replaces the mails instead of
        // appending to them.
        mailList.clear();
        // A zero or negative count skips the loop and leaves the list empty, and totalCount is
        // then read straight after the count.
        int _mailList_vector_i_total = XDR.Translator.Serializer.LoadInt(dis);
        int _mailList_vector_i_;
        for(_mailList_vector_i_ = 0; _mailList_vector_i_ < _mailList_vector_i_total; _mailList_vector_i_++) {
            Mail _mailList_vector_value = new Mail();
            XDR.Translator.Serializer.LoadMessage(dis, _mailList_vector_value);
            mailList.addElement(_mailList_vector_value);
        }
        this.totalCount = XDR.Translator.Serializer.LoadInt(dis);
    }

    @Override
    public int Load(byte[] body, int nOffSet) throws java.io.IOException, XDR.XDRException {
        // An offset equal to the array length is rejected as well, so an empty array can never be
        // loaded.
        if(nOffSet >= body.length || nOffSet < 0) throw new XDR.XDRException("AnsGetSentGameMails2.Load() - Invalid value of offset");
        java.nio.ByteBuffer byteBuffer = java.nio.ByteBuffer.wrap(body);
        byteBuffer.position(nOffSet);

        if(!bSubMessageFlag && nMsgID != byteBuffer.getInt()) throw new XDR.XDRException("AnsGetSentGameMails2.Load() - Invalid message identifier");
        XDR.Translator.Serializer.LoadMessage(byteBuffer, header);
        mailList.clear();
        int _mailList_vector_i_total = XDR.Translator.Serializer.LoadInt(byteBuffer);
        int _mailList_vector_i_;
        for(_mailList_vector_i_ = 0; _mailList_vector_i_ < _mailList_vector_i_total; _mailList_vector_i_++) {
            Mail _mailList_vector_value = new Mail();
            XDR.Translator.Serializer.LoadMessage(byteBuffer, _mailList_vector_value);
            mailList.addElement(_mailList_vector_value);
        }
        this.totalCount = XDR.Translator.Serializer.LoadInt(byteBuffer);
        // Returns the bytes consumed from the offset: loading from offset 8 and ending at position
        // 120 returns 112, which lets a caller step to whatever follows.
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
        return 195075242;
    }

    @Override
    public String GetName() {
        return "AnsGetSentGameMails2";
    }
}
