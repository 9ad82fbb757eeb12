/*
 * Holds a reply made of a header and a list of relation entries, and writes or reads it in binary
 * through the XDR Serializer. Every path keeps the same field order: optional message ID, header,
 * entry count, then each entry. The sub-message flag, set through SetSubMessageFlag, decides
 * whether the ID is part of the length, the output and the check on input, so the saver and the
 * loader must use the same setting. Save() reserves GetMaxLength bytes and returns only the part
 * it filled.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;

public class AnsGetGameMates implements IMessage
{
    //
    // Constant
    //
    public final static int nMsgID = 147367466;

    //
    // Member Variables
    //
    public AnsHeader header = new AnsHeader();
    /**
     * Save accepts any IMessage element here, while both Load methods fill it with
     * GameMateRelation objects only.
     */
    public java.util.Vector gameMateRelationList = new java.util.Vector();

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
        // Four bytes for the element count are added even for an empty list, so an empty reply
        // still has the ID, the header and this count.
        nBufferLen += 4; // Array Length
        for (int i = 0; i < this.gameMateRelationList.size(); i++) {
            Object obj = this.gameMateRelationList.elementAt(i);
            // Any other element type, null included, stops the length calculation with
            // XDRException.
            if (!(obj instanceof IMessage)) {
                throw new XDRException(
                    "AnsGetGameMates.GetLength()" +
                    " - Invalid element type." +
                    " Element type must be XDR.IMessage." );
            }
            nBufferLen += Serializer.GetMessageLength((IMessage) obj);
        }

        return nBufferLen;
    }

    /**
     * Same sum as GetLength; Save() uses it to allocate its array before writing.
     */
    public int GetMaxLength() throws XDRException
    {
        int nBufferLen = 0;

        if (!bSubMessageFlag)
            nBufferLen += Serializer.GetIntLength(nMsgID);
        nBufferLen += Serializer.GetMessageLength(this.header);
        nBufferLen += 4; // Array Length
        for (int i = 0; i < this.gameMateRelationList.size(); i++) {
            Object obj = this.gameMateRelationList.elementAt(i);
            if (!(obj instanceof IMessage)) {
                throw new XDRException(
                    "AnsGetGameMates.GetLength()" +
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

        // The count is written before the entries, matching the order in which Load reads them.
        Serializer.SaveInt(out, this.gameMateRelationList.size());
        for (int i = 0; i < this.gameMateRelationList.size(); i++) {
            Object obj = this.gameMateRelationList.elementAt(i);
            if (!(obj instanceof IMessage)) {
                throw new XDRException(
                    "AnsGetGameMates.GetLength()" +
                    " - Invalid element type." +
                    " Element type must be XDR.IMessage." );
            }

            Serializer.SaveMessage(out, (IMessage) obj);
        }
    }

    public byte[] Save() throws java.io.IOException, XDRException
    {
        // Every byte written below must fit inside this GetMaxLength-sized array.
        byte abBuffer[] = new byte[GetMaxLength()];
        byte abNewBuffer[];
        ByteBuffer bb = ByteBuffer.wrap(abBuffer);

        if (!bSubMessageFlag)
            bb.putInt(nMsgID);

        Serializer.SaveMessage(bb, this.header);

        Serializer.SaveInt(bb, this.gameMateRelationList.size());
        for (int i = 0; i < this.gameMateRelationList.size(); i++) {
            Object obj = this.gameMateRelationList.elementAt(i);
            if (!(obj instanceof IMessage)) {
                throw new XDRException(
                    "AnsGetGameMates.GetLength()" +
                    " - Invalid element type." +
                    " Element type must be XDR.IMessage." );
            }

            Serializer.SaveMessage(bb, (IMessage) obj);
        }

        // Trims to the written length when it is shorter than the reservation; when the two are
        // equal, the array is returned as is.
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
            // A top-level message must start with nMsgID; any other value aborts the load with
            // XDRException.
            if (nMsgID != in.readInt())
                throw new XDRException("AnsGetGameMates.Load()" +
                                " - Invalid message identifier");
        }

        Serializer.LoadMessage(in, this.header);

        // Cleared so that a reused object holds only the newly read entries; a count of zero or
        // less leaves it empty.
        this.gameMateRelationList.clear();
        int nArrayLen = Serializer.LoadInt(in);
        for (int i = 0; i < nArrayLen; i++) {
            GameMateRelation elementGameMateRelationList = new GameMateRelation();
            Serializer.LoadMessage(in, elementGameMateRelationList);
            this.gameMateRelationList.addElement(elementGameMateRelationList);
        }
    }

    public int Load(byte[] abBuffer, int nOffset) throws java.io.IOException, XDRException
    {

        // Offsets below zero or at or beyond the end are refused before any read, so an empty
        // array always fails.
        if (nOffset >= abBuffer.length || nOffset < 0) {
            throw new XDRException("AnsGetGameMates.Load() - Invalid value of offset");
        }

        ByteBuffer bb = ByteBuffer.wrap(abBuffer);
        bb.position(nOffset);

        if (!bSubMessageFlag) {
            if (nMsgID != bb.getInt())
                throw new XDRException("AnsGetGameMates.Load()" +
                                " - Invalid message identifier");
        }

        Serializer.LoadMessage(bb, this.header);

        this.gameMateRelationList.clear();
        int nArrayLen = Serializer.LoadInt(bb);
        for (int i = 0; i < nArrayLen; i++) {
            GameMateRelation elementGameMateRelationList = new GameMateRelation();
            Serializer.LoadMessage(bb, elementGameMateRelationList);
            this.gameMateRelationList.addElement(elementGameMateRelationList);
        }

        // Number of bytes this message used from nOffset onward, e.g. 4 to 60 returns 56.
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
        return "AnsGetGameMates";
    }

}
