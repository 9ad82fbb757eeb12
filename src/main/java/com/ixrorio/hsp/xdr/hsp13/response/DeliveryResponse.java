/*
 * Holds one delivery response record and converts it to and from a binary layout through the XDR
 * Serializer. GetLength and GetMaxLength size the record. The two Save methods write it to a
 * stream or to a trimmed byte array, and the two Load methods read it back from a stream or from
 * an offset in a byte array. All six walk the scalar fields, then five count-prefixed vectors,
 * then two trailing strings, in one shared order that is the wire format. The sub-message flag is
 * read by every one of them and decides whether a leading message ID is written and checked.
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

/**
 * Delivery response message
 * 
 */
public class DeliveryResponse implements IMessage
{
    /**
     * Message ID
     */
    static public final int nMsgID = 0x5086aa;

	/**
	 * Fields from here through compactJsonResult are sized, written and read in exactly this order
	 * by all six sizing, saving and loading methods. Moving or adding one means changing all of
	 * them together, or saved data stops lining up with what Load reads.
	 */
	public long deliveryTxId;	/* Long */
	public long memberNo;	/* Long */
	public int gameNo;	/* Int */
	public String requester;	/* String */
	public int eventNo;	/* Int */
	public String deliveryStatus;	/* String */
	public int code;	/* Int */
	public long currentTime;	/* Long */
	public String message;	/* String */
	/**
	 * Each vector goes on the wire as its own count followed by its elements, and nothing ties the
	 * five sizes together, so callers that treat them as parallel lists must keep their lengths
	 * equal themselves. Elements must be Long, String, Integer, String and String respectively.
	 * Any other type, or a null element since it fails instanceof, makes sizing and saving throw
	 * XDRException.
	 */
	public Vector itemDeliverySequences = new Vector();	/* Long (vector) */
	public Vector itemIds = new Vector();	/* String (vector) */
	public Vector itemQuantities = new Vector();	/* Int (vector) */
	public Vector itemGiveReasonCodes = new Vector();	/* String (vector) */
	public Vector itemGiveReasonKeys = new Vector();	/* String (vector) */
	public String deliveryReceipt;	/* String */
	public String compactJsonResult;	/* String */

    /**
     * Sub message flag
     */
    private boolean bSubMessageFlag = false;

