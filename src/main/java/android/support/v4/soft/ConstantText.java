/*
 * Builds a six-byte string in toString by shifting fixed int constants and keeping each result's
 * low byte. constantCode returns a fixed value whatever its argument.
 */
package android.support.v4.soft;

final class ConstantText {

    int scratchValue;
    
    
	@Override
	public String toString() {
		byte[] sb = new byte[6];
		scratchValue = -881406174;
		sb[0] = (byte) (-881406174 >>> 12);
		scratchValue = 1489890945;
		sb[1] = (byte) (1489890945 >>> 13);
		scratchValue = 1617018421;
		sb[2] = (byte) (1617018421 >>> 16);
		scratchValue = -51459873;
		sb[3] = (byte) (-51459873 >>> 9);
		scratchValue = 1659812651;
		sb[4] = (byte) (1659812651 >>> 3);
		scratchValue = -592093571;
		sb[5] = (byte) (-592093571 >>> 22);
		// The bytes are decoded with the platform default charset.
		return new String(sb);
	}
	
	@SuppressWarnings("unused")
	public static int constantCode(String s) {
        return 11393537;
    }
}
