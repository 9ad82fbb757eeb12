/*
 * Verifies a reserved purchase: it first makes sure the payload was created for this app's key and
 * for the calling user by comparing hashes, and only then asks the client to verify the purchase
 * with the payload's payment sequence.
 */
package com.cynovio.android.iap.galaxy;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.galaxy.client.GalaxyPurchase;

import java.security.NoSuchAlgorithmException;

class VerifyReservedPurchaseTask extends VerifyPurchaseTask<ReservedPurchasePayload> {
    VerifyReservedPurchaseTask(GalaxyIapClient service, GalaxyPurchase storedPurchase, String userId, ReservedPurchasePayload payload) {
        super(service, storedPurchase, userId, payload);
    }

    @NonNull
    @Override
    IapPurchase acquirePurchase(GalaxyIapClient service, GalaxyPurchase storedPurchase, String userId, ReservedPurchasePayload payload) throws IapException {
        // Ownership is checked first, so a mismatched purchase never reaches
        // verifyReservedPurchase; its code 6 is not 105 or 106, so the base task does not consume
        // it.
        verifyOwner(service, userId, payload);
        return service.verifyReservedPurchase(storedPurchase, payload.getPaymentSeq());
    }

    private void verifyOwner(GalaxyIapClient service, String userId, ReservedPurchasePayload payload) throws IapException {
        String appKey = service.getAppKey();

        try {
            // The app key is checked before the user id, so a payload matching neither reports the
            // app-key message.
            if (!payload.matchesAppKey(appKey)) {
                throw new IapException(6, "Purchase made with another appKey");
            }
            if (!payload.matchesUserId(userId)) {
                throw new IapException(6, "Purchase made with another userID.");
            }
        } catch (NoSuchAlgorithmException e) {
            // The checked hashing exception becomes an IapException so it passes through the base
            // task's audit and error handling.
            throw IapExceptions.newNoSuchAlgorithmException(e);
        }
    }
}
