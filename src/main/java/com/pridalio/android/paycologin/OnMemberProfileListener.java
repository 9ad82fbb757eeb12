/*
 * Callback for a member profile request, receiving either the profile or the error that stopped
 * it.
 */
package com.pridalio.android.paycologin;

import com.pridalio.android.paycologin.model.user.PaycoMemberProfile;

/**
 * The result of {@link PaycoLoginManager#getMemberProfile}.
 */
public interface OnMemberProfileListener {
    void onMemberProfile(PaycoMemberProfile memberProfile);

    void onFail(PaycoLoginError error);
}
