/*
 * Builds and parses a response made of a header and a list of profile entries, to and from streams
 * or byte arrays. The save paths write the optional identifier, the header, the element count and
 * then each element, and the load paths read that same order, creating a Profile for each entry.
 * Nothing follows the list, so a loaded message ends right after the last profile. The sub-message
 * flag decides whether the leading identifier is counted, written and checked.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

public class AnsGetSuggestedWhiteList implements XDR.IMessage {
    /**
     * The value GetID also returns; Load compares it with the first int read unless the
     * sub-message flag is set.
     */
    public static final int nMsgID = 147799002;
    public AnsHeader header = new AnsHeader(); 
    /**
     * Raw Vector: every element must implement XDR.IMessage or sizing and saving throw
     * XDRException, and Load fills it with new Profile objects.
     */
    public java.util.Vector profileList = new java.util.Vector(); 
    private boolean bSubMessageFlag = false;

    @Override
    public int GetLength() throws XDR.XDRException { 
        int nMessageLength = 0;
        if(!bSubMessageFlag) nMessageLength += XDR.Translator.Serializer.GetIntLength(nMsgID);
        nMessageLength += XDR.Translator.Serializer.GetMessageLength(header); 
        // Covers the element count that the Save methods write before the elements.
        nMessageLength += 4;
        int _profileList_vector_i_;
        // Example: with no sub-message flag, a header of H bytes and three profiles of 20 bytes
        // each, the total is the identifier length plus H plus 4 plus 60.
        for(_profileList_vector_i_ = 0; _profileList_vector_i_ < profileList.size(); _profileList_vector_i_++) {
            Object _profileList_vector_i_value = profileList.elementAt(_profileList_vector_i_);
            if(_profileList_vector_i_value instanceof XDR.IMessage) {
                nMessageLength += XDR.Translator.Serializer.GetMessageLength((XDR.IMessage)_profileList_vector_i_value);
            } else {
                throw new XDR.XDRException("AnsGetSuggestedWhiteList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }
        return nMessageLength;
    }

    /**
     * Sums the same terms as GetLength, since list elements contribute their message length in
     * both, and Save() uses this total to size its buffer.
     */
    public int GetMaxLength() throws XDR.XDRException { 
        int nMessageLength = 0;
        if(!bSubMessageFlag) nMessageLength += XDR.Translator.Serializer.GetIntLength(nMsgID);
        nMessageLength += XDR.Translator.Serializer.GetMessageLength(header); 
        nMessageLength += 4;
        int _profileList_vector_i_;
        for(_profileList_vector_i_ = 0; _profileList_vector_i_ < profileList.size(); _profileList_vector_i_++) {
            Object _profileList_vector_i_value = profileList.elementAt(_profileList_vector_i_);
            if(_profileList_vector_i_value instanceof XDR.IMessage) {
                nMessageLength += XDR.Translator.Serializer.GetMessageLength((XDR.IMessage)_profileList_vector_i_value);
            } else {
                throw new XDR.XDRException("AnsGetSuggestedWhiteList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }
        return nMessageLength;
    }

    @Override
    public void Save(java.io.OutputStream out) throws java.io.IOException, XDR.XDRException { 
        java.io.DataOutputStream dos = new java.io.DataOutputStream(out);
        if(!bSubMessageFlag) dos.writeInt(nMsgID);
        XDR.Translator.Serializer.SaveMessage(dos, this.header);
        // The count is written before the elements are checked, so a bad element throws after the
        // header and count are already on the stream.
        XDR.Translator.Serializer.SaveInt(dos, this.profileList.size());
        int _profileList_vector_i_;
        for(_profileList_vector_i_ = 0; _profileList_vector_i_ < profileList.size(); _profileList_vector_i_++) {
            Object _profileList_vector_i_value = profileList.elementAt(_profileList_vector_i_);
            if(_profileList_vector_i_value instanceof XDR.IMessage) {
                XDR.Translator.Serializer.SaveMessage(dos, (XDR.IMessage)_profileList_vector_i_value);
            } else {
                throw new XDR.XDRException("AnsGetSuggestedWhiteList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }
    }

    @Override
    public byte[] Save() throws java.io.IOException, XDR.XDRException { 
        // ByteBuffer throws BufferOverflowException if writes exceed this size, so the estimate
        // must cover every element.
        int nMessageLength = GetMaxLength();
        byte[] body = new byte[nMessageLength];
        java.nio.ByteBuffer byteBuffer = java.nio.ByteBuffer.wrap(body);
        if(!bSubMessageFlag) byteBuffer.putInt(nMsgID);
        XDR.Translator.Serializer.SaveMessage(byteBuffer, this.header);
        XDR.Translator.Serializer.SaveInt(byteBuffer, this.profileList.size());
        int _profileList_vector_i_;
        for(_profileList_vector_i_ = 0; _profileList_vector_i_ < profileList.size(); _profileList_vector_i_++) {
            Object _profileList_vector_i_value = profileList.elementAt(_profileList_vector_i_);
            if(_profileList_vector_i_value instanceof XDR.IMessage) {
                XDR.Translator.Serializer.SaveMessage(byteBuffer, (XDR.IMessage)_profileList_vector_i_value);
            } else {
                throw new XDR.XDRException("AnsGetSuggestedWhiteList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }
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
        if(!bSubMessageFlag && nMsgID != dis.readInt()) throw new XDR.XDRException("AnsGetSuggestedWhiteList.Load() - Invalid message identifier");
        XDR.Translator.Serializer.LoadMessage(dis, header);
        // Clearing first makes loading into a reused object replace the profiles instead of
        // appending to them.
        profileList.clear();
        // A zero or negative count leaves the list empty and ends the load after the header.
        int _profileList_vector_i_total = XDR.Translator.Serializer.LoadInt(dis);
        int _profileList_vector_i_;
        for(_profileList_vector_i_ = 0; _profileList_vector_i_ < _profileList_vector_i_total; _profileList_vector_i_++) {
            // A fresh Profile per entry, so loaded elements share no state with one another or
            // with earlier loads.
            Profile _profileList_vector_value = new Profile();
            XDR.Translator.Serializer.LoadMessage(dis, _profileList_vector_value);
            profileList.addElement(_profileList_vector_value);
        }
    }

    @Override
    public int Load(byte[] body, int nOffSet) throws java.io.IOException, XDR.XDRException {
        // Rejects negative offsets and any offset at or past the end, so an empty array is always
        // refused.
        if(nOffSet >= body.length || nOffSet < 0) throw new XDR.XDRException("AnsGetSuggestedWhiteList.Load() - Invalid value of offset");
        java.nio.ByteBuffer byteBuffer = java.nio.ByteBuffer.wrap(body);
        byteBuffer.position(nOffSet);

        if(!bSubMessageFlag && nMsgID != byteBuffer.getInt()) throw new XDR.XDRException("AnsGetSuggestedWhiteList.Load() - Invalid message identifier");
        XDR.Translator.Serializer.LoadMessage(byteBuffer, header);
        profileList.clear();
        int _profileList_vector_i_total = XDR.Translator.Serializer.LoadInt(byteBuffer);
        int _profileList_vector_i_;
        for(_profileList_vector_i_ = 0; _profileList_vector_i_ < _profileList_vector_i_total; _profileList_vector_i_++) {
            Profile _profileList_vector_value = new Profile();
            XDR.Translator.Serializer.LoadMessage(byteBuffer, _profileList_vector_value);
            profileList.addElement(_profileList_vector_value);
        }
        // Bytes consumed from nOffSet: starting at 0 and ending at 96 returns 96, which is the end
        // of the last profile.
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
        return 147799002;
    }

    @Override
    public String GetName() {
        return "AnsGetSuggestedWhiteList";
    }
}
