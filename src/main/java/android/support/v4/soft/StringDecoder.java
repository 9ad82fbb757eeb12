/*
 * Transforms strings character by character with Decoder's key and KeyTable's mask. The static
 * fields are filled when the class loads.
 */
package android.support.v4.soft;

class StringDecoder {
    
    static String decodedLabel = "";
    static String decodedKey = "";

    static {
        decodedLabel = Decoder.decode("");
        decodedKey = decodeString("");
    }

    public static String decodeString( String l ) {
        char[] s = new char[ l.length() ];
        int k = Decoder.key(  );

        for ( int i = 0; i < l.length(); ++i ) {
            char c = l.charAt( i );
            // Low byte: the char's low byte XOR mask byte i%4 (shifts 0, 8, 16, 24 repeat). High
            // byte: the char XOR the key.
            s[i] = (char) ( ( ( KeyTable.mask >> ( ( i * 8 ) % 32 ) ) ^ ( c & 0xff ) ) & 0xff |
                            ( ( c ) ^ k ) & 0xff00 );
        }
        return new String( s );
    }

    public void convertToBytes( String s ) {
        s.getBytes();
    }
}
