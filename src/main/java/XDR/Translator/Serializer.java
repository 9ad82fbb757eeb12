/*
 * Converts Java primitives, primitive arrays, strings and IMessage objects to and from a binary
 * form, with a length, a save and a load method for each type over both
 * DataOutputStream/DataInputStream and ByteBuffer. DataOutputStream writes big-endian, while the
 * ByteBuffer variants follow the buffer's own byte order. A string is written as a 4-byte length
 * followed by its encoded bytes, and encoding goes through a per-thread StringEncoder kept behind
 * a SoftReference and rebuilt whenever a call asks for a different charset. The message methods
 * switch a message into sub-message mode around its own length, save or load call. The length
 * methods let a caller size a ByteBuffer before saving into it.
 */
package XDR.Translator;

import XDR.IMessage;
import XDR.XDRException;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

public final class Serializer
{
	private static ThreadLocal decoder = new ThreadLocal();
    /**
     * Per-thread cache of a SoftReference to a StringEncoder. Each thread gets its own encoder,
     * which matters because a CharsetEncoder keeps state between calls, and the garbage collector
     * may clear it under memory pressure.
     */
    private static ThreadLocal encoder = new ThreadLocal();

    /**
     * Returns null both when nothing was ever stored for this thread and when the soft referent
     * has been cleared, so every caller must be ready to build a fresh object.
     */
    private static Object deref(ThreadLocal threadlocal)
    {
        SoftReference softreference = (SoftReference)threadlocal.get();
        return softreference != null ? softreference.get() : null;
    }

    /**
     * Wraps the object in a new SoftReference, so the cache never holds a strong reference to it.
     */
    private static void set(ThreadLocal threadlocal, Object obj)
    {
        threadlocal.set(new SoftReference(obj));
    }

    /**
     * Resolves cs by the same rule the constructor uses, so a cached encoder for the default
     * charset also matches "", null or an unsupported name, and no rebuild is needed in those
     * cases.
     */
    private static boolean usesCharset(StringEncoder encoder, String cs)
    {
        return encoder.charset.equals(StringEncoder.charsetFor(cs));
    }

