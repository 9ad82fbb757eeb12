/*
 * Encodes and decodes one response made of a header, a counted list of nested messages and a
 * trailing total, either through streams or through byte arrays. The layout is an optional message
 * identifier, then the header, the list size, each element in list order, and finally totalCount.
 * GetLength, both Save methods and both Load methods walk that same order, so a change to one must
 * be made in all of them. The private sub-message flag decides whether the identifier takes part
 * at all, so writer and reader must set it the same way. Save accepts any XDR.IMessage element,
 * but Load always rebuilds elements as Mail objects.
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

public class AnsGetReceivedGameMails4 implements XDR.IMessage
{
  /**
   * Written before everything else and compared on load unless the sub-message flag is set; a
   * mismatch makes Load throw XDRException.
   */
  public static final int nMsgID = 73847210;

  public AnsHeader header;
  /**
   * Every element must implement XDR.IMessage, or the length and save methods throw XDRException
   * when they reach it; Load refills it with Mail objects only.
   */
  public java.util.Vector mailList;
  /**
   * Sent after the list and stored as given; nothing here ties it to mailList.size().
   */
  public int totalCount;
  /**
   * Header and list are created up front so Load and Save can use them directly on a fresh object.
   */
  public AnsGetReceivedGameMails4 ()
  {
    header = new AnsHeader();
    mailList = new java.util.Vector();
  }

  public int GetLength() throws XDRException
  {
    int ret = 0;

    if (bSubMessageFlag == false) {
      ret += Serializer.GetIntLength(nMsgID);
    }

    ret += Serializer.GetMessageLength(header);

    // Reserves 4 bytes for the element count that Save writes ahead of the elements; with an empty
    // list only this and the fixed parts remain.
    ret += 4;
    int i;
    for (i = 0; i < mailList.size(); i++) {
      Object eleObj = mailList.elementAt(i);
      if ( !(eleObj instanceof XDR.IMessage) ) {
          throw new XDRException("AnsGetReceivedGameMails4.GetLength()" + " - Invalid element type. Element type must be XDR.IMessage.");
      }
      XDR.IMessage file = (XDR.IMessage)eleObj;
      ret += Serializer.GetMessageLength(file);
    }

    ret += Serializer.GetIntLength(totalCount);
    return ret;
  }

  /**
   * Adds up the same parts as GetLength; Save() uses the result to size its buffer before writing.
   */
  public int GetMaxLength() throws XDRException
  {
    int ret = 0;

    if (bSubMessageFlag == false) {
      ret += Serializer.GetIntLength(nMsgID);
    }

    ret += Serializer.GetMessageLength(header);

    ret += 4;
    int i;
    for (i = 0; i < mailList.size(); i++) {
      Object eleObj = mailList.elementAt(i);
      if ( !(eleObj instanceof XDR.IMessage) ) {
          throw new XDRException("AnsGetReceivedGameMails4.GetLength()" + " - Invalid element type. Element type must be XDR.IMessage.");
      }
      XDR.IMessage file = (XDR.IMessage)eleObj;
      ret += Serializer.GetMessageLength(file);
    }

    ret += Serializer.GetIntLength(totalCount);
    return ret;
  }

  public void Save( OutputStream os ) throws IOException, XDRException
  {
    DataOutputStream dos = new DataOutputStream(os);

    if (bSubMessageFlag == false) {
      dos.writeInt(nMsgID);
    }

    Serializer.SaveMessage(dos, header);

    // The size goes ahead of the elements so Load knows how many to read back.
    Serializer.SaveInt(dos, mailList.size());
    int i;
    for (i = 0; i < mailList.size(); i++) {
      Object eleObj = mailList.elementAt(i);
      if ( !(eleObj instanceof XDR.IMessage) ) {
          throw new XDRException("AnsGetReceivedGameMails4.GetLength()" + " - Invalid element type. Element type must be XDR.IMessage.");
      }
      XDR.IMessage file = (XDR.IMessage)eleObj;
      Serializer.SaveMessage(dos, file);
    }

    Serializer.SaveInt(dos, totalCount);
  }

  /**
   * Writes into a buffer of GetMaxLength() bytes and returns a trimmed copy if fewer were used;
   * for example, a 60-byte buffer with 52 bytes written yields a 52-byte array.
   */
  public byte[] Save() throws IOException, XDRException
  {
    byte[] buf = new byte[GetMaxLength()];
    ByteBuffer bb = ByteBuffer.wrap(buf);

    if (bSubMessageFlag == false) {
      bb.putInt(nMsgID);
    }

    Serializer.SaveMessage(bb, header);

    Serializer.SaveInt(bb, mailList.size());
    int i;
    for (i = 0; i < mailList.size(); i++) {
      Object eleObj = mailList.elementAt(i);
      if ( !(eleObj instanceof XDR.IMessage) ) {
          throw new XDRException("AnsGetReceivedGameMails4.GetLength()" + " - Invalid element type. Element type must be XDR.IMessage.");
      }
      XDR.IMessage file = (XDR.IMessage)eleObj;
      Serializer.SaveMessage(bb, file);
    }

    Serializer.SaveInt(bb, totalCount);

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
        throw new XDRException("AnsGetReceivedGameMails4.Load() - Invalid message identifier");
    }

    Serializer.LoadMessage(dis, header);

    // Clearing first stops a reused object from keeping elements from an earlier load; a count of
    // zero or below leaves the list empty.
    mailList.clear();
    int count = Serializer.LoadInt(dis);
    for (int i = 0; i < count; i++) {
      Mail file = new Mail();
      Serializer.LoadMessage(dis, file);
      mailList.addElement(file);
    }


    totalCount = Serializer.LoadInt(dis);
  }

  /**
   * Decodes from buf starting at offset and returns the bytes consumed: offset 8 ending at
   * position 56 returns 48, so a caller can move on to the next message. ByteBuffer.wrap is
   * big-endian like DataOutputStream, so output from either Save can feed either Load.
   */
  public int Load( byte[] buf , int offset ) throws IOException, XDRException
  {
    // Only offsets from 0 to buf.length - 1 pass; an offset inside buf but too near its end is not
    // caught here.
    if ( ( offset >= buf.length ) || ( offset < 0 ) ) {
      throw new XDRException( "AnsGetReceivedGameMails4.Load()" + " - Invalid value of offset" );
    }

    ByteBuffer bb = ByteBuffer.wrap(buf);
    bb.position(offset);

    if (bSubMessageFlag == false) {
      int id = bb.getInt();
      if ( nMsgID != id )
        throw new XDRException("AnsGetReceivedGameMails4.Load() - Invalid message identifier");
    }

    Serializer.LoadMessage(bb, header);

    mailList.clear();
    int count = Serializer.LoadInt(bb);
    for (int i = 0; i < count; i++) {
      Mail file = new Mail();
      Serializer.LoadMessage(bb, file);
      mailList.addElement(file);
    }


    totalCount = Serializer.LoadInt(bb);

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
    return "AnsGetReceivedGameMails4";
  }

  /**
   * Starts false, so the identifier is counted, written and checked until SetSubMessageFlag(true)
   * is called.
   */
  private boolean bSubMessageFlag = false;
}
