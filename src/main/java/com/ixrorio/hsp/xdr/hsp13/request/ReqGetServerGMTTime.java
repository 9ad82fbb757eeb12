/*
 * Carries nothing but a ReqHeader, optionally preceded by the four-byte message identifier, and
 * converts it to and from bytes through a stream or a byte array. GetLength and GetMaxLength
 * compute the same sum, because there are no fields of its own. Any trimming in Save() therefore
 * depends only on whether the header writes fewer bytes than its reported length.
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
 * ReqGetServerGMTTime
 *  시간 동기화를 위해 게임서버가 Auth Agent 와 시간 동기화
 *
 */

public class ReqGetServerGMTTime implements IMessage {

  /**
   * Checked on load and written on save only while the sub-message flag is false.
   */
  public static final int nMsgID = 179931930;
  
  //data member
  public ReqHeader header;
  
  //constructor--
  public ReqGetServerGMTTime() {
    // The header is the whole payload, so it must exist before any length, save or load call uses
    // it.
    header = new ReqHeader();
  }
  
  /**
   * With this set, the encoded form is just the header's bytes, with no prefix to tell it apart
   * from any other header-led message.
   */
  private boolean bSubMessageFlag = false;
  
  public int GetLength() throws XDRException {
    int nTotalLength = 0;
    
    if(!bSubMessageFlag) {
      nTotalLength += Serializer.GetIntLength(com.ixrorio.hsp.xdr.hsp13.request.ReqGetServerGMTTime.nMsgID);
    }
    nTotalLength += Serializer.GetMessageLength( header );

  
    
    return nTotalLength;
  }

  public int GetMaxLength() throws XDRException {
  int nTotalLength = 0;
    
    if(!bSubMessageFlag) {
      nTotalLength += Serializer.GetIntLength(com.ixrorio.hsp.xdr.hsp13.request.ReqGetServerGMTTime.nMsgID);
    }
    // Identical to GetLength, since there is no string or other variable field to bound.
    nTotalLength += Serializer.GetMessageLength( header );

  
    
    return nTotalLength;
  }

  public void Save(OutputStream output) throws IOException, XDRException {
    DataOutputStream dos = new DataOutputStream(output);
    
    if(!bSubMessageFlag) {
        dos.writeInt( com.ixrorio.hsp.xdr.hsp13.request.ReqGetServerGMTTime.nMsgID );
    }
    
    Serializer.SaveMessage(dos, header );
  
    
  }

  public byte[] Save() throws IOException, XDRException {
	// The array is sized from the identifier plus the header's reported length.
	int max = GetMaxLength();
	  byte[] ret = new byte[max];
	  
	  ByteBuffer buf = ByteBuffer.wrap(ret);
	  
	  if ( !bSubMessageFlag ) {
		  buf.putInt( com.ixrorio.hsp.xdr.hsp13.request.ReqGetServerGMTTime.nMsgID );
	  }
	  
	  Serializer.SaveMessage(buf, header );
  
	  // A copy is made only if the header wrote less than GetMessageLength reported; otherwise ret
	  // is returned directly.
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
        // A mismatch throws before the header is read, so header keeps its earlier contents.
        if(com.ixrorio.hsp.xdr.hsp13.request.ReqGetServerGMTTime.nMsgID != dis.readInt()) {
          throw new XDRException("ReqGetServerGMTTime.Load() - Invalid message identifier");
        }
      }

      Serializer.LoadMessage(dis, header );
  }

  public int Load(byte[] input, int offset) throws IOException, XDRException {
      // An empty array, or an offset at or beyond its length, is rejected before the buffer is
      // wrapped.
      if(offset >= input.length || offset < 0) {
          throw new XDRException("ReqGetServerGMTTime.Load() - Invalid value of offset");
      }
      ByteBuffer buf = ByteBuffer.wrap(input);
      buf.position(offset);
      if(!bSubMessageFlag) {
        if(com.ixrorio.hsp.xdr.hsp13.request.ReqGetServerGMTTime.nMsgID != buf.getInt()) {
          throw new XDRException("ReqGetServerGMTTime.Load() - Invalid message identifier");
        }
      }

      Serializer.LoadMessage(buf, header );
      // For example, from offset 0 with the identifier present, the result is four plus the bytes
      // the header consumed.
      return buf.position() - offset;
  }

  public void SetSubMessageFlag(boolean isSubMsg) { bSubMessageFlag = isSubMsg; }

  public boolean GetSubMessageFlag() { return bSubMessageFlag; }

  public int GetID() { return com.ixrorio.hsp.xdr.hsp13.request.ReqGetServerGMTTime.nMsgID; }
  
  public String GetName() { return "ReqGetServerGMTTime"; }
}
