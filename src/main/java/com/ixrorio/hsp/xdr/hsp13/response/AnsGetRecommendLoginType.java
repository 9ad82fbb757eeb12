/*
 * Encodes and decodes a response carrying a header, two longs, two ints and three strings in a
 * fixed order. The order is optional identifier, header, sessionID, serverTime,
 * loginTypeRecommendedByServer, lastLoggedInIDPCode, lastLoggedInIDPUserID, defaultNickname,
 * returnMessage, and every length, save and load method follows it. GetMaxLength sizes strings
 * with GetStringMaxLength while GetLength uses GetStringLength, and Save() allocates by the former
 * then trims to what was written. The private sub-message flag controls whether the identifier
 * appears in all of these.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class AnsGetRecommendLoginType implements XDR.IMessage
{
  /**
   * First int on the wire unless the sub-message flag is set; Load throws XDRException when the
   * value read differs.
   */
  public static final int nMsgID = 146473674;

  public AnsHeader header;
  /**
   * The string fields below are left null by the constructor until set by the caller or by Load.
   */
  public long sessionID;
  public long serverTime;
  public int loginTypeRecommendedByServer;
  public int lastLoggedInIDPCode;
  public String lastLoggedInIDPUserID;
  public String defaultNickname;
  public String returnMessage;
  public AnsGetRecommendLoginType ()
  {
    header = new AnsHeader();
  }

  /**
   * Sums the sizes of the fields in wire order; strings use GetStringLength here rather than the
   * maximum form used by GetMaxLength.
   */
  public int GetLength() throws XDRException
  {
    int ret = 0;

    if (bSubMessageFlag == false) {
      ret += Serializer.GetIntLength(nMsgID);
    }

    ret += Serializer.GetMessageLength(header);

    ret += Serializer.GetLongLength(sessionID);

    ret += Serializer.GetLongLength(serverTime);

    ret += Serializer.GetIntLength(loginTypeRecommendedByServer);

    ret += Serializer.GetIntLength(lastLoggedInIDPCode);

    ret += Serializer.GetStringLength(lastLoggedInIDPUserID, "");

    ret += Serializer.GetStringLength(defaultNickname, "");

    ret += Serializer.GetStringLength(returnMessage, "");

    return ret;
  }

  /**
   * Differs from GetLength only in the three string terms, which use GetStringMaxLength; Save()
   * uses this total as its buffer size.
   */
  public int GetMaxLength() throws XDRException
  {
    int ret = 0;

    if (bSubMessageFlag == false) {
      ret += Serializer.GetIntLength(nMsgID);
    }

    ret += Serializer.GetMessageLength(header);

    ret += Serializer.GetLongLength(sessionID);

    ret += Serializer.GetLongLength(serverTime);

    ret += Serializer.GetIntLength(loginTypeRecommendedByServer);

    ret += Serializer.GetIntLength(lastLoggedInIDPCode);

    ret += Serializer.GetStringMaxLength(lastLoggedInIDPUserID, "");

    ret += Serializer.GetStringMaxLength(defaultNickname, "");

    ret += Serializer.GetStringMaxLength(returnMessage, "");

    return ret;
  }

  /**
   * Writes straight to the stream in wire order; reading must use the same order and the same
   * sub-message flag.
   */
  public void Save( OutputStream os ) throws IOException, XDRException
  {
    DataOutputStream dos = new DataOutputStream(os);

    if (bSubMessageFlag == false) {
      dos.writeInt(nMsgID);
    }

    Serializer.SaveMessage(dos, header);

    Serializer.SaveLong(dos, sessionID);

    Serializer.SaveLong(dos, serverTime);

    Serializer.SaveInt(dos, loginTypeRecommendedByServer);

    Serializer.SaveInt(dos, lastLoggedInIDPCode);

    Serializer.SaveString(dos, lastLoggedInIDPUserID, "");

    Serializer.SaveString(dos, defaultNickname, "");

    Serializer.SaveString(dos, returnMessage, "");

  }

  /**
   * Writes into a GetMaxLength() buffer, which can be larger than the bytes used because of the
   * string maxima; for example, a 120-byte buffer with 96 bytes written returns a new 96-byte
   * array.
   */
  public byte[] Save() throws IOException, XDRException
  {
    byte[] buf = new byte[GetMaxLength()];
    ByteBuffer bb = ByteBuffer.wrap(buf);

    if (bSubMessageFlag == false) {
      bb.putInt(nMsgID);
    }

    Serializer.SaveMessage(bb, header);

    Serializer.SaveLong(bb, sessionID);

    Serializer.SaveLong(bb, serverTime);

    Serializer.SaveInt(bb, loginTypeRecommendedByServer);

    Serializer.SaveInt(bb, lastLoggedInIDPCode);

    Serializer.SaveString(bb, lastLoggedInIDPUserID, "");

    Serializer.SaveString(bb, defaultNickname, "");

    Serializer.SaveString(bb, returnMessage, "");


    // The copy is only made when the used length differs from the allocation; otherwise the buffer
    // itself is returned.
    if (bb.position() != buf.length) {
      byte[] temp = new byte[bb.position()];
      System.arraycopy(buf, 0, temp, 0, bb.position());
      return temp;
    }

    return buf;
  }

  public void Load( InputStream is ) throws IOException, XDRException
  {
    DataInputStream dis = new DataInputStream(is);

    if (bSubMessageFlag == false) {
      int id = dis.readInt();
      if ( nMsgID != id )
        throw new XDRException("AnsGetRecommendLoginType.Load() - Invalid message identifier");
    }

    // Reads fields in the exact order Save writes them; swapping two reads would misassign values.
    Serializer.LoadMessage(dis, header);
    sessionID = Serializer.LoadLong(dis);

    serverTime = Serializer.LoadLong(dis);

    loginTypeRecommendedByServer = Serializer.LoadInt(dis);

    lastLoggedInIDPCode = Serializer.LoadInt(dis);

    lastLoggedInIDPUserID = Serializer.LoadString(dis, "");

    defaultNickname = Serializer.LoadString(dis, "");

    returnMessage = Serializer.LoadString(dis, "");

  }

  /**
   * Decodes from offset and returns bytes consumed, letting callers locate whatever follows this
   * message in buf.
   */
  public int Load( byte[] buf , int offset ) throws IOException, XDRException
  {
    // Offsets must lie in 0 to buf.length - 1; an in-range offset without enough bytes after it is
    // not detected here.
    if ( ( offset >= buf.length ) || ( offset < 0 ) ) {
      throw new XDRException( "AnsGetRecommendLoginType.Load()" + " - Invalid value of offset" );
    }

    ByteBuffer bb = ByteBuffer.wrap(buf);
    bb.position(offset);

    if (bSubMessageFlag == false) {
      int id = bb.getInt();
      if ( nMsgID != id )
        throw new XDRException("AnsGetRecommendLoginType.Load() - Invalid message identifier");
    }

    Serializer.LoadMessage(bb, header);

    sessionID = Serializer.LoadLong(bb);

    serverTime = Serializer.LoadLong(bb);

    loginTypeRecommendedByServer = Serializer.LoadInt(bb);

    lastLoggedInIDPCode = Serializer.LoadInt(bb);

    lastLoggedInIDPUserID = Serializer.LoadString(bb, "");

    defaultNickname = Serializer.LoadString(bb, "");

    returnMessage = Serializer.LoadString(bb, "");


    return bb.position() - offset;
  }

  public void SetSubMessageFlag(boolean bFlag)
  {
    bSubMessageFlag = bFlag;
  }

  public boolean GetSubMessageFlag()
  {
    return bSubMessageFlag;
  }

  public int GetID()
  {
    return nMsgID;
  }

  public String GetName()
  {
    return "AnsGetRecommendLoginType";
  }

  /**
   * Starts false, so the identifier is included by default.
   */
  private boolean bSubMessageFlag = false;
}
