/*
 * Encodes and decodes a coin-credit request: a ReqHeader, the target member, coin and item type
 * codes, an amount, a reason code, the sender, a memo, a random key and a checksum string. Six
 * methods share one field order, optionally preceded by the four-byte message identifier.
 * GetLength and GetMaxLength size the encoding, the Save overloads write it to a stream or a
 * trimmed byte array, and the Load overloads fill the public fields from a stream or an array
 * offset. Any change to the field list has to be made in all six methods at the same position, or
 * saved and loaded bytes stop lining up.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class ReqAddCoin implements IMessage {
    public static final int nMsgID = 69193498;
	/**
	 * Load fills this existing instance through Serializer.LoadMessage rather than assigning a new
	 * one.
	 */
	public ReqHeader header = new ReqHeader();
	public long targetMemberNo;
	public String coinTypeCode;
	public String itemTypeCode;
	public long amount;
	public int reasonTypeCode;
	public long senderMemberNo;
	public String memo;
	public long randomKey;
	public String checksum;

	private boolean bSubMessageFlag = false;

	@Override
	public int GetLength() throws XDRException {
		int	nLength = 0;
		
		if( bSubMessageFlag == false ) {
			nLength += Serializer.GetIntLength( nMsgID );
		}
		
		nLength += Serializer.GetMessageLength( header );
		nLength += Serializer.GetLongLength( targetMemberNo );
		nLength += Serializer.GetStringLength( coinTypeCode , "" );
		nLength += Serializer.GetStringLength( itemTypeCode , "" );
		nLength += Serializer.GetLongLength( amount );
		nLength += Serializer.GetIntLength( reasonTypeCode );
		nLength += Serializer.GetLongLength( senderMemberNo );
		nLength += Serializer.GetStringLength( memo , "" );
		nLength += Serializer.GetLongLength( randomKey );
		nLength += Serializer.GetStringLength( checksum , "" );
		return nLength;
	}
	
	/**
	 * The four string fields use GetStringMaxLength here, so this result and GetLength can differ
	 * only in those four terms.
	 */
	public int GetMaxLength() throws XDRException {
		int	nLength = 0;

		if( bSubMessageFlag == false ) {
			nLength += Serializer.GetIntLength( nMsgID );
		}
		
		nLength += Serializer.GetMessageLength( header );
		nLength += Serializer.GetLongLength( targetMemberNo );
		nLength += Serializer.GetStringMaxLength( coinTypeCode , "" );
		nLength += Serializer.GetStringMaxLength( itemTypeCode , "" );
		nLength += Serializer.GetLongLength( amount );
		nLength += Serializer.GetIntLength( reasonTypeCode );
		nLength += Serializer.GetLongLength( senderMemberNo );
		nLength += Serializer.GetStringMaxLength( memo , "" );
		nLength += Serializer.GetLongLength( randomKey );
		nLength += Serializer.GetStringMaxLength( checksum , "" );
		return nLength;
	}

	@Override
	public void Save(OutputStream obs) throws IOException, XDRException {
		DataOutputStream os = new DataOutputStream(obs);

		// Skipped for a nested record, matching the check in Load.
		if( bSubMessageFlag == false ) {
	        os.writeInt( nMsgID );
		}
		
		Serializer.SaveMessage( os , header );
		Serializer.SaveLong( os , targetMemberNo );
		Serializer.SaveString( os , coinTypeCode , "" );
		Serializer.SaveString( os , itemTypeCode , "" );
		// amount is written as a long right after the two type codes, and both Load overloads read
		// it back from the same place.
		Serializer.SaveLong( os , amount );
		Serializer.SaveInt( os , reasonTypeCode );
		Serializer.SaveLong( os , senderMemberNo );
		Serializer.SaveString( os , memo , "" );
		Serializer.SaveLong( os , randomKey );
		Serializer.SaveString( os , checksum , "" );
	}

    public byte [] Save() throws IOException, XDRException {
        // Sized by GetMaxLength; the writes below fill the array from position 0.
        byte	[] arData = new byte[ GetMaxLength() ];
        ByteBuffer bb = ByteBuffer.wrap(arData);
        arData = null;
        
        int org_pos;

		if( bSubMessageFlag == false ) {
	        bb.putInt( nMsgID );
		}

		Serializer.SaveMessage( bb , header );
		Serializer.SaveLong( bb , targetMemberNo );
		Serializer.SaveString( bb , coinTypeCode , "" );
		Serializer.SaveString( bb , itemTypeCode , "" );
		Serializer.SaveLong( bb , amount );
		Serializer.SaveInt( bb , reasonTypeCode );
		Serializer.SaveLong( bb , senderMemberNo );
		Serializer.SaveString( bb , memo , "" );
		Serializer.SaveLong( bb , randomKey );
		Serializer.SaveString( bb , checksum , "" );
        
        org_pos = bb.position();
        
        // With 120 bytes allocated and position 97 after checksum, a 97-byte copy is returned; at
        // position 120 the backing array itself is returned.
        if( org_pos != bb.array().length ) {
            arData = new byte[ org_pos ];
            System.arraycopy( bb.array() , 0 , arData , 0 , org_pos );
        } else {
            arData = bb.array();
        }
        
        return arData;
    }

	@Override
	public void Load(InputStream ibs) throws IOException, XDRException {
		DataInputStream is = new DataInputStream(ibs);

        if( bSubMessageFlag == false ) {
            // An identifier from another message type stops the load here with XDRException,
            // before the header or any field changes.
            int nTmpMsgID = is.readInt();
            if( nTmpMsgID != nMsgID ) {
                throw new XDRException("ReqAddCoin.Load() - Invalid message identifier");
            }
        }

		Serializer.LoadMessage( is , header );
		targetMemberNo = Serializer.LoadLong( is );
		coinTypeCode = Serializer.LoadString( is , "" );
		itemTypeCode = Serializer.LoadString( is , "" );
		amount = Serializer.LoadLong( is );
		reasonTypeCode = Serializer.LoadInt( is );
		senderMemberNo = Serializer.LoadLong( is );
		memo = Serializer.LoadString( is , "" );
		randomKey = Serializer.LoadLong( is );
		checksum = Serializer.LoadString( is , "" );
	}
	
	@Override
	public int Load( byte [] arData, int nStartPos ) throws IOException, XDRException {
        // Offsets from 0 to length-1 pass; an offset of 0 on an empty array fails because 0 >= 0.
        if( nStartPos >= arData.length || nStartPos < 0 ) {
            throw new XDRException("ReqAddCoin.Load() - Invalid value of offset");
        }

        ByteBuffer bb = ByteBuffer.wrap(arData);
        bb.position( nStartPos ); // Set read pointer

        if( bSubMessageFlag == false ) {
            int nTmpMsgID = bb.getInt();
            if( nTmpMsgID != nMsgID ) {
                throw new XDRException("ReqAddCoin.Load() - Invalid message identifier");
            }
        }

		// The header comes first, then the nine fields, mirroring Save; an exception partway
		// through leaves the earlier fields already overwritten.
		Serializer.LoadMessage( bb , header );
		targetMemberNo = Serializer.LoadLong( bb );
		coinTypeCode = Serializer.LoadString( bb , "" );
		itemTypeCode = Serializer.LoadString( bb , "" );
		amount = Serializer.LoadLong( bb );
		reasonTypeCode = Serializer.LoadInt( bb );
		senderMemberNo = Serializer.LoadLong( bb );
		memo = Serializer.LoadString( bb , "" );
		randomKey = Serializer.LoadLong( bb );
		checksum = Serializer.LoadString( bb , "" );

		// Returns the bytes consumed, so the caller can read the next message at nStartPos plus
		// this value.
		return (bb.position()-nStartPos);
	}

	@Override
	public void SetSubMessageFlag( boolean bFlag ) {
		// Must be set before Save or Load, and both sides of an exchange need the same value.
		this.bSubMessageFlag = bFlag;
	}
	
	@Override
	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}
	
	@Override
	public int GetID() {
		return nMsgID;
	}
	
	@Override
	public String GetName() {
		// Returns the class name as a fixed string, the same text used in the exception messages
		// above.
		return "ReqAddCoin";
	}

}
