/*
 * Serializes and parses a response carrying a header, a list of strings and a map from String keys
 * to Long values. All methods follow one field order: optional message ID, header, list count and
 * strings, then entry count and key/value pairs, and they must stay in step when fields change.
 * Map pairs go out in HashMap iteration order, so equal maps can serialize to different byte
 * orders while loading back to the same mapping. Save() sizes its array from GetMaxLength and
 * trims the result, and the sub-message flag decides whether the ID is part of the bytes.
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
import java.util.HashMap;
import java.util.Vector;

public class AnsGetMemberNoListByIdpIdList implements IMessage
{
	/**
	 * Leads the bytes of a standalone message; both Load methods throw if the first int read
	 * differs, before reading anything else.
	 */
	public static final int nMsgID  = 139620106;

	public AnsHeader header = new AnsHeader();
	public Vector    idpIdList = new Vector();
	/**
	 * Entries must pair String keys with Long values; a null or differently typed key or value
	 * causes the length and save methods to throw.
	 */
	public HashMap    memberNoMap = new HashMap();

	/**
	 * True means the message is nested in another, so no ID is counted, written or read; a
	 * mismatch between writer and reader shifts every later field.
	 */
	private boolean bSubMessageFlag = false;

    public int GetLength() throws XDRException
    {
        int length = 0;
        if(!bSubMessageFlag) length += Serializer.GetIntLength(nMsgID);

		length += Serializer.GetMessageLength(header);
		// Accounts for the list count that Save writes before the strings.
		length += 4; // integer length of element
                        // idpIdList
	    for(int i=0;i<idpIdList.size();i++)
	    {
	        Object o = idpIdList.elementAt(i);
	        // Any element that is not a String, null included, aborts the calculation.
	        if(o instanceof String)
	        {
	            length += Serializer.GetStringLength((String)o,"");
	        }
	        else
	        {
                throw new XDRException
                ("AnsGetMemberNoListByIdpIdList.GetLength() - Invalid element type. Element type must be String.");
	        }
	    }
	    // Accounts for the entry-count prefix, written even when the map is empty.
	    length += 4; // integer length of HashMap.size()
                        // memberNoMap
        Vector memberNoMap_keys = new Vector(memberNoMap.keySet());
        // Iterates a Vector copy of the key set so pairs can be read by index; the key and its
        // value are sized in the same pass.
        for(int i=0;i< memberNoMap_keys.size(); i++)
	    {
	        Object key = memberNoMap_keys.elementAt(i);
	        Object value = memberNoMap.get(key);
	        if(key instanceof String)
	        {
	            length += Serializer.GetStringLength((String)key,"");
	        }
	        else
	        {
                throw new XDRException
                ("AnsGetMemberNoListByIdpIdList.GetLength() - Invalid key type. Key must be String.");
	        }
	        // Runs only after the key check, so when both types are wrong the key error is raised.
	        if(value instanceof Long)
	        {
	            length += Serializer.GetLongLength((Long)value);
	        }
	        else
	        {
                throw new XDRException
                ("AnsGetMemberNoListByIdpIdList.GetLength() - Invalid value type. Value must be Long.");
	        }

	    }


        return length;
    }

    /**
     * Same walk as GetLength but with the max-length string measure; Save() uses this total as its
     * buffer size.
     */
    public int GetMaxLength() throws XDRException
    {
        int length = 0;
        if(!bSubMessageFlag) length += Serializer.GetIntLength(nMsgID);

		length += Serializer.GetMessageLength(header);
		length += 4; // integer length of element
                    // idpIdList
 	    for(int i=0;i<idpIdList.size();i++)
	    {
	        Object o = idpIdList.elementAt(i);
	        if(o instanceof String)
	        {
	            // Strings here and keys below use the max-length measure, while Long values are
	            // measured as in GetLength.
	            length += Serializer.GetStringMaxLength((String)o,"");
	        }
	        else
	        {
                throw new XDRException
                ("AnsGetMemberNoListByIdpIdList.GetLength() - Invalid element type. Element type must be String.");
	        }
	    }
	    length += 4; // integer length of HashMap.size()
                    // memberNoMap
        Vector memberNoMap_keys = new Vector(memberNoMap.keySet());
        for(int i=0;i< memberNoMap_keys.size(); i++)
	    {
	        Object key = memberNoMap_keys.elementAt(i);
	        Object value = memberNoMap.get(key);
	        if(key instanceof String)
	        {
	            length += Serializer.GetStringMaxLength((String)key,"");
	        }
	        else
	        {
                throw new XDRException
                ("AnsGetMemberNoListByIdpIdList.GetLength() - Invalid key type. Key must be String.");
	        }
	        if(value instanceof Long)
	        {
	            length += Serializer.GetLongLength((Long)value);
	        }
	        else
	        {
                throw new XDRException
                ("AnsGetMemberNoListByIdpIdList.GetLength() - Invalid value type. Value must be Long.");
	        }

	    }

        return length;
    }


    public void Save(OutputStream out) throws IOException, XDRException
    {
        DataOutputStream os = new DataOutputStream(out);
        if(!bSubMessageFlag) os.writeInt(nMsgID);

        Serializer.SaveMessage(os,header);

	    // Writes the list size before its strings so Load can read exactly that many back.
	    Serializer.SaveInt(os,idpIdList.size());
		for(int i=0;i<idpIdList.size();i++) {
				Object o = idpIdList.elementAt(i);
				if(o instanceof String)
				{
					Serializer.SaveString(os,(String)o,"");
				}
				else
				{
						throw new XDRException
						("AnsGetMemberNoListByIdpIdList.GetLength() - Invalid element type. Element type must be String.");
				}
		}
		// The snapshot's size is written as the entry count, and pairs follow in the snapshot's
		// order, which comes from HashMap iteration.
		Vector memberNoMap_keys = new Vector(memberNoMap.keySet());
		Serializer.SaveInt(os,memberNoMap_keys.size());
        for(int i=0;i< memberNoMap_keys.size(); i++)
	    {
	        Object key = memberNoMap_keys.elementAt(i);
	        Object value = memberNoMap.get(key);
	        if(key instanceof String)
	        {
	            Serializer.SaveString(os,(String)key,"");
	        }
	        else
	        {
                // Bytes for the ID, header, list and earlier pairs remain in the stream when this
                // throws.
                throw new XDRException
                ("AnsGetMemberNoListByIdpIdList.Save() - Invalid key type. Key must be String.");
	        }
	        if(value instanceof Long)
	        {
	            Serializer.SaveLong(os,(Long)value);
	        }
	        else
	        {
                throw new XDRException
                ("AnsGetMemberNoListByIdpIdList.Save() - Invalid value type. Value must be Long.");
	        }

	    }
	}

    public byte[] Save() throws IOException, XDRException
    {
        // Writing past this capacity raises BufferOverflowException, since a wrapped ByteBuffer
        // does not grow.
        byte[] buffer = new byte[GetMaxLength()];
        ByteBuffer os = ByteBuffer.wrap(buffer);
        if(!bSubMessageFlag) os.putInt(nMsgID);

        Serializer.SaveMessage(os,header);

	    Serializer.SaveInt(os,idpIdList.size());
		for(int i=0;i<idpIdList.size();i++) {
				Object o = idpIdList.elementAt(i);
				if(o instanceof String)
				{
					Serializer.SaveString(os,(String)o,"");
				}
				else
				{
						throw new XDRException
						("AnsGetMemberNoListByIdpIdList.GetLength() - Invalid element type. Element type must be String.");
				}
		}
		Vector memberNoMap_keys = new Vector(memberNoMap.keySet());
		Serializer.SaveInt(os,memberNoMap_keys.size());
        for(int i=0;i< memberNoMap_keys.size(); i++)
	    {
	        Object key = memberNoMap_keys.elementAt(i);
	        Object value = memberNoMap.get(key);
	        if(key instanceof String)
	        {
	            Serializer.SaveString(os,(String)key,"");
	        }
	        else
	        {
                throw new XDRException
                ("AnsGetMemberNoListByIdpIdList.Save() - Invalid key type. Key must be String.");
	        }
	        if(value instanceof Long)
	        {
	            Serializer.SaveLong(os,(Long)value);
	        }
	        else
	        {
                throw new XDRException
                ("AnsGetMemberNoListByIdpIdList.Save() - Invalid value type. Value must be Long.");
	        }

	    }

        // Copies out only the written bytes when fewer were used than allocated, so callers never
        // receive trailing unused bytes.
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
            ("AnsGetMemberNoListByIdpIdList.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(is, header);
 	    // Clearing before reading makes a reused object hold only what this load produced; a count
 	    // of zero or less adds no strings.
 	    idpIdList.clear();
        int idpIdListCount = Serializer.LoadInt(is);
        for(int i=0;i<idpIdListCount;i++)
	    {
		    String o = new String(Serializer.LoadString(is,""));
		    idpIdList.addElement( o );
        }

        memberNoMap.clear();

		// Entry count is read from the input; if a key appears twice, its later value replaces the
		// earlier one and the map holds one entry for it.
		int map_memberNoMap = Serializer.LoadInt(is);
		for(int i=0;i < map_memberNoMap; i++)
		{
	    	String key =
		    Serializer.LoadString(is,"");
    		// Boxing to Long keeps map values of the only type the save methods accept.
    		Long value = new Long
		    (Serializer.LoadLong(is));
    		memberNoMap.put(key,value);
        }
	}

    public int  Load(byte[] buffer, int offset) throws IOException, XDRException
    {
        // Offsets outside the array are refused, so an empty array fails even at offset 0.
        if(offset >= buffer.length || offset < 0 ) throw new XDRException
        ("AnsGetMemberNoListByIdpIdList.Load() - Invalid value of offset");

        ByteBuffer is = ByteBuffer.wrap(buffer);
        is.position(offset);
        if(!bSubMessageFlag)
        {
            if(nMsgID != is.getInt()) throw new XDRException
            ("AnsGetMemberNoListByIdpIdList.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(is, header);
 	    idpIdList.clear();
        int idpIdListCount = Serializer.LoadInt(is);
        for(int i=0;i<idpIdListCount;i++)
	    {
		    String o = new String(Serializer.LoadString(is,""));
		    idpIdList.addElement( o );
        }

        memberNoMap.clear();

		int map_memberNoMap = Serializer.LoadInt(is);
		for(int i=0;i < map_memberNoMap; i++)
		{
	    	String key =
		    Serializer.LoadString(is,"");
    		Long value = new Long
		    (Serializer.LoadLong(is));
    		memberNoMap.put(key,value);
        }
        // Reports the bytes consumed rather than the end position: starting at offset 8 and ending
        // at 30 returns 22.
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
        return "AnsGetMemberNoListByIdpIdList";
    }

}
