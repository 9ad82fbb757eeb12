/*
 * Builds and parses a response that is only an AnsHeader, preceded by a 4-byte message ID unless
 * the sub-message flag is set. The length methods size the message, Save() writes it into an array
 * of that size and trims any excess, and Save(OutputStream) writes the same bytes to a stream.
 * Each Load method first checks the ID and then reads the header into the public field. Because
 * the flag alone decides whether the ID is present, the writer and reader must set it alike.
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

public class AnsSendPacket
  implements IMessage
{
  public static final int nMsgID = 223203050;
  public AnsHeader header = new AnsHeader();

  /**
   * Consulted by the length, save and load methods; false by default.
   */
  private boolean bSubMessageFlag = false;

  public int GetLength() throws XDRException
  {
    int nLength = 0;

    if (!this.bSubMessageFlag) {
      nLength += Serializer.GetIntLength(223203050);
    }
    nLength += Serializer.GetMessageLength(this.header);

    return nLength;
  }

  public int GetMaxLength() throws XDRException
  {
    int nLength = 0;

    if (!this.bSubMessageFlag) {
      nLength += Serializer.GetIntLength(223203050);
    }
    nLength += Serializer.GetMessageLength(this.header);

    return nLength;
  }

  public void Save(OutputStream out) throws IOException, XDRException
  {
    DataOutputStream dataOut = new DataOutputStream(out);
    if (!this.bSubMessageFlag) {
      dataOut.writeInt(223203050);
    }
    Serializer.SaveMessage(dataOut, this.header);
  }

  public byte[] Save() throws IOException, XDRException {
    // ByteBuffer throws BufferOverflowException if more is written than this GetMaxLength-based
    // size.
    byte[] bufArray = new byte[GetMaxLength()];
    ByteBuffer out = ByteBuffer.wrap(bufArray);

    if (!this.bSubMessageFlag) {
      out.putInt(223203050);
    }
    Serializer.SaveMessage(out, this.header);

    byte[] returnArray = bufArray;

    // A fully used buffer is returned directly; otherwise its written prefix is copied into a new
    // array.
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

    // Throws on a mismatched ID before the header is read, leaving the header as it was.
    if ((!this.bSubMessageFlag) && (223203050 != dataIn.readInt())) {
      throw new XDRException("AnsSendPacket.Load() - Invalid message identifier" );
    }
    Serializer.LoadMessage(dataIn, this.header);
  }

  public int Load(byte[] arrData, int offset) throws IOException, XDRException {
    int pos = offset;

    // Any offset that is negative or not inside the array throws, so an empty array always fails.
    if ((offset >= arrData.length) || (offset < 0)) {
      throw new XDRException("AnsSendPacket.Load() - Invalid value of offset" );
    }
    ByteBuffer in = ByteBuffer.wrap(arrData);
    ((Buffer) in).position(offset);

    if ((!this.bSubMessageFlag) && (223203050 != in.getInt())) {
      throw new XDRException("AnsSendPacket.Load() - Invalid message identifier" );
    }
    Serializer.LoadMessage(in, this.header);

    // Count of bytes read: the header, plus 4 for the ID when the flag is clear.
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
    return 223203050;
  }

  public String GetName()
  {
    return "AnsSendPacket";
  }
}
