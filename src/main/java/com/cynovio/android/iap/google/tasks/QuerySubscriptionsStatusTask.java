package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapSubscriptionStatus;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.audit.GoogleAudit;
import com.cynovio.android.iap.google.audit.AuditData;

import java.util.List;

/**
 * Returns the subscription status list from the server for the logged-in user. Nothing is
 * reprocessed beforehand.
 */
class QuerySubscriptionsStatusTask extends GoogleBaseIapTask<List<IapSubscriptionStatus>> {

    private final boolean includeInactive;

    @Override
    public List<IapSubscriptionStatus> call() throws IapException {
        IapLog.d("GoogleBaseIapTask", "Execute the subscriptions status query task.");

        validateUserId();

        // With includeInactive false, expired subscriptions are left out of the result.
        List<IapSubscriptionStatus> subscriptionStatusList = querySubscriptionsStatus(includeInactive);

        IapLog.d("GoogleBaseIapTask", "Subscriptions status query was successful: " + subscriptionStatusList);

        // An empty result is returned without an audit message.
        if (!subscriptionStatusList.isEmpty()) {
            AuditData auditContext = AuditData
                    .builder()
                    .subscriptionStatuses(subscriptionStatusList)
                    .build();
            // The count in this message is the number of status entries.
            String message = "Subscriptions status query was successful(" +
                    subscriptionStatusList.size() + " purchases).";
            recordEvent("QUERY_SUBSCRIPTIONS_STATUS", message, auditContext);
        }

        return subscriptionStatusList;
    }

    /**
     * Subscription product status query task.
     *
     * @param googleIap       Google Play Billing service
     * @param authResult      Authentication result
     * @param includeInactive Whether to include inactive purchase information in the result
     */
    QuerySubscriptionsStatusTask(@NonNull GoogleIapClient googleIap,
                                 @NonNull IapAccount authResult,
                                 boolean includeInactive) {
        super(googleIap, "QUERY_SUBSCRIPTIONS_STATUS", authResult);
        this.includeInactive = includeInactive;
    }

    /**
     * Subscription product status query task.
     *
     * @param googleIap       Google Play Billing service
     * @param authResult      Authentication result
     * @param auditContext    Purchase audit information
     * @param includeInactive Whether to include inactive purchase information in the result
     */
    @VisibleForTesting
    QuerySubscriptionsStatusTask(@NonNull GoogleIapClient googleIap,
                                 @NonNull IapAccount authResult,
                                 @NonNull GoogleAudit auditContext,
                                 boolean includeInactive) {
        super(googleIap, "QUERY_SUBSCRIPTIONS_STATUS", authResult, auditContext);
        this.includeInactive = includeInactive;
    }

}
