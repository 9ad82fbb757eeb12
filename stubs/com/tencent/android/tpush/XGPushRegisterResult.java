// Stand-in for Tencent's XGPushRegisterResult (the push service is not rebuilt; the stand-in never reports one).
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
