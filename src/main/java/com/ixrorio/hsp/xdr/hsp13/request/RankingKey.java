/*
 * Encodes and decodes a two-field ranking key, an int factor followed by a byte period, behind an
 * optional four-byte message identifier. The length methods size the encoding, Save writes it to a
 * stream or a byte array, and Load reads it back from a stream or from an array offset. The
 * sub-message flag decides whether the identifier is written and checked, and its value must match
 * between the writer and the reader.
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

public class RankingKey implements IMessage {
    public static final int nMsgID = 131769338;
	public int rankingFactor;
	public byte rankingPeriod;

	/**
	 * Set through SetSubMessageFlag before Save or Load; every call reads the current value.
	 */
	private boolean bSubMessageFlag = false;

	@Override
	public int GetLength() throws XDRException {
		int	nLength = 0;
		
		if( bSubMessageFlag == false ) {
			nLength += Serializer.GetIntLength( nMsgID );
		}
		
		nLength += Serializer.GetIntLength( rankingFactor );
		nLength += Serializer.GetByteLength( rankingPeriod );
		return nLength;
	}
	
	/**
	 * With no string fields, this sums the same calls as GetLength, so both methods give the same
	 * result.
	 */
	public int GetMaxLength() throws XDRException {
		int	nLength = 0;

		if( bSubMessageFlag == false ) {
			nLength += Serializer.GetIntLength( nMsgID );
		}
		
		nLength += Serializer.GetIntLength( rankingFactor );
		nLength += Serializer.GetByteLength( rankingPeriod );
		return nLength;
	}

	@Override
	public void Save(OutputStream obs) throws IOException, XDRException {
		DataOutputStream os = new DataOutputStream(obs);

		if( bSubMessageFlag == false ) {
	        // writeInt writes the identifier as four big-endian bytes, matching the ByteBuffer
	        // default used in Save() and Load(byte[],int).
	        os.writeInt( nMsgID );
		}
		
		Serializer.SaveInt( os , rankingFactor );
		Serializer.SaveByte( os , rankingPeriod );
	}

    public byte [] Save() throws IOException, XDRException {
        byte	[] arData = new byte[ GetMaxLength() ];
        ByteBuffer bb = ByteBuffer.wrap(arData);
        arData = null;
        
        int org_pos;

		if( bSubMessageFlag == false ) {
	        bb.putInt( nMsgID );
		}

		Serializer.SaveInt( bb , rankingFactor );
		Serializer.SaveByte( bb , rankingPeriod );
        
        org_pos = bb.position();
        
        // Copies only when the position stops short of the allocated size; when the two match, the
        // backing array is returned directly.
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
            // If the stream ends before four bytes are read, readInt throws EOFException.
            int nTmpMsgID = is.readInt();
            if( nTmpMsgID != nMsgID ) {
                throw new XDRException("RankingKey.Load() - Invalid message identifier");
            }
        }

		rankingFactor = Serializer.LoadInt( is );
		rankingPeriod = Serializer.LoadByte( is );
	}
	
	@Override
	public int Load( byte [] arData, int nStartPos ) throws IOException, XDRException {
        // Rejects offsets outside 0 to length-1 before the array is wrapped.
        if( nStartPos >= arData.length || nStartPos < 0 ) {
            throw new XDRException("RankingKey.Load() - Invalid value of offset");
        }

        ByteBuffer bb = ByteBuffer.wrap(arData);
        bb.position( nStartPos ); // Set read pointer

        if( bSubMessageFlag == false ) {
            // getInt throws BufferUnderflowException if fewer than four bytes remain after the
            // offset.
            int nTmpMsgID = bb.getInt();
            if( nTmpMsgID != nMsgID ) {
                throw new XDRException("RankingKey.Load() - Invalid message identifier");
            }
        }

		rankingFactor = Serializer.LoadInt( bb );
		rankingPeriod = Serializer.LoadByte( bb );

		// The result is the number of bytes consumed from nStartPos.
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
		return "RankingKey";
	}

}
