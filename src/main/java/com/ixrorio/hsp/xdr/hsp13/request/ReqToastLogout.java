/*
 * Encodes and decodes a request consisting of a header sub-message, four strings, an int game
 * number and a final biData sub-message, via streams or a byte array. The length methods, both
 * Save methods and both Load methods share one field order: header, serviceDomain, oAuthProvider,
 * gameNo, clientID, token, biData. A per-instance flag, false by default, decides whether an int
 * message identifier is written and checked first. Loads assign the string and int fields and fill
 * the existing header and biData objects.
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

public class ReqToastLogout implements IMessage
{
  //
  // Static
  //
  // Message identifier
  public static final int nMsgID = 146154330;


  //
  // Public
  //
  // Request message variables
  public ReqHeader header = new ReqHeader();
  public String serviceDomain;
  public String oAuthProvider;
  public int gameNo;
  public String clientID;
  public String token;
  public ToastLoginReqBiData biData = new ToastLoginReqBiData();



  //
  // IMessage
  //
  public int GetLength()
    throws XDRException
  {
    int nTotalLength = 0;
    // The identifier's size is included only when the flag is off, matching what Save writes.
    if( false == bSubMessageFlag )
      nTotalLength += Serializer.GetIntLength( ReqToastLogout.nMsgID );

    nTotalLength += Serializer.GetMessageLength( header );
    nTotalLength += Serializer.GetStringLength( serviceDomain, "" );
    nTotalLength += Serializer.GetStringLength( oAuthProvider, "" );
    nTotalLength += Serializer.GetIntLength( gameNo );
    nTotalLength += Serializer.GetStringLength( clientID, "" );
    nTotalLength += Serializer.GetStringLength( token, "" );
    nTotalLength += Serializer.GetMessageLength( biData );
    return nTotalLength;
  }

  public int GetMaxLength()
    throws XDRException
  {
    // Upper bound used to size the Save() buffer; strings use their max length, while the int and
    // the nested messages use the same calls as GetLength.
    int nTotalLength = 0;
    if( false == bSubMessageFlag )
      nTotalLength += Serializer.GetIntLength( ReqToastLogout.nMsgID );

    nTotalLength += Serializer.GetMessageLength( header );
    nTotalLength += Serializer.GetStringMaxLength( serviceDomain, "" );
    nTotalLength += Serializer.GetStringMaxLength( oAuthProvider, "" );
    nTotalLength += Serializer.GetIntLength( gameNo );
    nTotalLength += Serializer.GetStringMaxLength( clientID, "" );
    nTotalLength += Serializer.GetStringMaxLength( token, "" );
    nTotalLength += Serializer.GetMessageLength( biData );
    return nTotalLength;
  }

  public void Save( OutputStream os )
    throws IOException, XDRException
  {
    // Nothing here flushes or closes the wrapper, so the caller keeps control of os.
    DataOutputStream dos = new DataOutputStream(os);

    if(!bSubMessageFlag)
    {
      // Pack message identifier
      dos.writeInt(nMsgID);
    }

    Serializer.SaveMessage( dos, header );
    Serializer.SaveString( dos, serviceDomain, "" );
    Serializer.SaveString( dos, oAuthProvider, "" );
    Serializer.SaveInt( dos, gameNo );
    Serializer.SaveString( dos, clientID, "" );
    Serializer.SaveString( dos, token, "" );
    Serializer.SaveMessage( dos, biData );
  }

  public byte[] Save()
    throws IOException, XDRException
  {
    // The buffer is allocated once at this size and cannot grow while writing.
    int nBufferSize = GetMaxLength();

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
    Serializer.SaveString( bb, clientID, "" );
    Serializer.SaveString( bb, token, "" );
    Serializer.SaveMessage( bb, biData );

    // Returns only the written prefix, so a bound of 180 with 131 bytes written gives a 131-byte
    // array.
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
    // The identifier is read and compared before any field is assigned, so a mismatch leaves the
    // object as it was.
    if( false == bSubMessageFlag )
    {
      // Unpack message identifier
      if( nMsgID != dis.readInt() )
      {
        throw new XDRException("ReqToastLogout.Load() - Invalid message identifier");
      }
    }
    Serializer.LoadMessage( dis,header );
    serviceDomain = Serializer.LoadString( dis, "" );
    oAuthProvider = Serializer.LoadString( dis, "" );
    gameNo = Serializer.LoadInt( dis );
    clientID = Serializer.LoadString( dis, "" );
    token = Serializer.LoadString( dis, "" );
    Serializer.LoadMessage( dis,biData );
  }

  public int Load( byte buffer[], int offset )
    throws IOException, XDRException
  {
    // Accepts offsets 0 to length-1 only, so an empty array always throws.
    if( offset >= buffer.length || offset < 0 )
    {
      throw new XDRException("ReqToastLogout.Load() - Invalid value of offset");
    }

    ByteBuffer bb = ByteBuffer.wrap( buffer );
    bb.position(offset);

    if( false == bSubMessageFlag )
    {
      // Unpack message identifier
      if( nMsgID != bb.getInt() )
      {
        throw new XDRException("ReqToastLogout.Load() - Invalid message identifier");
      }
    }
    Serializer.LoadMessage( bb, header );
    serviceDomain = Serializer.LoadString( bb, "" );
    oAuthProvider = Serializer.LoadString( bb, "" );
    gameNo = Serializer.LoadInt( bb );
    clientID = Serializer.LoadString( bb, "" );
    token = Serializer.LoadString( bb, "" );
    Serializer.LoadMessage( bb, biData );

    // The return value is the bytes read from offset, so reading from 20 to 95 returns 75.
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
    // A literal equal to nMsgID, so the two have to be changed together.
    return 146154330;
  }

  public String GetName()
  {
    return "ReqToastLogout";
  }

  /**
   * Default false, so a standalone instance carries the identifier unless told it is nested.
   */
  private boolean bSubMessageFlag = false;
}
