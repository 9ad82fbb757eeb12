/*
 * Encodes and decodes a response that carries a header, a list of target member numbers and two
 * maps from member number to a one-byte relation type. Fields travel in a fixed order: the message
 * ID int unless the sub-message flag is set, then the header, then the list as a count followed by
 * each long, then each map as a count followed by pairs of a long key and a byte value. The
 * collections are raw types, so element types are checked at run time while sizing and saving, and
 * a wrong type raises XDRException. GetMaxLength sizes the array that Save() fills, and the Load
 * methods clear and refill the existing collections in place.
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

public class AnsGetBothRelationList implements IMessage {

    /** Message Code */ 
    public static final int nMsgID = 213339370;

    /** Fields */
    public AnsHeader header;
    /**
     * Each element must be a Long. Any other type, or null, fails the instanceof check in
     * GetLength, GetMaxLength and both Save methods.
     */
    public Vector targetMemberNoList; /* Vector of Long */
    /**
     * Keys must be Long and values must be Byte. A key mapped to null also fails, because null is
     * not an instance of Byte.
     */
    public HashMap forwardRelationTypeMap; /* HashMap of Long to Byte */

    /**
     * Held to the same Long-to-Byte rule as forwardRelationTypeMap, and encoded the same way
     * directly after it.
     */
    public HashMap backwardRelationTypeMap; /* HashMap of Long to Byte */ 

    
    /**
     * When true, the ID int is neither counted, written nor checked, so both ends must set it the
     * same way.
     */
    private boolean bSubMessageFlag = false;

    /**
     * All three collections start empty, so a fresh object encodes as three zero counts after the
     * header, and Load can clear and refill them in place.
     */
    public AnsGetBothRelationList() {
        header = new AnsHeader();
        targetMemberNoList = new Vector();
        forwardRelationTypeMap = new HashMap();
        backwardRelationTypeMap = new HashMap();
    }

    /**
     * Walks every collection to add up its encoded size: one count int per collection, the long
     * length of each list element, and for each map pair a long key plus a byte value. For
     * example, 2 list entries, 1 forward pair and 0 backward pairs give three counts, three longs
     * and one byte on top of the ID and the header.
     */
    public int GetLength() throws XDRException {
        int ObjectLength = 0;
        if(!bSubMessageFlag) {
            ObjectLength += Serializer.GetIntLength(nMsgID);
        }
        ObjectLength += Serializer.GetMessageLength(header);
        ObjectLength += Serializer.GetIntLength(targetMemberNoList.size());
        for(int i=0; i < targetMemberNoList.size(); i++) {
            Object element = targetMemberNoList.elementAt(i);
            if(!(element instanceof Long)) {
                throw new XDRException("AnsGetBothRelationList.GetLength() - Invalid element type. Element type must be Long.");
            }
            ObjectLength += Serializer.GetLongLength(((Long)element).longValue());
        }
        ObjectLength += Serializer.GetIntLength(forwardRelationTypeMap.size());
        // The keys are copied into a Vector so they can be walked by index, and each value is then
        // looked up again by its key.
        Vector forwardRelationTypeMapKeys = new Vector(forwardRelationTypeMap.keySet());
        for(int i=0; i < forwardRelationTypeMapKeys.size(); i++) {
            Object key = forwardRelationTypeMapKeys.elementAt(i);
            Object value = forwardRelationTypeMap.get(key);
            if(!(key instanceof Long)) {
                throw new XDRException("AnsGetBothRelationList.GetLength() - Invalid key type. Key must be Long.");
            }
            ObjectLength += Serializer.GetLongLength(((Long)key).longValue());
            if(!(value instanceof Byte)) {
                throw new XDRException("AnsGetBothRelationList.GetLength() - Invalid value type. Value must be Byte.");
            }
            ObjectLength += Serializer.GetByteLength(((Byte)value).byteValue());
        }
        ObjectLength += Serializer.GetIntLength(backwardRelationTypeMap.size());
        Vector backwardRelationTypeMapKeys = new Vector(backwardRelationTypeMap.keySet());
        for(int i=0; i < backwardRelationTypeMapKeys.size(); i++) {
            Object key = backwardRelationTypeMapKeys.elementAt(i);
            Object value = backwardRelationTypeMap.get(key);
            if(!(key instanceof Long)) {
                throw new XDRException("AnsGetBothRelationList.GetLength() - Invalid key type. Key must be Long.");
            }
            ObjectLength += Serializer.GetLongLength(((Long)key).longValue());
            if(!(value instanceof Byte)) {
                throw new XDRException("AnsGetBothRelationList.GetLength() - Invalid value type. Value must be Byte.");
            }
            ObjectLength += Serializer.GetByteLength(((Byte)value).byteValue());
        }
        return ObjectLength;
    }

    /**
     * Repeats the GetLength computation unchanged, and Save() relies on it to size its output
     * array. A field added to one of the two methods must be added to the other as well, and to
     * Save and Load in the same position.
     */
    public int GetMaxLength() throws XDRException {
        int ObjectLength = 0;
        if(!bSubMessageFlag) {
            ObjectLength += Serializer.GetIntLength(nMsgID);
        }
        ObjectLength += Serializer.GetMessageLength(header);
        ObjectLength += Serializer.GetIntLength(targetMemberNoList.size());
        for(int i=0; i < targetMemberNoList.size(); i++) {
            Object element = targetMemberNoList.elementAt(i);
            if(!(element instanceof Long)) {
                throw new XDRException("AnsGetBothRelationList.GetLength() - Invalid element type. Element type must be Long.");
            }
            ObjectLength += Serializer.GetLongLength(((Long)element).longValue());
        }
        ObjectLength += Serializer.GetIntLength(forwardRelationTypeMap.size());
        Vector forwardRelationTypeMapKeys = new Vector(forwardRelationTypeMap.keySet());
        for(int i=0; i < forwardRelationTypeMapKeys.size(); i++) {
            Object key = forwardRelationTypeMapKeys.elementAt(i);
            Object value = forwardRelationTypeMap.get(key);
            if(!(key instanceof Long)) {
                throw new XDRException("AnsGetBothRelationList.GetLength() - Invalid key type. Key must be Long.");
            }
            ObjectLength += Serializer.GetLongLength(((Long)key).longValue());
            if(!(value instanceof Byte)) {
                throw new XDRException("AnsGetBothRelationList.GetLength() - Invalid value type. Value must be Byte.");
            }
            ObjectLength += Serializer.GetByteLength(((Byte)value).byteValue());
        }
        ObjectLength += Serializer.GetIntLength(backwardRelationTypeMap.size());
        Vector backwardRelationTypeMapKeys = new Vector(backwardRelationTypeMap.keySet());
        for(int i=0; i < backwardRelationTypeMapKeys.size(); i++) {
            Object key = backwardRelationTypeMapKeys.elementAt(i);
            Object value = backwardRelationTypeMap.get(key);
            if(!(key instanceof Long)) {
                throw new XDRException("AnsGetBothRelationList.GetLength() - Invalid key type. Key must be Long.");
            }
            ObjectLength += Serializer.GetLongLength(((Long)key).longValue());
            if(!(value instanceof Byte)) {
                throw new XDRException("AnsGetBothRelationList.GetLength() - Invalid value type. Value must be Byte.");
            }
            ObjectLength += Serializer.GetByteLength(((Byte)value).byteValue());
        }
        return ObjectLength;
    }

    /**
     * Types are checked while writing, so an invalid item found partway throws after the ID, the
     * header and the earlier items have already gone to the stream.
     */
    public void Save(OutputStream os) throws IOException, XDRException {
        DataOutputStream dos = new DataOutputStream(os);
        if(!bSubMessageFlag) {
            dos.writeInt(nMsgID);
        }
        Serializer.SaveMessage(dos, header);
        Serializer.SaveInt(dos, targetMemberNoList.size());
        for(int i=0; i < targetMemberNoList.size(); i++) {
            Object element = targetMemberNoList.elementAt(i);
            if(!(element instanceof Long)) {
                throw new XDRException("AnsGetBothRelationList.GetLength() - Invalid element type. Element type must be Long.");
            }
            Serializer.SaveLong(dos, ((Long)element).longValue());

        }
        // The count written comes from the same key snapshot that is then walked, so the count
        // matches the number of pairs. HashMap iteration order is unspecified, so the pairs may
        // appear in any order on the wire.
        Vector forwardRelationTypeMapKeys = new Vector(forwardRelationTypeMap.keySet());
        Serializer.SaveInt(dos, forwardRelationTypeMapKeys.size());
        for(int i=0; i < forwardRelationTypeMapKeys.size(); i++) {
            Object key = forwardRelationTypeMapKeys.elementAt(i);
            Object value = forwardRelationTypeMap.get(key);
            if(!(key instanceof Long)) {
                throw new XDRException("AnsGetBothRelationList.Save() - Invalid key type. Key must be Long.");
            }
            Serializer.SaveLong(dos, ((Long)key).longValue());
            if(!(value instanceof Byte)) {
                throw new XDRException("AnsGetBothRelationList.Save() - Invalid value type. Value must be Byte.");
            }
            Serializer.SaveByte(dos, ((Byte)value).byteValue());
        }
        Vector backwardRelationTypeMapKeys = new Vector(backwardRelationTypeMap.keySet());
        Serializer.SaveInt(dos, backwardRelationTypeMapKeys.size());
        for(int i=0; i < backwardRelationTypeMapKeys.size(); i++) {
            Object key = backwardRelationTypeMapKeys.elementAt(i);
            Object value = backwardRelationTypeMap.get(key);
            if(!(key instanceof Long)) {
                throw new XDRException("AnsGetBothRelationList.Save() - Invalid key type. Key must be Long.");
            }
            Serializer.SaveLong(dos, ((Long)key).longValue());
            if(!(value instanceof Byte)) {
                throw new XDRException("AnsGetBothRelationList.Save() - Invalid value type. Value must be Byte.");
            }
            Serializer.SaveByte(dos, ((Byte)value).byteValue());
        }
    }

    /**
     * Fills an array of GetMaxLength bytes. It returns a copy cut to the written length when fewer
     * bytes were used, or the array itself when it is exactly full.
     */
    public byte[] Save() throws IOException, XDRException {
        byte[] internalByteArray = new byte[GetMaxLength()];
        ByteBuffer bb = ByteBuffer.wrap(internalByteArray);
        if(!bSubMessageFlag) {
            bb.putInt(nMsgID);
        }
        Serializer.SaveMessage(bb, header);
        Serializer.SaveInt(bb, targetMemberNoList.size());
        for(int i=0; i < targetMemberNoList.size(); i++) {
            Object element = targetMemberNoList.elementAt(i);
            if(!(element instanceof Long)) {
                throw new XDRException("AnsGetBothRelationList.GetLength() - Invalid element type. Element type must be Long.");
            }
            Serializer.SaveLong(bb, ((Long)element).longValue());
        }
        Vector forwardRelationTypeMapKeys = new Vector(forwardRelationTypeMap.keySet());
        Serializer.SaveInt(bb, forwardRelationTypeMapKeys.size());
        for(int i=0; i < forwardRelationTypeMapKeys.size(); i++) {
            Object key = forwardRelationTypeMapKeys.elementAt(i);
            Object value = forwardRelationTypeMap.get(key);
            if(!(key instanceof Long)) {
                throw new XDRException("AnsGetBothRelationList.Save() - Invalid key type. Key must be Long.");
            }
            Serializer.SaveLong(bb, ((Long)key).longValue());
            if(!(value instanceof Byte)) {
                throw new XDRException("AnsGetBothRelationList.Save() - Invalid value type. Value must be Byte.");
            }
            Serializer.SaveByte(bb, ((Byte)value).byteValue());
        }
        Vector backwardRelationTypeMapKeys = new Vector(backwardRelationTypeMap.keySet());
        Serializer.SaveInt(bb, backwardRelationTypeMapKeys.size());
        for(int i=0; i < backwardRelationTypeMapKeys.size(); i++) {
            Object key = backwardRelationTypeMapKeys.elementAt(i);
            Object value = backwardRelationTypeMap.get(key);
            if(!(key instanceof Long)) {
                throw new XDRException("AnsGetBothRelationList.Save() - Invalid key type. Key must be Long.");
            }
            Serializer.SaveLong(bb, ((Long)key).longValue());
            if(!(value instanceof Byte)) {
                throw new XDRException("AnsGetBothRelationList.Save() - Invalid value type. Value must be Byte.");
            }
            Serializer.SaveByte(bb, ((Byte)value).byteValue());
        }
        if(bb.position() != internalByteArray.length) {
            byte[] external = new byte[bb.position()];
            System.arraycopy(internalByteArray, 0, external, 0, bb.position());
            return external;
        }
        return internalByteArray;
    }

    /**
     * Reads in the order Save writes. Each collection is cleared just before its count is read, so
     * on success its old contents are replaced. If reading fails partway, the collections already
     * read hold new data while the later ones still hold the old.
     */
    public void Load(InputStream is) throws IOException, XDRException {
        DataInputStream dis = new DataInputStream(is);
        if(!bSubMessageFlag && nMsgID != dis.readInt()) {
            throw new XDRException("AnsGetBothRelationList.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(dis, header);
        targetMemberNoList.clear();
        int targetMemberNoListSize = Serializer.LoadInt(dis);
        // A count of zero or below skips the loop and leaves the list empty.
        for(int i=0; i < targetMemberNoListSize; i++) {
            Long element = new Long(Serializer.LoadLong(dis));
            targetMemberNoList.addElement(element);
        }
        forwardRelationTypeMap.clear();
        int forwardRelationTypeMapSize = Serializer.LoadInt(dis);
        // Each key is followed directly by its byte. A key that is read twice replaces its earlier
        // value, so the map can end up with fewer entries than the count read.
        for(int i=0; i < forwardRelationTypeMapSize; i++) {
            Long key = new Long(Serializer.LoadLong(dis));
            Byte value = new Byte(Serializer.LoadByte(dis));
            forwardRelationTypeMap.put(key, value);
        }
        backwardRelationTypeMap.clear();
        int backwardRelationTypeMapSize = Serializer.LoadInt(dis);
        for(int i=0; i < backwardRelationTypeMapSize; i++) {
            Long key = new Long(Serializer.LoadLong(dis));
            Byte value = new Byte(Serializer.LoadByte(dis));
            backwardRelationTypeMap.put(key, value);
        }
    }

    /**
     * Works like the stream Load but reads data from offset and returns the bytes consumed: offset
     * 4 with a final position of 29 gives 25. An offset below 0, or at or past data.length, is
     * rejected before reading.
     */
    public int Load(byte[] data, int offset) throws IOException, XDRException {
        if((offset >= data.length) || (offset < 0)) {
            throw new XDRException("AnsGetBothRelationList.Load() - Invalid value of offset");
        }
        ByteBuffer bb = ByteBuffer.wrap(data);
        bb.position(offset);
        // When the flag is clear, the first int must equal nMsgID. This is checked before the
        // header or any collection is touched, so a mismatch leaves this object unchanged.
        if(!bSubMessageFlag && nMsgID != bb.getInt()) {
            throw new XDRException("AnsGetBothRelationList.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(bb, header);
        targetMemberNoList.clear();
        int targetMemberNoListSize = Serializer.LoadInt(bb);
        for(int i=0; i < targetMemberNoListSize; i++) {
            Long element = new Long(Serializer.LoadLong(bb));
            targetMemberNoList.addElement(element);
        }
        forwardRelationTypeMap.clear();
        int forwardRelationTypeMapSize = Serializer.LoadInt(bb);
        for(int i=0; i < forwardRelationTypeMapSize; i++) {
            Long key = new Long(Serializer.LoadLong(bb));
            Byte value = new Byte(Serializer.LoadByte(bb));
            forwardRelationTypeMap.put(key, value);
        }
        backwardRelationTypeMap.clear();
        int backwardRelationTypeMapSize = Serializer.LoadInt(bb);
        for(int i=0; i < backwardRelationTypeMapSize; i++) {
            Long key = new Long(Serializer.LoadLong(bb));
            Byte value = new Byte(Serializer.LoadByte(bb));
            backwardRelationTypeMap.put(key, value);
        }
        return (bb.position() - offset);
    }
    
    public void SetSubMessageFlag(boolean bSubMessageFlag) {
        this.bSubMessageFlag = bSubMessageFlag;
    }
    
    public boolean GetSubMessageFlag() {
        return this.bSubMessageFlag;
    }

    /**
     * Returns the same constant that both Save methods write first and both Load methods check.
     */
    public int GetID() {
        return nMsgID;
    }
    
    public String GetName() {
        return "AnsGetBothRelationList";
    }
}
