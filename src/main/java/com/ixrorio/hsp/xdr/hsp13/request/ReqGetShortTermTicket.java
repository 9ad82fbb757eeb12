/*
 * Converts a request holding a ReqHeader, an int, a long and a string between object form and
 * bytes, in that field order, through a stream or a byte array. Both Save methods and both Load
 * methods walk the fields in the same sequence, and the length methods add up the same fields.
 * While the sub-message flag is false, a four-byte identifier leads the encoding and must match on
 * load. GetMaxLength bounds the array used by Save(), and the array-based Load returns how many
 * bytes it consumed.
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

/*
 * ReqGetShortTermTicket
 *  단기티켓 요청
 *
 */

public class ReqGetShortTermTicket implements IMessage {

  /**
   * The value both written as the prefix and expected on load; any other leading int throws
   * XDRException.
   */
  public static final int nMsgID = 253711354;
  
  //data member
  public ReqHeader header;
  
  /**
   * Written right after the header, before the long, in every save and load.
   */
  public int	gameNo;
  
  public long	memberNo;
  
  /**
   * The only variable-length field, so it is the sole reason GetLength and GetMaxLength can
   * differ.
   */
  public String	reserved;
  
  //constructor--
  public ReqGetShortTermTicket() {
    // Load reuses this instance through Serializer.LoadMessage, so the header must exist before
    // any call.
    header = new ReqHeader();
  }
  
  /**
   * Shared by all six encode and decode methods; changing it between a save and a load shifts
   * every field by four bytes.
   */
  private boolean bSubMessageFlag = false;
  
  public int GetLength() throws XDRException {
    int nTotalLength = 0;
    
    if(!bSubMessageFlag) {
      nTotalLength += Serializer.GetIntLength(com.ixrorio.hsp.xdr.hsp13.request.ReqGetShortTermTicket.nMsgID);
    }
    nTotalLength += Serializer.GetMessageLength( header );

    nTotalLength += Serializer.GetIntLength( gameNo );

    nTotalLength += Serializer.GetLongLength( memberNo );

    // The exact content size of reserved, used where the real encoded length is needed rather than
    // an upper bound.
    nTotalLength += Serializer.GetStringLength( reserved, "" );
    
    return nTotalLength;
  }

  public int GetMaxLength() throws XDRException {
  int nTotalLength = 0;
    
    if(!bSubMessageFlag) {
      nTotalLength += Serializer.GetIntLength(com.ixrorio.hsp.xdr.hsp13.request.ReqGetShortTermTicket.nMsgID);
    }
    nTotalLength += Serializer.GetMessageLength( header );

    nTotalLength += Serializer.GetIntLength( gameNo );

    nTotalLength += Serializer.GetLongLength( memberNo );

    // Switches to the string's upper bound, so the result is at least what GetLength reports for
    // the same content.
    nTotalLength += Serializer.GetStringMaxLength( reserved, "" );
    
    return nTotalLength;
  }

  public void Save(OutputStream output) throws IOException, XDRException {
    DataOutputStream dos = new DataOutputStream(output);
    
    // The identifier is written raw with writeInt, before any Serializer call, matching the
    // readInt in Load.
    if(!bSubMessageFlag) {
        dos.writeInt( com.ixrorio.hsp.xdr.hsp13.request.ReqGetShortTermTicket.nMsgID );
    }
    
    Serializer.SaveMessage(dos, header );
    Serializer.SaveInt(dos, gameNo );
    Serializer.SaveLong(dos, memberNo );
    Serializer.SaveString(dos, reserved, "" );
    
  }

  public byte[] Save() throws IOException, XDRException {
	// The array cannot grow, so every field saved below must also be counted in GetMaxLength.
	int max = GetMaxLength();
	  byte[] ret = new byte[max];
	  
	  ByteBuffer buf = ByteBuffer.wrap(ret);
	  
	  if ( !bSubMessageFlag ) {
		  buf.putInt( com.ixrorio.hsp.xdr.hsp13.request.ReqGetShortTermTicket.nMsgID );
	  }
	  
	  Serializer.SaveMessage(buf, header );
    Serializer.SaveInt(buf, gameNo );
    Serializer.SaveLong(buf, memberNo );
    Serializer.SaveString(buf, reserved, "" );
    
	  // For example, a max of 72 with the position ending at 58 yields a 58-byte copy. When every
	  // reserved byte was used, ret itself is returned.
	  if ( buf.position() != ret.length ) {
		  byte[] realBytes = new byte[buf.position()];	
		  System.arraycopy( ret, 0, realBytes, 0, buf.position() );
		  return realBytes;
	  } else { 
		  return ret;
    }
  }

  public void Load(InputStream input) throws IOException, XDRException {
      DataInputStream dis = new DataInputStream(input);
      if(!bSubMessageFlag) {
        // Fails fast on a foreign message; the fields below are read only after the identifier
        // matches.
        if(com.ixrorio.hsp.xdr.hsp13.request.ReqGetShortTermTicket.nMsgID != dis.readInt()) {
          throw new XDRException("ReqGetShortTermTicket.Load() - Invalid message identifier");
        }
      }

      Serializer.LoadMessage(dis, header );
      gameNo = Serializer.LoadInt(dis );
      memberNo = Serializer.LoadLong(dis );
      // Read last, mirroring its place as the final field written in Save.
      reserved = Serializer.LoadString(dis, "" );
  }

  public int Load(byte[] input, int offset) throws IOException, XDRException {
      // Only 0 <= offset < input.length passes; a zero-length array can never pass.
      if(offset >= input.length || offset < 0) {
          throw new XDRException("ReqGetShortTermTicket.Load() - Invalid value of offset");
      }
      ByteBuffer buf = ByteBuffer.wrap(input);
      buf.position(offset);
      if(!bSubMessageFlag) {
        if(com.ixrorio.hsp.xdr.hsp13.request.ReqGetShortTermTicket.nMsgID != buf.getInt()) {
          throw new XDRException("ReqGetShortTermTicket.Load() - Invalid message identifier");
        }
      }

      Serializer.LoadMessage(buf, header );
      gameNo = Serializer.LoadInt(buf );
      memberNo = Serializer.LoadLong(buf );
      reserved = Serializer.LoadString(buf, "" );
      // The bytes this message took from input, measured from the given offset, so a caller can
      // advance past it.
      return buf.position() - offset;
  }

  public void SetSubMessageFlag(boolean isSubMsg) { bSubMessageFlag = isSubMsg; }

  public boolean GetSubMessageFlag() { return bSubMessageFlag; }

  public int GetID() { return com.ixrorio.hsp.xdr.hsp13.request.ReqGetShortTermTicket.nMsgID; }
  
  public String GetName() { return "ReqGetShortTermTicket"; }
}
