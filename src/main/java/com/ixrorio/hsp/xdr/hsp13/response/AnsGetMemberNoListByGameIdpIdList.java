/*
 * Serializes and parses a response holding a header, a list of strings and a map from String keys
 * to Long values. Every method walks the same fixed order: optional message ID, header, list count
 * and strings, then entry count and key/value pairs, so adding a field means editing all length,
 * save and load methods alike. Pairs are written in HashMap iteration order, so equal contents
 * need not give the same bytes, though Load rebuilds the same mapping. Save() allocates
 * GetMaxLength bytes and trims to what was written, and the sub-message flag controls whether the
 * ID is present.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.Translator.Serializer;
import XDR.XDRException;
import XDR.IMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Vector;

public class AnsGetMemberNoListByGameIdpIdList implements IMessage
{
	/**
	 * Written first by both Save methods and checked first by both Load methods; a different value
	 * on load throws before the header is touched.
	 */
	public static final int nMsgID  = 263714602;

	public AnsHeader header = new AnsHeader();
	public Vector    idpIdList = new Vector();
	/**
	 * Keys must be String and values Long; any other type, or a null key or value, makes the
	 * length and save methods throw.
	 */
	public HashMap    memberNoMap = new HashMap();

	/**
	 * When true the ID is left out of the length, the output and the input, which is how an
	 * embedded copy is handled; both ends must use the same setting.
	 */
	private boolean bSubMessageFlag = false;

    public int GetLength() throws XDRException
    {
        int length = 0;
        if(!bSubMessageFlag) length += Serializer.GetIntLength(nMsgID);

		length += Serializer.GetMessageLength(header);
		// Stands for the element count that Save writes ahead of the strings.
		length += 4; // integer length of element
                        // idpIdList
	    for(int i=0;i<idpIdList.size();i++)
	    {
	        Object o = idpIdList.elementAt(i);
	        // A null or non-String element fails the whole size computation.
	        if(o instanceof String)
	        {
	            length += Serializer.GetStringLength((String)o,"");
	        }
	        else
	        {
                throw new XDRException
                ("AnsGetMemberNoListByGameIdpIdList.GetLength() - Invalid element type. Element type must be String.");
	        }
	    }
	    // Counts the entry-count prefix, which is present even for an empty map.
	    length += 4; // integer length of HashMap.size()
                        // memberNoMap
        Vector memberNoMap_keys = new Vector(memberNoMap.keySet());
        // Keys are first copied into a Vector so entries can be visited by index; each key is
        // sized together with its value.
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
                ("AnsGetMemberNoListByGameIdpIdList.GetLength() - Invalid key type. Key must be String.");
	        }
	        // The value is checked only after its key passed, so with both wrong the key error is
	        // the one reported.
	        if(value instanceof Long)
	        {
	            length += Serializer.GetLongLength((Long)value);
	        }
	        else
	        {
                throw new XDRException
                ("AnsGetMemberNoListByGameIdpIdList.GetLength() - Invalid value type. Value must be Long.");
	        }

	    }


        return length;
    }

    /**
     * Matches GetLength except that strings are measured with the max-length variant; the result
     * is the buffer size Save() allocates.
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
	            // The max-length string measure is used here and for keys below, while Long values
	            // use the same measure as in GetLength.
	            length += Serializer.GetStringMaxLength((String)o,"");
	        }
	        else
	        {
                throw new XDRException
                ("AnsGetMemberNoListByGameIdpIdList.GetLength() - Invalid element type. Element type must be String.");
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
                ("AnsGetMemberNoListByGameIdpIdList.GetLength() - Invalid key type. Key must be String.");
	        }
	        if(value instanceof Long)
	        {
	            length += Serializer.GetLongLength((Long)value);
	        }
	        else
	        {
                throw new XDRException
                ("AnsGetMemberNoListByGameIdpIdList.GetLength() - Invalid value type. Value must be Long.");
	        }

	    }

        return length;
    }


    public void Save(OutputStream out) throws IOException, XDRException
    {
        DataOutputStream os = new DataOutputStream(out);
        if(!bSubMessageFlag) os.writeInt(nMsgID);

        Serializer.SaveMessage(os,header);

	    // List count goes first so Load knows how many strings follow.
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
						("AnsGetMemberNoListByGameIdpIdList.GetLength() - Invalid element type. Element type must be String.");
				}
		}
		// The key snapshot fixes both the count written and the order of pairs, which is whatever
		// order HashMap iteration gives.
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
                // Anything already written to the stream, earlier pairs included, stays there when
                // this is thrown.
                throw new XDRException
                ("AnsGetMemberNoListByGameIdpIdList.Save() - Invalid key type. Key must be String.");
	        }
	        if(value instanceof Long)
	        {
	            Serializer.SaveLong(os,(Long)value);
	        }
	        else
	        {
                throw new XDRException
                ("AnsGetMemberNoListByGameIdpIdList.Save() - Invalid value type. Value must be Long.");
	        }

	    }
	}

    public byte[] Save() throws IOException, XDRException
    {
        // The wrapped array has fixed capacity, so writing past GetMaxLength bytes raises
        // BufferOverflowException rather than growing.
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
						("AnsGetMemberNoListByGameIdpIdList.GetLength() - Invalid element type. Element type must be String.");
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
                ("AnsGetMemberNoListByGameIdpIdList.Save() - Invalid key type. Key must be String.");
	        }
	        if(value instanceof Long)
	        {
	            Serializer.SaveLong(os,(Long)value);
	        }
	        else
	        {
                throw new XDRException
                ("AnsGetMemberNoListByGameIdpIdList.Save() - Invalid value type. Value must be Long.");
	        }

	    }

        // Returns a copy cut to the written length when the estimate was larger; otherwise the
        // allocated array itself is returned.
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
            ("AnsGetMemberNoListByGameIdpIdList.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(is, header);
 	    // List and map are cleared before reading so a reused object holds only the newly loaded
 	    // data; a count of zero or less adds nothing.
 	    idpIdList.clear();
        int idpIdListCount = Serializer.LoadInt(is);
        for(int i=0;i<idpIdListCount;i++)
	    {
		    String o = new String(Serializer.LoadString(is,""));
		    idpIdList.addElement( o );
        }

        memberNoMap.clear();

		// The entry count comes from the input; a key that repeats on the wire overwrites its
		// earlier value, so two pairs with one key leave a single entry.
		int map_memberNoMap = Serializer.LoadInt(is);
		for(int i=0;i < map_memberNoMap; i++)
		{
	    	String key =
		    Serializer.LoadString(is,"");
    		// The read long is boxed so the map holds Long values, the only value type the save
    		// methods accept.
    		Long value = new Long
		    (Serializer.LoadLong(is));
    		memberNoMap.put(key,value);
        }
	}

    public int  Load(byte[] buffer, int offset) throws IOException, XDRException
    {
        // An offset outside the array is refused, so an empty array fails even at offset 0.
        if(offset >= buffer.length || offset < 0 ) throw new XDRException
        ("AnsGetMemberNoListByGameIdpIdList.Load() - Invalid value of offset");

        ByteBuffer is = ByteBuffer.wrap(buffer);
        is.position(offset);
        if(!bSubMessageFlag)
        {
            if(nMsgID != is.getInt()) throw new XDRException
            ("AnsGetMemberNoListByGameIdpIdList.Load() - Invalid message identifier");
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
        // Returns the bytes this message occupied: reading from offset 4 to position 40 returns
        // 36.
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
        return "AnsGetMemberNoListByGameIdpIdList";
    }

}
