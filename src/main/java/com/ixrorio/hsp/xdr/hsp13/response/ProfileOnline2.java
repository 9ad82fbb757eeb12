/*
 * Holds a record of twelve public fields and converts it to and from a positional binary encoding
 * through the XDR.Translator.Serializer helpers, with one Save/Load pair for streams and one for
 * byte arrays. Unless the sub-message flag is set, every encoding starts with 94750634 as a
 * big-endian int, and both Load methods reject input whose first int differs. GetLength and
 * GetMaxLength walk the fields in the same order as the saves and loads, and Save() sizes its
 * array from GetMaxLength before trimming it to the bytes written.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class ProfileOnline2
implements IMessage  {


// data 
	public long			memberNo;
	/**
	 * Declaration order is also the encoding order: all six size, save and load methods handle the
	 * fields from memberNo to reserved in this sequence, so a field added or moved here must take
	 * the same position in each of them, or every later field is misread.
	 */
	public String			nickname;
	public String			validCode;
	public int			recentlyPlayedGameNo;
	public boolean			exposeOnline;
	public boolean			online;
	public boolean			exposeGender;
	public String			gender;
	public boolean			exposeAge;
	public int			age;
	public String			todayWord;
	public String			reserved;

    // SubMessage flag
    private boolean bSubMessageFlag;

    // Message ID
    /* typeid 0x5A5C7AA */
    public static final int nMsgID = 94750634;

    /**
     * Constructor for ProfileOnline2
     *
     */
    public ProfileOnline2() {
        // A new instance is a top-level message, so the identifier is counted, written and checked
        // until SetSubMessageFlag(true) is called.
        this.bSubMessageFlag = false;
    }


    /**
     * Calculate length of message in bytes
     *
     * @return  message length
     */
    public int GetLength() throws XDRException {
        // The total is recomputed from the current field values on every call and is not cached;
        // no method in this class calls it, since Save() sizes its buffer from GetMaxLength
        // instead.
        int nLen = 0;

        //
        // count size of Message ID
        //
        if (false == this.bSubMessageFlag) {
            nLen += XDR.Translator.Serializer.GetIntLength(94750634);
        }

        //
        // count a size of data
        //
        nLen += XDR.Translator.Serializer.GetLongLength(this.memberNo);
        // The five strings are the only fields sized with GetStringLength here and
        // GetStringMaxLength in GetMaxLength; every other field uses the same call in both
        // methods, so any gap between the two totals comes from the strings alone.
        nLen += XDR.Translator.Serializer.GetStringLength(this.nickname, "");
        nLen += XDR.Translator.Serializer.GetStringLength(this.validCode, "");
        nLen += XDR.Translator.Serializer.GetIntLength(this.recentlyPlayedGameNo);
        nLen += XDR.Translator.Serializer.GetBooleanLength(this.exposeOnline);
        nLen += XDR.Translator.Serializer.GetBooleanLength(this.online);
        nLen += XDR.Translator.Serializer.GetBooleanLength(this.exposeGender);
        nLen += XDR.Translator.Serializer.GetStringLength(this.gender, "");
        nLen += XDR.Translator.Serializer.GetBooleanLength(this.exposeAge);
        nLen += XDR.Translator.Serializer.GetIntLength(this.age);
        nLen += XDR.Translator.Serializer.GetStringLength(this.todayWord, "");
        nLen += XDR.Translator.Serializer.GetStringLength(this.reserved, "");

        return nLen;
    }

    /**
     * Calculate maximum length of message in bytes
     *
     * @return  maximum message length
     */
    public int GetMaxLength() throws XDRException {
        int nLen = 0;

        //
        // count size of Message ID
        //
        if (false == this.bSubMessageFlag) {
            nLen += XDR.Translator.Serializer.GetIntLength(94750634);
        }

        //
        // count a size of data
        //
        nLen += XDR.Translator.Serializer.GetLongLength(this.memberNo);
        nLen += XDR.Translator.Serializer.GetStringMaxLength(this.nickname, "");
        nLen += XDR.Translator.Serializer.GetStringMaxLength(this.validCode, "");
        nLen += XDR.Translator.Serializer.GetIntLength(this.recentlyPlayedGameNo);
        nLen += XDR.Translator.Serializer.GetBooleanLength(this.exposeOnline);
        nLen += XDR.Translator.Serializer.GetBooleanLength(this.online);
        nLen += XDR.Translator.Serializer.GetBooleanLength(this.exposeGender);
        nLen += XDR.Translator.Serializer.GetStringMaxLength(this.gender, "");
        nLen += XDR.Translator.Serializer.GetBooleanLength(this.exposeAge);
        nLen += XDR.Translator.Serializer.GetIntLength(this.age);
        nLen += XDR.Translator.Serializer.GetStringMaxLength(this.todayWord, "");
        nLen += XDR.Translator.Serializer.GetStringMaxLength(this.reserved, "");

        return nLen;
    }

    /**
     * Save data to stream
     *
     * @param outputStream  an output stream to save data
     */
    public void Save(OutputStream outputStream) throws IOException, XDRException {
    // The DataOutputStream wrapper is neither flushed nor closed, so the caller's stream stays
    // open for further writes after this record.
    DataOutputStream buffer = new DataOutputStream(outputStream);

        //
        // save Message ID
        //
        if (false == this.bSubMessageFlag) {
            buffer.writeInt(94750634);
        }


        //
        // save data
        //
        XDR.Translator.Serializer.SaveLong(buffer, this.memberNo);
        // Load reads these fields back purely by position, so the order of these calls must match
        // both Load methods exactly; swapping two here shifts every later field on decode.
        XDR.Translator.Serializer.SaveString(buffer, this.nickname, "");
        XDR.Translator.Serializer.SaveString(buffer, this.validCode, "");
        XDR.Translator.Serializer.SaveInt(buffer, this.recentlyPlayedGameNo);
        XDR.Translator.Serializer.SaveBoolean(buffer, this.exposeOnline);
        XDR.Translator.Serializer.SaveBoolean(buffer, this.online);
        XDR.Translator.Serializer.SaveBoolean(buffer, this.exposeGender);
        XDR.Translator.Serializer.SaveString(buffer, this.gender, "");
        XDR.Translator.Serializer.SaveBoolean(buffer, this.exposeAge);
        XDR.Translator.Serializer.SaveInt(buffer, this.age);
        XDR.Translator.Serializer.SaveString(buffer, this.todayWord, "");
        XDR.Translator.Serializer.SaveString(buffer, this.reserved, "");
    }

    /**
     * Save data and returns it as byte array.
     *
     * @return byte array that contains data
     */
    public byte[] Save() throws IOException, XDRException {
        // Allocating the upper bound first lets the writes proceed without knowing the exact size;
        // the position check after them trims the surplus.
        byte[] nRetBuffer  = new byte[this.GetMaxLength()];

        ByteBuffer buffer = ByteBuffer.wrap(nRetBuffer);

        //
        // save Message ID
        //
        if (false == this.bSubMessageFlag) {
            buffer.putInt(94750634);
        }

        //
        // save data
        //
        XDR.Translator.Serializer.SaveLong(buffer,  this.memberNo);
        XDR.Translator.Serializer.SaveString(buffer,  this.nickname, "");
        XDR.Translator.Serializer.SaveString(buffer,  this.validCode, "");
        XDR.Translator.Serializer.SaveInt(buffer,  this.recentlyPlayedGameNo);
        XDR.Translator.Serializer.SaveBoolean(buffer,  this.exposeOnline);
        XDR.Translator.Serializer.SaveBoolean(buffer,  this.online);
        XDR.Translator.Serializer.SaveBoolean(buffer,  this.exposeGender);
        XDR.Translator.Serializer.SaveString(buffer,  this.gender, "");
        XDR.Translator.Serializer.SaveBoolean(buffer,  this.exposeAge);
        XDR.Translator.Serializer.SaveInt(buffer,  this.age);
        XDR.Translator.Serializer.SaveString(buffer,  this.todayWord, "");
        XDR.Translator.Serializer.SaveString(buffer,  this.reserved, "");

        // When fewer bytes were written than allocated, only the first position() bytes are copied
        // out; for example a capacity of 120 with 87 bytes written returns an 87-byte array, while
        // an exactly filled array is returned without a copy.
        if (buffer.position() != nRetBuffer.length) {
            byte[] nTmp = new byte[buffer.position()];
            System.arraycopy(nRetBuffer, 0, nTmp, 0, buffer.position());

            return nTmp;
        }
        return nRetBuffer;
    }

    /**
     * Load data from stream
     *
     * @param inputStream  input stream to use for loading data
     */
    public void Load(InputStream inputStream) throws IOException, XDRException {

        // readInt throws EOFException when the stream ends before four bytes arrive, and the
        // identifier is consumed from the stream even when it does not match.
        DataInputStream buffer = new DataInputStream(inputStream);


        // check id
        if (false == this.bSubMessageFlag) {
            int nTmp = buffer.readInt();
            if (94750634 != nTmp) {
                throw new XDRException("ProfileOnline2.Load() - Invalid message identifier");
            }
        }


        //
        // read data
        //
        this.memberNo = XDR.Translator.Serializer.LoadLong(buffer);
        // Fields are assigned one at a time as they are read; if a later read throws, the earlier
        // fields already hold new values while the rest keep their old ones.
        this.nickname = XDR.Translator.Serializer.LoadString(buffer, "");
        this.validCode = XDR.Translator.Serializer.LoadString(buffer, "");
        this.recentlyPlayedGameNo = XDR.Translator.Serializer.LoadInt(buffer);
        this.exposeOnline = XDR.Translator.Serializer.LoadBoolean(buffer);
        this.online = XDR.Translator.Serializer.LoadBoolean(buffer);
        this.exposeGender = XDR.Translator.Serializer.LoadBoolean(buffer);
        this.gender = XDR.Translator.Serializer.LoadString(buffer, "");
        this.exposeAge = XDR.Translator.Serializer.LoadBoolean(buffer);
        this.age = XDR.Translator.Serializer.LoadInt(buffer);
        this.todayWord = XDR.Translator.Serializer.LoadString(buffer, "");
        this.reserved = XDR.Translator.Serializer.LoadString(buffer, "");
    }

    /**
     * Load data from array of bytes
     *
     * @param nBuffer  byte array that contains data
     * @param nOffset  index in array to start loading data
     *
     * @return number of used bytes
     */
    public int Load(byte[] nBuffer, int nOffset) throws IOException, XDRException {

        // Negative offsets and offsets at or past the array end are rejected, so an empty array
        // always fails; with a 10-byte array offset 9 passes and offset 10 throws. How many bytes
        // remain after the offset is not checked here.
        if (nOffset >= nBuffer.length || nOffset < 0) {
            throw new XDRException("ProfileOnline2.Load() - Invalid value of offset");
        }

        ByteBuffer buffer = ByteBuffer.wrap(nBuffer);
        // The whole array is wrapped and only the position is moved, so positions stay absolute
        // array indices, which is why the return value subtracts nOffset.
        buffer.position(nOffset);

        // check id
        if (false == this.bSubMessageFlag) {
            int nTmp = buffer.getInt();
            if (94750634 != nTmp) {
                throw new XDRException("ProfileOnline2.Load() - Invalid message identifier");
            }
        }


        //
        // read data
        //
        this.memberNo = XDR.Translator.Serializer.LoadLong(buffer);
        this.nickname = XDR.Translator.Serializer.LoadString(buffer, "");
        this.validCode = XDR.Translator.Serializer.LoadString(buffer, "");
        this.recentlyPlayedGameNo = XDR.Translator.Serializer.LoadInt(buffer);
        this.exposeOnline = XDR.Translator.Serializer.LoadBoolean(buffer);
        this.online = XDR.Translator.Serializer.LoadBoolean(buffer);
        this.exposeGender = XDR.Translator.Serializer.LoadBoolean(buffer);
        this.gender = XDR.Translator.Serializer.LoadString(buffer, "");
        this.exposeAge = XDR.Translator.Serializer.LoadBoolean(buffer);
        this.age = XDR.Translator.Serializer.LoadInt(buffer);
        this.todayWord = XDR.Translator.Serializer.LoadString(buffer, "");
        this.reserved = XDR.Translator.Serializer.LoadString(buffer, "");
        // Returns the bytes consumed from nOffset, identifier included when it was read; for
        // example offset 16 with the position ending at 91 returns 75, which a caller can add to
        // the offset to reach whatever follows in the same array.
        return buffer.position() - nOffset;
    }

    /**
     * Set type of message, if bSubMessageFlag is set to true (Submessage)
     * no type id will be written to stream
     *
     * @param isSubMessage flag to defince SubMessage
     *
     */
    public void SetSubMessageFlag(boolean isSubMessage) {
        this.bSubMessageFlag = isSubMessage;
    }

    /**
     * Get type of Submessage flag
     *
     * @return Submessage flag
     */
    public boolean GetSubMessageFlag() {
        return this.bSubMessageFlag;
    }

    /**
     * Get type ID
     *
     * @return MessageID
     */
    public int GetID() {
        // The constant is returned here, but the size, save and load methods use the literal
        // 94750634, so changing nMsgID alone would not change the encoded identifier.
        return ProfileOnline2.nMsgID;
    }

    /**
     * Get type name
     *
     * @return Type name as String
     */
    public String GetName() {
        // The name is a string literal and does not follow a rename of the class.
        return "ProfileOnline2";
    }
}