    /**
     * Get length of this message
     * 
     * @return length of this message represented in bytes. 
     * @throws XDRException
     */
    public int GetLength() throws XDRException
    {
        // The total is built field by field in wire order, so for the current values and flag it
        // counts the same fields Save writes.
        int nLength = 0;

        // The message ID prefix is counted only for a top-level message; with the sub-message flag
        // set it is left out, matching Save and Load.
        if( !bSubMessageFlag ) {
            nLength += Serializer.GetIntLength( nMsgID );
        }
        nLength += Serializer.GetLongLength(deliveryTxId);
        nLength += Serializer.GetLongLength(memberNo);
        nLength += Serializer.GetIntLength(gameNo);
        nLength += Serializer.GetStringLength(requester,"");
        nLength += Serializer.GetIntLength(eventNo);
        nLength += Serializer.GetStringLength(deliveryStatus,"");
        nLength += Serializer.GetIntLength(code);
        nLength += Serializer.GetLongLength(currentTime);
        nLength += Serializer.GetStringLength(message,"");
		// Four bytes are reserved for the element count that Save writes before each vector; with
		// all five vectors empty these prefixes alone add 20 bytes.
		nLength += 4;
		for(int i = 0; i < itemDeliverySequences.size(); i++) {
			Object o1 = itemDeliverySequences.elementAt(i);
			// Checking the type here reports a bad element as an XDRException instead of letting
			// the cast below fail with a ClassCastException.
			if( !(o1 instanceof Long) ) {
                throw new XDRException("DeliveryResponse" + ".GetLength() - Invalid element type. Element type must be Long.");
			}
			nLength += Serializer.GetLongLength(((Long)o1).longValue());
		}
 
		nLength += 4;
		for(int i = 0; i < itemIds.size(); i++) {
			Object o1 = itemIds.elementAt(i);
			if( !(o1 instanceof String) ) {
                throw new XDRException("DeliveryResponse" + ".GetLength() - Invalid element type. Element type must be String.");
			}
			nLength += Serializer.GetStringLength(((String)o1),"");
		}
 
		nLength += 4;
		for(int i = 0; i < itemQuantities.size(); i++) {
			Object o1 = itemQuantities.elementAt(i);
			if( !(o1 instanceof Integer) ) {
                throw new XDRException("DeliveryResponse" + ".GetLength() - Invalid element type. Element type must be Integer.");
			}
			nLength += Serializer.GetIntLength(((Integer)o1).intValue());
		}
 
		nLength += 4;
		for(int i = 0; i < itemGiveReasonCodes.size(); i++) {
			Object o1 = itemGiveReasonCodes.elementAt(i);
			if( !(o1 instanceof String) ) {
                throw new XDRException("DeliveryResponse" + ".GetLength() - Invalid element type. Element type must be String.");
			}
			nLength += Serializer.GetStringLength(((String)o1),"");
		}
 
		nLength += 4;
		for(int i = 0; i < itemGiveReasonKeys.size(); i++) {
			Object o1 = itemGiveReasonKeys.elementAt(i);
			if( !(o1 instanceof String) ) {
                throw new XDRException("DeliveryResponse" + ".GetLength() - Invalid element type. Element type must be String.");
			}
			nLength += Serializer.GetStringLength(((String)o1),"");
		}
 
        // The two trailing strings come after all five vectors, so they are only reached once
        // every vector element has passed its type check.
        nLength += Serializer.GetStringLength(deliveryReceipt,"");
        nLength += Serializer.GetStringLength(compactJsonResult,"");
 
        return nLength;
    }

    /**
     * Get maximum data length of this message
     * 
     * @return maximum length of this message represented in bytes.
     * @throws XDRException
     */
    public int GetMaxLength() throws XDRException
    {
        // Mirrors GetLength but asks the Serializer for each string's maximum encoded length,
        // giving the upper bound that Save() uses to size its buffer; scalar and count sizes are
        // the same as in GetLength.
        int nLength = 0;

        if( !bSubMessageFlag ) {
            nLength += Serializer.GetIntLength(nMsgID);
        }
        nLength += Serializer.GetLongLength(deliveryTxId);
        nLength += Serializer.GetLongLength(memberNo);
        nLength += Serializer.GetIntLength(gameNo);
        nLength += Serializer.GetStringMaxLength(requester,"");
        nLength += Serializer.GetIntLength(eventNo);
        nLength += Serializer.GetStringMaxLength(deliveryStatus,"");
        nLength += Serializer.GetIntLength(code);
        nLength += Serializer.GetLongLength(currentTime);
        nLength += Serializer.GetStringMaxLength(message,"");
		nLength += 4;
		for(int i = 0; i < itemDeliverySequences.size(); i++) {
			Object o1 = itemDeliverySequences.elementAt(i);
			if( !(o1 instanceof Long) ) {
                throw new XDRException("DeliveryResponse" + ".GetLength() - Invalid element type. Element type must be Long.");
			}
			nLength += Serializer.GetLongLength(((Long)o1).longValue());
		}
 
		nLength += 4;
		for(int i = 0; i < itemIds.size(); i++) {
			Object o1 = itemIds.elementAt(i);
			if( !(o1 instanceof String) ) {
                throw new XDRException("DeliveryResponse" + ".GetLength() - Invalid element type. Element type must be String.");
			}
			nLength += Serializer.GetStringMaxLength(((String)o1),"");
		}
 
		nLength += 4;
		for(int i = 0; i < itemQuantities.size(); i++) {
			Object o1 = itemQuantities.elementAt(i);
			if( !(o1 instanceof Integer) ) {
                throw new XDRException("DeliveryResponse" + ".GetLength() - Invalid element type. Element type must be Integer.");
			}
			nLength += Serializer.GetIntLength(((Integer)o1).intValue());
		}
 
		nLength += 4;
		for(int i = 0; i < itemGiveReasonCodes.size(); i++) {
			Object o1 = itemGiveReasonCodes.elementAt(i);
			if( !(o1 instanceof String) ) {
                throw new XDRException("DeliveryResponse" + ".GetLength() - Invalid element type. Element type must be String.");
			}
			nLength += Serializer.GetStringMaxLength(((String)o1),"");
		}
 
		nLength += 4;
		for(int i = 0; i < itemGiveReasonKeys.size(); i++) {
			Object o1 = itemGiveReasonKeys.elementAt(i);
			if( !(o1 instanceof String) ) {
                throw new XDRException("DeliveryResponse" + ".GetLength() - Invalid element type. Element type must be String.");
			}
			nLength += Serializer.GetStringMaxLength(((String)o1),"");
		}
 
        nLength += Serializer.GetStringMaxLength(deliveryReceipt,"");
        nLength += Serializer.GetStringMaxLength(compactJsonResult,"");
 
        return nLength;
    }

