/*
 * Serializes a request made of a ReqHeader, a long and three ints to an OutputStream or a byte
 * array, and reads it back in the same fixed field order. With no string field, GetLength and
 * GetMaxLength produce the same sum, so the only thing that can leave Save() with unused space is
 * the header writing less than its reported length. The sub-message flag decides whether the
 * four-byte identifier leads the encoding and is checked on load. The array-based Load starts at a
 * caller-given offset and returns the number of bytes it read.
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
 * ReqGetSuggestedWhiteList
 *  추천 화이트 리스트 요청
 *
 */

public class ReqGetSuggestedWhiteList implements IMessage {

  /**
   * Any leading int other than this value makes Load throw, unless the sub-message flag skips the
   * check.
   */
  public static final int nMsgID = 190808666;
  
  //data member
  public ReqHeader header;
  
  /**
   * Here the long comes before gameNo, unlike neighbouring requests where an int comes first; save
   * and load must keep this order.
   */
  public long	memberNo;
  
  public int	gameNo;
  
  /**
   * Shares its name with the parameter of Load(byte[], int), which is why that method must write
   * this.offset.
   */
  public int	offset;
  
  public int	count;
  
  //constructor--
  public ReqGetSuggestedWhiteList() {
    // Must exist before use, since Load fills it in place and the length methods measure it.
    header = new ReqHeader();
  }
  
  /**
   * False by default, so standalone use writes and checks the identifier unless a caller turns it
   * off.
   */
  private boolean bSubMessageFlag = false;
  
  public int GetLength() throws XDRException {
    int nTotalLength = 0;
    
    if(!bSubMessageFlag) {
      nTotalLength += Serializer.GetIntLength(com.ixrorio.hsp.xdr.hsp13.request.ReqGetSuggestedWhiteList.nMsgID);
    }
    nTotalLength += Serializer.GetMessageLength( header );

    nTotalLength += Serializer.GetLongLength( memberNo );

    nTotalLength += Serializer.GetIntLength( gameNo );

    nTotalLength += Serializer.GetIntLength( offset );

    nTotalLength += Serializer.GetIntLength( count );
    
    return nTotalLength;
  }

  public int GetMaxLength() throws XDRException {
  int nTotalLength = 0;
    
    if(!bSubMessageFlag) {
      nTotalLength += Serializer.GetIntLength(com.ixrorio.hsp.xdr.hsp13.request.ReqGetSuggestedWhiteList.nMsgID);
    }
    // All fields here have the same counting calls as in GetLength, so the two methods currently
    // return equal values.
    nTotalLength += Serializer.GetMessageLength( header );

    nTotalLength += Serializer.GetLongLength( memberNo );

    nTotalLength += Serializer.GetIntLength( gameNo );

    nTotalLength += Serializer.GetIntLength( offset );

    nTotalLength += Serializer.GetIntLength( count );
    
    return nTotalLength;
  }

  public void Save(OutputStream output) throws IOException, XDRException {
    DataOutputStream dos = new DataOutputStream(output);
    
    // The prefix goes out before the header so that Load can reject other message types before
    // parsing any fields.
    if(!bSubMessageFlag) {
        dos.writeInt( com.ixrorio.hsp.xdr.hsp13.request.ReqGetSuggestedWhiteList.nMsgID );
    }
    
    Serializer.SaveMessage(dos, header );
    Serializer.SaveLong(dos, memberNo );
    Serializer.SaveInt(dos, gameNo );
    Serializer.SaveInt(dos, offset );
    Serializer.SaveInt(dos, count );
    
  }

  public byte[] Save() throws IOException, XDRException {
	// This sizing covers the identifier, header, one long and three ints.
	int max = GetMaxLength();
	  byte[] ret = new byte[max];
	  
	  ByteBuffer buf = ByteBuffer.wrap(ret);
	  
	  if ( !bSubMessageFlag ) {
		  buf.putInt( com.ixrorio.hsp.xdr.hsp13.request.ReqGetSuggestedWhiteList.nMsgID );
	  }
	  
	  Serializer.SaveMessage(buf, header );
    Serializer.SaveLong(buf, memberNo );
    Serializer.SaveInt(buf, gameNo );
    Serializer.SaveInt(buf, offset );
    Serializer.SaveInt(buf, count );
    
	  // For example, if the header writes fewer bytes than it reported and max is 36 while the
	  // position is 32, a 32-byte copy comes back; otherwise ret is returned unchanged.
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
        if(com.ixrorio.hsp.xdr.hsp13.request.ReqGetSuggestedWhiteList.nMsgID != dis.readInt()) {
          throw new XDRException("ReqGetSuggestedWhiteList.Load() - Invalid message identifier");
        }
      }

      // The header is loaded first, then the fields in the exact order Save wrote them.
      Serializer.LoadMessage(dis, header );
      memberNo = Serializer.LoadLong(dis );
      gameNo = Serializer.LoadInt(dis );
      offset = Serializer.LoadInt(dis );
      count = Serializer.LoadInt(dis );
  }

  public int Load(byte[] input, int offset) throws IOException, XDRException {
      // Rejects a start outside the array before anything is read, including any offset on an
      // empty array.
      if(offset >= input.length || offset < 0) {
          throw new XDRException("ReqGetSuggestedWhiteList.Load() - Invalid value of offset");
      }
      ByteBuffer buf = ByteBuffer.wrap(input);
      buf.position(offset);
      if(!bSubMessageFlag) {
        if(com.ixrorio.hsp.xdr.hsp13.request.ReqGetSuggestedWhiteList.nMsgID != buf.getInt()) {
          throw new XDRException("ReqGetSuggestedWhiteList.Load() - Invalid message identifier");
        }
      }

      Serializer.LoadMessage(buf, header );
      memberNo = Serializer.LoadLong(buf );
      gameNo = Serializer.LoadInt(buf );
      // Without this., the decoded value would replace the start position and the returned length
      // would be wrong.
      this.offset = Serializer.LoadInt(buf );
      count = Serializer.LoadInt(buf );
      // The subtraction uses the parameter start, not the field, giving the bytes consumed by this
      // message.
      return buf.position() - offset;
  }

  public void SetSubMessageFlag(boolean isSubMsg) { bSubMessageFlag = isSubMsg; }

  public boolean GetSubMessageFlag() { return bSubMessageFlag; }

  public int GetID() { return com.ixrorio.hsp.xdr.hsp13.request.ReqGetSuggestedWhiteList.nMsgID; }
  
  public String GetName() { return "ReqGetSuggestedWhiteList"; }
}
