/*
 * Verifies a purchase that has no reserved payload: it checks that the payload belongs to the
 * calling user, then asks the client to verify the purchase with the payload's price and that user
 * id.
 */
package com.cynovio.android.iap.galaxy;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.galaxy.client.GalaxyPurchase;

import java.security.NoSuchAlgorithmException;

class VerifyUserPurchaseTask extends VerifyPurchaseTask<NonReservedPurchasePayload> {
    VerifyUserPurchaseTask(GalaxyIapClient service, GalaxyPurchase storedPurchase, String userId, NonReservedPurchasePayload payload) {
        super(service, storedPurchase, userId, payload);
    }

    @NonNull
    @Override
    IapPurchase acquirePurchase(GalaxyIapClient service, GalaxyPurchase storedPurchase, String userId, NonReservedPurchasePayload userPurchase) throws IapException {
        checkUserId(userId, userPurchase);
        return service.verifyUnreservedPurchase(storedPurchase, userPurchase.getPrice(), userId);
    }

    private void checkUserId(String userId, NonReservedPurchasePayload payload) throws IapException {
        try {
            // A mismatch throws code 6, as the reserved path does, so the base task reports it and
            // does not consume the purchase.
            if (!payload.matchesUserId(userId)) {
                throw new IapException(6, "Purchase made with another user ID.");
            }
        } catch (NoSuchAlgorithmException e) {
            // Hashing failures are wrapped so they travel as IapException like every other failure
            // here.
            throw IapExceptions.newNoSuchAlgorithmException(e);
        }
    }
}