    /**
     * Reads exactly len bytes, and EOFException from readFully ends the read early if the stream
     * runs out. Lengths up to 8192 are read into one array sized up front; longer ones are
     * gathered chunk by chunk, so memory grows only as data actually arrives rather than trusting
     * a large length from the stream.
     */
    private static byte[] readBytes(DataInputStream in, int len)
        throws IOException
    {
        final int chunk = 8192;
        if(len <= chunk)
        {
            byte buff[] = new byte[len];
            in.readFully(buff);
            return buff;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(chunk);
        byte part[] = new byte[chunk];
        int remaining = len;
        // Example: len 20000 is read as 8192, 8192 and then 3616 bytes, all appended to the output
        // stream.
        while(remaining > 0)
        {
            int n = Math.min(remaining, part.length);
            in.readFully(part, 0, n);
            bytes.write(part, 0, n);
            remaining -= n;
        }
        return bytes.toByteArray();
    }

    /**
     * Each boolean takes one byte, the same width that SaveBoolean writes.
     */
    public static int GetBooleanLength(boolean values[])
    {
        return 1 * values.length;
    }

    public static void SaveBoolean(DataOutputStream out, boolean value)
        throws IOException
    {
        out.writeBoolean(value);
    }

    public static void SaveBoolean(DataOutputStream out, boolean values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            SaveBoolean(out, values[i]);

    }

    /**
     * Writes 1 or 0, the same bytes DataOutputStream.writeBoolean produces, so either reader can
     * load the result.
     */
    public static void SaveBoolean(ByteBuffer buff, boolean value)
        throws IOException
    {
        buff.put((byte)(value ? 1 : 0));
    }

    public static void SaveBoolean(ByteBuffer buff, boolean values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            SaveBoolean(buff, values[i]);

    }

    public static boolean LoadBoolean(DataInputStream in)
        throws IOException
    {
        return in.readBoolean();
    }

    public static void LoadBoolean(DataInputStream in, boolean values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            values[i] = LoadBoolean(in);

    }

    /**
     * Any nonzero byte reads as true, not just 1.
     */
    public static boolean LoadBoolean(ByteBuffer buff)
        throws IOException
    {
        return buff.get() != 0;
    }

    public static void LoadBoolean(ByteBuffer buff, boolean values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            values[i] = LoadBoolean(buff);

    }

    /**
     * Each char is written as its raw 2-byte UTF-16 unit, with no charset involved.
     */
    public static int GetCharLength(char values[])
    {
        return 2 * values.length;
    }

    public static void SaveChar(DataOutputStream out, char value)
        throws IOException
    {
        out.writeChar(value);
    }

    public static void SaveChar(DataOutputStream out, char values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            SaveChar(out, values[i]);

    }

    public static void SaveChar(ByteBuffer buff, char value)
        throws IOException
    {
        buff.putChar(value);
    }

    public static void SaveChar(ByteBuffer buff, char values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            SaveChar(buff, values[i]);

    }

    public static char LoadChar(DataInputStream in)
        throws IOException
    {
        return in.readChar();
    }

    public static void LoadChar(DataInputStream in, char values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            values[i] = LoadChar(in);

    }

    public static char LoadChar(ByteBuffer buff)
        throws IOException
    {
        return buff.getChar();
    }

    public static void LoadChar(ByteBuffer buff, char values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            values[i] = LoadChar(buff);

    }

    public static int GetByteLength(byte values[])
    {
        return 1 * values.length;
    }

    public static void SaveByte(DataOutputStream out, byte value)
        throws IOException
    {
        out.writeByte(value);
    }

    public static void SaveByte(DataOutputStream out, byte values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            SaveByte(out, values[i]);

    }

    public static void SaveByte(ByteBuffer buff, byte value)
        throws IOException
    {
        buff.put(value);
    }

    public static void SaveByte(ByteBuffer buff, byte values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            SaveByte(buff, values[i]);

    }

    public static byte LoadByte(DataInputStream in)
        throws IOException
    {
        return in.readByte();
    }

    public static void LoadByte(DataInputStream in, byte values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            values[i] = LoadByte(in);

    }

    public static byte LoadByte(ByteBuffer buff)
        throws IOException
    {
        return buff.get();
    }

    public static void LoadByte(ByteBuffer buff, byte values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            values[i] = LoadByte(buff);

    }

    public static int GetShortLength(short values[])
    {
        return 2 * values.length;
    }

    public static void SaveShort(DataOutputStream out, short value)
        throws IOException
    {
        out.writeShort(value);
    }

    public static void SaveShort(DataOutputStream out, short values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            SaveShort(out, values[i]);

    }

    public static void SaveShort(ByteBuffer buff, short value)
        throws IOException
    {
        buff.putShort(value);
    }

    public static void SaveShort(ByteBuffer buff, short values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            SaveShort(buff, values[i]);

    }

    public static short LoadShort(DataInputStream in)
        throws IOException
    {
        return in.readShort();
    }

    public static void LoadShort(DataInputStream in, short values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            values[i] = LoadShort(in);

    }

    public static short LoadShort(ByteBuffer buff)
        throws IOException
    {
        return buff.getShort();
    }

    public static void LoadShort(ByteBuffer buff, short values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            values[i] = LoadShort(buff);

    }

    public static int GetIntLength(int values[])
    {
        return 4 * values.length;
    }

    public static void SaveInt(DataOutputStream out, int value)
        throws IOException
    {
        out.writeInt(value);
    }

    public static void SaveInt(DataOutputStream out, int values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            SaveInt(out, values[i]);

    }

    public static void SaveInt(ByteBuffer buff, int value)
        throws IOException
    {
        buff.putInt(value);
    }

    public static void SaveInt(ByteBuffer buff, int values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            SaveInt(buff, values[i]);

    }

    public static int LoadInt(DataInputStream in)
        throws IOException
    {
        return in.readInt();
    }

    public static void LoadInt(DataInputStream in, int values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            values[i] = LoadInt(in);

    }

    public static int LoadInt(ByteBuffer buff)
        throws IOException
    {
        return buff.getInt();
    }

    public static void LoadInt(ByteBuffer buff, int values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            values[i] = LoadInt(buff);

    }

    public static int GetLongLength(long values[])
    {
        return 8 * values.length;
    }

    public static void SaveLong(DataOutputStream out, long value)
        throws IOException
    {
        out.writeLong(value);
    }

    public static void SaveLong(DataOutputStream out, long values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            SaveLong(out, values[i]);

    }

    public static void SaveLong(ByteBuffer buff, long value)
        throws IOException
    {
        buff.putLong(value);
    }

    public static void SaveLong(ByteBuffer buff, long values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            SaveLong(buff, values[i]);

    }

    public static long LoadLong(DataInputStream in)
        throws IOException
    {
        return in.readLong();
    }

    public static void LoadLong(DataInputStream in, long values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            values[i] = LoadLong(in);

    }

    public static long LoadLong(ByteBuffer buff)
        throws IOException
    {
        return buff.getLong();
    }

    public static void LoadLong(ByteBuffer buff, long values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            values[i] = LoadLong(buff);

    }

    public static int GetFloatLength(float values[])
    {
        return 4 * values.length;
    }

    public static void SaveFloat(DataOutputStream out, float value)
        throws IOException
    {
        out.writeFloat(value);
    }

    public static void SaveFloat(DataOutputStream out, float values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            SaveFloat(out, values[i]);

    }

    public static void SaveFloat(ByteBuffer buff, float value)
        throws IOException
    {
        buff.putFloat(value);
    }

    public static void SaveFloat(ByteBuffer buff, float values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            SaveFloat(buff, values[i]);

    }

    public static float LoadFloat(DataInputStream in)
        throws IOException
    {
        return in.readFloat();
    }

    public static void LoadFloat(DataInputStream in, float values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            values[i] = LoadFloat(in);

    }

    public static float LoadFloat(ByteBuffer buff)
        throws IOException
    {
        return buff.getFloat();
    }

    public static void LoadFloat(ByteBuffer buff, float values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            values[i] = LoadFloat(buff);

    }

    public static int GetDoubleLength(double values[])
    {
        return 8 * values.length;
    }

    public static void SaveDouble(DataOutputStream out, double value)
        throws IOException
    {
        out.writeDouble(value);
    }

    public static void SaveDouble(DataOutputStream out, double values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            SaveDouble(out, values[i]);

    }

    public static void SaveDouble(ByteBuffer buff, double value)
        throws IOException
    {
        buff.putDouble(value);
    }

    public static void SaveDouble(ByteBuffer buff, double values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            SaveDouble(buff, values[i]);

    }

    public static double LoadDouble(DataInputStream in)
        throws IOException
    {
        return in.readDouble();
    }

    public static void LoadDouble(DataInputStream in, double values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            values[i] = LoadDouble(in);

    }

    public static double LoadDouble(ByteBuffer buff)
        throws IOException
    {
        return buff.getDouble();
    }

    public static void LoadDouble(ByteBuffer buff, double values[])
        throws IOException
    {
        for(int i = 0; i < values.length; i++)
            values[i] = LoadDouble(buff);

    }

    /**
     * An empty charset name resolves to the platform default charset, both here and in every other
     * one-argument string overload.
     */
    public static int GetStringLength(String value)
    {
        return GetStringLength(value, "");
    }

    /**
     * Size is the 4-byte prefix plus the exact encoded byte count; null and empty strings take
     * only the 4-byte prefix. Example: "abc" in US-ASCII gives 4 + 3 = 7.
     */
    public static int GetStringLength(String value, String charsetName)
    {
        int len = 4;
        if(value != null && value.length() != 0)
        {
            // The encoder is cached per thread and rebuilt when a call asks for a different
            // charset.
            StringEncoder encoder = (StringEncoder)deref(Serializer.encoder);
            if(encoder == null || !usesCharset(encoder, charsetName))
            {
                encoder = new StringEncoder(charsetName);
                set(Serializer.encoder, encoder);
            }
            // Encode leaves the buffer's position just past the last encoded byte, so the position
            // equals the byte count. The whole string is encoded just to measure it.
            len += encoder.Encode(value).position();
        }
        return len;
    }

    public static int GetStringLength(String value[])
    {
        return GetStringLength(value, "");
    }

    /**
     * Adds up each element's size, so a null element contributes 4 and an empty array gives 0.
     */
    public static int GetStringLength(String value[], String charsetName)
    {
        int len = 0;
        for(int i = 0; i < value.length; i++)
            len += GetStringLength(value[i], charsetName);

        return len;
    }

    public static int GetStringMaxLength(String value)
    {
        return GetStringMaxLength(value, "");
    }

    /**
     * Gives an upper bound rather than the exact size, with no actual encoding, which makes it
     * cheap for sizing a ByteBuffer ahead of SaveString. Example: a 5-char string in UTF-8, which
     * allows at most 3 bytes per char, gives 4 + 15 = 19.
     */
    public static int GetStringMaxLength(String value, String charsetName)
    {
        int len = 4;
        if(value != null && value.length() != 0)
        {
            StringEncoder encoder = (StringEncoder)deref(Serializer.encoder);
            if(encoder == null || !usesCharset(encoder, charsetName))
            {
                encoder = new StringEncoder(charsetName);
                set(Serializer.encoder, encoder);
            }
            len += encoder.getMaxLength(value);
        }
        return len;
    }

    public static int GetStringMaxLength(String value[])
    {
        return GetStringLength(value, "");
    }

    public static int GetStringMaxLength(String value[], String charsetName)
    {
        int len = 0;
        for(int i = 0; i < value.length; i++)
            len += GetStringLength(value[i], charsetName);

        return len;
    }

    public static void SaveString(DataOutputStream out, String value)
        throws IOException
    {
        SaveString(out, value, "");
    }

    /**
     * Null and empty strings both write a zero length, and the loaders turn that back into "", so
     * null does not survive a round trip.
     */
    public static void SaveString(DataOutputStream out, String value, String charsetName)
        throws IOException
    {
        if(value != null && value.length() != 0)
        {
            StringEncoder encoder = (StringEncoder)deref(Serializer.encoder);
            if(encoder == null || !usesCharset(encoder, charsetName))
            {
                encoder = new StringEncoder(charsetName);
                set(Serializer.encoder, encoder);
            }
            ByteBuffer buff = encoder.Encode(value);
            // The returned buffer wraps the encoder's reusable destination array, so its bytes are
            // written out here, before any other encode on this thread can overwrite them.
            out.writeInt(buff.position());
            out.write(buff.array(), 0, buff.position());
        } else
        {
            out.writeInt(0);
        }
    }

    public static void SaveString(DataOutputStream out, String value[])
        throws IOException
    {
        SaveString(out, value, "");
    }

    public static void SaveString(DataOutputStream out, String value[], String charsetName)
        throws IOException
    {
        for(int i = 0; i < value.length; i++)
            SaveString(out, value[i], charsetName);

    }

    public static void SaveString(ByteBuffer buff, String value)
        throws IOException
    {
        SaveString(buff, value, "");
    }

    /**
     * Writes the prefix and the encoded bytes straight into buff at its current position, leaving
     * the position just past them. If the text does not fit, the call throws
     * BufferOverflowException partway through.
     */
    public static void SaveString(ByteBuffer buff, String value, String charsetName)
        throws IOException
    {
        if(value != null && value.length() != 0)
        {
            StringEncoder encoder = (StringEncoder)deref(Serializer.encoder);
            if(encoder == null || !usesCharset(encoder, charsetName))
            {
                encoder = new StringEncoder(charsetName);
                set(Serializer.encoder, encoder);
            }
            encoder.Encode(buff, value);
        } else
        {
            buff.putInt(0);
        }
    }

    public static void SaveString(ByteBuffer buff, String value[])
        throws IOException
    {
        SaveString(buff, value, "");
    }

    public static void SaveString(ByteBuffer buff, String value[], String charsetName)
        throws IOException
    {
        for(int i = 0; i < value.length; i++)
            SaveString(buff, value[i], charsetName);

    }

    public static String LoadString(DataInputStream in)
        throws IOException
    {
        return LoadString(in, "");
    }

    /**
     * Reads the 4-byte length; zero or a negative value yields "", never null. With a non-empty
     * charsetName the bytes are decoded by that name, and an unsupported name makes the String
     * constructor throw UnsupportedEncodingException.
     */
    public static String LoadString(DataInputStream in, String charsetName)
        throws IOException
    {
        String value = null;
        int len = in.readInt();
        if(len > 0)
        {
            // Goes through readBytes, so a corrupt, very large length only costs memory for the
            // bytes that actually arrive.
            byte buff[] = readBytes(in, len);
            if(charsetName.length() > 0)
                value = new String(buff, charsetName);
            else
                value = new String(buff);
        } else
        {
            value = new String();
        }
        return value;
    }

    public static void LoadString(DataInputStream in, String value[])
        throws IOException
    {
        LoadString(in, value, "");
    }

    public static void LoadString(DataInputStream in, String value[], String charsetName)
        throws IOException
    {
        for(int i = 0; i < value.length; i++)
            value[i] = LoadString(in, charsetName);

    }

    public static String LoadString(ByteBuffer buff)
        throws IOException
    {
        return LoadString(buff, "");
    }

    /**
     * Decodes directly from the buffer's backing array, without copying, so buff must be
     * array-backed; array() throws on other buffers. The current position is used as the array
     * index. Afterwards the position is advanced by len so the next load starts after the string,
     * and a length past the array's end makes the String constructor throw.
     */
    public static String LoadString(ByteBuffer buff, String charsetName)
        throws IOException
    {
        String value = null;
        int len = buff.getInt();
        if(len > 0)
        {
            byte arr[] = buff.array();
            int pos = buff.position();
            if(charsetName.length() > 0)
                value = new String(arr, pos, len, charsetName);
            else
                value = new String(arr, pos, len);
            ((Buffer)buff).position(pos + len);
        } else
        {
            value = new String();
        }
        return value;
    }

    public static void LoadString(ByteBuffer buff, String value[])
        throws IOException
    {
        LoadString(buff, value, "");
    }

    public static void LoadString(ByteBuffer buff, String value[], String charsetName)
        throws IOException
    {
        for(int i = 0; i < value.length; i++)
            value[i] = LoadString(buff, charsetName);

    }

    /**
     * Measures the message in sub-message mode and then puts the flag back as it was, so a nested
     * message is sized the same way SaveMessage writes it.
     */
    public static int GetMessageLength(IMessage value)
        throws XDRException
    {
        boolean subFlag = value.GetSubMessageFlag();
        value.SetSubMessageFlag(true);
        int len = value.GetLength();
        value.SetSubMessageFlag(subFlag);
        return len;
    }

    public static int GetMessageLength(IMessage value[])
        throws XDRException
    {
        int len = 0;
        for(int i = 0; i < value.length; i++)
            len += GetMessageLength(value[i]);

        return len;
    }

    public static void SaveMessage(DataOutputStream out, IMessage value)
        throws IOException, XDRException
    {
        // The flag is restored in the finally block, so even when Save throws, the caller's
        // message is left in its earlier mode.
        boolean subFlag = value.GetSubMessageFlag();
        value.SetSubMessageFlag(true);
        try
        {
            value.Save(out);
        }
        finally
        {
            value.SetSubMessageFlag(subFlag);
        }
    }

    public static void SaveMessage(DataOutputStream out, IMessage value[])
        throws IOException, XDRException
    {
        for(int i = 0; i < value.length; i++)
            SaveMessage(out, value[i]);

    }

    public static void SaveMessage(ByteBuffer buff, IMessage value)
        throws IOException, XDRException
    {
        boolean subFlag = value.GetSubMessageFlag();
        value.SetSubMessageFlag(true);
        try
        {
            // Copies whatever Save() returns into buff at its position. ByteBuffer.put throws
            // BufferOverflowException if fewer bytes remain than that.
            buff.put(value.Save());
        }
        finally
        {
            value.SetSubMessageFlag(subFlag);
        }
    }

    public static void SaveMessage(ByteBuffer buff, IMessage value[])
        throws IOException, XDRException
    {
        for(int i = 0; i < value.length; i++)
            SaveMessage(buff, value[i]);

    }

    public static void LoadMessage(DataInputStream in, IMessage value)
        throws IOException, XDRException
    {
        boolean subFlag = value.GetSubMessageFlag();
        value.SetSubMessageFlag(true);
        try
        {
            value.Load(in);
        }
        finally
        {
            value.SetSubMessageFlag(subFlag);
        }
    }

    public static void LoadMessage(DataInputStream in, IMessage value[])
        throws IOException, XDRException
    {
        for(int i = 0; i < value.length; i++)
            LoadMessage(in, value[i]);

    }

    /**
     * Load is given the backing array and the current position as the start offset, and it returns
     * how many bytes it consumed. The position is then moved past them so that the next field
     * loads from the right place.
     */
    public static void LoadMessage(ByteBuffer buff, IMessage value)
        throws IOException, XDRException
    {
        boolean subFlag = value.GetSubMessageFlag();
        value.SetSubMessageFlag(true);
        try
        {
            int count = value.Load(buff.array(), buff.position());
            ((Buffer)buff).position(buff.position() + count);
        }
        finally
        {
            value.SetSubMessageFlag(subFlag);
        }
    }

    public static void LoadMessage(ByteBuffer buff, IMessage value[])
        throws IOException, XDRException
    {
        for(int i = 0; i < value.length; i++)
            LoadMessage(buff, value[i]);

    }

    /**
     * The fixed widths of the single-value length methods match what each Save method writes.
     */
    public static int GetBooleanLength(boolean value)
    {
        return 1;
    }

    public static int GetByteLength(byte value)
    {
        return 1;
    }

    public static int GetCharLength(char value)
    {
        return 2;
    }

    public static int GetDoubleLength(double value)
    {
        return 8;
    }

    public static int GetFloatLength(float value)
    {
        return 4;
    }

    public static int GetIntLength(int value)
    {
        return 4;
    }

    public static int GetLongLength(long value)
    {
        return 8;
    }

    public static int GetShortLength(short value)
    {
        return 2;
    }

    /**
     * Holds one charset, its CharsetEncoder, a char staging buffer and a reusable output array.
     * Its buffers carry state from call to call, so an instance is used by one thread at a time
     * through the ThreadLocal cache.
     */
    private static final class StringEncoder
    {

        /**
         * Worst-case byte count, the char count times the encoder's maxBytesPerChar, truncated to
         * int. Example: 10 chars in UTF-8 gives 30.
         */
        public final int getMaxLength(String value)
        {
            int maxLen = (int)((float)value.length() * encoder.maxBytesPerChar());
            return maxLen;
        }

        /**
         * Returns a buffer whose position equals the encoded byte count and whose array starts
         * with those bytes.
         */
        public final ByteBuffer Encode(String value)
        {
            ByteBuffer retVal;
            // For the platform default charset, getBytes does the work. The position is set to the
            // limit so callers can read the byte count from the position, the same as on the
            // chunked path.
            if(charset == Charset.defaultCharset())
            {
                retVal = ByteBuffer.wrap(value.getBytes());
                ((Buffer)retVal).position(retVal.limit());
                return retVal;
            }
            // reset clears any state left from the previous string, which this reused encoder
            // needs before each new input.
            encoder.reset();
            // The destination array is sized for the worst case and reused across calls, growing
            // when a longer string needs more room but never shrinking. So the returned buffer's
            // contents are overwritten by the next Encode on this instance.
            if(destination == null)
                destination = new byte[(int)((float)value.length() * encoder.maxBytesPerChar())];
            else
            {
                int maxLen = (int)((float)value.length() * encoder.maxBytesPerChar());
                if(destination.length < maxLen)
                    destination = new byte[maxLen];
            }
            retVal = ByteBuffer.wrap(destination);
            boolean no_load = false;
            int offset = 0;
            // The string is fed through the staging buffer in chunks of at most 8096 chars.
            // Example: 20000 chars go in as 8096, 8096 and 3808.
            while(!no_load)
            {
                int count = value.length() - offset;
                if(count > tempChars.length)
                    count = tempChars.length;
                value.getChars(offset, offset + count, tempChars, 0);
                ((Buffer)in).clear();
                ((Buffer)in).limit(count);
                offset += count;
                // no_load is true only for the last chunk, and it is passed as endOfInput so the
                // encoder knows no more chars follow and can finish any char pair split at a chunk
                // boundary.
                no_load = offset == value.length();
                encoder.encode(in, retVal, no_load);
            }
            // flush writes any bytes the encoder still holds after the final chunk.
            encoder.flush(retVal);
            return retVal;
        }

        /**
         * Writes the 4-byte length and the encoded text into retVal at its current position, then
         * back-fills the length once the encoded size is known.
         */
        public final void Encode(ByteBuffer retVal, String value)
        {
            encoder.reset();
            // The buffer's own backing storage receives the text, so it must have room for 4 plus
            // the encoded size. Callers can size it with GetStringMaxLength. Running out of room
            // during encode throws a BufferOverflowException.
            int posAnchor = retVal.position();
            // leave room for the length prefix, filled in once the encoded size is known
            ((Buffer)retVal).position(posAnchor + 4);
            boolean no_load = false;
            int offset = 0;
            while(!no_load)
            {
                int count = value.length() - offset;
                if(count > tempChars.length)
                    count = tempChars.length;
                value.getChars(offset, offset + count, tempChars, 0);
                ((Buffer)in).clear();
                ((Buffer)in).limit(count);
                offset += count;
                no_load = offset == value.length();
                // An overflow result means retVal ran out of room, and it is turned into an
                // exception so that a cut-off string is never followed by a wrong length prefix.
                if(encoder.encode(in, retVal, no_load).isOverflow())
                    throw new BufferOverflowException();
            }
            if(encoder.flush(retVal).isOverflow())
                throw new BufferOverflowException();
            // Example: starting at position 10 and encoding 5 bytes leaves the position at 19, so
            // the prefix written at 10 is 19 - 10 - 4 = 5, and the position is then put back to
            // 19.
            int posCurr = retVal.position();
            ((Buffer)retVal).position(posAnchor);
            retVal.putInt(posCurr - posAnchor - 4);
            ((Buffer)retVal).position(posCurr);
        }

        /**
         * Staging buffer that the encoder reads from. tempChars is its own backing array, so
         * getChars fills the buffer without an extra copy.
         */
        private final CharBuffer in;
        private final char tempChars[];
        private Charset charset;
        private CharsetEncoder encoder;
        /**
         * Output array for Encode(String), created on first use and enlarged only when a longer
         * string needs more room.
         */
        private byte destination[];

        /**
         * The staging buffer holds 8096 chars, which sets the chunk size both Encode methods use.
         */
        public StringEncoder(String cs)
        {
            in = CharBuffer.allocate(8096);
            tempChars = in.array();
            charset = null;
            encoder = null;
            destination = null;
            charset = charsetFor(cs);
            encoder = charset.newEncoder();
        }

        /**
         * A null, empty or unsupported name falls back to the platform default charset. A
         * syntactically illegal name makes Charset.isSupported throw IllegalCharsetNameException.
         */
        static Charset charsetFor(String cs)
        {
            if(cs != null && cs.length() > 0 && Charset.isSupported(cs))
                return Charset.forName(cs);
            return Charset.defaultCharset();
        }
    }


}
