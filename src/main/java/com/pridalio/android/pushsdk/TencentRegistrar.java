/*
 * Starts the asynchronous token registration and returns ERROR_NONE at once; the outcome arrives
 * later through the callbacks. Before the call, PushService.params must hold a long "accessId" and
 * a string "accessKey". On success the token goes into params and the follow-up request runs. On
 * failure ERROR_SYSTEM_FAIL goes to the query or the register listener.
 */
package com.pridalio.android.pushsdk;

import android.content.Context;
import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

/**
 * Gets the device's token from Tencent XG push with the call's access id and key, then sends the
 * running register or query.
 */
final class TencentRegistrar {
    private TencentRegistrar() {
    }

    static int register(Context context) {
        XGPushConfig.setAccessId(context, PushService.params.getLong("accessId"));
        XGPushConfig.setAccessKey(context, PushService.params.getString("accessKey"));
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                // The token is stored before the follow-up task runs, because that task's query or
                // register request reads it from params.
                PushService.params.put("token", String.valueOf(data));
                RegisterTaskFactory.create().run();
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.e("PUSH_SDK", "tencent,register,fail,code=" + errCode + ",message=" + msg);
                // The running operation is told apart by PushService.state, the same check
                // RegisterTaskFactory makes, so the failure reaches the caller that started it.
                if (PushService.state == PushService.PushState.QUERYING) {
                    PushService.notifyQuery(PushSdk.ERROR_SYSTEM_FAIL, null);
                } else {
                    PushService.notifyRegister(PushSdk.ERROR_SYSTEM_FAIL);
                }
            }
        });
        return PushSdk.ERROR_NONE;
    }
}
