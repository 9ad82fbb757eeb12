/*
 * Encodes and decodes a request made of a ReqHeader followed by an int, a string and two more
 * ints. Save writes them in one fixed order, to an OutputStream or into a byte array, and Load
 * reads them back in that same order. Unless the sub-message flag is set, a four-byte message
 * identifier comes before the header on write and is checked on read, so bytes of another message
 * type are rejected before any field is filled. GetMaxLength sizes the array for the byte-array
 * Save, which then trims the array to the bytes actually written.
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
 * ReqGetReleasedGameClient2List
 *  사용자가 사용할 수 있는 게임패키지 리스트 요청
 *
 */

public class ReqGetReleasedGameClient2List implements IMessage {

  /**
   * Written first as a raw int and compared on load, so data saved under any other value fails to
   * load here.
   */
  public static final int nMsgID = 211004842;
  
  //data member
  public ReqHeader header;
  
  public int	osNo;
  
  public String	marketCode;
  
  public int	offset;
  
  public int	count;
  
  //constructor--
  public ReqGetReleasedGameClient2List() {
    // Created up front because every length, save and load call hands header straight to
    // Serializer. Load passes this same object to Serializer.LoadMessage rather than assigning a
    // new one.
    header = new ReqHeader();
  }
  
  /**
   * When true, the identifier is neither counted, written nor checked. Writer and reader must
   * agree on this flag, or every later field is read four bytes off.
   */
  private boolean bSubMessageFlag = false;
  
  public int GetLength() throws XDRException {
    int nTotalLength = 0;
    
    if(!bSubMessageFlag) {
      // Counted only when the identifier will really be written, matching the same check in both
      // Save methods.
      nTotalLength += Serializer.GetIntLength(com.ixrorio.hsp.xdr.hsp13.request.ReqGetReleasedGameClient2List.nMsgID);
    }
    nTotalLength += Serializer.GetMessageLength( header );

    nTotalLength += Serializer.GetIntLength( osNo );

    // The only field whose size depends on its content. GetMaxLength calls GetStringMaxLength here
    // instead, and that is the only difference between the two sums.
    nTotalLength += Serializer.GetStringLength( marketCode, "" );

    nTotalLength += Serializer.GetIntLength( offset );

    nTotalLength += Serializer.GetIntLength( count );
    
    return nTotalLength;
  }

  public int GetMaxLength() throws XDRException {
  int nTotalLength = 0;
    
    if(!bSubMessageFlag) {
      nTotalLength += Serializer.GetIntLength(com.ixrorio.hsp.xdr.hsp13.request.ReqGetReleasedGameClient2List.nMsgID);
    }
    nTotalLength += Serializer.GetMessageLength( header );

    nTotalLength += Serializer.GetIntLength( osNo );

    nTotalLength += Serializer.GetStringMaxLength( marketCode, "" );

    nTotalLength += Serializer.GetIntLength( offset );

    nTotalLength += Serializer.GetIntLength( count );
    
    return nTotalLength;
  }

  public void Save(OutputStream output) throws IOException, XDRException {
    DataOutputStream dos = new DataOutputStream(output);
    
    if(!bSubMessageFlag) {
        dos.writeInt( com.ixrorio.hsp.xdr.hsp13.request.ReqGetReleasedGameClient2List.nMsgID );
    }
    
    Serializer.SaveMessage(dos, header );
    Serializer.SaveInt(dos, osNo );
    Serializer.SaveString(dos, marketCode, "" );
    Serializer.SaveInt(dos, offset );
    Serializer.SaveInt(dos, count );
    
  }

  public byte[] Save() throws IOException, XDRException {
	// The array is fixed at this size, so every field written below must also be counted in
	// GetMaxLength.
	int max = GetMaxLength();
	  byte[] ret = new byte[max];
	  
	  ByteBuffer buf = ByteBuffer.wrap(ret);
	  
	  if ( !bSubMessageFlag ) {
		  buf.putInt( com.ixrorio.hsp.xdr.hsp13.request.ReqGetReleasedGameClient2List.nMsgID );
	  }
	  
	  Serializer.SaveMessage(buf, header );
    Serializer.SaveInt(buf, osNo );
    Serializer.SaveString(buf, marketCode, "" );
    Serializer.SaveInt(buf, offset );
    Serializer.SaveInt(buf, count );
    
	  // Trims when fewer bytes were written than were reserved. For example, a max of 60 with
	  // position 48 returns a fresh 48-byte copy, while an exact fit returns ret itself with no
	  // copy.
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
        // The identifier is read before anything else so that a wrong message type fails at once.
        // The fields that follow must be read in exactly the order Save wrote them.
        if(com.ixrorio.hsp.xdr.hsp13.request.ReqGetReleasedGameClient2List.nMsgID != dis.readInt()) {
          throw new XDRException("ReqGetReleasedGameClient2List.Load() - Invalid message identifier");
        }
      }

      Serializer.LoadMessage(dis, header );
      osNo = Serializer.LoadInt(dis );
      marketCode = Serializer.LoadString(dis, "" );
      offset = Serializer.LoadInt(dis );
      count = Serializer.LoadInt(dis );
  }

  public int Load(byte[] input, int offset) throws IOException, XDRException {
      // The offset must point inside the array. An empty array always fails here, because no
      // offset satisfies both checks.
      if(offset >= input.length || offset < 0) {
          throw new XDRException("ReqGetReleasedGameClient2List.Load() - Invalid value of offset");
      }
      ByteBuffer buf = ByteBuffer.wrap(input);
      buf.position(offset);
      if(!bSubMessageFlag) {
        if(com.ixrorio.hsp.xdr.hsp13.request.ReqGetReleasedGameClient2List.nMsgID != buf.getInt()) {
          throw new XDRException("ReqGetReleasedGameClient2List.Load() - Invalid message identifier");
        }
      }

      Serializer.LoadMessage(buf, header );
      osNo = Serializer.LoadInt(buf );
      marketCode = Serializer.LoadString(buf, "" );
      // The parameter named offset hides the field of the same name, so this. is needed to store
      // the decoded value in the field and not in the start position.
      this.offset = Serializer.LoadInt(buf );
      count = Serializer.LoadInt(buf );
      // Returns the bytes consumed, counted from the parameter start. For example, starting at 10
      // and ending at 42 gives 32, which a caller can add to its offset to reach the next data.
      return buf.position() - offset;
  }

  public void SetSubMessageFlag(boolean isSubMsg) { bSubMessageFlag = isSubMsg; }

  public boolean GetSubMessageFlag() { return bSubMessageFlag; }

  public int GetID() { return com.ixrorio.hsp.xdr.hsp13.request.ReqGetReleasedGameClient2List.nMsgID; }
  
  public String GetName() { return "ReqGetReleasedGameClient2List"; }
}
