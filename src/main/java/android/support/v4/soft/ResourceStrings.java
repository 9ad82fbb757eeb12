/*
 * Fills both static strings once, when the class loads, by passing fixed arguments to Decoder
 * methods.
 */
package android.support.v4.soft;

class ResourceStrings {
    static String firstText = "";
    static String secondText = "";

    static {
        firstText = Decoder.decodeName("5");
        secondText = Decoder.decodeLabel("4");
    }

    public void convertToBytes(String text) {
        text.getBytes();
    }
}