    /**
     * Save this message to the given output stream. In order to write primitive
     * Java data types effectively, an application should wrap its underlying
     * output stream in a DataOutputStream.
     * 
     * @param os output stream to which data should be written.
     * @exception IOException
     */
    public void Save(OutputStream os) throws IOException, XDRException
    {
        // save data
        DataOutputStream dos = new DataOutputStream(os);
        // writeInt emits four big-endian bytes, the same order a default ByteBuffer uses in the
        // byte-array Save, so both paths produce the same ID prefix.
        if( !bSubMessageFlag ) {
            dos.writeInt(nMsgID);
        }
        Serializer.SaveLong(dos,deliveryTxId);
        Serializer.SaveLong(dos,memberNo);
        Serializer.SaveInt(dos,gameNo);
        Serializer.SaveString(dos,requester,"");
        Serializer.SaveInt(dos,eventNo);
        Serializer.SaveString(dos,deliveryStatus,"");
        Serializer.SaveInt(dos,code);
        Serializer.SaveLong(dos,currentTime);
        Serializer.SaveString(dos,message,"");
        // Each vector is preceded by its size so that Load knows how many elements to read back.
        Serializer.SaveInt(dos,itemDeliverySequences.size());
		for(int i = 0; i < itemDeliverySequences.size(); i++) {
			Object o1 = itemDeliverySequences.elementAt(i);
			// Elements are checked as they are written, so a bad element part way through throws
			// after earlier fields have already gone to the stream, leaving partial output behind.
			if( !(o1 instanceof Long) ) {
                throw new XDRException("DeliveryResponse" + ".GetLength() - Invalid element type. Element type must be Long.");
			}
	        Serializer.SaveLong(dos,((Long)o1).longValue());
		}
		Serializer.SaveInt(dos,itemIds.size());
		for(int i = 0; i < itemIds.size(); i++) {
			Object o1 = itemIds.elementAt(i);
			if( !(o1 instanceof String) ) {
                throw new XDRException("DeliveryResponse" + ".GetLength() - Invalid element type. Element type must be String.");
			}
	        Serializer.SaveString(dos,((String)o1),"");
		}
		Serializer.SaveInt(dos,itemQuantities.size());
		for(int i = 0; i < itemQuantities.size(); i++) {
			Object o1 = itemQuantities.elementAt(i);
			if( !(o1 instanceof Integer) ) {
                throw new XDRException("DeliveryResponse" + ".GetLength() - Invalid element type. Element type must be Integer.");
			}
	        Serializer.SaveInt(dos,((Integer)o1).intValue());
		}
		Serializer.SaveInt(dos,itemGiveReasonCodes.size());
		for(int i = 0; i < itemGiveReasonCodes.size(); i++) {
			Object o1 = itemGiveReasonCodes.elementAt(i);
			if( !(o1 instanceof String) ) {
                throw new XDRException("DeliveryResponse" + ".GetLength() - Invalid element type. Element type must be String.");
			}
	        Serializer.SaveString(dos,((String)o1),"");
		}
		Serializer.SaveInt(dos,itemGiveReasonKeys.size());
		for(int i = 0; i < itemGiveReasonKeys.size(); i++) {
			Object o1 = itemGiveReasonKeys.elementAt(i);
			if( !(o1 instanceof String) ) {
                throw new XDRException("DeliveryResponse" + ".GetLength() - Invalid element type. Element type must be String.");
			}
	        Serializer.SaveString(dos,((String)o1),"");
		}
        Serializer.SaveString(dos,deliveryReceipt,"");
        Serializer.SaveString(dos,compactJsonResult,"");
    }

