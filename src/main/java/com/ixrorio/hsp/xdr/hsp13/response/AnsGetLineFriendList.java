/*
 * Serializes and parses one response message made of a header, a list of sub-messages and a
 * trailing integer count. The wire order is fixed: optional message ID, header, element count,
 * each element, then totalFriendCount. Every length, save and load method walks that same order,
 * so a new field has to be added to all of them at the same position. Save() allocates
 * GetMaxLength bytes before writing. The private sub-message flag decides whether the ID is
 * counted, written and checked.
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

public class AnsGetLineFriendList implements IMessage
{
	/**
	 * Written first by both Save methods and compared first by both Load methods; a mismatch stops
	 * parsing before the header is read.
	 */
	public static final int nMsgID  = 205710906;

	public AnsHeader header = new AnsHeader();
	public Vector    friendList = new Vector();
	/**
	 * Sent as its own field after the list and never derived from friendList.size(), so it can
	 * differ from the number of elements carried.
	 */
	public int       totalFriendCount ;

	/**
	 * When true the message is embedded in another one, so the ID is neither counted, written nor
	 * expected; writer and reader must agree on it or every later field is read out of place.
	 */
	private boolean bSubMessageFlag = false;

    public int GetLength() throws XDRException
    {
        int length = 0;
        if(!bSubMessageFlag) length += Serializer.GetIntLength(nMsgID);

		length += Serializer.GetMessageLength(header);
		length += 4; // integer length of element
                        // friendList
	    for(int i=0;i<friendList.size();i++)
	    {
	        // Any element that is not an IMessage, null included, makes the whole call fail
	        // instead of being skipped.
	        Object o = friendList.elementAt(i);
	        if(o instanceof IMessage)
	        {
	            length += Serializer.GetMessageLength((IMessage)o);
	        }
	        else
	        {
                throw new XDRException
                ("AnsGetLineFriendList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
	        }
	    }
		length += Serializer.GetIntLength(totalFriendCount);

        return length;
    }

    public int GetMaxLength() throws XDRException
    {
        // Adds up the same parts as GetLength, element by element, and is the size Save()
        // allocates before writing.
        int length = 0;
        if(!bSubMessageFlag) length += Serializer.GetIntLength(nMsgID);

		length += Serializer.GetMessageLength(header);
		length += 4; // integer length of element
                    // friendList
 	    for(int i=0;i<friendList.size();i++)
	    {
	        Object o = friendList.elementAt(i);
	        if(o instanceof IMessage)
	        {
	            length += Serializer.GetMessageLength((IMessage)o);
	        }
	        else
	        {
                throw new XDRException
                ("AnsGetLineFriendList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
	        }
	    }
	    length += Serializer.GetIntLength(totalFriendCount);

        return length;
    }


    public void Save(OutputStream out) throws IOException, XDRException
    {
        DataOutputStream os = new DataOutputStream(out);
        if(!bSubMessageFlag) os.writeInt(nMsgID);

        Serializer.SaveMessage(os,header);

	    // The count is taken from the live list size and written before the elements so Load knows
	    // how many to read back.
	    Serializer.SaveInt(os,friendList.size());
		for(int i=0;i<friendList.size();i++) {
				Object o = friendList.elementAt(i);
				if(o instanceof IMessage)
				{
					Serializer.SaveMessage(os,(IMessage)o);
				}
				else
				{
						// Bytes already written to the stream for the ID, header and earlier
						// elements stay written when this is thrown.
						throw new XDRException
						("AnsGetLineFriendList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
				}
		}
				Serializer.SaveInt(os,totalFriendCount);
	
    }

    public byte[] Save() throws IOException, XDRException
    {
        // A wrapped ByteBuffer cannot grow, so writing more than this length fails with
        // BufferOverflowException instead of resizing.
        byte[] buffer = new byte[GetMaxLength()];
        ByteBuffer os = ByteBuffer.wrap(buffer);
        if(!bSubMessageFlag) os.putInt(nMsgID);

        Serializer.SaveMessage(os,header);

	    Serializer.SaveInt(os,friendList.size());
		for(int i=0;i<friendList.size();i++) {
				Object o = friendList.elementAt(i);
				if(o instanceof IMessage)
				{
					Serializer.SaveMessage(os,(IMessage)o);
				}
				else
				{
						throw new XDRException
						("AnsGetLineFriendList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
				}
		}
				Serializer.SaveInt(os,totalFriendCount);
	

        // Returns a trimmed copy when fewer bytes were written than allocated, so the result
        // length always equals the bytes written.
        if(os.position() != buffer.length)
        {
            byte[] cloned = new byte[os.position()];
            System.arraycopy(buffer, 0, cloned, 0, os.position());
            return cloned;
        }
        else return buffer;
    }

    public void Load(InputStream in) throws IOException, XDRException
    {
        DataInputStream is = new DataInputStream(in);
        if(!bSubMessageFlag)
        {
            if(nMsgID != is.readInt()) throw new XDRException
            ("AnsGetLineFriendList.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(is, header);

	    // Cleared first so loading into a reused object replaces earlier elements; a count of zero
	    // or less leaves the list empty.
	    friendList.clear();
  		int friendListCount = Serializer.LoadInt(is);
  		for(int i=0;i<friendListCount;i++) {
		    // Every element is rebuilt as a LineProfile, whatever IMessage type was saved.
		    LineProfile v_friendList = new LineProfile();
    		Serializer.LoadMessage(is, v_friendList);
    		friendList.addElement( v_friendList );
        }

		totalFriendCount = Serializer.LoadInt(is);

	}

    public int  Load(byte[] buffer, int offset) throws IOException, XDRException
    {
        // Rejects offsets outside the array, so an empty array always fails here, even with offset
        // 0.
        if(offset >= buffer.length || offset < 0 ) throw new XDRException
        ("AnsGetLineFriendList.Load() - Invalid value of offset");

        ByteBuffer is = ByteBuffer.wrap(buffer);
        is.position(offset);
        if(!bSubMessageFlag)
        {
            if(nMsgID != is.getInt()) throw new XDRException
            ("AnsGetLineFriendList.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(is, header);

		friendList.clear();
		int friendListCount = Serializer.LoadInt(is);
		for(int i=0;i<friendListCount;i++) {
			LineProfile v_friendList = new LineProfile();
			Serializer.LoadMessage(is, v_friendList);
			friendList.addElement( v_friendList );
        }

        totalFriendCount = Serializer.LoadInt(is);

        // Returns bytes consumed, not the end position: starting at offset 10 and stopping at
        // position 58 gives 48, which a caller can add to the offset to reach the next message.
        return is.position() - offset;

	}

    public void SetSubMessageFlag( boolean value )
    {
        bSubMessageFlag = value;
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
        return "AnsGetLineFriendList";
    }

}
