/*
 * Serializes and deserializes a response message that pairs a header with a map of long keys to
 * string values and a trailing reserved string. Fields go out in a fixed order: an optional id
 * int, then the header, the entry count, the key/value pairs and reserved. The same order is read
 * back. GetLength and GetMaxLength walk that same layout to size it, and Save() uses the maximum
 * to allocate its buffer. The sub-message flag is shared state that every size, save and load path
 * consults to decide whether the id int is present.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Vector;

// MessageID of AnsGetMobileNoListByMemberNoList is '0x9c7b33a'
public class AnsGetMobileNoListByMemberNoList implements IMessage {
    /**
     * Save writes this id as the leading int, and Load compares the first int read against it,
     * failing on any mismatch.
     */
    public final static int nMsgID = 0x9c7b33a;    // Message ID
    public AnsHeader header;    // AnsHeader header
    public java.util.HashMap mobileNoMap;    // java.util.HashMap[long, String] mobileNoMap
    public String reserved;
    /**
     * When true, the id int is left out of the length, not written and not expected on load, so
     * both sides must agree on the flag.
     */
    private boolean bSubMessageFlag = false;

    public AnsGetMobileNoListByMemberNoList() {
        header = new AnsHeader();        // AnsHeader header
        mobileNoMap = new java.util.HashMap();    // java.util.HashMap[long, String] mobileNoMap
    }

    /**
     * Exact byte count for the current field values, summed over the same fields Save writes.
     */
    public int GetLength() throws XDR.XDRException {

        int nBodyLen = 0;

        if (!(this.bSubMessageFlag)) {
            /* Add length of message id */
            nBodyLen += Serializer.GetIntLength(nMsgID);
        }

        /* Add length of header */
        nBodyLen += Serializer.GetMessageLength(header);

        /* Add length of mobileNoMap (size prefix plus entries) */
        nBodyLen += 4;
        {
            Object   key;
            Object   value;
            // The key set is copied into a Vector only to index it. Each entry is type-checked, so
            // a wrong entry aborts the whole length calculation.
            Vector   v = new Vector(mobileNoMap.keySet());
    
            for( int i = 0; i < v.size(); i++ ) {
                key   = v.elementAt(i);
                value = mobileNoMap.get(key);
    
                // A null key also fails instanceof and so triggers this exception.
                if( key instanceof Long ) {
                    nBodyLen += Serializer.GetLongLength(((Long)key).longValue());
                } else {
                    throw new XDR.XDRException(GetName() + ".GetLength() - Invalid key type. Key must be Long.");
                }
    
                // A null value fails this test as well, so entries mapping to null cannot be sized
                // or saved.
                if( value instanceof String ) {
                    nBodyLen += Serializer.GetStringLength((String)value, "");
                } else {
                    throw new XDR.XDRException(GetName() + ".GetLength() - Invalid value type. Value must be String.");
                }
            }
        }

        /* Add length of reserved */
        nBodyLen += Serializer.GetStringLength(reserved, "");

        return nBodyLen;
    }

    /**
     * Upper bound of the serialized length, used to size the buffer in Save().
     */
    public int GetMaxLength() throws XDR.XDRException {

        // Identical to GetLength except that both string kinds use GetStringMaxLength. The
        // exceptions below still name GetLength in their messages.
        int nBodyLen = 0;

        if (!(this.bSubMessageFlag)) {
            // add length of message id
            nBodyLen += Serializer.GetIntLength(nMsgID); }

        /* Add length of header */
        nBodyLen += Serializer.GetMessageLength(header);

        /* Add length of mobileNoMap (size prefix plus entries) */
        nBodyLen += 4;
        {
            Object   key;
            Object   value;
            Vector   v = new Vector(mobileNoMap.keySet());
    
            for( int i = 0; i < v.size(); i++ ) {
                key   = v.elementAt(i);
                value = mobileNoMap.get(key);
    
                if( key instanceof Long ) {
                    nBodyLen += Serializer.GetLongLength(((Long)key).longValue());
                } else {
                    throw new XDR.XDRException(GetName() + ".GetLength() - Invalid key type. Key must be Long.");
                }
    
                if( value instanceof String ) {
                    nBodyLen += Serializer.GetStringMaxLength((String)value, "");
                } else {
                    throw new XDR.XDRException(GetName() + ".GetLength() - Invalid value type. Value must be String.");
                }
            }
        }

        /* Add length of reserved */
        nBodyLen += Serializer.GetStringMaxLength(reserved, "");

        return nBodyLen;
    }

    /**
     * Streams the message through a DataOutputStream with no preallocation. An invalid map entry
     * throws partway through, after earlier fields have already been written.
     */
    public void Save(OutputStream outputstream) throws IOException, XDR.XDRException {
        DataOutputStream dos = new DataOutputStream(outputstream);

        /* Save message id */
        if (!(this.bSubMessageFlag)) {
            dos.writeInt(this.GetID()); }

        /* Save header */
        Serializer.SaveMessage(dos, header);
        /* Save mobileNoMap */
        {
            Object key;
            Object    value;
            Vector   v = new Vector(mobileNoMap.keySet());

            // The entry count precedes the pairs, and Load reads exactly this many key/value pairs
            // back.
            Serializer.SaveInt(dos, v.size());

            for( int i = 0; i < v.size(); i++ ) {
                key = v.elementAt(i);
                value = mobileNoMap.get(key);

                if( key instanceof Long ) {
                    Serializer.SaveLong(dos, ((Long) key).longValue());
                } else {
                    throw new XDR.XDRException(GetName() + ".Save() - Invalid key type. Key must be Long.");
                }

                if( value instanceof String ) {
                    Serializer.SaveString(dos, (String)value, "");
                } else {
                    throw new XDR.XDRException(GetName() + ".Save() - Invalid value type. Value must be String.");
                }

            }
        }
        /* Save reserved */
        Serializer.SaveString(dos, reserved, "");

    }

    /**
     * Builds the message in memory rather than on a stream.
     */
    public byte[] Save() throws IOException, XDR.XDRException {

        // Sized by GetMaxLength, so it can be larger than the bytes actually written.
        byte[] bytes = new byte[this.GetMaxLength()];
        ByteBuffer buffer = ByteBuffer.wrap(bytes);

        /* Save message id */
        if (!(this.bSubMessageFlag)) {
            buffer.putInt(this.GetID()); }

        /* Save header */
        Serializer.SaveMessage(buffer, header);
        /* Save mobileNoMap */
        {
            Object key;
            Object    value;
            Vector   v = new Vector(mobileNoMap.keySet());

            Serializer.SaveInt(buffer, v.size());

            for( int i = 0; i < v.size(); i++ ) {
                key = v.elementAt(i);
                value = mobileNoMap.get(key);

                if( key instanceof Long ) {
                    Serializer.SaveLong(buffer, ((Long) key).longValue());
                } else {
                    throw new XDR.XDRException(GetName() + ".Save() - Invalid key type. Key must be Long.");
                }

                if( value instanceof String ) {
                    Serializer.SaveString(buffer, (String)value, "");
                } else {
                    throw new XDR.XDRException(GetName() + ".Save() - Invalid value type. Value must be String.");
                }

            }
        }
        /* Save reserved */
        Serializer.SaveString(buffer, reserved, "");

        /* Trim the buffer to the bytes actually written */
        if (buffer.position() != bytes.length) {
            // For example, with a maximum of 60 bytes but only 52 written, a 52-byte copy is
            // returned instead of the padded array.
            byte[] result = new byte[buffer.position()];
            System.arraycopy(bytes, 0, result, 0, buffer.position());
            return result;
        }

        return bytes;
    }

    /**
     * Reads fields in the order Save writes them, overwriting this object's current contents.
     */
    public void Load(InputStream inputstream) throws IOException, XDR.XDRException {
        DataInputStream dis = new DataInputStream(inputstream);

        /* Load message id */
        if( !(this.bSubMessageFlag) && (this.GetID() != dis.readInt()) ) {
            throw new XDR.XDRException(GetName() + ".Load() - Invalid message identifier");
        }

        /* Load header */
        Serializer.LoadMessage(dis, header);
        /* Load mobileNoMap */
        {
            Object            key;
            Object            value;
            int                nSize;
          
            // Clearing first keeps entries from an earlier load or from caller code out of the
            // result.
            mobileNoMap.clear();

            nSize = Serializer.LoadInt(dis);
            for( int i = 0; i < nSize; i++ ) {
                key = new Long(Serializer.LoadLong(dis));
                value = Serializer.LoadString(dis, "");

                // A key that repeats in the input replaces the earlier value, so the map can end
                // up with fewer than nSize entries.
                mobileNoMap.put(key, value);
            }
        }
        /* Load reserved */
        this.reserved = Serializer.LoadString(dis, "");

    }

    public int Load(byte[] abytes, int i) throws IOException, XDR.XDRException {
        // The offset must point inside the array. For example, a 50-byte array accepts offsets 0
        // to 49 and rejects 50 or -1.
        if ((i >= abytes.length) || (i < 0)) {
            throw new XDR.XDRException(GetName() + ".Load() - Invalid value of offset");
        }
        ByteBuffer    buffer    = ByteBuffer.wrap(abytes);
        buffer.position(i);

        /* Load message id */
        if( !(this.bSubMessageFlag) && (this.GetID() != buffer.getInt()) ) {
            throw new XDR.XDRException(GetName() + ".Load() - Invalid message identifier");
        }

        /* Load header */
        Serializer.LoadMessage(buffer, header);
        /* Load mobileNoMap */
        {
            Object            key;
            Object            value;
            int                nSize;
          
            mobileNoMap.clear();

            nSize = Serializer.LoadInt(buffer);
            for( int j = 0; j < nSize; j++ ) {
                key = new Long(Serializer.LoadLong(buffer));
                value = Serializer.LoadString(buffer, "");

                mobileNoMap.put(key, value);
            }
        }
        /* Load reserved */
        this.reserved = Serializer.LoadString(buffer, "");

        // Returns the number of bytes consumed. For example, starting at offset 10 and ending at
        // position 58 returns 48, which a caller can add to the offset to reach the next message.
        return (buffer.position() - i);
    }

    /**
     * Set this before sizing, saving or loading, since every one of those paths checks it.
     */
    public void SetSubMessageFlag(boolean flag) {
        this.bSubMessageFlag = flag;
    }

    public boolean GetSubMessageFlag() {
        return this.bSubMessageFlag;
    }

    public int GetID() {
        return nMsgID;
    }

    public String GetName() {
        return "AnsGetMobileNoListByMemberNoList";
    }

}
