package resultcode;

public class IapResultCodeMapper {
    // Maps a store response code to an IAP result code; unknown codes map to 6.
    public static int toResultCode(int result) {
        // Only these store codes have a mapping. Several store codes share one result, so the
        // mapping can't be reversed. Any other code, negative ones included, falls through to 6.
        switch (result) {
            case 0:
                return 0;
            case 1:
                return 12;
            case 8:
                return 101;
            case 9:
            case 1100:
                return 5;
            case 1103:
                return 106;
            case 1106:
            case 1119:
                return 103;
            case 5024:
                return 104;
            case 5025:
                return 105;
            default:
                return 6;
        }
    }
}
