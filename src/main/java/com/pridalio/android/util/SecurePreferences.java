package com.pridalio.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.pridalio.android.ToastLog;
import com.pridalio.android.crypto.Crypto;
import com.pridalio.android.security.Hash;

/**
 * Shared Preferences 데이터를 암호화하여 저장하고 복호화하여 가져오기 위한 클래스입니다.
 */
public class SecurePreferences {
    private static final String TAG = "SecurePreferences";

    private final Context context;
    private final String name;
    private final String secret;

    /**
     * Default constructor
     * @param context Application Context 객체
     * @param name SharedPreferences 이름
     * @param secret 시크릿 값
     */
    public SecurePreferences(@NonNull Context context, @NonNull String name, @NonNull String secret) {
        this.context = context;
        this.name = name;
        this.secret = secret;
    }

    /**
     * Constructor with default secret
     * @param context Application Context 객체
     * @param name SharedPreferences 이름
     */
    public SecurePreferences(@NonNull Context context, @NonNull String name) {
        // The secret depends on the app's first signing certificate, so values written under one
        // signing key do not decrypt after that key changes.
        this(context, name, computeSignatureHash(context));
    }

    /**
     * 패키지 정보를 통해 서명 해시값을 계산
     * @param context Context 객체
     * @return 계산된 서명 값
     */
    @SuppressLint("PackageManagerGetSignatures")
    @NonNull
    private static String computeSignatureHash(@NonNull Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // With no signature available a fixed constant becomes the secret, so values written in
        // that state do not decrypt once a signature is found.
        if (packageInfo == null || packageInfo.signatures == null || packageInfo.signatures.length == 0) {
            // Could not get signature. Use the fixed fallback secret.
            ToastLog.w(TAG, "Failed to get application information or signature.");
            return "5ae24d42f8d84068823a3838c285e9da";
        }

        return Hash.md5(packageInfo.signatures[0].toByteArray());
    }

    /**
     * 데이터를 암호화한다.
     * <p>SecurePreferences의 시크릿 값을 이용하여 주어진 데이터를 암호화하고 Base64 문자열로 변환</p>
     * @param value 암호화할 데이터
     * @return Base64로 치환된 암호화 문자열
     */
    @Nullable
    private String encrypt(@NonNull String value) {
        // getBytes here and new String in decrypt both use the platform default charset; they must
        // match for values to round-trip.
        byte[] output = Crypto.encrypt(value.getBytes(), secret.getBytes());
        if (output == null) {
            return null;
        }

        // NO_WRAP keeps the Base64 text on one line, matching the NO_WRAP decode in decrypt.
        return Base64.encodeToString(output, Base64.NO_WRAP);
    }

    /**
     * Base64 문자열로 치환된 데이터를 복호화한다.
     * <p>SecurePreferences의 시크릿 값을 이용하여 Base64 문자열을 복호화에 필요한 ByteArray 형태로
     * 변환하여 복호화 처리를 수행</p>
     * @param value Base64 문자열
     * @return 복호화된 데이터
     */
    @Nullable
    private String decrypt(@NonNull String value) {
        byte[] input;
        try {
            // Base64.decode throws IllegalArgumentException on malformed input; that case returns
            // null, the same as a failed decryption.
            input = Base64.decode(value, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }

        byte[] output = Crypto.decrypt(input, secret.getBytes());
        if (output == null) {
            return null;
        }

        return new String(output);
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 키 값에 대응되는 문자열 값을 반환한다.
     * @param key Key 문자열
     * @param defValue Default value
     * @return 특정 키에 대한 복호화된 Value, 값이 없을 경우 defValue 반환
     */
    @Nullable
    public String getString(@NonNull String key, @Nullable String defValue) {
        // Only the hashed key is stored, so get, put and remove must all hash a key the same way
        // to reach the same entry.
        String hashKey = Hash.md5(key);
        String originValue = getPreferences().getString(hashKey, null);
        if (originValue != null) {
            // A stored value that fails to decode or decrypt returns null, not defValue.
            return decrypt(originValue);
        }

        return defValue;
    }

    /**
     * 키 값에 대응되는 문자열을 settings에 저장한다.
     *
     * @param key Key 문자열
     * @param value 저장할 값
     */
    public void putString(@NonNull String key, @NonNull String value) {
        SharedPreferences.Editor editor = getPreferences().edit();

        // Secure the preference data
        String hashKey = Hash.md5(key);
        String encryptedValue = encrypt(value);
        editor.putString(hashKey, encryptedValue);

        // apply writes to disk in the background, but a following getString in this process
        // already sees the new value.
        editor.apply();
    }

    /**
     * 키 값에 대응되는 int 값을 반환한다.
     * @param key Key 문자열
     * @param defValue Default value
     * @return 키 값에 대응되는 Value, 값이 없을 경우 defaultValue 반환
     */
    public int getInt(@NonNull String key, int defValue) {
        String strValue = getString(key, null);
        if (strValue != null) {
            try {
                // A non-numeric stored string, or one that failed decryption, ends in defValue.
                return Integer.valueOf(strValue);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return defValue;
    }

    /**
     * 키 값에 대응되는 int 값을 settings에 저장한다.
     *
     * @param key Key 문자열
     * @param value 저장할 값
     */
    public void putInt(String key, int value) {
        // Stored as decimal text, e.g. 42 becomes "42" before encryption.
        putString(key, String.valueOf(value));
    }

    /**
     * 키 값에 대응되는 long 값을 반환한다.
     * @param key Key 문자열
     * @param defValue Default value
     * @return 키 값에 대응되는 Value, 값이 없을 경우 defValue 반환
     */
    public long getLong(@NonNull String key, long defValue) {
        String strValue = getString(key, null);
        if (strValue == null) {
            return defValue;
        }

        // A stored string that is not a valid long throws NumberFormatException to the caller.
        return Long.valueOf(strValue);
    }

    /**
     * 키 값에 대응되는 long 값을 settings에 저장한다.
     *
     * @param key Key 문자열
     * @param value 저장할 값
     */
    public void putLong(String key, long value) {
        putString(key, String.valueOf(value));
    }

    /**
     * 키 값에 대응되는 Value를 제거한다.
     *
     * @param key Key 문자열
     */
    public void remove(@NonNull String key) {
        String hashKey = Hash.md5(key);
        getPreferences().edit().remove(hashKey).apply();
    }
}
