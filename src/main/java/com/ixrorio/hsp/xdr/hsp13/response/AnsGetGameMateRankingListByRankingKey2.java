/*
 * Holds one reply made of a header, a game number, the member's own ranking entry and a list of
 * ranking entries, and converts it to and from binary through the XDR Serializer. Every save and
 * load path walks the fields in one fixed order: message ID (unless the sub-message flag is set),
 * header, gameNo, memberRanking, an element count, then each list entry. Save() sizes its array
 * with GetMaxLength before writing. The saving and loading sides must use the same flag, because
 * it decides whether the leading ID is written and checked.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;

public class AnsGetGameMateRankingListByRankingKey2 implements IMessage
{
    //
    // Constant
    //
    public final static int nMsgID = 205829322;

    //
    // Member Variables
    //
    public AnsHeader header = new AnsHeader();
    public int gameNo;
    public RankingItem memberRanking = new RankingItem();
    /**
     * Raw Vector: Save and the length methods accept any IMessage element, but both Load methods
     * refill it only with RankingItem objects.
     */
    public java.util.Vector rankingList = new java.util.Vector();

    /**
     * When true, the message is treated as embedded in another one, and the ID is left out of the
     * length, the output and the input; it starts false.
     */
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
        nBufferLen += Serializer.GetIntLength(this.gameNo);
        nBufferLen += Serializer.GetMessageLength(this.memberRanking);
        // The element count is added as a fixed 4 bytes rather than through GetIntLength, and it
        // is counted even when the list is empty.
        nBufferLen += 4; // Array Length
        for (int i = 0; i < this.rankingList.size(); i++) {
            Object obj = this.rankingList.elementAt(i);
            // A null element also fails this instanceof test, so it raises XDRException rather
            // than a NullPointerException.
            if (!(obj instanceof IMessage)) {
                throw new XDRException(
                    "AnsGetGameMateRankingListByRankingKey2.GetLength()" +
                    " - Invalid element type." +
                    " Element type must be XDR.IMessage." );
            }
            nBufferLen += Serializer.GetMessageLength((IMessage) obj);
        }

        return nBufferLen;
    }

    /**
     * Repeats the GetLength sum step by step; Save() relies on this figure to size its output
     * array.
     */
    public int GetMaxLength() throws XDRException
    {
        int nBufferLen = 0;

        if (!bSubMessageFlag)
            nBufferLen += Serializer.GetIntLength(nMsgID);
        nBufferLen += Serializer.GetMessageLength(this.header);
        nBufferLen += Serializer.GetIntLength(this.gameNo);
        nBufferLen += Serializer.GetMessageLength(this.memberRanking);
        nBufferLen += 4; // Array Length
        for (int i = 0; i < this.rankingList.size(); i++) {
            Object obj = this.rankingList.elementAt(i);
            if (!(obj instanceof IMessage)) {
                throw new XDRException(
                    "AnsGetGameMateRankingListByRankingKey2.GetLength()" +
                    " - Invalid element type." +
                    " Element type must be XDR.IMessage." );
            }
            nBufferLen += Serializer.GetMessageLength((IMessage) obj);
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
        Serializer.SaveInt(out, this.gameNo); 
        Serializer.SaveMessage(out, this.memberRanking);

        // The count goes before the entries so Load knows how many RankingItem objects to read
        // back.
        Serializer.SaveInt(out, this.rankingList.size());
        for (int i = 0; i < this.rankingList.size(); i++) {
            Object obj = this.rankingList.elementAt(i);
            if (!(obj instanceof IMessage)) {
                throw new XDRException(
                    "AnsGetGameMateRankingListByRankingKey2.GetLength()" +
                    " - Invalid element type." +
                    " Element type must be XDR.IMessage." );
            }

            Serializer.SaveMessage(out, (IMessage) obj);
        }
    }

    public byte[] Save() throws java.io.IOException, XDRException
    {
        // The array is sized by GetMaxLength, so that figure must cover every byte written below
        // or the ByteBuffer runs out of room.
        byte abBuffer[] = new byte[GetMaxLength()];
        byte abNewBuffer[];
        ByteBuffer bb = ByteBuffer.wrap(abBuffer);

        if (!bSubMessageFlag)
            bb.putInt(nMsgID);

        Serializer.SaveMessage(bb, this.header);
        Serializer.SaveInt(bb, this.gameNo); 
        Serializer.SaveMessage(bb, this.memberRanking);

        Serializer.SaveInt(bb, this.rankingList.size());
        for (int i = 0; i < this.rankingList.size(); i++) {
            Object obj = this.rankingList.elementAt(i);
            if (!(obj instanceof IMessage)) {
                throw new XDRException(
                    "AnsGetGameMateRankingListByRankingKey2.GetLength()" +
                    " - Invalid element type." +
                    " Element type must be XDR.IMessage." );
            }

            Serializer.SaveMessage(bb, (IMessage) obj);
        }

        // If fewer bytes were written than reserved, a copy cut to the written length is returned,
        // e.g. 40 reserved and 36 written gives a 36-byte array; if they match, the original array
        // is returned with no copy.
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
            // Reads the first 4 bytes and rejects the input if they differ from nMsgID; skipped
            // when the flag is set, so a sub-message must also be loaded with the flag set.
            if (nMsgID != in.readInt())
                throw new XDRException("AnsGetGameMateRankingListByRankingKey2.Load()" +
                                " - Invalid message identifier");
        }

        Serializer.LoadMessage(in, this.header);
        this.gameNo = Serializer.LoadInt(in); 
        Serializer.LoadMessage(in, this.memberRanking);

        // Cleared first so that loading into a reused object replaces the list instead of
        // appending to it; a count of zero or below leaves it empty because the loop never runs.
        this.rankingList.clear();
        int nArrayLen = Serializer.LoadInt(in);
        for (int i = 0; i < nArrayLen; i++) {
            RankingItem elementRankingList = new RankingItem();
            Serializer.LoadMessage(in, elementRankingList);
            this.rankingList.addElement(elementRankingList);
        }
    }

    public int Load(byte[] abBuffer, int nOffset) throws java.io.IOException, XDRException
    {

        // An offset equal to the array length is rejected too, so any empty array fails here.
        if (nOffset >= abBuffer.length || nOffset < 0) {
            throw new XDRException("AnsGetGameMateRankingListByRankingKey2.Load() - Invalid value of offset");
        }

        ByteBuffer bb = ByteBuffer.wrap(abBuffer);
        bb.position(nOffset);

        if (!bSubMessageFlag) {
            if (nMsgID != bb.getInt())
                throw new XDRException("AnsGetGameMateRankingListByRankingKey2.Load()" +
                                " - Invalid message identifier");
        }

        Serializer.LoadMessage(bb, this.header);
        this.gameNo = Serializer.LoadInt(bb); 
        Serializer.LoadMessage(bb, this.memberRanking);

        this.rankingList.clear();
        int nArrayLen = Serializer.LoadInt(bb);
        for (int i = 0; i < nArrayLen; i++) {
            RankingItem elementRankingList = new RankingItem();
            Serializer.LoadMessage(bb, elementRankingList);
            this.rankingList.addElement(elementRankingList);
        }

        // Returns the bytes consumed, not the end position: starting at offset 8 and ending at 56
        // returns 48, which lets a caller step past this message.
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
        return "AnsGetGameMateRankingListByRankingKey2";
    }

}