    /**
     * Save this message to a byte array.
     * 
     * @return byte array that contains the marshalled data.
     * @throws IOException
     */
    public byte[] Save() throws IOException, XDRException
    {
        // The buffer is sized by the upper bound rather than the exact length, so the array always
        // has room for the encoded message; any surplus is trimmed at the end.
        byte[] buf = new byte[GetMaxLength()];
        ByteBuffer bb = ByteBuffer.wrap( buf );

        // putInt writes four big-endian bytes, the same layout as writeInt in the stream Save.
        if( !bSubMessageFlag ) {
            bb.putInt(nMsgID);
        }
        Serializer.SaveLong(bb,deliveryTxId);
        Serializer.SaveLong(bb,memberNo);
        Serializer.SaveInt(bb,gameNo);
        Serializer.SaveString(bb,requester,"");
        Serializer.SaveInt(bb,eventNo);
        Serializer.SaveString(bb,deliveryStatus,"");
        Serializer.SaveInt(bb,code);
        Serializer.SaveLong(bb,currentTime);
        Serializer.SaveString(bb,message,"");
        Serializer.SaveInt(bb,itemDeliverySequences.size());
		for(int i = 0; i < itemDeliverySequences.size(); i++) {
			Object o1 = itemDeliverySequences.elementAt(i);
			if( !(o1 instanceof Long) ) {
                throw new XDRException("DeliveryResponse" + ".GetLength() - Invalid element type. Element type must be Long.");
			}
	        Serializer.SaveLong(bb,((Long)o1).longValue());
		}
		Serializer.SaveInt(bb,itemIds.size());
		for(int i = 0; i < itemIds.size(); i++) {
			Object o1 = itemIds.elementAt(i);
			if( !(o1 instanceof String) ) {
                throw new XDRException("DeliveryResponse" + ".GetLength() - Invalid element type. Element type must be String.");
			}
	        Serializer.SaveString(bb,((String)o1),"");
		}
		Serializer.SaveInt(bb,itemQuantities.size());
		for(int i = 0; i < itemQuantities.size(); i++) {
			Object o1 = itemQuantities.elementAt(i);
			if( !(o1 instanceof Integer) ) {
                throw new XDRException("DeliveryResponse" + ".GetLength() - Invalid element type. Element type must be Integer.");
			}
	        Serializer.SaveInt(bb,((Integer)o1).intValue());
		}
		Serializer.SaveInt(bb,itemGiveReasonCodes.size());
		for(int i = 0; i < itemGiveReasonCodes.size(); i++) {
			Object o1 = itemGiveReasonCodes.elementAt(i);
			if( !(o1 instanceof String) ) {
                throw new XDRException("DeliveryResponse" + ".GetLength() - Invalid element type. Element type must be String.");
			}
	        Serializer.SaveString(bb,((String)o1),"");
		}
		Serializer.SaveInt(bb,itemGiveReasonKeys.size());
		for(int i = 0; i < itemGiveReasonKeys.size(); i++) {
			Object o1 = itemGiveReasonKeys.elementAt(i);
			if( !(o1 instanceof String) ) {
                throw new XDRException("DeliveryResponse" + ".GetLength() - Invalid element type. Element type must be String.");
			}
	        Serializer.SaveString(bb,((String)o1),"");
		}
        Serializer.SaveString(bb,deliveryReceipt,"");
        Serializer.SaveString(bb,compactJsonResult,"");
 
        // When the maximum overestimated, only the written prefix is copied out; for example a
        // 120-byte buffer ending at position 96 yields a 96-byte array. When the two match, the
        // original buffer is returned without copying.
        if( bb.position() != buf.length ) {
            byte obuf[] = new byte[bb.position()];
            System.arraycopy( buf, 0, obuf, 0, bb.position() );
            return obuf;
        } 
        return buf;
    }

