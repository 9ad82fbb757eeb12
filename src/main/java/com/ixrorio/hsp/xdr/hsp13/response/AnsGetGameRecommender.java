/*
 * Holds a reply made of a header and a list of member numbers kept as Long values, and converts it
 * to and from binary with the XDR Serializer. Each entry is written with SaveLong and read back
 * with LoadLong, after a count that tells the loader how many entries follow. The leading message
 * ID is included only while the sub-message flag is false, on both the length and the load side.
 * Save() allocates by GetMaxLength and trims the result to what was written.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;

public class AnsGetGameRecommender implements IMessage
{
    //
    // Constant
    //
    public final static int nMsgID = 138916746;

    //
    // Member Variables
    //
    public AnsHeader header = new AnsHeader();
    /**
     * Must hold only Long objects; any other element, null included, makes both length methods and
     * both Save methods throw XDRException.
     */
    public java.util.Vector memberNoList = new java.util.Vector();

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
        // With the flag false and three entries, the total is the ID length, the header length, 4
        // for the count and the three GetLongLength results.
        nBufferLen += 4; // Array Length
        for (int i = 0; i < this.memberNoList.size(); i++) {
            Object obj = this.memberNoList.elementAt(i);
            if (!(obj instanceof Long)) {
                throw new XDRException(
                    "AnsGetGameRecommender.GetLength()" +
                    " - Invalid element type." +
                    " Element type must be Long." );
            }
            nBufferLen += Serializer.GetLongLength(((Long) obj).longValue());
        }

        return nBufferLen;
    }

    /**
     * Computes the same total as GetLength, which Save() uses as its buffer size.
     */
    public int GetMaxLength() throws XDRException
    {
        int nBufferLen = 0;

        if (!bSubMessageFlag)
            nBufferLen += Serializer.GetIntLength(nMsgID);
        nBufferLen += Serializer.GetMessageLength(this.header);
        nBufferLen += 4; // Array Length
        for (int i = 0; i < this.memberNoList.size(); i++) {
            Object obj = this.memberNoList.elementAt(i);
            if (!(obj instanceof Long)) {
                throw new XDRException(
                    "AnsGetGameRecommender.GetLength()" +
                    " - Invalid element type." +
                    " Element type must be Long." );
            }
            nBufferLen += Serializer.GetLongLength(((Long) obj).longValue());
        }

        return nBufferLen;
    }

    public void Save(java.io.OutputStream output)
        throws java.io.IOException, XDRException
    {
        DataOutputStream out = new DataOutputStream(output);

        if (!bSubMessageFlag)
            out.writeInt(nMsgID);

        Serializer.SaveMessage(out, this.header);

        // The count precedes the numbers so the loader knows how many LoadLong calls to make.
        Serializer.SaveInt(out, this.memberNoList.size());
        for (int i = 0; i < this.memberNoList.size(); i++) {
            Object obj = this.memberNoList.elementAt(i);
            if (!(obj instanceof Long)) {
                throw new XDRException(
                    "AnsGetGameRecommender.GetLength()" +
                    " - Invalid element type." +
                    " Element type must be Long." );
            }

            Serializer.SaveLong(out, ((Long) obj).longValue());
        }
    }

    public byte[] Save() throws java.io.IOException, XDRException
    {
        // Sized from GetMaxLength, so that total must cover the ID, header, count and every number
        // written below.
        byte abBuffer[] = new byte[GetMaxLength()];
        byte abNewBuffer[];
        ByteBuffer bb = ByteBuffer.wrap(abBuffer);

        if (!bSubMessageFlag)
            bb.putInt(nMsgID);

        Serializer.SaveMessage(bb, this.header);

        Serializer.SaveInt(bb, this.memberNoList.size());
        for (int i = 0; i < this.memberNoList.size(); i++) {
            Object obj = this.memberNoList.elementAt(i);
            if (!(obj instanceof Long)) {
                throw new XDRException(
                    "AnsGetGameRecommender.GetLength()" +
                    " - Invalid element type." +
                    " Element type must be Long." );
            }

            Serializer.SaveLong(bb, ((Long) obj).longValue());
        }

        // Returns a trimmed copy only when the write position falls short of the array length.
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
            // Skipped for a sub-message; otherwise the first 4 bytes must equal nMsgID.
            if (nMsgID != in.readInt())
                throw new XDRException("AnsGetGameRecommender.Load()" +
                                " - Invalid message identifier");
        }

        Serializer.LoadMessage(in, this.header);

        // Cleared before reading so earlier contents never mix with the loaded numbers.
        this.memberNoList.clear();
        int nArrayLen = Serializer.LoadInt(in);
        for (int i = 0; i < nArrayLen; i++) {
            // Boxed into Long so that loaded entries pass the instanceof Long check on the next
            // Save.
            Long elementMemberNoList = new Long(Serializer.LoadLong(in));
            this.memberNoList.addElement(elementMemberNoList);
        }
    }

    public int Load(byte[] abBuffer, int nOffset) throws java.io.IOException, XDRException
    {

        // Rejects negative offsets and offsets at or past the end, which includes every empty
        // array.
        if (nOffset >= abBuffer.length || nOffset < 0) {
            throw new XDRException("AnsGetGameRecommender.Load() - Invalid value of offset");
        }

        ByteBuffer bb = ByteBuffer.wrap(abBuffer);
        bb.position(nOffset);

        if (!bSubMessageFlag) {
            if (nMsgID != bb.getInt())
                throw new XDRException("AnsGetGameRecommender.Load()" +
                                " - Invalid message identifier");
        }

        Serializer.LoadMessage(bb, this.header);

        this.memberNoList.clear();
        int nArrayLen = Serializer.LoadInt(bb);
        for (int i = 0; i < nArrayLen; i++) {
            Long elementMemberNoList = new Long(Serializer.LoadLong(bb));
            this.memberNoList.addElement(elementMemberNoList);
        }

        // Bytes consumed from nOffset, which a caller can add to the offset to reach the next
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
        return "AnsGetGameRecommender";
    }

}
