/*
 * Encodes and decodes one request made of a header sub-message, five strings and an int game
 * number, either through streams or through a byte array. The two length methods walk the same
 * field sequence that both Save methods write and both Load methods read, so all six must keep one
 * order. A per-instance sub-message flag, false by default, decides whether an int message
 * identifier comes first, and the writer and reader must agree on it. Loading assigns the public
 * fields and fills the existing header object in place.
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

public class ReqToastGetDefaultMemberNo implements IMessage
{
  //
  // Static
  //
  // Message identifier
  public static final int nMsgID = 26012090;


  //
  // Public
  //
  // Request message variables
  public ReqHeader header = new ReqHeader();
  public String serviceDomain;
  public String oAuthProvider;
  public int gameNo;
  public String machineID;
  public String mac;
  public String udid;



  //
  // IMessage
  //
  public int GetLength()
    throws XDRException
  {
    // Counts the identifier only when this instance is not nested, then adds each field's current
    // encoded size in wire order.
    int nTotalLength = 0;
    if( false == bSubMessageFlag )
      nTotalLength += Serializer.GetIntLength( ReqToastGetDefaultMemberNo.nMsgID );

    nTotalLength += Serializer.GetMessageLength( header );
    nTotalLength += Serializer.GetStringLength( serviceDomain, "" );
    nTotalLength += Serializer.GetStringLength( oAuthProvider, "" );
    nTotalLength += Serializer.GetIntLength( gameNo );
    nTotalLength += Serializer.GetStringLength( machineID, "" );
    nTotalLength += Serializer.GetStringLength( mac, "" );
    nTotalLength += Serializer.GetStringLength( udid, "" );
    return nTotalLength;
  }

  public int GetMaxLength()
    throws XDRException
  {
    // This is an upper bound rather than an exact size, because strings use the max-length
    // variant; Save() sizes its single fixed buffer from this total.
    int nTotalLength = 0;
    if( false == bSubMessageFlag )
      nTotalLength += Serializer.GetIntLength( ReqToastGetDefaultMemberNo.nMsgID );

    nTotalLength += Serializer.GetMessageLength( header );
    nTotalLength += Serializer.GetStringMaxLength( serviceDomain, "" );
    nTotalLength += Serializer.GetStringMaxLength( oAuthProvider, "" );
    nTotalLength += Serializer.GetIntLength( gameNo );
    nTotalLength += Serializer.GetStringMaxLength( machineID, "" );
    nTotalLength += Serializer.GetStringMaxLength( mac, "" );
    nTotalLength += Serializer.GetStringMaxLength( udid, "" );
    return nTotalLength;
  }

  public void Save( OutputStream os )
    throws IOException, XDRException
  {
    // The wrapper is neither flushed nor closed here, so the caller keeps ownership of os.
    DataOutputStream dos = new DataOutputStream(os);

    if(!bSubMessageFlag)
    {
      // Pack message identifier
      dos.writeInt(nMsgID);
    }

    // From here on this is the wire order; Load must read fields in exactly this sequence or every
    // later value shifts.
    Serializer.SaveMessage( dos, header );
    Serializer.SaveString( dos, serviceDomain, "" );
    Serializer.SaveString( dos, oAuthProvider, "" );
    Serializer.SaveInt( dos, gameNo );
    Serializer.SaveString( dos, machineID, "" );
    Serializer.SaveString( dos, mac, "" );
    Serializer.SaveString( dos, udid, "" );
  }

  public byte[] Save()
    throws IOException, XDRException
  {
    int nBufferSize = GetMaxLength();

    // The wrapped array cannot grow, so GetMaxLength must cover every byte written below.
    byte[] buffer = new byte[nBufferSize];
    ByteBuffer bb = ByteBuffer.wrap( buffer );

    if(!bSubMessageFlag)
    {
      // Pack message identifier
      bb.putInt(nMsgID);
    }

    Serializer.SaveMessage( bb, header );
    Serializer.SaveString( bb, serviceDomain, "" );
    Serializer.SaveString( bb, oAuthProvider, "" );
    Serializer.SaveInt( bb, gameNo );
    Serializer.SaveString( bb, machineID, "" );
    Serializer.SaveString( bb, mac, "" );
    Serializer.SaveString( bb, udid, "" );

    // Trims to the bytes actually written: with a 120-byte bound and 97 bytes written, a 97-byte
    // copy is returned, while an exact fit returns the buffer itself.
    if( bb.position() != buffer.length )
    {
      byte[] buffer2 = new byte[bb.position()];
      System.arraycopy(buffer,0,buffer2,0,bb.position());
      return buffer2;
    }
    return buffer;
  }

  public void Load( InputStream is )
    throws IOException, XDRException
  {
    DataInputStream dis = new DataInputStream(is);
    // The identifier is checked before any assignment, so a wrong one leaves this object
    // unchanged; a failure later on leaves the earlier fields already overwritten.
    if( false == bSubMessageFlag )
    {
      // Unpack message identifier
      if( nMsgID != dis.readInt() )
      {
        throw new XDRException("ReqToastGetDefaultMemberNo.Load() - Invalid message identifier");
      }
    }
    Serializer.LoadMessage( dis,header );
    serviceDomain = Serializer.LoadString( dis, "" );
    oAuthProvider = Serializer.LoadString( dis, "" );
    gameNo = Serializer.LoadInt( dis );
    machineID = Serializer.LoadString( dis, "" );
    mac = Serializer.LoadString( dis, "" );
    udid = Serializer.LoadString( dis, "" );
  }

  public int Load( byte buffer[], int offset )
    throws IOException, XDRException
  {
    // Only offsets 0 to length-1 pass, so an empty array always throws; the check does not ensure
    // enough bytes remain after the offset.
    if( offset >= buffer.length || offset < 0 )
    {
      throw new XDRException("ReqToastGetDefaultMemberNo.Load() - Invalid value of offset");
    }

    ByteBuffer bb = ByteBuffer.wrap( buffer );
    bb.position(offset);

    if( false == bSubMessageFlag )
    {
      // Unpack message identifier
      if( nMsgID != bb.getInt() )
      {
        throw new XDRException("ReqToastGetDefaultMemberNo.Load() - Invalid message identifier");
      }
    }
    Serializer.LoadMessage( bb, header );
    serviceDomain = Serializer.LoadString( bb, "" );
    oAuthProvider = Serializer.LoadString( bb, "" );
    gameNo = Serializer.LoadInt( bb );
    machineID = Serializer.LoadString( bb, "" );
    mac = Serializer.LoadString( bb, "" );
    udid = Serializer.LoadString( bb, "" );

    // Returns the bytes consumed, so starting at 10 and ending at 58 gives 48, which lets a caller
    // step to the next record.
    return bb.position() - offset;
  }

  public void SetSubMessageFlag( boolean b )
  {
    bSubMessageFlag = b;
  }

  public boolean GetSubMessageFlag()
  {
    return bSubMessageFlag;
  }

  public int GetID()
  {
    // This is a literal copy of nMsgID; changing one without the other makes GetID disagree with
    // the bytes written.
    return 26012090;
  }

  public String GetName()
  {
    return "ReqToastGetDefaultMemberNo";
  }

  private boolean bSubMessageFlag = false;
}