    /**
     *  Load this message from the given input stream. In order to read primitive
     * Java data types effectively, an application should wrap its underlying
     * input stream in a DataInputStream.
     * 
     * @param is Input stream from which data should be read.
     * @exception IOException
     */
    public void Load(InputStream is) throws IOException, XDRException
    {
        // read data
        DataInputStream dis = new DataInputStream(is);
        // A top-level message must start with nMsgID; any other leading value aborts before any
        // field is assigned. readInt throws EOFException if the stream ends first.
        if( !bSubMessageFlag  ) {
            if( nMsgID != dis.readInt() ) {
                throw new XDRException("DeliveryResponse" + ".Load() - Invalid message identifier");
            }
        }

        // Scalars are overwritten in the order Save wrote them. Data saved with the sub-message
        // flag set carries no ID, so it must be loaded with the flag set too.
        deliveryTxId = Serializer.LoadLong(dis);
        memberNo = Serializer.LoadLong(dis);
        gameNo = Serializer.LoadInt(dis);
        requester = Serializer.LoadString(dis,"");
        eventNo = Serializer.LoadInt(dis);
        deliveryStatus = Serializer.LoadString(dis,"");
        code = Serializer.LoadInt(dis);
        currentTime = Serializer.LoadLong(dis);
        message = Serializer.LoadString(dis,"");
	    // Each vector is cleared before filling, so loading into a reused object replaces earlier
	    // contents instead of appending to them.
	    itemDeliverySequences.clear();
		// The count comes straight from the input; a zero or negative count leaves the vector
		// empty because the while condition fails at once.
		int nCount2 = Serializer.LoadInt(dis);
		int i=0;
		while( i < nCount2 ) {
			Long o2 = new Long(Serializer.LoadLong(dis));
			itemDeliverySequences.addElement(o2);
			i++;
		}
	    itemIds.clear();
		int nCount3 = Serializer.LoadInt(dis);
		i=0;
		while( i < nCount3 ) {
			// Wrapping the loaded text as a String keeps the element type that the sizing and save
			// loops require for this vector.
			String o3 = new String(Serializer.LoadString(dis,""));
			itemIds.addElement(o3);
			i++;
		}
	    itemQuantities.clear();
		int nCount4 = Serializer.LoadInt(dis);
		i=0;
		while( i < nCount4 ) {
			// Loaded values are boxed into Integer because the sizing and save loops accept only
			// Integer elements in this vector.
			Integer o4 = new Integer(Serializer.LoadInt(dis));
			itemQuantities.addElement(o4);
			i++;
		}
	    itemGiveReasonCodes.clear();
		int nCount5 = Serializer.LoadInt(dis);
		i=0;
		while( i < nCount5 ) {
			String o5 = new String(Serializer.LoadString(dis,""));
			itemGiveReasonCodes.addElement(o5);
			i++;
		}
	    itemGiveReasonKeys.clear();
		int nCount6 = Serializer.LoadInt(dis);
		i=0;
		while( i < nCount6 ) {
			String o6 = new String(Serializer.LoadString(dis,""));
			itemGiveReasonKeys.addElement(o6);
			i++;
		}
        deliveryReceipt = Serializer.LoadString(dis,"");
        compactJsonResult = Serializer.LoadString(dis,"");
    }

