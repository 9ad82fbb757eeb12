/*
 * Serializes a request holding a ReqHeader, an int, a long, another int, a string and two trailing
 * ints, in that fixed order, to a stream or a byte array, and parses it back in the same order.
 * The identifier prefix is written and verified only while the sub-message flag is false. Save()
 * allocates GetMaxLength bytes, writes through a ByteBuffer and returns only the part it used. The
 * two Load overloads differ only in their source: one reads from a stream, and the other starts at
 * an array offset and reports how many bytes it used.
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
 * ReqGetSentGameMails2
 *  보낸 메일 목록 조회
 *
 */

public class ReqGetSentGameMails2 implements IMessage {

  /**
   * Compared against the first int on every load while the sub-message flag is false, so bytes
   * saved with a different value throw XDRException.
   */
  public static final int nMsgID = 138322410;
  
  //data member
  public ReqHeader header;
  
  public int	gameNo;
  
  public long	senderMemberNo;
  
  public int	contentType;
  
  public String	basisYmdt;
  
  public int	pageNo;
  
  public int	pageSize;
  
  //constructor--
  public ReqGetSentGameMails2() {
    // Allocated here so that Load fills an existing object and the length methods never receive a
    // header that was never set.
    header = new ReqHeader();
  }
  
  /**
   * Defaults to false, so a freshly built message carries its own identifier. Set it the same way
   * on the saving and the loading side.
   */
  private boolean bSubMessageFlag = false;
  
  public int GetLength() throws XDRException {
    int nTotalLength = 0;
    
    if(!bSubMessageFlag) {
      nTotalLength += Serializer.GetIntLength(com.ixrorio.hsp.xdr.hsp13.request.ReqGetSentGameMails2.nMsgID);
    }
    // The header comes right after the identifier, and its size is counted identically here and in
    // GetMaxLength.
    nTotalLength += Serializer.GetMessageLength( header );

    nTotalLength += Serializer.GetIntLength( gameNo );

    // senderMemberNo is the only long. Its place between gameNo and contentType must stay the same
    // in both length sums, both saves and both loads.
    nTotalLength += Serializer.GetLongLength( senderMemberNo );

    nTotalLength += Serializer.GetIntLength( contentType );

    // The exact size of the string's current content. The rest of this sum is the same in
    // GetMaxLength.
    nTotalLength += Serializer.GetStringLength( basisYmdt, "" );

    nTotalLength += Serializer.GetIntLength( pageNo );

    nTotalLength += Serializer.GetIntLength( pageSize );
    
    return nTotalLength;
  }

  public int GetMaxLength() throws XDRException {
  int nTotalLength = 0;
    
    if(!bSubMessageFlag) {
      nTotalLength += Serializer.GetIntLength(com.ixrorio.hsp.xdr.hsp13.request.ReqGetSentGameMails2.nMsgID);
    }
    nTotalLength += Serializer.GetMessageLength( header );

    nTotalLength += Serializer.GetIntLength( gameNo );

    nTotalLength += Serializer.GetLongLength( senderMemberNo );

    nTotalLength += Serializer.GetIntLength( contentType );

    // An upper bound for the string, so that Save() can allocate its array once before writing
    // anything.
    nTotalLength += Serializer.GetStringMaxLength( basisYmdt, "" );

    nTotalLength += Serializer.GetIntLength( pageNo );

    nTotalLength += Serializer.GetIntLength( pageSize );
    
    return nTotalLength;
  }

  public void Save(OutputStream output) throws IOException, XDRException {
    // The wrapper is neither flushed nor closed here, so the caller keeps ownership of output.
    DataOutputStream dos = new DataOutputStream(output);
    
    if(!bSubMessageFlag) {
        dos.writeInt( com.ixrorio.hsp.xdr.hsp13.request.ReqGetSentGameMails2.nMsgID );
    }
    
    Serializer.SaveMessage(dos, header );
    Serializer.SaveInt(dos, gameNo );
    Serializer.SaveLong(dos, senderMemberNo );
    Serializer.SaveInt(dos, contentType );
    Serializer.SaveString(dos, basisYmdt, "" );
    Serializer.SaveInt(dos, pageNo );
    Serializer.SaveInt(dos, pageSize );
    
  }

  public byte[] Save() throws IOException, XDRException {
	// Reserves the largest size the fields can need; the real count is known only after writing.
	int max = GetMaxLength();
	  byte[] ret = new byte[max];
	  
	  ByteBuffer buf = ByteBuffer.wrap(ret);
	  
	  if ( !bSubMessageFlag ) {
		  buf.putInt( com.ixrorio.hsp.xdr.hsp13.request.ReqGetSentGameMails2.nMsgID );
	  }
	  
	  Serializer.SaveMessage(buf, header );
    Serializer.SaveInt(buf, gameNo );
    Serializer.SaveLong(buf, senderMemberNo );
    Serializer.SaveInt(buf, contentType );
    Serializer.SaveString(buf, basisYmdt, "" );
    Serializer.SaveInt(buf, pageNo );
    Serializer.SaveInt(buf, pageSize );
    
	  // For example, if GetMaxLength gave 80 but the string took less than its bound and the
	  // position stops at 66, a 66-byte copy is returned. A full buffer is returned as is.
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
      // Reading the identifier consumes four bytes of the stream even when they do not match and
      // the load is refused.
      if(!bSubMessageFlag) {
        if(com.ixrorio.hsp.xdr.hsp13.request.ReqGetSentGameMails2.nMsgID != dis.readInt()) {
          throw new XDRException("ReqGetSentGameMails2.Load() - Invalid message identifier");
        }
      }

      Serializer.LoadMessage(dis, header );
      gameNo = Serializer.LoadInt(dis );
      senderMemberNo = Serializer.LoadLong(dis );
      contentType = Serializer.LoadInt(dis );
      basisYmdt = Serializer.LoadString(dis, "" );
      pageNo = Serializer.LoadInt(dis );
      pageSize = Serializer.LoadInt(dis );
  }

  public int Load(byte[] input, int offset) throws IOException, XDRException {
      // Rejects negative offsets and any offset at or past the end; an offset equal to
      // input.length is refused, not treated as empty.
      if(offset >= input.length || offset < 0) {
          throw new XDRException("ReqGetSentGameMails2.Load() - Invalid value of offset");
      }
      ByteBuffer buf = ByteBuffer.wrap(input);
      buf.position(offset);
      if(!bSubMessageFlag) {
        if(com.ixrorio.hsp.xdr.hsp13.request.ReqGetSentGameMails2.nMsgID != buf.getInt()) {
          throw new XDRException("ReqGetSentGameMails2.Load() - Invalid message identifier");
        }
      }

      Serializer.LoadMessage(buf, header );
      gameNo = Serializer.LoadInt(buf );
      senderMemberNo = Serializer.LoadLong(buf );
      contentType = Serializer.LoadInt(buf );
      basisYmdt = Serializer.LoadString(buf, "" );
      pageNo = Serializer.LoadInt(buf );
      pageSize = Serializer.LoadInt(buf );
      // The start offset is subtracted so the caller gets this message's length, not the absolute
      // position in the array.
      return buf.position() - offset;
  }

  public void SetSubMessageFlag(boolean isSubMsg) { bSubMessageFlag = isSubMsg; }

  public boolean GetSubMessageFlag() { return bSubMessageFlag; }

  public int GetID() { return com.ixrorio.hsp.xdr.hsp13.request.ReqGetSentGameMails2.nMsgID; }
  
  public String GetName() { return "ReqGetSentGameMails2"; }
}
