/*
 * Encodes and decodes a response message made of a nested AnsHeader followed by a count-prefixed
 * list of IMessage entries. GetLength and GetMaxLength add up the encoded size, the two Save
 * methods write the parts to a stream or to a trimmed byte array, and the two Load methods read
 * them back in the same order after checking the leading message ID. The shared bSubMessageFlag
 * decides, in every one of these methods, whether that leading nMsgID int is counted, written and
 * expected, so writer and reader must use the same setting.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * game.getWhiteListInGame API
 */
public class AnsGetWhiteListInGame implements IMessage
{
    /**
     * Message ID
     */
    public static final int nMsgID = 139606842;

    /**
     * Message header
     */
    public AnsHeader header;

    /**
     * whiteProfileId 목록
     */
    public Vector profileList;

    /**
     * Both members start non-null so the sizing, saving and loading methods can use them without
     * checks, and a fresh instance encodes an empty list.
     */
    public AnsGetWhiteListInGame()
    {
        header = new AnsHeader();
        profileList = new Vector();
    }

    /**
     * When true, the message ID is left out of the length, the output and the expected input; a
     * reader with a different setting than the writer misreads every later field.
     */
    private boolean bSubMessageFlag = false;

    @Override
    public int GetLength() throws XDRException
    {
        int LENGTH = 0;
        if (!bSubMessageFlag)
        {
            LENGTH += Serializer.GetIntLength(nMsgID);
        }
        LENGTH += Serializer.GetMessageLength(header);
        // Reserves 4 bytes for the element count that Save writes before the elements; e.g. two
        // profiles give 4 plus the two element lengths, and an empty list gives just 4.
        LENGTH += 4;
        for (int iProfileList = 0; iProfileList < profileList.size(); ++iProfileList)
        {
            Object oIterField = profileList.elementAt(iProfileList);
            // Each element must implement IMessage; any other object makes the whole size call
            // fail with XDRException instead of being skipped.
            if (oIterField instanceof IMessage)
            {
                LENGTH += Serializer.GetMessageLength((IMessage)oIterField);
            }
            else
            {
                throw new XDRException("AnsGetWhiteListInGame.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }
        return LENGTH;
    }

    /**
     * Upper bound used by Save() to size its buffer; it adds up the same terms as GetLength, since
     * this message has no string field of its own whose maximum could differ.
     */
    public int GetMaxLength() throws XDRException
    {
        int LENGTH = 0;
        if (!bSubMessageFlag)
        {
            LENGTH += Serializer.GetIntLength(nMsgID);
        }
        LENGTH += Serializer.GetMessageLength(header);
        LENGTH += 4;
        for (int iProfileList = 0; iProfileList < profileList.size(); ++iProfileList)
        {
            Object oIterField = profileList.elementAt(iProfileList);
            if (oIterField instanceof IMessage)
            {
                LENGTH += Serializer.GetMessageLength((IMessage)oIterField);
            }
            else
            {
                throw new XDRException("AnsGetWhiteListInGame.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }
        return LENGTH;
    }

    /**
     * Writes ID, header, count and elements in this fixed order, which both Load methods read back
     * in the same order; reordering one side alone breaks the format.
     */
    @Override
    public void Save(OutputStream os) throws IOException, XDRException
    {
        DataOutputStream dos = new DataOutputStream(os);

        if (!bSubMessageFlag)
        {
            dos.writeInt(nMsgID);
        }

        Serializer.SaveMessage(dos, header);
        Serializer.SaveInt(dos, profileList.size());
        for (int iProfileList = 0; iProfileList < profileList.size(); ++iProfileList)
        {
            Object oIterField = profileList.elementAt(iProfileList);
            // If an element is not an IMessage the exception comes after the header, count and
            // earlier elements have already been written to os.
            if (oIterField instanceof IMessage)
            {
                Serializer.SaveMessage(dos, (IMessage)oIterField);
            }
            else
            {
                throw new XDRException("AnsGetWhiteListInGame.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }
    }

    @Override
    public byte[] Save() throws IOException, XDRException
    {
        // ByteBuffer.wrap uses big-endian order, the same as DataOutputStream.writeInt in the
        // stream variant, so the ID is laid out identically in both.
        byte[] byBuffer = new byte[GetMaxLength()];
        ByteBuffer bb = ByteBuffer.wrap(byBuffer);

        if (!bSubMessageFlag)
        {
            bb.putInt(nMsgID);
        }

        Serializer.SaveMessage(bb, header);
        Serializer.SaveInt(bb, profileList.size());
        for (int iProfileList = 0; iProfileList < profileList.size(); ++iProfileList)
        {
            Object oIterField = profileList.elementAt(iProfileList);
            if (oIterField instanceof IMessage)
            {
                Serializer.SaveMessage(bb, (IMessage)oIterField);
            }
            else
            {
                throw new XDRException("AnsGetWhiteListInGame.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }

        // Trims to the bytes actually written: a 100-byte buffer left at position 80 returns a new
        // 80-byte copy, while an exact fit returns the buffer itself.
        if (bb.position() != byBuffer.length)
        {
            byte[] b = new byte[bb.position()];
            System.arraycopy(byBuffer, 0, b, 0, bb.position());
            return b;
        }
        else
        {
            return byBuffer;
        }
    }

    @Override
    public void Load(InputStream is) throws IOException, XDRException
    {
        DataInputStream dis = new DataInputStream(is);

        if (!bSubMessageFlag)
        {
            // The ID is checked before any field is touched, so input holding a different message
            // type fails without changing this object.
            int nValidation = dis.readInt();

            if(nMsgID != nValidation)
            {
                throw new XDRException("AnsGetWhiteListInGame.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(dis, header);
        // Clearing first makes a reused instance hold only the entries of the latest input instead
        // of adding to earlier ones.
        profileList.clear();
        int profileListCount = Serializer.LoadInt(dis);
        // A count of zero or below reads no entries; each entry is built as a new Profile, so
        // after loading the list holds Profile objects whatever IMessage type was saved.
        for (int iProfileList = 0; iProfileList < profileListCount; ++iProfileList)
        {
            Profile stProfileList = new Profile();
            Serializer.LoadMessage(dis, stProfileList);
            profileList.addElement(stProfileList);
       }
    }

    @Override
    public int Load(byte[] byBuffer, int nOffset) throws IOException, XDRException
    {
        // Rejects an offset outside the array; an empty array therefore always throws, since
        // offset 0 is not below length 0.
        if (nOffset >= byBuffer.length || nOffset < 0)
        {
            throw new XDRException("AnsGetWhiteListInGame.Load() - Invalid value of offset");
        }
        ByteBuffer bb = ByteBuffer.wrap(byBuffer);
        bb.position(nOffset);

        if (!bSubMessageFlag)
        {
            int nValidation = bb.getInt();

            if(nMsgID != nValidation)
            {
                throw new XDRException("AnsGetWhiteListInGame.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(bb, header);
        profileList.clear();
        int profileListCount = Serializer.LoadInt(bb);
        for (int iProfileList = 0; iProfileList < profileListCount; ++iProfileList)
        {
            Profile stProfileList = new Profile();
            Serializer.LoadMessage(bb, stProfileList);
            profileList.addElement(stProfileList);
        }

        // Returns the bytes consumed, not the end position: starting at offset 10 and stopping at
        // position 58 gives 48, which a caller can add to the offset to reach what follows.
        return (bb.position() - nOffset);
    }

    @Override
    public void SetSubMessageFlag(boolean bFlag)
    {
        bSubMessageFlag = bFlag;
    }

    @Override
    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }

    @Override
    public int GetID()
    {
        return nMsgID;
    }

    @Override
    public String GetName()
    {
        return "AnsGetWhiteListInGame";
    }
}
