/*
 * Builds and parses a response that carries only an AnsHeader, preceded by a 4-byte message ID
 * unless the sub-message flag is set. GetMaxLength sizes the array that Save() fills, and
 * Save(OutputStream) writes the same bytes to a stream. The two Load methods check the ID and then
 * read the header back into the public field. The writing side and the reading side must set the
 * flag to the same value, because the flag alone decides whether the ID is present.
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

public class AnsSendCertNoSms
  implements IMessage
{
  public static final int nMsgID = 215762730;
  public AnsHeader header = new AnsHeader();

  /**
   * Read by every length, save and load method. It is false by default.
   */
  private boolean bSubMessageFlag = false;

  public int GetLength() throws XDRException
  {
    int nLength = 0;

    if (!this.bSubMessageFlag) {
      nLength += Serializer.GetIntLength(215762730);
    }
    nLength += Serializer.GetMessageLength(this.header);

    return nLength;
  }

  public int GetMaxLength() throws XDRException
  {
    int nLength = 0;

    if (!this.bSubMessageFlag) {
      nLength += Serializer.GetIntLength(215762730);
    }
    nLength += Serializer.GetMessageLength(this.header);

    return nLength;
  }

  public void Save(OutputStream out) throws IOException, XDRException
  {
    DataOutputStream dataOut = new DataOutputStream(out);
    if (!this.bSubMessageFlag) {
      dataOut.writeInt(215762730);
    }
    Serializer.SaveMessage(dataOut, this.header);
  }

  public byte[] Save() throws IOException, XDRException {
    // ByteBuffer throws BufferOverflowException if the writes go past this GetMaxLength-based
    // size.
    byte[] bufArray = new byte[GetMaxLength()];
    ByteBuffer out = ByteBuffer.wrap(bufArray);

    if (!this.bSubMessageFlag) {
      out.putInt(215762730);
    }
    Serializer.SaveMessage(out, this.header);

    byte[] returnArray = bufArray;

    // Returns the buffer as it is when fully used, otherwise a copy cut at the write position.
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

    // A mismatched ID throws before the header is read, so the header keeps its earlier values.
    if ((!this.bSubMessageFlag) && (215762730 != dataIn.readInt())) {
      throw new XDRException("AnsSendCertNoSms.Load() - Invalid message identifier" );
    }
    Serializer.LoadMessage(dataIn, this.header);
  }

  public int Load(byte[] arrData, int offset) throws IOException, XDRException {
    int pos = offset;

    // Rejects offsets outside the array, which covers every offset into an empty array.
    if ((offset >= arrData.length) || (offset < 0)) {
      throw new XDRException("AnsSendCertNoSms.Load() - Invalid value of offset" );
    }
    ByteBuffer in = ByteBuffer.wrap(arrData);
    ((Buffer) in).position(offset);

    if ((!this.bSubMessageFlag) && (215762730 != in.getInt())) {
      throw new XDRException("AnsSendCertNoSms.Load() - Invalid message identifier" );
    }
    Serializer.LoadMessage(in, this.header);

    // Bytes read from the offset onward: the header, plus the 4-byte ID when the flag is clear.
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
    return 215762730;
  }

  public String GetName()
  {
    return "AnsSendCertNoSms";
  }
}
