/*
 * Carries a response made of a header, a list of Integer game numbers and a map from Integer keys
 * to nested messages, and converts it to and from a binary layout through the XDR Serializer.
 * GetLength and GetMaxLength size the layout, the two Save methods write it to a stream or a byte
 * array, and the two Load methods read it back. All of them walk the fields in one order: the
 * optional message ID, the header, the list count and its items, then the map count and its
 * key/value pairs. The bSubMessageFlag state decides whether the leading ID is counted, written
 * and expected, so the writer and the reader must agree on it.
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
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Vector;

public class AnsGetPlayedGameLog implements IMessage {
    
	/**
	 * Leading identifier, written first when the object is not a sub message; Load rejects input
	 * whose first int differs from it, and GetID returns the same value.
	 */
	public static final int nMsgID = 13131866;
	
	public AnsHeader header;
	/**
	 * Elements must be Integer: every sizing and save path throws XDRException on any other
	 * element type, and Load fills it only with Integer objects.
	 */
	public Vector	gameNoList;
	/**
	 * When saving, keys must be Integer and values must be IMessage. Load always stores
	 * PlayedGameLog values, and a key that appears twice in the input keeps its last value because
	 * put replaces the earlier one.
	 */
	public HashMap	gameLogMap;
	
    /**
     * When true, the message is nested inside another, so the ID is left out of the length, the
     * save and the load.
     */
    private boolean bSubMessageFlag;

    public AnsGetPlayedGameLog() {
    	header = new AnsHeader();
    	gameNoList = new Vector();
    	gameLogMap = new HashMap();
        bSubMessageFlag = false;
    }
    
    /**
     * Get Value Length(Serialized, byte array)
     * @throws XDRException
     */
    public int GetLength() throws XDRException {
    	
    	int nLength = 0;
    	
    	// Example: with the flag false, two game numbers and an empty map, the result is
    	// IntLength(ID) + header length + 4 + 2 × IntLength + 4.
    	if (bSubMessageFlag == false) {
    		nLength += Serializer.GetIntLength(nMsgID);
    	}
    	
    	nLength += Serializer.GetMessageLength(header);
    	
    	// Fixed 4 for the element count that Save writes ahead of the list items; an empty list
    	// still contributes it.
    	nLength += 4;
    	{
    		Object oValue;
    		for (int i=0; i < gameNoList.size(); i++) {
    			oValue = gameNoList.elementAt(i);
    			if (oValue instanceof Integer) {
    				nLength += Serializer.GetIntLength(((Integer)oValue).intValue());
    			} else {
    				throw new XDRException(GetName() + ".GetLength() - Invalid element type. Element type must be Integer.");
    			}
    		}
    	}
    	
    	{
    		// Fixed 4 for the entry count that is written ahead of the map pairs.
    		nLength += 4;

    		// Keys are copied into a Vector so they can be walked by index; the pair order is
    		// whatever HashMap iteration gives, not key order.
    		Vector KeySet = new Vector(gameLogMap.keySet());

    		Object oKey, oValue;
    		for (int i=0; i < KeySet.size(); i++) {
    		
    			oKey 	= KeySet.elementAt(i);
    			oValue 	= gameLogMap.get(oKey);
    		
    			if (oKey instanceof Integer) {
        			nLength += Serializer.GetIntLength(((Integer)oKey).intValue());
        		} else {
        			throw new XDRException(GetName() + ".GetLength() - Invalid key type. Key must be Integer.");
        		}

    			if (oValue instanceof XDR.IMessage) {
        			nLength += Serializer.GetMessageLength((XDR.IMessage)oValue);
        		} else {
        			throw new XDRException(GetName() + ".GetLength() - Invalid value type. Value must be IMessage.");
        		}
    		}
        }
    	
        return nLength;
    }
    
    /**
     * Get Max Value Length (Serialized, byte array)
     * @throws XDRException
     */
    public int GetMaxLength() throws XDRException {
    	
    	// Adds up the same terms as GetLength, one by one, because this message holds no strings;
    	// Save() uses this result as its buffer size.
    	int nLength = 0;
    	
    	if (bSubMessageFlag == false) {
    		nLength += Serializer.GetIntLength(nMsgID);
    	}
    	
    	nLength += Serializer.GetMessageLength(header);
    	
    	nLength += 4;
    	{
    		Object oValue;
    		for (int i=0; i < gameNoList.size(); i++) {
    			oValue = gameNoList.elementAt(i);
    			if (oValue instanceof Integer) {
    				nLength += Serializer.GetIntLength(((Integer)oValue).intValue());
    			} else {
    				throw new XDRException(GetName() + ".GetLength() - Invalid element type. Element type must be Integer.");
    			}
    		}
    	}
    	
    	{
    		nLength += 4;

    		Vector KeySet = new Vector(gameLogMap.keySet());

    		Object oKey, oValue;
    		for (int i=0; i < KeySet.size(); i++) {
    		
    			oKey 	= KeySet.elementAt(i);
    			oValue 	= gameLogMap.get(oKey);
    		
    			if (oKey instanceof Integer) {
        			nLength += Serializer.GetIntLength(((Integer)oKey).intValue());
        		} else {
        			throw new XDRException(GetName() + ".GetLength() - Invalid key type. Key must be Integer.");
        		}

    			if (oValue instanceof XDR.IMessage) {
        			nLength += Serializer.GetMessageLength((XDR.IMessage)oValue);
        		} else {
        			throw new XDRException(GetName() + ".GetLength() - Invalid value type. Value must be IMessage.");
        		}
    		}
        }
    	
        return nLength;
    }
    
    /**
     * Memory to Stream(Serialize)
     * @throws IOException
     * @throws XDRException
     */
    public void Save(OutputStream out) throws IOException, XDRException {

    	// Writes the fields in the order Load reads them; a type check that fails partway throws
    	// after the earlier bytes have already reached the stream.
    	DataOutputStream dout = new DataOutputStream(out);
        int i;
        
        if (bSubMessageFlag == false) {
            dout.writeInt(nMsgID);
        }
        
        Serializer.SaveMessage(dout, header);
        
        Serializer.SaveInt(dout, gameNoList.size());
        Object oValue;
        for (i=0; i < gameNoList.size(); i++) {
        	oValue = gameNoList.elementAt(i);
			if (oValue instanceof Integer) {
				Serializer.SaveInt(dout, ((Integer)oValue).intValue());
			} else {
				throw new XDRException(GetName() + ".GetLength() - Invalid element type. Element type must be Integer.");
			}
		}
        
        {
        	Vector KeySet = new Vector(gameLogMap.keySet());
        
        	// The count is taken from the key snapshot, so it matches the number of pairs the loop
        	// then writes.
        	Serializer.SaveInt(dout, KeySet.size());

        	Object oKey;
        	for (i = 0; i < KeySet.size(); i++) {
        		oKey 	= KeySet.elementAt(i);
        		oValue 	= gameLogMap.get(oKey);
        		
        		if (oKey instanceof Integer) {
        			Serializer.SaveInt(dout, ((Integer)oKey).intValue());
        		} else {
        			throw new XDRException(GetName() + ".Save() - Invalid key type. Key must be Integer.");
        		}
        		if (oValue instanceof XDR.IMessage) {
            		Serializer.SaveMessage(dout, (XDR.IMessage)oValue);
            	} else {
            		throw new XDRException(GetName() + ".Save() - Invalid value type. Value must be IMessage.");
            	}
        	}
        }
    }
    
    /**
     * Memory to Byte Array(Serialize, byte[])
     * @throws IOException
     * @throws XDRException
     */
    public byte[] Save() throws IOException, XDRException {

    	byte[] buf;
        // The buffer is sized up front from GetMaxLength and filled through a ByteBuffer, whose
        // putInt is big-endian by default, like DataOutputStream.writeInt.
        buf = new byte[GetMaxLength()];
        ByteBuffer bbuf = ByteBuffer.wrap(buf);
        int i;
        
        if (bSubMessageFlag == false) {
            bbuf.putInt(nMsgID);
        }
        
        Serializer.SaveMessage(bbuf, header);
        
    	Serializer.SaveInt(bbuf, gameNoList.size());
        Object oValue;
        for (i=0; i < gameNoList.size(); i++) {
        	oValue = gameNoList.elementAt(i);
        	if (oValue instanceof Integer) {
        		Serializer.SaveInt(bbuf, ((Integer)oValue).intValue());
			} else {
				throw new XDRException(GetName() + ".GetLength() - Invalid element type. Element type must be Integer.");
			}
		}
    	
        {
        	Vector KeySet = new Vector(gameLogMap.keySet());
        	
        	Serializer.SaveInt(bbuf, KeySet.size());
        	
        	Object oKey;
        	for (i = 0; i < KeySet.size(); i++) {
        		oKey 	= KeySet.elementAt(i);
        		oValue 	= gameLogMap.get(oKey);
        		
        		if (oKey instanceof Integer) {
        			Serializer.SaveInt(bbuf, ((Integer)oKey).intValue());
        		} else {
        			throw new XDRException(GetName() + ".Save() - Invalid key type. Key must be Integer.");
        		}
        		if (oValue instanceof XDR.IMessage) {
            		Serializer.SaveMessage(bbuf, (XDR.IMessage)oValue);
            	} else {
            		throw new XDRException(GetName() + ".Save() - Invalid value type. Value must be IMessage.");
            	}
        	}
        }
        
        // When fewer bytes were written than reserved, only the filled prefix is copied out; e.g.
        // 40 reserved and 32 written returns a 32-byte array, and an exact fit returns buf itself.
        if (bbuf.position() != buf.length) {
            byte[] shortMsg = new byte[bbuf.position()];
            System.arraycopy(buf, 0, shortMsg, 0, bbuf.position());
            return shortMsg;
        }
    
        return buf;
    }
    
    /**
     * Stream to Memory(Deserialize)
     * @throws IOException
     * @throws XDRException
     */
    public void Load(InputStream in) throws IOException, XDRException {

    	// Reads in the same order Save writes. The ID is checked first, so a different message
    	// type fails before any field is touched.
    	DataInputStream din = new DataInputStream(in);
        int nLen;
        int i;
        
        if (bSubMessageFlag == false) {
        	if (nMsgID != din.readInt()) {
        		throw new XDRException(GetName() + ".Load() - Invalid message identifier");
        	}
        }
        
        Serializer.LoadMessage(din, header);
        
        // Existing elements are dropped, so the list ends up holding only what this input carries.
        gameNoList.clear();
        nLen = Serializer.LoadInt(din);
        Integer oValue;
        for (i=0; i<nLen; i++) {
        	// Each number is boxed into an Integer, which keeps the list within the Integer-only
        	// rule that the save paths enforce.
        	oValue = new Integer(Serializer.LoadInt(din));
        	gameNoList.addElement(oValue);
        }
        
        gameLogMap.clear();
        nLen = Serializer.LoadInt(din);
        Integer oKey;
        PlayedGameLog Value;
        for (i = 0; i < nLen; i++) {
            oKey = new Integer(Serializer.LoadInt(din));
            // A fresh PlayedGameLog is built for every entry and filled by LoadMessage, so map
            // values never share state.
            Value = new PlayedGameLog();
            Serializer.LoadMessage(din, Value);
            gameLogMap.put(oKey, Value);
        }
    }
    
    /**
     * Byte Array to Memory(Deserialize)
     * @throws IOException
     * @throws XDRException
     */
    public int Load(byte[] buf, int offset) throws IOException, XDRException {

    	// The offset must fall within [0, buf.length); an offset equal to the length is rejected
    	// as well.
    	if (offset >= buf.length || offset < 0) {
    		throw new XDRException(GetName() + ".Load() - Invalid value of offset");
    	}
        int nLen;
        int i;
        
        ByteBuffer bbuf = ByteBuffer.wrap(buf);
        ((Buffer) bbuf).position(offset);
        if (bSubMessageFlag == false) {
            if (nMsgID != bbuf.getInt()) {
        		throw new XDRException(GetName() + ".Load() - Invalid message identifier");
        	}
        }
        
        Serializer.LoadMessage(bbuf, header);
        
        gameNoList.clear();
        nLen = Serializer.LoadInt(bbuf);
        Integer oValue;
        for (i=0; i<nLen; i++) {
        	oValue = new Integer(Serializer.LoadInt(bbuf));
        	gameNoList.addElement(oValue);
        }

        gameLogMap.clear();
        nLen = Serializer.LoadInt(bbuf);
        Integer oKey;
        PlayedGameLog Value;
        for (i = 0; i < nLen; i++) {
            oKey = new Integer(Serializer.LoadInt(bbuf));
            Value = new PlayedGameLog();
            Serializer.LoadMessage(bbuf, Value);
            gameLogMap.put(oKey, Value);
        }
        
        // Returns the number of bytes consumed from offset, so a caller can move on to the next
        // message in the same array; e.g. offset 10 and final position 58 gives 48.
        return bbuf.position() - offset;
    }

    /**
     * Set Sub Message Flag
     */
    public void SetSubMessageFlag(boolean bSubFlag) {
        // The writing side and the reading side must use the same setting. Otherwise Load would
        // check header bytes as the ID, or read the ID as header data.
        bSubMessageFlag = bSubFlag;
    }

    /**
     * Get Sub Message Flag
     */
    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }
    
    /**
     * Get Message ID
     */
    public int GetID() {
    	// Returns the literal that nMsgID also holds.
    	return 13131866;
    }
    
    /**
     * Get Message Name
     */
    public String GetName() {
    	return "AnsGetPlayedGameLog";
    }
}
