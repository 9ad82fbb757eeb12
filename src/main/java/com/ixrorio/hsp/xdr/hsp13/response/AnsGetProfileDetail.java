/*
 * Carries a profile-detail response and converts it to and from a binary layout through the XDR
 * Serializer. The response holds a header, a nested profile, flags, strings, a byte, an int, two
 * lists of nested messages, a list of Integer numbers and a trailing string. GetLength and
 * GetMaxLength size the layout, Save writes it to a stream or to a byte array sized by
 * GetMaxLength, and Load reads it back from a stream or a byte array. Each of them walks the
 * fields in one fixed order, which all six methods must keep in step. bSubMessageFlag decides
 * whether the leading message ID is part of the layout, so the writer and the reader need the same
 * setting.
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
import java.util.Vector;

public class AnsGetProfileDetail implements IMessage {
    
	/**
	 * Written first unless the sub message flag is set; Load compares the first int against it,
	 * and GetID returns the same value.
	 */
	public static final int nMsgID = 140591610;
	
	public AnsHeader	header;
	public Profile		profile;
	public boolean	nicknameChanged;
	public String	todayWord;
	public boolean	exposeGender;
	public String	gender;
	public boolean	exposeAge;
	/**
	 * A Java byte, so it is sized, written and read with the byte helpers rather than as an int.
	 */
	public byte	age;
	public int	adminGameNo;
	public String	phoneNo;
	/**
	 * Save accepts any IMessage element here, but Load always rebuilds the elements as IdpInfo
	 * objects.
	 */
	public Vector	idpInfoList;
	/**
	 * Same rule as idpInfoList, except that Load builds PunishInfo objects.
	 */
	public Vector	punishInfoList;
	/**
	 * Integer elements only; any other type makes the sizing and saving paths throw XDRException.
	 */
	public Vector	playedGameNoList;
	public String	gameUserData;
	
    /**
     * When true, the message is nested inside another, so the leading ID is neither counted,
     * written nor expected.
     */
    private boolean bSubMessageFlag;

    /**
     * Builds the header, the profile and the three lists; the four String fields start as null, as
     * Java defaults them, until the caller or Load assigns them.
     */
    public AnsGetProfileDetail() {
    	header = new AnsHeader();
    	profile = new Profile();
    	idpInfoList = new Vector();
    	punishInfoList = new Vector();
    	playedGameNoList = new Vector();
        bSubMessageFlag = false;
    }
    
    /**
     * Get Value Length(Serialized, byte array)
     * @throws XDRException
     */
    public int GetLength() throws XDRException {
    	
    	int nLength = 0;
    	
    	if (bSubMessageFlag == false) {
    		nLength += Serializer.GetIntLength(nMsgID);
    	}
    	
    	// Header and profile are nested messages whose own serializers report their size; the
    	// scalar and string terms follow in the exact order Save writes them.
    	nLength += Serializer.GetMessageLength(header);
    	nLength += Serializer.GetMessageLength(profile);
    	nLength += Serializer.GetBooleanLength(nicknameChanged);
    	// Each string is sized by its current content; GetMaxLength uses the max-length variant
    	// for the same four strings.
    	nLength += Serializer.GetStringLength(todayWord, "");
    	nLength += Serializer.GetBooleanLength(exposeGender);
    	nLength += Serializer.GetStringLength(gender, "");
    	nLength += Serializer.GetBooleanLength(exposeAge);
    	nLength += Serializer.GetByteLength(age);
    	nLength += Serializer.GetIntLength(adminGameNo);
    	nLength += Serializer.GetStringLength(phoneNo, "");
    	
    	// Fixed 4 for the count that Save writes before the idpInfoList elements; an empty list
    	// still adds these bytes.
    	nLength += 4;
    	{
    		Object oValue;
    		for (int i=0; i < idpInfoList.size(); i++) {
    			oValue = idpInfoList.elementAt(i);
    		
    			if (oValue instanceof XDR.IMessage) {
        			nLength += Serializer.GetMessageLength((XDR.IMessage)oValue);
        		} else {
        			throw new XDRException(GetName() + ".GetLength() - Invalid element type. Element type must be XDR.IMessage.");
        		} 
    		}
    	}
    	
    	// Fixed 4 for the punishInfoList count, followed by the size of each nested message.
    	nLength += 4;
    	{
    		Object oValue;
    		for (int i=0; i < punishInfoList.size(); i++) {
    			oValue = punishInfoList.elementAt(i);
    		
    			if (oValue instanceof XDR.IMessage) {
        			nLength += Serializer.GetMessageLength((XDR.IMessage)oValue);
        		} else {
        			throw new XDRException(GetName() + ".GetLength() - Invalid element type. Element type must be XDR.IMessage.");
        		} 
    		}
    	}
    	
    	// Fixed 4 for the playedGameNoList count, then one int length per number.
    	nLength += 4;
    	{
    		Object oValue;
    		for (int i=0; i < playedGameNoList.size(); i++) {
    			oValue = playedGameNoList.elementAt(i);
    			if (oValue instanceof Integer) {
    				nLength += Serializer.GetIntLength(((Integer)oValue).intValue());
    			} else {
    				throw new XDRException(GetName() + ".GetLength() - Invalid element type. Element type must be Integer.");
    			}
    		}
    	}
    	
    	// The trailing string is counted last because Save writes it after all three lists.
    	nLength += Serializer.GetStringLength(gameUserData, "");
    	
        return nLength;
    }
    
    /**
     * Get Max Value Length (Serialized, byte array)
     * @throws XDRException
     */
    public int GetMaxLength() throws XDRException {
    	
    	// Differs from GetLength only in the four strings, where GetStringMaxLength replaces
    	// GetStringLength; Save() allocates this many bytes and then trims any unused tail.
    	int nLength = 0;
    	
    	if (bSubMessageFlag == false) {
    		nLength += Serializer.GetIntLength(nMsgID);
    	}
    	
    	nLength += Serializer.GetMessageLength(header);
    	nLength += Serializer.GetMessageLength(profile);
    	nLength += Serializer.GetBooleanLength(nicknameChanged);
    	nLength += Serializer.GetStringMaxLength(todayWord, "");
    	nLength += Serializer.GetBooleanLength(exposeGender);
    	nLength += Serializer.GetStringMaxLength(gender, "");
    	nLength += Serializer.GetBooleanLength(exposeAge);
    	nLength += Serializer.GetByteLength(age);
    	nLength += Serializer.GetIntLength(adminGameNo);
    	nLength += Serializer.GetStringMaxLength(phoneNo, "");
    	
    	nLength += 4;
    	{
    		Object oValue;
    		for (int i=0; i < idpInfoList.size(); i++) {
    			oValue = idpInfoList.elementAt(i);
    		
    			if (oValue instanceof XDR.IMessage) {
        			nLength += Serializer.GetMessageLength((XDR.IMessage)oValue);
        		} else {
        			throw new XDRException(GetName() + ".GetLength() - Invalid element type. Element type must be XDR.IMessage.");
        		} 
    		}
    	}
    	
    	nLength += 4;
    	{
    		Object oValue;
    		for (int i=0; i < punishInfoList.size(); i++) {
    			oValue = punishInfoList.elementAt(i);
    		
    			if (oValue instanceof XDR.IMessage) {
        			nLength += Serializer.GetMessageLength((XDR.IMessage)oValue);
        		} else {
        			throw new XDRException(GetName() + ".GetLength() - Invalid element type. Element type must be XDR.IMessage.");
        		} 
    		}
    	}
    	
    	nLength += 4;
    	{
    		Object oValue;
    		for (int i=0; i < playedGameNoList.size(); i++) {
    			oValue = playedGameNoList.elementAt(i);
    			if (oValue instanceof Integer) {
    				nLength += Serializer.GetIntLength(((Integer)oValue).intValue());
    			} else {
    				throw new XDRException(GetName() + ".GetLength() - Invalid element type. Element type must be Integer.");
    			}
    		}
    	}
    	
    	nLength += Serializer.GetStringMaxLength(gameUserData, "");
    	
        return nLength;
    }
    
    /**
     * Memory to Stream(Serialize)
     * @throws IOException
     * @throws XDRException
     */
    public void Save(OutputStream out) throws IOException, XDRException {

    	// Writes the fields in the order both Load methods read them; a type check that fails
    	// partway throws after the earlier fields have already gone to the stream.
    	DataOutputStream dout = new DataOutputStream(out);
        int i;
        
        if (bSubMessageFlag == false) {
            dout.writeInt(nMsgID);
        }
        
        Serializer.SaveMessage(dout, header);
        Serializer.SaveMessage(dout, profile);
        Serializer.SaveBoolean(dout, nicknameChanged);
        Serializer.SaveString(dout, todayWord, "");
        Serializer.SaveBoolean(dout, exposeGender);
        Serializer.SaveString(dout, gender, "");
        Serializer.SaveBoolean(dout, exposeAge);
        Serializer.SaveByte(dout, age);
        Serializer.SaveInt(dout, adminGameNo);
        Serializer.SaveString(dout, phoneNo, "");
        
        // Each list is prefixed by its size, so Load knows how many elements to read before the
        // next field starts.
        Serializer.SaveInt(dout, idpInfoList.size());
        Object oValue;
        for (i=0; i < idpInfoList.size(); i++) {
        	oValue = idpInfoList.elementAt(i);
        	if (oValue instanceof XDR.IMessage) {
            	Serializer.SaveMessage(dout, (XDR.IMessage)oValue);
            } else {
            	throw new XDRException(GetName() + ".GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }
        
        Serializer.SaveInt(dout, punishInfoList.size());
        for (i=0; i < punishInfoList.size(); i++) {
        	oValue = punishInfoList.elementAt(i);
        	if (oValue instanceof XDR.IMessage) {
            	Serializer.SaveMessage(dout, (XDR.IMessage)oValue);
            } else {
            	throw new XDRException(GetName() + ".GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }
        
        Serializer.SaveInt(dout, playedGameNoList.size());
        for (i=0; i < playedGameNoList.size(); i++) {
        	oValue = playedGameNoList.elementAt(i);
			if (oValue instanceof Integer) {
				Serializer.SaveInt(dout, ((Integer)oValue).intValue());
			} else {
				throw new XDRException(GetName() + ".GetLength() - Invalid element type. Element type must be Integer.");
			}
		}
        
        // Written last, so it must also be read last.
        Serializer.SaveString(dout, gameUserData, "");
    }
    
    /**
     * Memory to Byte Array(Serialize, byte[])
     * @throws IOException
     * @throws XDRException
     */
    public byte[] Save() throws IOException, XDRException {

    	byte[] buf;
        // Sized from GetMaxLength so the buffer can hold the strings at their maximum length; the
        // unused tail is trimmed at the end.
        buf = new byte[GetMaxLength()];
        ByteBuffer bbuf = ByteBuffer.wrap(buf);
        int i;
        
        if (bSubMessageFlag == false) {
            bbuf.putInt(nMsgID);
        }
        
        Serializer.SaveMessage(bbuf, header);
        Serializer.SaveMessage(bbuf, profile);
        Serializer.SaveBoolean(bbuf, nicknameChanged);
        Serializer.SaveString(bbuf, todayWord, "");
        Serializer.SaveBoolean(bbuf, exposeGender);
        Serializer.SaveString(bbuf, gender, "");
        Serializer.SaveBoolean(bbuf, exposeAge);
        Serializer.SaveByte(bbuf, age);
        Serializer.SaveInt(bbuf, adminGameNo);
        Serializer.SaveString(bbuf, phoneNo, "");
        
    	Serializer.SaveInt(bbuf, idpInfoList.size());
        Object oValue;
        for (i=0; i < idpInfoList.size(); i++) {
        	oValue = idpInfoList.elementAt(i);
        	if (oValue instanceof XDR.IMessage) {
            	Serializer.SaveMessage(bbuf, (XDR.IMessage)oValue);
            } else {
            	throw new XDRException(GetName() + ".GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }
        
        Serializer.SaveInt(bbuf, punishInfoList.size());
        for (i=0; i < punishInfoList.size(); i++) {
        	oValue = punishInfoList.elementAt(i);
        	if (oValue instanceof XDR.IMessage) {
            	Serializer.SaveMessage(bbuf, (XDR.IMessage)oValue);
            } else {
            	throw new XDRException(GetName() + ".GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }
        
        Serializer.SaveInt(bbuf, playedGameNoList.size());
        for (i=0; i < playedGameNoList.size(); i++) {
        	oValue = playedGameNoList.elementAt(i);
			if (oValue instanceof Integer) {
				Serializer.SaveInt(bbuf, ((Integer)oValue).intValue());
			} else {
				throw new XDRException(GetName() + ".GetLength() - Invalid element type. Element type must be Integer.");
			}
		}
    	
        Serializer.SaveString(bbuf, gameUserData, "");
        
        // Returns only the written prefix when the reserved buffer was larger; e.g. 120 reserved
        // and 95 written gives a 95-byte copy, while an exact fit returns buf itself.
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

    	DataInputStream din = new DataInputStream(in);
        int nLen;
        int i;
        
        // The ID is checked first, so a different message type fails before any field changes.
        if (bSubMessageFlag == false) {
        	if (nMsgID != din.readInt()) {
        		throw new XDRException(GetName() + ".Load() - Invalid message identifier");
        	}
        }
        
        // Header and profile are filled in place, keeping the objects that the constructor made.
        Serializer.LoadMessage(din, header);
        Serializer.LoadMessage(din, profile);
        nicknameChanged = Serializer.LoadBoolean(din);
    	todayWord = Serializer.LoadString(din, "");
    	exposeGender = Serializer.LoadBoolean(din);
    	gender = Serializer.LoadString(din, "");
    	exposeAge = Serializer.LoadBoolean(din);
    	age = Serializer.LoadByte(din);
    	adminGameNo = Serializer.LoadInt(din);
    	phoneNo = Serializer.LoadString(din, "");
        
        // Each list is cleared before it is refilled, so old elements never mix with the newly
        // read ones.
        idpInfoList.clear();
        nLen = Serializer.LoadInt(din);
        IdpInfo oValue;
        for (i=0; i<nLen; i++) {
        	// A new IdpInfo is built for each element, so list entries share no state.
        	oValue = new IdpInfo();
        	Serializer.LoadMessage(din, oValue);
        	idpInfoList.addElement(oValue);
        }
        
        punishInfoList.clear();
        nLen = Serializer.LoadInt(din);
        PunishInfo oValue2;
        for (i=0; i<nLen; i++) {
        	// PunishInfo instances are built the same way, one per element read.
        	oValue2 = new PunishInfo();
        	Serializer.LoadMessage(din, oValue2);
        	punishInfoList.addElement(oValue2);
        }
        
        playedGameNoList.clear();
        nLen = Serializer.LoadInt(din);
        Integer oValue3;
        for (i=0; i<nLen; i++) {
        	oValue3 = new Integer(Serializer.LoadInt(din));
        	playedGameNoList.addElement(oValue3);
        }
        
        // Read last, matching its position in Save.
        gameUserData = Serializer.LoadString(din, "");
    }
    
    /**
     * Byte Array to Memory(Deserialize)
     * @throws IOException
     * @throws XDRException
     */
    public int Load(byte[] buf, int offset) throws IOException, XDRException {

    	// The offset must lie in [0, buf.length); any other value throws before a ByteBuffer is
    	// created.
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
        Serializer.LoadMessage(bbuf, profile);
        nicknameChanged = Serializer.LoadBoolean(bbuf);
    	todayWord = Serializer.LoadString(bbuf, "");
    	exposeGender = Serializer.LoadBoolean(bbuf);
    	gender = Serializer.LoadString(bbuf, "");
    	exposeAge = Serializer.LoadBoolean(bbuf);
    	age = Serializer.LoadByte(bbuf);
    	adminGameNo = Serializer.LoadInt(bbuf);
    	phoneNo = Serializer.LoadString(bbuf, "");
    	
        idpInfoList.clear();
        nLen = Serializer.LoadInt(bbuf);
        IdpInfo oValue;
        for (i=0; i<nLen; i++) {
        	oValue = new IdpInfo();
        	Serializer.LoadMessage(bbuf, oValue);
        	idpInfoList.addElement(oValue);
        }
        
        punishInfoList.clear();
        nLen = Serializer.LoadInt(bbuf);
        PunishInfo oValue2;
        for (i=0; i<nLen; i++) {
        	oValue2 = new PunishInfo();
        	Serializer.LoadMessage(bbuf, oValue2);
        	punishInfoList.addElement(oValue2);
        }

        playedGameNoList.clear();
        nLen = Serializer.LoadInt(bbuf);
        Integer oValue3;
        for (i=0; i<nLen; i++) {
        	oValue3 = new Integer(Serializer.LoadInt(bbuf));
        	playedGameNoList.addElement(oValue3);
        }
        
        gameUserData = Serializer.LoadString(bbuf, "");
        
        // Returns the bytes consumed starting at offset, so a caller can move to the next message;
        // e.g. offset 4 and final position 104 gives 100.
        return bbuf.position() - offset;
    }

    /**
     * Set Sub Message Flag
     */
    public void SetSubMessageFlag(boolean bSubFlag) {
        // Must match the setting used on the other side; otherwise Load treats header bytes as the
        // ID, or the ID as header bytes.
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
    	return 140591610;
    }
    
    /**
     * Get Message Name
     */
    public String GetName() {
    	return "AnsGetProfileDetail";
    }
}
