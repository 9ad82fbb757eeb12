// Stand-in for Tencent's XGIOperateCallback (the push service is not rebuilt): the outcome of a
// push operation such as registering the device.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
