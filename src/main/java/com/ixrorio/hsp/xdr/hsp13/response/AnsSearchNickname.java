/*
 * Builds and parses one response: an optional 4-byte message ID, an AnsHeader, then a
 * count-prefixed list of profile messages. GetMaxLength sizes the array that Save() fills, and
 * Save(OutputStream) writes the same layout to a stream. Both Load methods read the parts back in
 * that order into the public fields. The private sub-message flag is shared by every method: when
 * it is set, the ID is skipped everywhere, so the writer and the reader must use the same value.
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
import java.util.Vector;

public class AnsSearchNickname
  implements IMessage
{
  public static final int nMsgID = 46711098;
  public AnsHeader header = new AnsHeader();
  /**
   * Raw Vector. The length and save methods accept any IMessage element and throw XDRException for
   * anything else, while Load always fills it with Profile objects.
   */
  public Vector profileList = new Vector();

  /**
   * When true, the message ID is not counted, written or checked. It is false by default.
   */
  private boolean bSubMessageFlag = false;

  public int GetLength() throws XDRException
  {
    int nLength = 0;

    if (!this.bSubMessageFlag) {
      nLength += Serializer.GetIntLength(46711098);
    }
    nLength += Serializer.GetMessageLength(this.header);

    // A fixed 4 bytes is reserved for the element count that the save methods write before the
    // elements.
    nLength += 4;
    for (int i = 0; i < this.profileList.size(); i++) {
      Object element = this.profileList.elementAt(i);

      if ((element instanceof IMessage))
        nLength += Serializer.GetMessageLength((IMessage)element); else {
        throw new XDRException("AnsSearchNickname.GetLength() - Invalid element type. Element type must be XDR.IMessage." );
      }
    }

    return nLength;
  }

  public int GetMaxLength() throws XDRException
  {
    // Adds up the same parts as GetLength, so Save() sizes its buffer from the same per-part
    // lengths.
    int nLength = 0;

    if (!this.bSubMessageFlag) {
      nLength += Serializer.GetIntLength(46711098);
    }
    nLength += Serializer.GetMessageLength(this.header);

    nLength += 4;
    for (int i = 0; i < this.profileList.size(); i++) {
      Object element = this.profileList.elementAt(i);

      if ((element instanceof IMessage))
        nLength += Serializer.GetMessageLength((IMessage)element); else {
        throw new XDRException("AnsSearchNickname.GetLength() - Invalid element type. Element type must be XDR.IMessage." );
      }
    }

    return nLength;
  }

  public void Save(OutputStream out) throws IOException, XDRException
  {
    DataOutputStream dataOut = new DataOutputStream(out);
    if (!this.bSubMessageFlag) {
      dataOut.writeInt(46711098);
    }
    Serializer.SaveMessage(dataOut, this.header);

    // The count comes first so Load knows how many entries to read. If a later element is not an
    // IMessage, the count and the earlier elements have already reached the stream when the
    // exception is thrown.
    Serializer.SaveInt(dataOut, this.profileList.size());
    for (int i = 0; i < this.profileList.size(); i++) {
      Object element = this.profileList.elementAt(i);

      if ((element instanceof IMessage))
        Serializer.SaveMessage(dataOut, (IMessage)element); else
        throw new XDRException("AnsSearchNickname.GetLength() - Invalid element type. Element type must be XDR.IMessage." );
    }
  }

  public byte[] Save() throws IOException, XDRException {
    // If more bytes are written than this size allows, ByteBuffer throws BufferOverflowException.
    byte[] bufArray = new byte[GetMaxLength()];
    ByteBuffer out = ByteBuffer.wrap(bufArray);

    if (!this.bSubMessageFlag) {
      out.putInt(46711098);
    }
    Serializer.SaveMessage(out, this.header);

    Serializer.SaveInt(out, this.profileList.size());
    for (int i = 0; i < this.profileList.size(); i++) {
      Object element = this.profileList.elementAt(i);

      if ((element instanceof IMessage))
        Serializer.SaveMessage(out, (IMessage)element); else {
        throw new XDRException("AnsSearchNickname.GetLength() - Invalid element type. Element type must be XDR.IMessage." );
      }
    }

    byte[] returnArray = bufArray;

    // Trims to the bytes actually written. For example, a 40-byte buffer left at position 32
    // yields a new 32-byte copy; if the two are equal, the buffer itself is returned.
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

    // When the flag is clear, the input must start with this ID; any other int throws before the
    // header is read.
    if ((!this.bSubMessageFlag) && (46711098 != dataIn.readInt())) {
      throw new XDRException("AnsSearchNickname.Load() - Invalid message identifier" );
    }
    Serializer.LoadMessage(dataIn, this.header);

    // Cleared first so that a reused object holds only the entries from this input.
    this.profileList.clear();
    // A count of zero or a negative count leaves the list empty.
    int nQnt0 = Serializer.LoadInt(dataIn);
    for (int i = 0; i < nQnt0; i++) {
      Profile msg0 = new Profile();

      Serializer.LoadMessage(dataIn, msg0);

      this.profileList.addElement(msg0);
    }
  }

  public int Load(byte[] arrData, int offset) throws IOException, XDRException {
    int pos = offset;

    // The offset must index inside the array, so an empty array, or an offset equal to its length,
    // throws even when the flag is set.
    if ((offset >= arrData.length) || (offset < 0)) {
      throw new XDRException("AnsSearchNickname.Load() - Invalid value of offset" );
    }
    ByteBuffer in = ByteBuffer.wrap(arrData);
    ((Buffer) in).position(offset);

    if ((!this.bSubMessageFlag) && (46711098 != in.getInt())) {
      throw new XDRException("AnsSearchNickname.Load() - Invalid message identifier" );
    }
    Serializer.LoadMessage(in, this.header);

    this.profileList.clear();
    int nQnt0 = Serializer.LoadInt(in);
    for (int i = 0; i < nQnt0; i++) {
      Profile msg0 = new Profile();

      Serializer.LoadMessage(in, msg0);

      this.profileList.addElement(msg0);
    }
    // Returns the bytes consumed. For example, starting at offset 10 and ending at position 50
    // returns 40, which lets the caller step to whatever follows.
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
    return 46711098;
  }

  public String GetName()
  {
    return "AnsSearchNickname";
  }
}
