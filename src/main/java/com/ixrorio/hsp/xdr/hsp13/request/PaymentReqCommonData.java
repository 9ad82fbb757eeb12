/*
 * Encodes and decodes a flat request record of two longs, two strings and an int in a fixed order:
 * transaction, member, store, game, product. GetLength and GetMaxLength size the encoding, the two
 * Save overloads write it to a stream or to a trimmed byte array, and the two Load overloads read
 * it back into the public fields. Every path first handles the four-byte message identifier unless
 * the sub-message flag is set, so the writer and the reader must agree on that flag. The field
 * order is shared by all six methods, and changing it in one breaks the others.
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

public class PaymentReqCommonData implements IMessage {
    public static final int nMsgID = 8489674;
	public long txId;
	public long memberNo;
	public String storeId;
	public int gameNo;
	public String productId;

	/**
	 * When true, the identifier is left out on write and is not expected on read, as for a record
	 * nested inside another message.
	 */
	private boolean bSubMessageFlag = false;

	@Override
	public int GetLength() throws XDRException {
		int	nLength = 0;
		
		if( bSubMessageFlag == false ) {
			nLength += Serializer.GetIntLength( nMsgID );
		}
		
		nLength += Serializer.GetLongLength( txId );
		nLength += Serializer.GetLongLength( memberNo );
		nLength += Serializer.GetStringLength( storeId , "" );
		nLength += Serializer.GetIntLength( gameNo );
		nLength += Serializer.GetStringLength( productId , "" );
		return nLength;
	}
	
	/**
	 * Same sum as GetLength, except that strings use GetStringMaxLength; Save() uses this to size
	 * its scratch buffer before trimming it.
	 */
	public int GetMaxLength() throws XDRException {
		int	nLength = 0;

		if( bSubMessageFlag == false ) {
			nLength += Serializer.GetIntLength( nMsgID );
		}
		
		nLength += Serializer.GetLongLength( txId );
		nLength += Serializer.GetLongLength( memberNo );
		nLength += Serializer.GetStringMaxLength( storeId , "" );
		nLength += Serializer.GetIntLength( gameNo );
		nLength += Serializer.GetStringMaxLength( productId , "" );
		return nLength;
	}

	@Override
	public void Save(OutputStream obs) throws IOException, XDRException {
		DataOutputStream os = new DataOutputStream(obs);

		if( bSubMessageFlag == false ) {
	        os.writeInt( nMsgID );
		}
		
		Serializer.SaveLong( os , txId );
		Serializer.SaveLong( os , memberNo );
		Serializer.SaveString( os , storeId , "" );
		Serializer.SaveInt( os , gameNo );
		Serializer.SaveString( os , productId , "" );
	}

    public byte [] Save() throws IOException, XDRException {
        // The buffer starts at the maximum size, and the bytes actually written are measured
        // afterwards from the buffer position.
        byte	[] arData = new byte[ GetMaxLength() ];
        ByteBuffer bb = ByteBuffer.wrap(arData);
        // wrap does not copy, so the array lives on inside bb, and this local is reused below for
        // the result.
        arData = null;
        
        int org_pos;

		if( bSubMessageFlag == false ) {
	        bb.putInt( nMsgID );
		}

		Serializer.SaveLong( bb , txId );
		Serializer.SaveLong( bb , memberNo );
		Serializer.SaveString( bb , storeId , "" );
		Serializer.SaveInt( bb , gameNo );
		Serializer.SaveString( bb , productId , "" );
        
        org_pos = bb.position();
        
        // If fewer bytes were written than allocated, only the first org_pos bytes are copied out;
        // a 60-byte buffer with position 41 yields a 41-byte array. Otherwise the backing array is
        // returned as is.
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
            // The identifier is read first, so a mismatch is reported before any field is
            // overwritten.
            int nTmpMsgID = is.readInt();
            if( nTmpMsgID != nMsgID ) {
                throw new XDRException("PaymentReqCommonData.Load() - Invalid message identifier");
            }
        }

		txId = Serializer.LoadLong( is );
		memberNo = Serializer.LoadLong( is );
		storeId = Serializer.LoadString( is , "" );
		gameNo = Serializer.LoadInt( is );
		productId = Serializer.LoadString( is , "" );
	}
	
	@Override
	public int Load( byte [] arData, int nStartPos ) throws IOException, XDRException {
        // The offset must lie between 0 and length-1, so an empty array always fails here.
        if( nStartPos >= arData.length || nStartPos < 0 ) {
            throw new XDRException("PaymentReqCommonData.Load() - Invalid value of offset");
        }

        ByteBuffer bb = ByteBuffer.wrap(arData);
        bb.position( nStartPos ); // Set read pointer

        if( bSubMessageFlag == false ) {
            int nTmpMsgID = bb.getInt();
            if( nTmpMsgID != nMsgID ) {
                throw new XDRException("PaymentReqCommonData.Load() - Invalid message identifier");
            }
        }

		txId = Serializer.LoadLong( bb );
		memberNo = Serializer.LoadLong( bb );
		storeId = Serializer.LoadString( bb , "" );
		gameNo = Serializer.LoadInt( bb );
		productId = Serializer.LoadString( bb , "" );

		// Returns the number of bytes consumed so the caller can advance; starting at 8 and ending
		// at position 45 returns 37.
		return (bb.position()-nStartPos);
	}

	@Override
	public void SetSubMessageFlag( boolean bFlag ) {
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
		return "PaymentReqCommonData";
	}

}
