/*
 * Builds and parses a response made of an optional 4-byte message ID, an AnsHeader and a Mail,
 * always in that order. The length methods add up the same three parts. Save() writes them into an
 * array sized by GetMaxLength and trims it, and Save(OutputStream) streams them. Both Load methods
 * read the parts back into the existing header and mail objects. When the private sub-message flag
 * is set, the ID is left out of every step.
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

public class AnsSendGameMail
  implements IMessage
{
  public static final int nMsgID = 153024474;
  public AnsHeader header = new AnsHeader();
  /**
   * Load passes this same object to the Serializer and never replaces the field.
   */
  public Mail mail = new Mail();

  /**
   * True means the ID is neither counted, written nor checked, so both sides must agree on it.
   */
  private boolean bSubMessageFlag = false;

  public int GetLength() throws XDRException
  {
    int nLength = 0;

    if (!this.bSubMessageFlag) {
      nLength += Serializer.GetIntLength(153024474);
    }
    nLength += Serializer.GetMessageLength(this.header);

    // The mail follows the header; the save and load methods keep this same order.
    nLength += Serializer.GetMessageLength(this.mail);

    return nLength;
  }

  public int GetMaxLength() throws XDRException
  {
    int nLength = 0;

    if (!this.bSubMessageFlag) {
      nLength += Serializer.GetIntLength(153024474);
    }
    nLength += Serializer.GetMessageLength(this.header);

    nLength += Serializer.GetMessageLength(this.mail);

    return nLength;
  }

  public void Save(OutputStream out) throws IOException, XDRException
  {
    DataOutputStream dataOut = new DataOutputStream(out);
    if (!this.bSubMessageFlag) {
      dataOut.writeInt(153024474);
    }
    Serializer.SaveMessage(dataOut, this.header);

    Serializer.SaveMessage(dataOut, this.mail);
  }

  public byte[] Save() throws IOException, XDRException {
    // Sized from GetMaxLength. A write past this size makes ByteBuffer throw
    // BufferOverflowException.
    byte[] bufArray = new byte[GetMaxLength()];
    ByteBuffer out = ByteBuffer.wrap(bufArray);

    if (!this.bSubMessageFlag) {
      out.putInt(153024474);
    }
    Serializer.SaveMessage(out, this.header);

    Serializer.SaveMessage(out, this.mail);

    byte[] returnArray = bufArray;

    // If fewer bytes were written than allocated, only that prefix is copied out. For example, 30
    // written out of 36 gives a 30-byte result.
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

    // The stream variant checks the leading int only when the flag is clear; a mismatch throws
    // before anything else is read.
    if ((!this.bSubMessageFlag) && (153024474 != dataIn.readInt())) {
      throw new XDRException("AnsSendGameMail.Load() - Invalid message identifier" );
    }
    Serializer.LoadMessage(dataIn, this.header);

    // Read after the header, in the same order Save writes it.
    Serializer.LoadMessage(dataIn, this.mail);
  }

  public int Load(byte[] arrData, int offset) throws IOException, XDRException {
    int pos = offset;

    // An offset equal to or beyond the array length, or a negative one, throws. An empty array
    // therefore always fails.
    if ((offset >= arrData.length) || (offset < 0)) {
      throw new XDRException("AnsSendGameMail.Load() - Invalid value of offset" );
    }
    ByteBuffer in = ByteBuffer.wrap(arrData);
    ((Buffer) in).position(offset);

    if ((!this.bSubMessageFlag) && (153024474 != in.getInt())) {
      throw new XDRException("AnsSendGameMail.Load() - Invalid message identifier" );
    }
    Serializer.LoadMessage(in, this.header);

    Serializer.LoadMessage(in, this.mail);

    // Bytes consumed. For example, offset 0 with a final position of 24 returns 24.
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
    return 153024474;
  }

  public String GetName()
  {
    return "AnsSendGameMail";
  }
}