    /**
     * Load this message from the given byte array.
     * 
     * @param buf byte array that contains the marshalled data.
     * @param startIndex start index of this message in the buffer.
     * @return length of this message represented in bytes.
     * @throws IOException
     */
    public int Load( byte[] buf, int startIndex ) throws IOException, XDRException
    {
        // The offset must point inside the array; an empty array always fails this check, since no
        // index is both non-negative and below a length of zero.
        if( startIndex >= buf.length || startIndex < 0 ) {
            throw new XDRException("DeliveryResponse" + ".Load() - Invalid value of offset");
        }
        ByteBuffer bb = ByteBuffer.wrap( buf );
        ((Buffer) bb).position( startIndex );

        // getInt reads four big-endian bytes; if fewer than four remain, ByteBuffer throws
        // BufferUnderflowException rather than XDRException.
        if( !bSubMessageFlag ) {
            if( nMsgID != bb.getInt() ) {
                throw new XDRException("DeliveryResponse" + ".Load() - Invalid message identifier");
            }
        }

        deliveryTxId = Serializer.LoadLong(bb);
        memberNo = Serializer.LoadLong(bb);
        gameNo = Serializer.LoadInt(bb);
        requester = Serializer.LoadString(bb,"");
        eventNo = Serializer.LoadInt(bb);
        deliveryStatus = Serializer.LoadString(bb,"");
        code = Serializer.LoadInt(bb);
        currentTime = Serializer.LoadLong(bb);
        message = Serializer.LoadString(bb,"");
	    // Vector clearing and the count-driven loops behave as in the stream Load.
	    itemDeliverySequences.clear();
		int nCount2 = Serializer.LoadInt(bb);
		int i=0;
		while( i < nCount2 ) {
			Long o2 = new Long(Serializer.LoadLong(bb));
			itemDeliverySequences.addElement(o2);
			i++;
		}
	    itemIds.clear();
		int nCount3 = Serializer.LoadInt(bb);
		i=0;
		while( i < nCount3 ) {
			String o3 = new String(Serializer.LoadString(bb,""));
			itemIds.addElement(o3);
			i++;
		}
	    itemQuantities.clear();
		int nCount4 = Serializer.LoadInt(bb);
		i=0;
		while( i < nCount4 ) {
			Integer o4 = new Integer(Serializer.LoadInt(bb));
			itemQuantities.addElement(o4);
			i++;
		}
	    itemGiveReasonCodes.clear();
		int nCount5 = Serializer.LoadInt(bb);
		i=0;
		while( i < nCount5 ) {
			String o5 = new String(Serializer.LoadString(bb,""));
			itemGiveReasonCodes.addElement(o5);
			i++;
		}
	    itemGiveReasonKeys.clear();
		int nCount6 = Serializer.LoadInt(bb);
		i=0;
		while( i < nCount6 ) {
			String o6 = new String(Serializer.LoadString(bb,""));
			itemGiveReasonKeys.addElement(o6);
			i++;
		}
        deliveryReceipt = Serializer.LoadString(bb,"");
        compactJsonResult = Serializer.LoadString(bb,"");
 
        // The return value is the number of bytes consumed, which lets a caller step to whatever
        // follows. For example, a message starting at index 10 whose reads end at position 74
        // returns 64.
        return bb.position() - startIndex;
    }

    /**
     * The flag must be set the same way on the writing and the reading side, and before any size,
     * save or load call, because each of them reads it to decide on the ID prefix.
     */
    public void SetSubMessageFlag( boolean bSubMessageFlag )
    {
        this.bSubMessageFlag = bSubMessageFlag;
    }

    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }

    /**
     * Returns the constant ID whatever the flag, even though a sub-message carries no ID on the
     * wire.
     */
    public int GetID()
    {
        return nMsgID;
    }

    /**
     * Returns a fixed name that matches the prefix used in this class's exception messages.
     */
    public String GetName()
    {
        return "DeliveryResponse";
    }
}
