/*
 * Encodes and decodes a response made of a nested AnsHeader, a count-prefixed list of IMessage
 * entries and a trailing reserved string. Sizing, saving and loading all walk these parts in that
 * order, with the list written as its size followed by each element. Save() allocates GetMaxLength
 * bytes and trims to what was written, while the Load methods check the message ID unless
 * bSubMessageFlag is set and replace the list contents with freshly read entries.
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
 * jpIxrorio.getChargeCoinHistory API
 */
public class AnsJpIxrorioGetChargeCoinHistory implements IMessage
{
    /**
     * Message ID
     */
    public static final int nMsgID = 206085370;

    /**
     * Message header
     */
    public AnsHeader header;

    /**
     * 충전내역 목록
     */
    public Vector historyList;

    /**
     * hsp reserved field
     */
    public String reserved;

    /**
     * Both header and list start non-null, so a fresh instance encodes an empty list and a null
     * reserved.
     */
    public AnsJpIxrorioGetChargeCoinHistory()
    {
        header = new AnsHeader();
        historyList = new Vector();
    }

    /**
     * When true, the message ID is left out of the length, the output and the expected input, so
     * both sides of a transfer must set it alike.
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
        // Reserves 4 bytes for the count prefix; with three entries the list costs 4 plus the
        // three element lengths, and an empty list costs just 4.
        LENGTH += 4;
        for (int iHistoryList = 0; iHistoryList < historyList.size(); ++iHistoryList)
        {
            Object oIterField = historyList.elementAt(iHistoryList);
            // Any element that is not an IMessage makes sizing fail with XDRException instead of
            // being skipped.
            if (oIterField instanceof IMessage)
            {
                LENGTH += Serializer.GetMessageLength((IMessage)oIterField);
            }
            else
            {
                throw new XDRException("AnsJpIxrorioGetChargeCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }
        // reserved follows the list on the wire, so its length is added last to match the write
        // order.
        LENGTH += Serializer.GetStringLength(reserved, "");
        return LENGTH;
    }

    /**
     * Same sum as GetLength except that reserved uses its maximum length; list entries are counted
     * by their actual length.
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
        for (int iHistoryList = 0; iHistoryList < historyList.size(); ++iHistoryList)
        {
            Object oIterField = historyList.elementAt(iHistoryList);
            if (oIterField instanceof IMessage)
            {
                LENGTH += Serializer.GetMessageLength((IMessage)oIterField);
            }
            else
            {
                throw new XDRException("AnsJpIxrorioGetChargeCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }
        LENGTH += Serializer.GetStringMaxLength(reserved, "");
        return LENGTH;
    }

    @Override
    public void Save(OutputStream os) throws IOException, XDRException
    {
        DataOutputStream dos = new DataOutputStream(os);

        if (!bSubMessageFlag)
        {
            dos.writeInt(nMsgID);
        }

        Serializer.SaveMessage(dos, header);
        // The size is written before the loop; an element that is not an IMessage aborts after the
        // header, count and earlier elements have already reached os.
        Serializer.SaveInt(dos, historyList.size());
        for (int iHistoryList = 0; iHistoryList < historyList.size(); ++iHistoryList)
        {
            Object oIterField = historyList.elementAt(iHistoryList);
            if (oIterField instanceof IMessage)
            {
                Serializer.SaveMessage(dos, (IMessage)oIterField);
            }
            else
            {
                throw new XDRException("AnsJpIxrorioGetChargeCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }
        // Written after the list, so a reader reaches reserved only by first consuming every
        // entry.
        Serializer.SaveString(dos, reserved, "");
    }

    @Override
    public byte[] Save() throws IOException, XDRException
    {
        // Allocates the upper bound from GetMaxLength; big-endian ByteBuffer order matches
        // DataOutputStream for the leading ID.
        byte[] byBuffer = new byte[GetMaxLength()];
        ByteBuffer bb = ByteBuffer.wrap(byBuffer);

        if (!bSubMessageFlag)
        {
            bb.putInt(nMsgID);
        }

        Serializer.SaveMessage(bb, header);
        Serializer.SaveInt(bb, historyList.size());
        for (int iHistoryList = 0; iHistoryList < historyList.size(); ++iHistoryList)
        {
            Object oIterField = historyList.elementAt(iHistoryList);
            if (oIterField instanceof IMessage)
            {
                Serializer.SaveMessage(bb, (IMessage)oIterField);
            }
            else
            {
                throw new XDRException("AnsJpIxrorioGetChargeCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }
        Serializer.SaveString(bb, reserved, "");

        // Trims when fewer bytes were written than allocated, e.g. position 90 in a 110-byte
        // buffer returns a 90-byte copy; an exact fit returns the buffer itself.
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
            // The ID is verified before the header is read, so a different message type fails
            // without changing any field.
            int nValidation = dis.readInt();

            if(nMsgID != nValidation)
            {
                throw new XDRException("AnsJpIxrorioGetChargeCoinHistory.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(dis, header);
        // Clearing first keeps a reused instance from adding the new entries to those of an
        // earlier load.
        historyList.clear();
        // A count of zero or below reads no entries, so reserved is read right after the count.
        int historyListCount = Serializer.LoadInt(dis);
        for (int iHistoryList = 0; iHistoryList < historyListCount; ++iHistoryList)
        {
            // Entries are always rebuilt as JpIxrorioChargeCoinHistory, whatever type was saved.
            JpIxrorioChargeCoinHistory stHistoryList = new JpIxrorioChargeCoinHistory();
            Serializer.LoadMessage(dis, stHistoryList);
            historyList.addElement(stHistoryList);
       }
        reserved = Serializer.LoadString(dis, "");
    }

    @Override
    public int Load(byte[] byBuffer, int nOffset) throws IOException, XDRException
    {
        // Offsets outside the array are refused, so an empty array always fails here.
        if (nOffset >= byBuffer.length || nOffset < 0)
        {
            throw new XDRException("AnsJpIxrorioGetChargeCoinHistory.Load() - Invalid value of offset");
        }
        ByteBuffer bb = ByteBuffer.wrap(byBuffer);
        bb.position(nOffset);

        if (!bSubMessageFlag)
        {
            int nValidation = bb.getInt();

            if(nMsgID != nValidation)
            {
                throw new XDRException("AnsJpIxrorioGetChargeCoinHistory.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(bb, header);
        historyList.clear();
        int historyListCount = Serializer.LoadInt(bb);
        // Mirrors the stream loader entry by entry; the count read from the buffer alone decides
        // how many entries are consumed.
        for (int iHistoryList = 0; iHistoryList < historyListCount; ++iHistoryList)
        {
            JpIxrorioChargeCoinHistory stHistoryList = new JpIxrorioChargeCoinHistory();
            Serializer.LoadMessage(bb, stHistoryList);
            historyList.addElement(stHistoryList);
        }
        // Read only after all entries, so a count that does not match the data also misplaces
        // reserved.
        reserved = Serializer.LoadString(bb, "");

        // Returns the bytes consumed from nOffset, e.g. offset 8 and final position 72 give 64.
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
        return "AnsJpIxrorioGetChargeCoinHistory";
    }
}
