// Stand-in for Tencent's XGPushClickedResult (the push service is not rebuilt; the stand-in never reports one).
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
