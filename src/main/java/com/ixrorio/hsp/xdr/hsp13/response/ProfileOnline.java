package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Wire message holding one member's online profile. The field order used by GetLength,
 * GetMaxLength, both Save methods and both Load methods must stay identical, because the format
 * carries no field names and bytes are read back purely by position.
 */
public class ProfileOnline
implements IMessage  {


// data 
	public long			memberNo;
	public String			nickname;
	public String			validCode;
	public int			recentlyPlayedGameNo;
	public boolean			exposeOnline;
	public String			lastLoginTime;
	public boolean			online;
	public String			reserved;

    // SubMessage flag
    private boolean bSubMessageFlag;

    // Message ID
    /* typeid 0xD9B738A */
    public static final int nMsgID = 228291466;

    /**
     * Constructor for ProfileOnline
     *
     */
    public ProfileOnline() {
        this.bSubMessageFlag = false;
    }


    /**
     * Calculate length of message in bytes
     *
     * @return  message length
     */
    public int GetLength() throws XDRException {
        int nLen = 0;

        //
        // count size of Message ID
        //
        if (false == this.bSubMessageFlag) {
            // The id is counted only for a top-level message. A sub-message is embedded in a
            // parent that already identifies it, so nothing is written for it here.
            nLen += XDR.Translator.Serializer.GetIntLength(228291466);
        }

        //
        // count a size of data
        //
        nLen += XDR.Translator.Serializer.GetLongLength(this.memberNo);
        nLen += XDR.Translator.Serializer.GetStringLength(this.nickname, "");
        nLen += XDR.Translator.Serializer.GetStringLength(this.validCode, "");
        nLen += XDR.Translator.Serializer.GetIntLength(this.recentlyPlayedGameNo);
        nLen += XDR.Translator.Serializer.GetBooleanLength(this.exposeOnline);
        nLen += XDR.Translator.Serializer.GetStringLength(this.lastLoginTime, "");
        nLen += XDR.Translator.Serializer.GetBooleanLength(this.online);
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
            nLen += XDR.Translator.Serializer.GetIntLength(228291466);
        }

        //
        // count a size of data
        //
        nLen += XDR.Translator.Serializer.GetLongLength(this.memberNo);
        nLen += XDR.Translator.Serializer.GetStringMaxLength(this.nickname, "");
        nLen += XDR.Translator.Serializer.GetStringMaxLength(this.validCode, "");
        nLen += XDR.Translator.Serializer.GetIntLength(this.recentlyPlayedGameNo);
        nLen += XDR.Translator.Serializer.GetBooleanLength(this.exposeOnline);
        nLen += XDR.Translator.Serializer.GetStringMaxLength(this.lastLoginTime, "");
        nLen += XDR.Translator.Serializer.GetBooleanLength(this.online);
        nLen += XDR.Translator.Serializer.GetStringMaxLength(this.reserved, "");

        return nLen;
    }

    /**
     * Save data to stream
     *
     * @param outputStream  an output stream to save data
     */
    public void Save(OutputStream outputStream) throws IOException, XDRException {
    DataOutputStream buffer = new DataOutputStream(outputStream);

        //
        // save Message ID
        //
        if (false == this.bSubMessageFlag) {
            // The id is written as a plain int, without the serializer. Load reads it back the
            // same way with readInt or getInt, so these two calls must change together.
            buffer.writeInt(228291466);
        }


        //
        // save data
        //
        XDR.Translator.Serializer.SaveLong(buffer, this.memberNo);
        XDR.Translator.Serializer.SaveString(buffer, this.nickname, "");
        XDR.Translator.Serializer.SaveString(buffer, this.validCode, "");
        XDR.Translator.Serializer.SaveInt(buffer, this.recentlyPlayedGameNo);
        XDR.Translator.Serializer.SaveBoolean(buffer, this.exposeOnline);
        XDR.Translator.Serializer.SaveString(buffer, this.lastLoginTime, "");
        XDR.Translator.Serializer.SaveBoolean(buffer, this.online);
        XDR.Translator.Serializer.SaveString(buffer, this.reserved, "");
    }

    /**
     * Save data and returns it as byte array.
     *
     * @return byte array that contains data
     */
    public byte[] Save() throws IOException, XDRException {
        // The buffer is sized from GetMaxLength, not GetLength, so it holds the worst-case
        // encoding of every string. The bytes actually written may be fewer.
        byte[] nRetBuffer  = new byte[this.GetMaxLength()];

        ByteBuffer buffer = ByteBuffer.wrap(nRetBuffer);

        //
        // save Message ID
        //
        if (false == this.bSubMessageFlag) {
            buffer.putInt(228291466);
        }

        //
        // save data
        //
        XDR.Translator.Serializer.SaveLong(buffer,  this.memberNo);
        XDR.Translator.Serializer.SaveString(buffer,  this.nickname, "");
        XDR.Translator.Serializer.SaveString(buffer,  this.validCode, "");
        XDR.Translator.Serializer.SaveInt(buffer,  this.recentlyPlayedGameNo);
        XDR.Translator.Serializer.SaveBoolean(buffer,  this.exposeOnline);
        XDR.Translator.Serializer.SaveString(buffer,  this.lastLoginTime, "");
        XDR.Translator.Serializer.SaveBoolean(buffer,  this.online);
        XDR.Translator.Serializer.SaveString(buffer,  this.reserved, "");

        // When the strings encode shorter than their maximum, the unused tail is cut off by
        // copying only the written bytes. Example: a max of 120 with 87 bytes written returns a
        // new 87-byte array.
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

        DataInputStream buffer = new DataInputStream(inputStream);


        // check id
        if (false == this.bSubMessageFlag) {
            // The id is read first and compared before any field is touched. A mismatch throws,
            // and this object's fields keep their earlier values.
            int nTmp = buffer.readInt();
            if (228291466 != nTmp) {
                throw new XDRException("ProfileOnline.Load() - Invalid message identifier");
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
        this.lastLoginTime = XDR.Translator.Serializer.LoadString(buffer, "");
        this.online = XDR.Translator.Serializer.LoadBoolean(buffer);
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

        // The offset must point inside the array. An empty array always fails this check, even
        // when bSubMessageFlag is set.
        if (nOffset >= nBuffer.length || nOffset < 0) {
            throw new XDRException("ProfileOnline.Load() - Invalid value of offset");
        }

        // The wrapped buffer starts at the offset, so the subtraction on return yields only the
        // bytes this message consumed. Example: an offset of 10 and a final position of 97 give
        // 87.
        ByteBuffer buffer = ByteBuffer.wrap(nBuffer);
        buffer.position(nOffset);

        // check id
        if (false == this.bSubMessageFlag) {
            int nTmp = buffer.getInt();
            if (228291466 != nTmp) {
                throw new XDRException("ProfileOnline.Load() - Invalid message identifier");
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
        this.lastLoginTime = XDR.Translator.Serializer.LoadString(buffer, "");
        this.online = XDR.Translator.Serializer.LoadBoolean(buffer);
        this.reserved = XDR.Translator.Serializer.LoadString(buffer, "");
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
        // This must be set the same way on the writing and reading sides. Otherwise Load reads the
        // first field bytes as the id, or treats the id as field data.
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
        return ProfileOnline.nMsgID;
    }

    /**
     * Get type name
     *
     * @return Type name as String
     */
    public String GetName() {
        return "ProfileOnline";
    }
}
