/*
 * Encodes and decodes a request that carries a ReqHeader followed by a game number and two member
 * numbers, one for the member and one for the opponent. The header is sized, saved and loaded
 * through Serializer's message calls before the plain fields, so its bytes sit right after the
 * optional four-byte identifier. All six sizing, saving and loading methods keep the same order:
 * identifier, header, gameNo, memberNo, opponent. The sub-message flag, set before use, decides
 * whether the identifier is present on both write and read.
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

public class ReqAcceptGameMate implements IMessage {
    public static final int nMsgID = 14371754;
	/**
	 * Load passes this instance to Serializer.LoadMessage and keeps it, so the header object is
	 * filled in place rather than replaced.
	 */
	public ReqHeader header = new ReqHeader();
	public int gameNo;
	public long memberNo;
	public long opponent;

	private boolean bSubMessageFlag = false;

	@Override
	public int GetLength() throws XDRException {
		int	nLength = 0;
		
		if( bSubMessageFlag == false ) {
			nLength += Serializer.GetIntLength( nMsgID );
		}
		
		nLength += Serializer.GetMessageLength( header );
		nLength += Serializer.GetIntLength( gameNo );
		nLength += Serializer.GetLongLength( memberNo );
		nLength += Serializer.GetLongLength( opponent );
		return nLength;
	}
	
	/**
	 * Sums the same calls as GetLength, header included, so Save() sizes its buffer to the
	 * expected length.
	 */
	public int GetMaxLength() throws XDRException {
		int	nLength = 0;

		if( bSubMessageFlag == false ) {
			nLength += Serializer.GetIntLength( nMsgID );
		}
		
		nLength += Serializer.GetMessageLength( header );
		nLength += Serializer.GetIntLength( gameNo );
		nLength += Serializer.GetLongLength( memberNo );
		nLength += Serializer.GetLongLength( opponent );
		return nLength;
	}

	@Override
	public void Save(OutputStream obs) throws IOException, XDRException {
		DataOutputStream os = new DataOutputStream(obs);

		if( bSubMessageFlag == false ) {
	        os.writeInt( nMsgID );
		}
		
		// The header is written before the body fields, matching the read order in both Load
		// overloads.
		Serializer.SaveMessage( os , header );
		Serializer.SaveInt( os , gameNo );
		Serializer.SaveLong( os , memberNo );
		Serializer.SaveLong( os , opponent );
	}

    public byte [] Save() throws IOException, XDRException {
        byte	[] arData = new byte[ GetMaxLength() ];
        ByteBuffer bb = ByteBuffer.wrap(arData);
        arData = null;
        
        int org_pos;

		if( bSubMessageFlag == false ) {
	        bb.putInt( nMsgID );
		}

		Serializer.SaveMessage( bb , header );
		Serializer.SaveInt( bb , gameNo );
		Serializer.SaveLong( bb , memberNo );
		Serializer.SaveLong( bb , opponent );
        
        org_pos = bb.position();
        
        // Trims the array to the written length when that is shorter than the allocation;
        // otherwise the backing array is returned.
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
                throw new XDRException("ReqAcceptGameMate.Load() - Invalid message identifier");
            }
        }

		// The header is read from the same stream right after the identifier check, so the fields
		// that follow start after its bytes.
		Serializer.LoadMessage( is , header );
		gameNo = Serializer.LoadInt( is );
		memberNo = Serializer.LoadLong( is );
		opponent = Serializer.LoadLong( is );
	}
	
	@Override
	public int Load( byte [] arData, int nStartPos ) throws IOException, XDRException {
        // Guards only the starting offset; a valid offset can still fail later with
        // BufferUnderflowException if too few bytes follow.
        if( nStartPos >= arData.length || nStartPos < 0 ) {
            throw new XDRException("ReqAcceptGameMate.Load() - Invalid value of offset");
        }

        ByteBuffer bb = ByteBuffer.wrap(arData);
        bb.position( nStartPos ); // Set read pointer

        if( bSubMessageFlag == false ) {
            int nTmpMsgID = bb.getInt();
            if( nTmpMsgID != nMsgID ) {
                throw new XDRException("ReqAcceptGameMate.Load() - Invalid message identifier");
            }
        }

		// Reading the header moves bb past its bytes, so gameNo is read from just beyond it.
		Serializer.LoadMessage( bb , header );
		gameNo = Serializer.LoadInt( bb );
		memberNo = Serializer.LoadLong( bb );
		opponent = Serializer.LoadLong( bb );

		// Bytes consumed, header included.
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
		return "ReqAcceptGameMate";
	}

}
