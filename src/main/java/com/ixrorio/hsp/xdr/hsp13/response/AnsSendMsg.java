/*
 * Builds and parses a response holding an optional 4-byte message ID, an AnsHeader and a MsgInfo,
 * in that fixed order. GetLength and GetMaxLength sum the same parts. Save() uses that sum to
 * allocate its array and then cuts off unused bytes, while Save(OutputStream) streams the same
 * layout. The two Load methods verify the ID and fill the existing header and msg objects. The
 * private sub-message flag, when true, removes the ID from sizing, writing and reading alike.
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

public class AnsSendMsg
  implements IMessage
{
  public static final int nMsgID = 262452250;
  public AnsHeader header = new AnsHeader();
  /**
   * Filled in place by Load; the field itself is never reassigned there.
   */
  public MsgInfo msg = new MsgInfo();

  /**
   * Both sides must use the same value, since it decides whether 4 ID bytes are present.
   */
  private boolean bSubMessageFlag = false;

  public int GetLength() throws XDRException
  {
    int nLength = 0;

    if (!this.bSubMessageFlag) {
      nLength += Serializer.GetIntLength(262452250);
    }
    nLength += Serializer.GetMessageLength(this.header);

    // Part two of the body, after the header; the save and load methods follow the same order.
    nLength += Serializer.GetMessageLength(this.msg);

    return nLength;
  }

  public int GetMaxLength() throws XDRException
  {
    int nLength = 0;

    if (!this.bSubMessageFlag) {
      nLength += Serializer.GetIntLength(262452250);
    }
    nLength += Serializer.GetMessageLength(this.header);

    nLength += Serializer.GetMessageLength(this.msg);

    return nLength;
  }

  public void Save(OutputStream out) throws IOException, XDRException
  {
    DataOutputStream dataOut = new DataOutputStream(out);
    if (!this.bSubMessageFlag) {
      dataOut.writeInt(262452250);
    }
    Serializer.SaveMessage(dataOut, this.header);

    Serializer.SaveMessage(dataOut, this.msg);
  }

  public byte[] Save() throws IOException, XDRException {
    // The GetMaxLength result bounds the writes; exceeding it makes ByteBuffer throw
    // BufferOverflowException.
    byte[] bufArray = new byte[GetMaxLength()];
    ByteBuffer out = ByteBuffer.wrap(bufArray);

    if (!this.bSubMessageFlag) {
      out.putInt(262452250);
    }
    Serializer.SaveMessage(out, this.header);

    Serializer.SaveMessage(out, this.msg);

    byte[] returnArray = bufArray;

    // Keeps the original array only when every byte was written; otherwise it returns a copy
    // trimmed to the write position.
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

    // A wrong leading ID throws before the header or the msg is read.
    if ((!this.bSubMessageFlag) && (262452250 != dataIn.readInt())) {
      throw new XDRException("AnsSendMsg.Load() - Invalid message identifier" );
    }
    Serializer.LoadMessage(dataIn, this.header);

    Serializer.LoadMessage(dataIn, this.msg);
  }

  public int Load(byte[] arrData, int offset) throws IOException, XDRException {
    int pos = offset;

    // Offsets below zero or at or past the array length are rejected, including any offset into an
    // empty array.
    if ((offset >= arrData.length) || (offset < 0)) {
      throw new XDRException("AnsSendMsg.Load() - Invalid value of offset" );
    }
    ByteBuffer in = ByteBuffer.wrap(arrData);
    ((Buffer) in).position(offset);

    if ((!this.bSubMessageFlag) && (262452250 != in.getInt())) {
      throw new XDRException("AnsSendMsg.Load() - Invalid message identifier" );
    }
    Serializer.LoadMessage(in, this.header);

    Serializer.LoadMessage(in, this.msg);

    // Returns how far the buffer advanced. For example, offset 8 and an end position of 48 give
    // 40.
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
    return 262452250;
  }

  public String GetName()
  {
    return "AnsSendMsg";
  }
}
