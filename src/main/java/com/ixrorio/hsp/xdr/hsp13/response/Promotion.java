/*
 * Holds nineteen public fields and converts them to and from a positional binary encoding built
 * from XDR.Translator.Serializer calls, with one Save/Load pair for streams and another for byte
 * arrays. Each encoding starts with 33930138 as a big-endian int unless the sub-message flag is
 * set, in which case the identifier is neither written nor checked, so writer and reader must hold
 * the same flag. The two size methods add up the fields in the same order the saves and loads use,
 * and the byte-array Load reports how many bytes it consumed.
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

/**
 * Callers fill the public fields before saving and read them after loading; no method here
 * validates or range-checks any value, including int codes such as typeCode or rewardValue.
 */
public class Promotion
implements IMessage  {


// data 
	public int			promotionId;
	/**
	 * The field sequence from promotionId to promoGameNo is the wire sequence in GetLength,
	 * GetMaxLength, both Save methods and both Load methods; a field inserted or moved here has to
	 * be inserted or moved at the same place in all six.
	 */
	public String			name;
	public int			rewardGameNo;
	public String			gameAndroidstoreUrl;
	public String			gameAppstoreUrl;
	public String			gameCustomUrl;
	public int			adhostGameNo;
	public String			adhostGamePlatform;
	public int			typeCode;
	public String			buttonUrl;
	public String			bubbleText;
	public String			packageName;
	public String			bannerLandUrl;
	public String			bannerPortUrl;
	public boolean			rewardBeforePromotion;
	public String			rewardCode;
	public int			rewardValue;
	public String			promoPageUrl;
	public int			promoGameNo;

    // SubMessage flag
    private boolean bSubMessageFlag;

    // Message ID
    /* typeid 0x205BB9A */
    public static final int nMsgID = 33930138;

    /**
     * Constructor for Promotion
     *
     */
    public Promotion() {
        // Starts with the flag cleared, so by default the identifier is part of every size, save
        // and load.
        this.bSubMessageFlag = false;
    }


    /**
     * Calculate length of message in bytes
     *
     * @return  message length
     */
    public int GetLength() throws XDRException {
        // Not called by any method in this class; Save() relies on GetMaxLength, so this total is
        // for callers that want the size for the current values.
        int nLen = 0;

        //
        // count size of Message ID
        //
        if (false == this.bSubMessageFlag) {
            // Counted under the same flag test that guards writeInt and putInt in the Save
            // methods, keeping this total and the written bytes in step.
            nLen += XDR.Translator.Serializer.GetIntLength(33930138);
        }

        //
        // count a size of data
        //
        nLen += XDR.Translator.Serializer.GetIntLength(this.promotionId);
        // Twelve strings are the only fields sized with GetStringLength here and
        // GetStringMaxLength in GetMaxLength; the six ints and the single boolean use identical
        // calls in both methods, so the two totals can differ only through the strings.
        nLen += XDR.Translator.Serializer.GetStringLength(this.name, "");
        nLen += XDR.Translator.Serializer.GetIntLength(this.rewardGameNo);
        nLen += XDR.Translator.Serializer.GetStringLength(this.gameAndroidstoreUrl, "");
        nLen += XDR.Translator.Serializer.GetStringLength(this.gameAppstoreUrl, "");
        nLen += XDR.Translator.Serializer.GetStringLength(this.gameCustomUrl, "");
        nLen += XDR.Translator.Serializer.GetIntLength(this.adhostGameNo);
        nLen += XDR.Translator.Serializer.GetStringLength(this.adhostGamePlatform, "");
        nLen += XDR.Translator.Serializer.GetIntLength(this.typeCode);
        nLen += XDR.Translator.Serializer.GetStringLength(this.buttonUrl, "");
        nLen += XDR.Translator.Serializer.GetStringLength(this.bubbleText, "");
        nLen += XDR.Translator.Serializer.GetStringLength(this.packageName, "");
        nLen += XDR.Translator.Serializer.GetStringLength(this.bannerLandUrl, "");
        nLen += XDR.Translator.Serializer.GetStringLength(this.bannerPortUrl, "");
        nLen += XDR.Translator.Serializer.GetBooleanLength(this.rewardBeforePromotion);
        nLen += XDR.Translator.Serializer.GetStringLength(this.rewardCode, "");
        nLen += XDR.Translator.Serializer.GetIntLength(this.rewardValue);
        nLen += XDR.Translator.Serializer.GetStringLength(this.promoPageUrl, "");
        nLen += XDR.Translator.Serializer.GetIntLength(this.promoGameNo);

        return nLen;
    }

    /**
     * Calculate maximum length of message in bytes
     *
     * @return  maximum message length
     */
    public int GetMaxLength() throws XDRException {
        // Its result is the capacity of the array Save() writes into, so it must count at least
        // every byte Save() produces for the current values.
        int nLen = 0;

        //
        // count size of Message ID
        //
        if (false == this.bSubMessageFlag) {
            nLen += XDR.Translator.Serializer.GetIntLength(33930138);
        }

        //
        // count a size of data
        //
        nLen += XDR.Translator.Serializer.GetIntLength(this.promotionId);
        nLen += XDR.Translator.Serializer.GetStringMaxLength(this.name, "");
        nLen += XDR.Translator.Serializer.GetIntLength(this.rewardGameNo);
        nLen += XDR.Translator.Serializer.GetStringMaxLength(this.gameAndroidstoreUrl, "");
        nLen += XDR.Translator.Serializer.GetStringMaxLength(this.gameAppstoreUrl, "");
        nLen += XDR.Translator.Serializer.GetStringMaxLength(this.gameCustomUrl, "");
        nLen += XDR.Translator.Serializer.GetIntLength(this.adhostGameNo);
        nLen += XDR.Translator.Serializer.GetStringMaxLength(this.adhostGamePlatform, "");
        nLen += XDR.Translator.Serializer.GetIntLength(this.typeCode);
        nLen += XDR.Translator.Serializer.GetStringMaxLength(this.buttonUrl, "");
        nLen += XDR.Translator.Serializer.GetStringMaxLength(this.bubbleText, "");
        nLen += XDR.Translator.Serializer.GetStringMaxLength(this.packageName, "");
        nLen += XDR.Translator.Serializer.GetStringMaxLength(this.bannerLandUrl, "");
        nLen += XDR.Translator.Serializer.GetStringMaxLength(this.bannerPortUrl, "");
        nLen += XDR.Translator.Serializer.GetBooleanLength(this.rewardBeforePromotion);
        nLen += XDR.Translator.Serializer.GetStringMaxLength(this.rewardCode, "");
        nLen += XDR.Translator.Serializer.GetIntLength(this.rewardValue);
        nLen += XDR.Translator.Serializer.GetStringMaxLength(this.promoPageUrl, "");
        nLen += XDR.Translator.Serializer.GetIntLength(this.promoGameNo);

        return nLen;
    }

    /**
     * Save data to stream
     *
     * @param outputStream  an output stream to save data
     */
    public void Save(OutputStream outputStream) throws IOException, XDRException {
    // The wrapper is left unclosed so the caller's stream can receive further data after this
    // record.
    DataOutputStream buffer = new DataOutputStream(outputStream);

        //
        // save Message ID
        //
        if (false == this.bSubMessageFlag) {
            // writeInt puts the identifier out as four big-endian bytes before the first field.
            buffer.writeInt(33930138);
        }


        //
        // save data
        //
        XDR.Translator.Serializer.SaveInt(buffer, this.promotionId);
        // Both Load methods read the fields back by position alone, so this call order must match
        // theirs exactly; reordering here shifts every later field on decode.
        XDR.Translator.Serializer.SaveString(buffer, this.name, "");
        XDR.Translator.Serializer.SaveInt(buffer, this.rewardGameNo);
        XDR.Translator.Serializer.SaveString(buffer, this.gameAndroidstoreUrl, "");
        XDR.Translator.Serializer.SaveString(buffer, this.gameAppstoreUrl, "");
        XDR.Translator.Serializer.SaveString(buffer, this.gameCustomUrl, "");
        XDR.Translator.Serializer.SaveInt(buffer, this.adhostGameNo);
        XDR.Translator.Serializer.SaveString(buffer, this.adhostGamePlatform, "");
        XDR.Translator.Serializer.SaveInt(buffer, this.typeCode);
        XDR.Translator.Serializer.SaveString(buffer, this.buttonUrl, "");
        XDR.Translator.Serializer.SaveString(buffer, this.bubbleText, "");
        XDR.Translator.Serializer.SaveString(buffer, this.packageName, "");
        XDR.Translator.Serializer.SaveString(buffer, this.bannerLandUrl, "");
        XDR.Translator.Serializer.SaveString(buffer, this.bannerPortUrl, "");
        XDR.Translator.Serializer.SaveBoolean(buffer, this.rewardBeforePromotion);
        XDR.Translator.Serializer.SaveString(buffer, this.rewardCode, "");
        XDR.Translator.Serializer.SaveInt(buffer, this.rewardValue);
        XDR.Translator.Serializer.SaveString(buffer, this.promoPageUrl, "");
        XDR.Translator.Serializer.SaveInt(buffer, this.promoGameNo);
    }

    /**
     * Save data and returns it as byte array.
     *
     * @return byte array that contains data
     */
    public byte[] Save() throws IOException, XDRException {
        // The exact byte count is only known after writing, so the maximum is allocated first and
        // the check at the end trims what was not used.
        byte[] nRetBuffer  = new byte[this.GetMaxLength()];

        ByteBuffer buffer = ByteBuffer.wrap(nRetBuffer);

        //
        // save Message ID
        //
        if (false == this.bSubMessageFlag) {
            // A newly wrapped ByteBuffer is big-endian, so putInt gives the same four bytes as
            // writeInt in the stream version.
            buffer.putInt(33930138);
        }

        //
        // save data
        //
        XDR.Translator.Serializer.SaveInt(buffer,  this.promotionId);
        XDR.Translator.Serializer.SaveString(buffer,  this.name, "");
        XDR.Translator.Serializer.SaveInt(buffer,  this.rewardGameNo);
        XDR.Translator.Serializer.SaveString(buffer,  this.gameAndroidstoreUrl, "");
        XDR.Translator.Serializer.SaveString(buffer,  this.gameAppstoreUrl, "");
        XDR.Translator.Serializer.SaveString(buffer,  this.gameCustomUrl, "");
        XDR.Translator.Serializer.SaveInt(buffer,  this.adhostGameNo);
        XDR.Translator.Serializer.SaveString(buffer,  this.adhostGamePlatform, "");
        XDR.Translator.Serializer.SaveInt(buffer,  this.typeCode);
        XDR.Translator.Serializer.SaveString(buffer,  this.buttonUrl, "");
        XDR.Translator.Serializer.SaveString(buffer,  this.bubbleText, "");
        XDR.Translator.Serializer.SaveString(buffer,  this.packageName, "");
        XDR.Translator.Serializer.SaveString(buffer,  this.bannerLandUrl, "");
        XDR.Translator.Serializer.SaveString(buffer,  this.bannerPortUrl, "");
        XDR.Translator.Serializer.SaveBoolean(buffer,  this.rewardBeforePromotion);
        XDR.Translator.Serializer.SaveString(buffer,  this.rewardCode, "");
        XDR.Translator.Serializer.SaveInt(buffer,  this.rewardValue);
        XDR.Translator.Serializer.SaveString(buffer,  this.promoPageUrl, "");
        XDR.Translator.Serializer.SaveInt(buffer,  this.promoGameNo);

        // A shortfall returns a fresh array of exactly position() bytes; for example 300 allocated
        // and 212 written yields a 212-byte copy, while a fully used array is returned as is.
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

        // readInt throws EOFException if the stream ends before four bytes, and the identifier is
        // consumed from the stream whether or not it matches.
        DataInputStream buffer = new DataInputStream(inputStream);


        // check id
        if (false == this.bSubMessageFlag) {
            int nTmp = buffer.readInt();
            // The identifier check throws before any field is assigned, so the instance keeps its
            // previous values.
            if (33930138 != nTmp) {
                throw new XDRException("Promotion.Load() - Invalid message identifier");
            }
        }


        //
        // read data
        //
        this.promotionId = XDR.Translator.Serializer.LoadInt(buffer);
        // Each field is overwritten as soon as it is read; if a later read throws, the instance
        // holds a mix of new and old values.
        this.name = XDR.Translator.Serializer.LoadString(buffer, "");
        this.rewardGameNo = XDR.Translator.Serializer.LoadInt(buffer);
        this.gameAndroidstoreUrl = XDR.Translator.Serializer.LoadString(buffer, "");
        this.gameAppstoreUrl = XDR.Translator.Serializer.LoadString(buffer, "");
        this.gameCustomUrl = XDR.Translator.Serializer.LoadString(buffer, "");
        this.adhostGameNo = XDR.Translator.Serializer.LoadInt(buffer);
        this.adhostGamePlatform = XDR.Translator.Serializer.LoadString(buffer, "");
        this.typeCode = XDR.Translator.Serializer.LoadInt(buffer);
        this.buttonUrl = XDR.Translator.Serializer.LoadString(buffer, "");
        this.bubbleText = XDR.Translator.Serializer.LoadString(buffer, "");
        this.packageName = XDR.Translator.Serializer.LoadString(buffer, "");
        this.bannerLandUrl = XDR.Translator.Serializer.LoadString(buffer, "");
        this.bannerPortUrl = XDR.Translator.Serializer.LoadString(buffer, "");
        this.rewardBeforePromotion = XDR.Translator.Serializer.LoadBoolean(buffer);
        this.rewardCode = XDR.Translator.Serializer.LoadString(buffer, "");
        this.rewardValue = XDR.Translator.Serializer.LoadInt(buffer);
        this.promoPageUrl = XDR.Translator.Serializer.LoadString(buffer, "");
        this.promoGameNo = XDR.Translator.Serializer.LoadInt(buffer);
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

        // Rejects negative offsets and offsets at or beyond the array length, so a zero-length
        // array always throws; for an 8-byte array offset 7 is accepted and 8 is not. The bytes
        // left after the offset are not counted here.
        if (nOffset >= nBuffer.length || nOffset < 0) {
            throw new XDRException("Promotion.Load() - Invalid value of offset");
        }

        ByteBuffer buffer = ByteBuffer.wrap(nBuffer);
        // Wrapping the whole array keeps the position as an absolute index, which is why the
        // return value subtracts nOffset.
        buffer.position(nOffset);

        // check id
        if (false == this.bSubMessageFlag) {
            // getInt reads four big-endian bytes and throws BufferUnderflowException if fewer than
            // four remain past the offset.
            int nTmp = buffer.getInt();
            if (33930138 != nTmp) {
                throw new XDRException("Promotion.Load() - Invalid message identifier");
            }
        }


        //
        // read data
        //
        this.promotionId = XDR.Translator.Serializer.LoadInt(buffer);
        this.name = XDR.Translator.Serializer.LoadString(buffer, "");
        this.rewardGameNo = XDR.Translator.Serializer.LoadInt(buffer);
        this.gameAndroidstoreUrl = XDR.Translator.Serializer.LoadString(buffer, "");
        this.gameAppstoreUrl = XDR.Translator.Serializer.LoadString(buffer, "");
        this.gameCustomUrl = XDR.Translator.Serializer.LoadString(buffer, "");
        this.adhostGameNo = XDR.Translator.Serializer.LoadInt(buffer);
        this.adhostGamePlatform = XDR.Translator.Serializer.LoadString(buffer, "");
        this.typeCode = XDR.Translator.Serializer.LoadInt(buffer);
        this.buttonUrl = XDR.Translator.Serializer.LoadString(buffer, "");
        this.bubbleText = XDR.Translator.Serializer.LoadString(buffer, "");
        this.packageName = XDR.Translator.Serializer.LoadString(buffer, "");
        this.bannerLandUrl = XDR.Translator.Serializer.LoadString(buffer, "");
        this.bannerPortUrl = XDR.Translator.Serializer.LoadString(buffer, "");
        this.rewardBeforePromotion = XDR.Translator.Serializer.LoadBoolean(buffer);
        this.rewardCode = XDR.Translator.Serializer.LoadString(buffer, "");
        this.rewardValue = XDR.Translator.Serializer.LoadInt(buffer);
        this.promoPageUrl = XDR.Translator.Serializer.LoadString(buffer, "");
        this.promoGameNo = XDR.Translator.Serializer.LoadInt(buffer);
        // The difference is the byte count of this record, identifier included when read; for
        // example offset 40 with the position ending at 256 returns 216, the step a caller adds to
        // reach the next data in the array.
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
        // The new value applies to every later size, save and load call on this instance.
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
        // Save and Load use the literal 33930138 rather than this constant, so editing nMsgID
        // alone does not change the bytes on the wire.
        return Promotion.nMsgID;
    }

    /**
     * Get type name
     *
     * @return Type name as String
     */
    public String GetName() {
        // A string literal, so it does not follow a rename of the class.
        return "Promotion";
    }
}
