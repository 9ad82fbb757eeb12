/*
 * Encodes and decodes one ranking entry: a member number, a ranking factor, a double score and an
 * extra string, in that fixed order. Sizing, saving and loading all walk the same field list,
 * optionally preceded by the four-byte message identifier, so a field that is added or moved must
 * change in all six methods together. Save() builds a byte array sized by GetMaxLength and trims
 * it to what was written. Load(byte[],int) reads from an offset and reports how many bytes it
 * used, so messages can be read back to back.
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

public class RankingScore implements IMessage {
    public static final int nMsgID = 162675546;
	public long memberNo;
	public int rankingFactor;
	public double rankingScore;
	public String rankingExtra;

	private boolean bSubMessageFlag = false;

	@Override
	public int GetLength() throws XDRException {
		int	nLength = 0;
		
		if( bSubMessageFlag == false ) {
			nLength += Serializer.GetIntLength( nMsgID );
		}
		
		nLength += Serializer.GetLongLength( memberNo );
		nLength += Serializer.GetIntLength( rankingFactor );
		nLength += Serializer.GetDoubleLength( rankingScore );
		nLength += Serializer.GetStringLength( rankingExtra , "" );
		return nLength;
	}
	
	/**
	 * Differs from GetLength only for rankingExtra, whose size here comes from GetStringMaxLength.
	 */
	public int GetMaxLength() throws XDRException {
		int	nLength = 0;

		if( bSubMessageFlag == false ) {
			nLength += Serializer.GetIntLength( nMsgID );
		}
		
		nLength += Serializer.GetLongLength( memberNo );
		nLength += Serializer.GetIntLength( rankingFactor );
		nLength += Serializer.GetDoubleLength( rankingScore );
		nLength += Serializer.GetStringMaxLength( rankingExtra , "" );
		return nLength;
	}

	@Override
	public void Save(OutputStream obs) throws IOException, XDRException {
		DataOutputStream os = new DataOutputStream(obs);

		// The identifier is skipped when the flag is set, as for a nested record.
		if( bSubMessageFlag == false ) {
	        os.writeInt( nMsgID );
		}
		
		Serializer.SaveLong( os , memberNo );
		Serializer.SaveInt( os , rankingFactor );
		Serializer.SaveDouble( os , rankingScore );
		Serializer.SaveString( os , rankingExtra , "" );
	}

    public byte [] Save() throws IOException, XDRException {
        byte	[] arData = new byte[ GetMaxLength() ];
        ByteBuffer bb = ByteBuffer.wrap(arData);
        // bb still holds the array, so clearing this local loses nothing; it is reassigned to the
        // trimmed result below.
        arData = null;
        
        int org_pos;

		if( bSubMessageFlag == false ) {
	        bb.putInt( nMsgID );
		}

		Serializer.SaveLong( bb , memberNo );
		Serializer.SaveInt( bb , rankingFactor );
		Serializer.SaveDouble( bb , rankingScore );
		Serializer.SaveString( bb , rankingExtra , "" );
        
        org_pos = bb.position();
        
        // If GetMaxLength gave 50 and 30 bytes were written, a new 30-byte array receives the
        // first 30 bytes.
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
            int nTmpMsgID = is.readInt();
            if( nTmpMsgID != nMsgID ) {
                throw new XDRException("RankingScore.Load() - Invalid message identifier");
            }
        }

		// Fields are read in the order they were saved; any other order would assign bytes to the
		// wrong field.
		memberNo = Serializer.LoadLong( is );
		rankingFactor = Serializer.LoadInt( is );
		rankingScore = Serializer.LoadDouble( is );
		rankingExtra = Serializer.LoadString( is , "" );
	}
	
	@Override
	public int Load( byte [] arData, int nStartPos ) throws IOException, XDRException {
        // Offsets below zero, or at or past the end, throw before any field is touched.
        if( nStartPos >= arData.length || nStartPos < 0 ) {
            throw new XDRException("RankingScore.Load() - Invalid value of offset");
        }

        ByteBuffer bb = ByteBuffer.wrap(arData);
        bb.position( nStartPos ); // Set read pointer

        if( bSubMessageFlag == false ) {
            int nTmpMsgID = bb.getInt();
            if( nTmpMsgID != nMsgID ) {
                throw new XDRException("RankingScore.Load() - Invalid message identifier");
            }
        }

		memberNo = Serializer.LoadLong( bb );
		rankingFactor = Serializer.LoadInt( bb );
		rankingScore = Serializer.LoadDouble( bb );
		// If reading the string fails, memberNo, rankingFactor and rankingScore have already been
		// overwritten.
		rankingExtra = Serializer.LoadString( bb , "" );

		// Bytes used from nStartPos; a start of 4 and an end of 40 gives 36.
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
		return "RankingScore";
	}

}
