/*
 * Serializes and parses a small request made of a header and a game number, with an optional
 * leading message ID. Lengths are summed from the Serializer's per-field sizes. Save writes the
 * ID, header and game number in that order to a stream or to an array, and both Load methods read
 * them back in the same order. bSubMessageFlag decides on every path whether the ID is present, so
 * the flag must match on both ends.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

public class ReqGetRankingInfoList implements XDR.IMessage  {

    /** Message ID */
    public static final int nMsgID = 110839386; 


    public ReqHeader header;
    public int gameNo;




    /**
     * False by default, so a new message writes and expects its ID unless SetSubMessageFlag(true)
     * is called.
     */
    private boolean bSubMessageFlag;

    public ReqGetRankingInfoList() {
        this.bSubMessageFlag = false;

        this.header = new ReqHeader();

    }
    /** Gets byte size of this message's actual data */
    public int GetLength() throws XDR.XDRException {
        int nLength = 0;

        if(!bSubMessageFlag)
        {
            nLength += XDR.Translator.Serializer.GetIntLength(nMsgID);
        }
        nLength += XDR.Translator.Serializer.GetMessageLength(this.header);
        nLength += XDR.Translator.Serializer.GetIntLength(this.gameNo);
        return nLength;
    }

    /** Gets max byte size of this message's actual data */
    public int GetMaxLength() throws XDR.XDRException {
        // Adds the same terms as GetLength, so the two methods return the same value.
        int nLength = 0;

        if(!bSubMessageFlag)
        {
            nLength += XDR.Translator.Serializer.GetIntLength(nMsgID);
        }
        nLength += XDR.Translator.Serializer.GetMessageLength(this.header);
        nLength += XDR.Translator.Serializer.GetIntLength(this.gameNo);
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
        XDR.Translator.Serializer.SaveInt(io, this.gameNo);
    }

    public byte[] Save() throws java.io.IOException, XDR.XDRException {
        // Sized by GetMaxLength. Because length and maximum are equal here, the trim below runs
        // only if the Serializer writes a different byte count than it reports.
        byte[] byteArray = new byte[this.GetMaxLength()];
        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(byteArray);

        if(!bSubMessageFlag)
        {
            buffer.putInt(nMsgID);
        }
        XDR.Translator.Serializer.SaveMessage(buffer, this.header);
        XDR.Translator.Serializer.SaveInt(buffer, this.gameNo);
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
            // A stream positioned anywhere other than at this message's ID fails here.
            if(nMsgID != io.readInt())
                throw new XDR.XDRException("ReqGetRankingInfoList.Load() - Invalid message identifier");
        }
        XDR.Translator.Serializer.LoadMessage(io, this.header);
        this.gameNo = XDR.Translator.Serializer.LoadInt(io);
    }

    /** Load data from buffer */
    public int Load(byte[] data, int nStartOffset) throws java.io.IOException, XDR.XDRException {
        // Rejects offsets outside the array before wrapping it.
        if(nStartOffset >= data.length || nStartOffset < 0)
            throw new XDR.XDRException("ReqGetRankingInfoList.Load() - Invalid value of offset");

        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(data);
        buffer.position(nStartOffset);

        if(!bSubMessageFlag)
        {
            if(nMsgID != buffer.getInt())
                throw new XDR.XDRException("ReqGetRankingInfoList.Load() - Invalid message identifier");
        }
        XDR.Translator.Serializer.LoadMessage(buffer, this.header);
        this.gameNo = XDR.Translator.Serializer.LoadInt(buffer);
        // With the flag false, this is the ID size plus the header size plus the game number size.
        return buffer.position() - nStartOffset;
    }

    /** This message is a sub message of Frame or SubMessage*/
    public void SetSubMessageFlag(boolean bSubMessageFalg) { this.bSubMessageFlag = bSubMessageFalg; } 

    public boolean GetSubMessageFlag() { return this.bSubMessageFlag; }

    public int GetID(){ return nMsgID; }

    public String GetName(){  return "ReqGetRankingInfoList"; }

}
