// Stand-in for the Samsung Galaxy Store in-app purchase library (billing service, not rebuilt): the
// store answers unpaid (no product for sale, nothing owned). Only the members that the project calls.
package com.samsung.android.sdk.iap.lib.helper;

public final class HelperDefine {
    private HelperDefine() {
    }

    public enum OperationMode {
        OPERATION_MODE_PRODUCTION,
        OPERATION_MODE_TEST,
        OPERATION_MODE_TEST_FAILURE
    }
}
