package com.cynovio.android.iap.mobill;

import android.util.Base64;

import com.cynovio.android.crypto.Hmac;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Mobill open API request signer.
 */
class RequestSigner {

    /**
     * Returns the signature for the request.
     *
     * @param request       The mobill request.
     * @param requestedTime The request time in milliseconds.
     * @return Signed base64 HMAC-SHA256 signature.
     * @throws NoSuchAlgorithmException If the algorithm is unsupported.
     * @throws InvalidKeyException      If the key is invalid.
     */
    static String sign(MobillRequestGet request, long requestedTime)
            throws NoSuchAlgorithmException, InvalidKeyException {
        return sign(request.getUrl().toString(), request.getAppKey(), requestedTime);
    }

    /**
     * Returns the signature for the request.
     *
     * @param request       The mobill request.
     * @param requestedTime The request time in milliseconds.
     * @return Signed base64 HMAC-SHA256 signature.
     * @throws NoSuchAlgorithmException If the algorithm is unsupported.
     * @throws InvalidKeyException      If the key is invalid.
     */
    static String sign(MobillRequestPost request, long requestedTime)
            throws NoSuchAlgorithmException, InvalidKeyException {
        // A POST signs the URL and body concatenated. A GET signs the URL only.
        return sign(request.getUrl() + request.getBody(), request.getAppKey(), requestedTime);
    }

    /**
     * Returns the signature for the request.
     *
     * @param resource      The resource string.
     * @param appKey        The app key.
     * @param requestedTime The request time in milliseconds.
     * @return Signed base64 HMAC-SHA256 signature.
     * @throws NoSuchAlgorithmException If the algorithm is unsupported.
     * @throws InvalidKeyException      If the key is invalid.
     */
    static String sign(String resource, String appKey, long requestedTime)
            throws InvalidKeyException, NoSuchAlgorithmException {
        // The HMAC key is not the app key itself but is derived from it and the request time. The
        // server must therefore see the same time, which is sent in the Requested header.
        return hmacSha256Base64(resource, sign(appKey, requestedTime));
    }

    /**
     * Returns the Base64 encoded HMAC-SHA256 of the data.
     *
     * @param data The signature data.
     * @param key  The encryption key.
     * @return Base64 encoded HMAC-SHA256 string.
     * @throws InvalidKeyException      If the key is invalid.
     * @throws NoSuchAlgorithmException If the algorithm is unsupported.
     */
    static String hmacSha256Base64(String data, String key) throws InvalidKeyException, NoSuchAlgorithmException {
        // getBytes() uses the platform default charset. NO_WRAP keeps the result on one line, as a
        // header value requires.
        return Base64.encodeToString(Hmac.hmacSha256(data.getBytes(), key.getBytes()), Base64.NO_WRAP);
    }

    /**
     * Returns the signing key: appKey, requestedTime and the sum of the UTC hour, minute and second
     * concatenated, then rotated by the offset of the requested time.
     *
     * @param appKey        The app key.
     * @param requestedTime The request time.
     * @return The signing key string.
     */
    static String sign(String appKey, long requestedTime) {
        Calendar calendar = getUtcCalendar(requestedTime);

        // The parentheses make the hour, minute and second an integer sum, not concatenated
        // digits. For example, 03:10:20 adds "33", not "31020".
        String data = appKey
                + requestedTime
                + (calendar.get(Calendar.HOUR_OF_DAY)
                + calendar.get(Calendar.MINUTE)
                + calendar.get(Calendar.SECOND));

        // The sign of the offset picks the direction and its size the distance. For example, day
        // 15, hour 3, minute 10, second 20 gives offset -12, so the key is rotated left by 12.
        int offset = calculateOffset(requestedTime);

        if (offset < 0) {
            // rotate left
            return rotateLeft(data, Math.abs(offset));
        }

        // rotate right
        return rotateRight(data, Math.abs(offset));
    }

    /**
     * UTC is used so that device and server derive the same fields whatever the device time zone.
     */
    private static Calendar getUtcCalendar(long time) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(time);
        return calendar;
    }

    /**
     * Returns the offset value of the requested time.
     *
     * @param requestedTime The request time.
     * @return The offset value.
     */
    static int calculateOffset(long requestedTime) {
        Calendar calendar = getUtcCalendar(requestedTime);

        int dateField = calendar.get(Calendar.DAY_OF_MONTH);
        int hourField = calendar.get(Calendar.HOUR_OF_DAY);

        int minuteField = calendar.get(Calendar.MINUTE);
        int secondField = calendar.get(Calendar.SECOND);

        // The range is 0..30: day 1..31 minus hour 0..23. It is 0 when the day equals the hour,
        // which leaves the data unrotated.
        int offset = Math.abs(dateField - hourField);

        // When the minute equals the second, the offset stays positive and the rotation is to the
        // right.
        if ((minuteField - secondField) < 0) {
            offset = -offset;
        }

        return offset;
    }

    /**
     * Rotate the string to left.
     *
     * @param data   The string of the signature.
     * @param length The length of the left rotation.
     * @return The rotated string.
     */
    static String rotateLeft(String data, int length) {
        // The modulo allows lengths longer than the string. data is never empty here, because it
        // always contains the time digits. Example: "abcdef" rotated left by 2 gives "cdefab".
        length = length % data.length();
        return data.substring(length) + data.substring(0, length);
    }

    /**
     * Rotate the string to right.
     *
     * @param data   The string of the signature.
     * @param length The length of the right rotation.
     * @return The rotated string.
     */
    static String rotateRight(String data, int length) {
        // This turns a right rotation into a split point. Example: "abcdef" rotated right by 2
        // splits at 4 and gives "efabcd". A length of 0 splits at the full length and returns the
        // data unchanged.
        length = data.length() - length % data.length();
        return data.substring(length) + data.substring(0, length);
    }
}
