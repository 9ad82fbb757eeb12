/*
 * Encodes and decodes a response made of a header and one int count, with an optional leading
 * identifier. GetLength and GetMaxLength add the same parts, and the stream and byte-array forms
 * of Save and Load process identifier, header, count in that order. The private sub-message flag,
 * shared by all of them, drops the identifier from every step when set.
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

public class AnsGetRelationCount implements XDR.IMessage
{
  /**
   * Checked by both Load methods against the first int read, unless the sub-message flag is set.
   */
  public static final int nMsgID = 69758730;

  public AnsHeader header;
  /**
   * Carried as given; nothing in this class checks its range.
   */
  public int count;
  public AnsGetRelationCount ()
  {
    header = new AnsHeader();
  }

  public int GetLength() throws XDRException
  {
    int ret = 0;

    if (bSubMessageFlag == false) {
      ret += Serializer.GetIntLength(nMsgID);
    }

    ret += Serializer.GetMessageLength(header);

    ret += Serializer.GetIntLength(count);

    return ret;
  }

  /**
   * Identical to GetLength here because no field has a variable maximum.
   */
  public int GetMaxLength() throws XDRException
  {
    int ret = 0;

    if (bSubMessageFlag == false) {
      ret += Serializer.GetIntLength(nMsgID);
    }

    ret += Serializer.GetMessageLength(header);

    ret += Serializer.GetIntLength(count);

    return ret;
  }

  public void Save( OutputStream os ) throws IOException, XDRException
  {
    DataOutputStream dos = new DataOutputStream(os);

    if (bSubMessageFlag == false) {
      dos.writeInt(nMsgID);
    }

    Serializer.SaveMessage(dos, header);

    Serializer.SaveInt(dos, count);

  }

  /**
   * Sizes the buffer from GetMaxLength() and returns a trimmed copy only if fewer bytes were
   * written.
   */
  public byte[] Save() throws IOException, XDRException
  {
    byte[] buf = new byte[GetMaxLength()];
    ByteBuffer bb = ByteBuffer.wrap(buf);

    if (bSubMessageFlag == false) {
      bb.putInt(nMsgID);
    }

    Serializer.SaveMessage(bb, header);

    Serializer.SaveInt(bb, count);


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
        throw new XDRException("AnsGetRelationCount.Load() - Invalid message identifier");
    }

    Serializer.LoadMessage(dis, header);
    // Read after the header, matching the order Save writes them.
    count = Serializer.LoadInt(dis);

  }

  /**
   * Returns the number of bytes read from offset, counting the identifier when the sub-message
   * flag is clear.
   */
  public int Load( byte[] buf , int offset ) throws IOException, XDRException
  {
    // Negative offsets and offsets at or past buf.length are rejected before reading.
    if ( ( offset >= buf.length ) || ( offset < 0 ) ) {
      throw new XDRException( "AnsGetRelationCount.Load()" + " - Invalid value of offset" );
    }

    ByteBuffer bb = ByteBuffer.wrap(buf);
    bb.position(offset);

    if (bSubMessageFlag == false) {
      int id = bb.getInt();
      if ( nMsgID != id )
        throw new XDRException("AnsGetRelationCount.Load() - Invalid message identifier");
    }

    Serializer.LoadMessage(bb, header);

    count = Serializer.LoadInt(bb);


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
    return "AnsGetRelationCount";
  }

  /**
   * False until SetSubMessageFlag(true) is called, so the identifier is expected by default.
   */
  private boolean bSubMessageFlag = false;
}
