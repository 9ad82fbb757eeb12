package com.cynovio.android.iap.galaxy;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.galaxy.client.StorePurchase;

import java.security.NoSuchAlgorithmException;

/**
 * Verifies a purchase whose payload was built for the current user, checking the user ID before
 * contacting the server.
 */
class VerifyUserPurchaseTask extends VerifyPurchaseTask<UserPurchasePayload> {
    VerifyUserPurchaseTask(GalaxyService service, StorePurchase storedPurchase, String userId, UserPurchasePayload payload) {
        super(service, storedPurchase, userId, payload);
    }

    @NonNull
    @Override
    IapPurchase acquirePurchase(GalaxyService service, StorePurchase storedPurchase, String userId, UserPurchasePayload userPurchase) throws IapException {
        checkUserId(userId, userPurchase);
        // The payment sequence comes from the payload, not the stored purchase.
        return service.verifyUserPurchase(storedPurchase, userPurchase.getPaymentSeq(), userId);
    }

    private void checkUserId(String userId, UserPurchasePayload payload) throws IapException {
        try {
            if (!payload.matchesUserId(userId)) {
                // Code 6 marks a purchase owned by a different user.
                throw new IapException(6, "Purchase made with another user ID.");
            }
        } catch (NoSuchAlgorithmException e) {
            throw IapExceptions.newNoSuchAlgorithmException(e);
        }
    }
}
