/*
 * Encodes and decodes a response holding a header followed by a counted list of nested messages,
 * with no fields after the list. GetLength, the two Save methods and the two Load methods all
 * process the optional identifier, then the header, then the count, then the elements, and must
 * keep that order in step. The private sub-message flag is shared by all of them and removes the
 * identifier from every step when set. Save takes any XDR.IMessage in msgList, while Load always
 * builds MsgInfo objects.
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

public class AnsGetReceivedMsgs implements XDR.IMessage
{
  /**
   * Compared against the first int read by either Load unless the sub-message flag is set.
   */
  public static final int nMsgID = 99801066;

  public AnsHeader header;
  /**
   * Elements must implement XDR.IMessage or length and save throw XDRException; after Load it
   * holds MsgInfo objects in wire order.
   */
  public java.util.Vector msgList;
  public AnsGetReceivedMsgs ()
  {
    header = new AnsHeader();
    msgList = new java.util.Vector();
  }

  public int GetLength() throws XDRException
  {
    int ret = 0;

    if (bSubMessageFlag == false) {
      ret += Serializer.GetIntLength(nMsgID);
    }

    ret += Serializer.GetMessageLength(header);

    // Four bytes for the list size that Save writes before the elements.
    ret += 4;
    int i;
    for (i = 0; i < msgList.size(); i++) {
      Object eleObj = msgList.elementAt(i);
      if ( !(eleObj instanceof XDR.IMessage) ) {
          throw new XDRException("AnsGetReceivedMsgs.GetLength()" + " - Invalid element type. Element type must be XDR.IMessage.");
      }
      XDR.IMessage file = (XDR.IMessage)eleObj;
      ret += Serializer.GetMessageLength(file);
    }

    return ret;
  }

  /**
   * Same sum as GetLength; Save() relies on it to allocate its buffer.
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
    for (i = 0; i < msgList.size(); i++) {
      Object eleObj = msgList.elementAt(i);
      if ( !(eleObj instanceof XDR.IMessage) ) {
          throw new XDRException("AnsGetReceivedMsgs.GetLength()" + " - Invalid element type. Element type must be XDR.IMessage.");
      }
      XDR.IMessage file = (XDR.IMessage)eleObj;
      ret += Serializer.GetMessageLength(file);
    }

    return ret;
  }

  public void Save( OutputStream os ) throws IOException, XDRException
  {
    DataOutputStream dos = new DataOutputStream(os);

    if (bSubMessageFlag == false) {
      dos.writeInt(nMsgID);
    }

    Serializer.SaveMessage(dos, header);

    // Written before the elements; Load reads this value to decide how many MsgInfo objects to
    // decode.
    Serializer.SaveInt(dos, msgList.size());
    int i;
    for (i = 0; i < msgList.size(); i++) {
      Object eleObj = msgList.elementAt(i);
      if ( !(eleObj instanceof XDR.IMessage) ) {
          throw new XDRException("AnsGetReceivedMsgs.GetLength()" + " - Invalid element type. Element type must be XDR.IMessage.");
      }
      XDR.IMessage file = (XDR.IMessage)eleObj;
      Serializer.SaveMessage(dos, file);
    }

  }

  /**
   * Allocates GetMaxLength() bytes, writes into them, and returns a shorter copy only if the write
   * position stopped early.
   */
  public byte[] Save() throws IOException, XDRException
  {
    byte[] buf = new byte[GetMaxLength()];
    ByteBuffer bb = ByteBuffer.wrap(buf);

    if (bSubMessageFlag == false) {
      bb.putInt(nMsgID);
    }

    Serializer.SaveMessage(bb, header);

    Serializer.SaveInt(bb, msgList.size());
    int i;
    for (i = 0; i < msgList.size(); i++) {
      Object eleObj = msgList.elementAt(i);
      if ( !(eleObj instanceof XDR.IMessage) ) {
          throw new XDRException("AnsGetReceivedMsgs.GetLength()" + " - Invalid element type. Element type must be XDR.IMessage.");
      }
      XDR.IMessage file = (XDR.IMessage)eleObj;
      Serializer.SaveMessage(bb, file);
    }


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
        throw new XDRException("AnsGetReceivedMsgs.Load() - Invalid message identifier");
    }

    Serializer.LoadMessage(dis, header);

    // Emptied before reading so repeated loads replace the list instead of extending it; a count
    // of zero or less adds nothing.
    msgList.clear();
    int count = Serializer.LoadInt(dis);
    for (int i = 0; i < count; i++) {
      MsgInfo file = new MsgInfo();
      Serializer.LoadMessage(dis, file);
      msgList.addElement(file);
    }


  }

  /**
   * Returns bytes consumed from offset: with no elements and the flag clear, that is the
   * identifier, the header and the count.
   */
  public int Load( byte[] buf , int offset ) throws IOException, XDRException
  {
    // Rejects negative offsets and offsets at or beyond buf.length before any reading.
    if ( ( offset >= buf.length ) || ( offset < 0 ) ) {
      throw new XDRException( "AnsGetReceivedMsgs.Load()" + " - Invalid value of offset" );
    }

    ByteBuffer bb = ByteBuffer.wrap(buf);
    bb.position(offset);

    if (bSubMessageFlag == false) {
      int id = bb.getInt();
      if ( nMsgID != id )
        throw new XDRException("AnsGetReceivedMsgs.Load() - Invalid message identifier");
    }

    Serializer.LoadMessage(bb, header);

    msgList.clear();
    int count = Serializer.LoadInt(bb);
    for (int i = 0; i < count; i++) {
      MsgInfo file = new MsgInfo();
      Serializer.LoadMessage(bb, file);
      msgList.addElement(file);
    }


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
    return "AnsGetReceivedMsgs";
  }

  /**
   * False by default, so the identifier is part of the encoding until a caller sets the flag.
   */
  private boolean bSubMessageFlag = false;
}
