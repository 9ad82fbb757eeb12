package com.cynovio.android.iap.google;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.security.HashAlgorithm;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link IapAccount} represents a user account that can make a purchase.
 */
public class IapAccount {
    private final String accountId;
    private final String obfuscatedAccountId;

    private IapAccount(String accountId, String obfuscatedAccountId) {
        this.accountId = accountId;
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    /**
     * putOpt omits a key whose value is null instead of writing a JSON null.
     */
    private JSONObject toJson() throws JSONException {
        return new JSONObject()
                .putOpt("accountId", accountId)
                .putOpt("obfuscatedAccountId", obfuscatedAccountId);
    }

    @Override
    public boolean equals(Object anObject) {
        // The null and class checks come before the cast, so a different type returns false
        // instead of throwing.
        if (anObject == null) return false;
        if (getClass() != anObject.getClass()) return false;
        if (this == anObject) return true;

        IapAccount account = (IapAccount) anObject;
        return accountId.equals(account.accountId)
                && obfuscatedAccountId.equals(account.obfuscatedAccountId);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals(), so equal accounts produce equal hashes.
        int hash = 17;
        hash = hash * 31 + accountId.hashCode();
        hash = hash * 31 + obfuscatedAccountId.hashCode();
        return hash;
    }

    /**
     * Returns an accountId.
     *
     * @return the accountId
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * Returns an obfuscatedAccountId.
     *
     * @return the obfuscatedAccountId
     */
    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    /**
     * Returns accounts converted to JSON string format.
     *
     * @return JSON string format
     */
    public String toJsonString() {
        try {
            // Pretty-printed with an indent of two spaces.
            return toJson().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
            // Returns null on failure, so callers and toString() must tolerate a null result.
            return null;
        }
    }

    @Override
    public String toString() {
        // Prints "IapAccount: null" if JSON conversion fails.
        return "IapAccount: " + toJsonString();
    }

    /**
     * Returns true if the accountId is equal with this.
     *
     * @param accountId the accountId
     * @return {@code true} if accountIds are equal, otherwise {@code false}
     * @see #equals(Object)
     */
    public boolean equalsAccountId(String accountId) {
        // Compares in this direction, so a null argument returns false.
        return this.accountId.equals(accountId);
    }

    /**
     * Returns true if the obfuscatedAccountId is equal with this.
     *
     * @param obfuscatedAccountId the obfuscatedAccountId
     * @return {@code true} if accountIds are equal, otherwise {@code false}
     * @see #equals(Object)
     */
    public boolean equalsObfuscatedAccountId(String obfuscatedAccountId) {
        return this.obfuscatedAccountId.equals(obfuscatedAccountId);
    }

    /**
     * Any NoSuchAlgorithmException is wrapped as an IapException, so callers of of() handle a
     * single exception type.
     */
    private static String md5(String aString) throws IapException {
        try {
            return HashAlgorithm.md5().hash(aString).toString();
        } catch (NoSuchAlgorithmException e) {
            throw IapExceptions.newNoSuchAlgorithmException(e);
        }
    }

    /**
     * Returns a new instance of {@link IapAccount} instance using the given accountId.
     *
     * @param accountId the accountId
     * @return the {@link IapAccount}
     * @throws IapException if there's no algorithm to generate {@code obfuscatedAccountId}
     */
    public static IapAccount of(String accountId) throws IapException {
        return new IapAccount(accountId, md5(accountId));
    }
}
