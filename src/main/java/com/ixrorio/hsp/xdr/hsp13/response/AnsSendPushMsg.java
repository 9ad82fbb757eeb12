/*
 * Builds and parses a response carrying just an AnsHeader, with a 4-byte message ID written in
 * front unless the sub-message flag is set. GetMaxLength sets the array size for Save(), which
 * trims any bytes left unused, and Save(OutputStream) streams the same layout. The two Load
 * methods reverse this: check the ID, then read the header into the public field. The writing side
 * and the reading side must agree on the flag, since it decides whether the ID is present.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AnsSendPushMsg
  implements IMessage
{
  public static final int nMsgID = 114611882;
  public AnsHeader header = new AnsHeader();

  /**
   * Shared by the sizing, save and load methods; false unless SetSubMessageFlag changes it.
   */
  private boolean bSubMessageFlag = false;

  public int GetLength() throws XDRException
  {
    int nLength = 0;

    if (!this.bSubMessageFlag) {
      nLength += Serializer.GetIntLength(114611882);
    }
    nLength += Serializer.GetMessageLength(this.header);

    return nLength;
  }

  public int GetMaxLength() throws XDRException
  {
    int nLength = 0;

    if (!this.bSubMessageFlag) {
      nLength += Serializer.GetIntLength(114611882);
    }
    nLength += Serializer.GetMessageLength(this.header);

    return nLength;
  }

  public void Save(OutputStream out) throws IOException, XDRException
  {
    DataOutputStream dataOut = new DataOutputStream(out);
    if (!this.bSubMessageFlag) {
      dataOut.writeInt(114611882);
    }
    Serializer.SaveMessage(dataOut, this.header);
  }

  public byte[] Save() throws IOException, XDRException {
    // Writes past this GetMaxLength-based size would make ByteBuffer throw
    // BufferOverflowException.
    byte[] bufArray = new byte[GetMaxLength()];
    ByteBuffer out = ByteBuffer.wrap(bufArray);

    if (!this.bSubMessageFlag) {
      out.putInt(114611882);
    }
    Serializer.SaveMessage(out, this.header);

    byte[] returnArray = bufArray;

    // Returns a trimmed copy when the write position stops short of the buffer length, otherwise
    // the buffer itself.
    if (out.position() != bufArray.length)
    {
      byte[] tempBufArray = new byte[out.position()];

      System.arraycopy(bufArray, 0, tempBufArray, 0, out.position());
      returnArray = tempBufArray;
    }

    return returnArray;
  }

  public void Load(InputStream in) throws IOException, XDRException {
    DataInputStream dataIn = new DataInputStream(in);

    // An ID mismatch throws before the header is read.
    if ((!this.bSubMessageFlag) && (114611882 != dataIn.readInt())) {
      throw new XDRException("AnsSendPushMsg.Load() - Invalid message identifier" );
    }
    Serializer.LoadMessage(dataIn, this.header);
  }

  public int Load(byte[] arrData, int offset) throws IOException, XDRException {
    int pos = offset;

    // Rejects negative offsets and offsets at or beyond the array length, so an empty array always
    // throws.
    if ((offset >= arrData.length) || (offset < 0)) {
      throw new XDRException("AnsSendPushMsg.Load() - Invalid value of offset" );
    }
    ByteBuffer in = ByteBuffer.wrap(arrData);
    ((Buffer) in).position(offset);

    if ((!this.bSubMessageFlag) && (114611882 != in.getInt())) {
      throw new XDRException("AnsSendPushMsg.Load() - Invalid message identifier" );
    }
    Serializer.LoadMessage(in, this.header);

    // Bytes used from the offset. For example, offset 4 ending at position 28 returns 24.
    return in.position() - pos;
  }

  public void SetSubMessageFlag(boolean bSubMessageFlag) {
    this.bSubMessageFlag = bSubMessageFlag;
  }

  public boolean GetSubMessageFlag() {
    return this.bSubMessageFlag;
  }

  public int GetID()
  {
    return 114611882;
  }

  public String GetName()
  {
    return "AnsSendPushMsg";
  }
}
