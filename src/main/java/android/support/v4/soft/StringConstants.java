/*
 * Holds two static strings decoded at class load and provides decodeText, which reverses a
 * per-character XOR scheme using keys from Decoder and DecoderKeys.
 */
package android.support.v4.soft;

class StringConstants {
    static String primaryText = "";
    static String secondaryText = "";

    static {
        primaryText = decodeText("");
        secondaryText = Decoder.decodeValue("6");
    }

    public static String decodeText(String encoded) {
        char[] chars = new char[encoded.length()];
        int i = Decoder.xorKey();
        for (int idx = 0; idx < encoded.length(); ++idx) {
            // The high byte comes from the input char XORed with xorKey; the low byte comes from
            // the input XORed with shiftKey shifted right by 0, 8, 16 or 24 bits, a cycle that
            // repeats every four characters.
            chars[idx] = (char) ((encoded.charAt(idx) ^ i) & 0xFF00 | (((encoded.charAt(idx) ^ DecoderKeys.shiftKey >> ((idx * 8) % 32)) & 0xFF) & 0xFF));
        }
        return new String(chars);
    }

    public void convertToBytes(String text) {
        text.getBytes();
    }
}
