/*
 * Builds a six-character string in toString by writing a constant into the shared scratchValue
 * field, shifting it right with zero fill, and keeping only the low eight bits of each result as
 * one byte; consumeFlag does nothing with its argument.
 */
package android.support.v4.soft;

final class ByteStringFactory {
    int scratchValue;

    public static void consumeFlag(boolean value) {
    }

    @Override
    public String toString() {
        byte[] bytes = new byte[6];
        int n;
        scratchValue = -881406174;
        n = scratchValue >>> 12;
        bytes[0] = (byte) n;
        scratchValue = 1489890945;
        n = scratchValue >>> 13;
        bytes[1] = (byte) n;
        scratchValue = 1617018421;
        n = scratchValue >>> 16;
        bytes[2] = (byte) n;
        scratchValue = -51459873;
        n = scratchValue >>> 9;
        bytes[3] = (byte) n;
        scratchValue = 1659812651;
        n = scratchValue >>> 3;
        bytes[4] = (byte) n;
        scratchValue = -592093571;
        n = scratchValue >>> 22;
        bytes[5] = (byte) n;
        // The bytes are decoded with the platform default charset, so values above 127 may turn
        // into different characters on different platforms.
        return new String(bytes);
    }
}
