/*
 * Runs as a Runnable that asks the payment server to grant the purchased item for the current
 * test-store payment, then reports the outcome through the purchase callback. It reads the shared
 * current payment header and builds a JSON string. That string holds an MD5 key made from the
 * member number and transaction id and, for some domain and login combinations, a user id. It
 * sends the string with requestAddItem, and the result code picks one of three callback paths. Any
 * exception becomes a library-exception callback. The shared header is cleared at the end whatever
 * happens, so a header must be set before run is called.
 */
package com.ixrorio.hsp.payment.teststore.command;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SecurityUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests the item grant for a test store purchase and reports the result
 *
 */
public class TestStoreAddItemCommand implements Runnable {
    /** Log tag */
    private final String TAG = "TestStoreAddItemTask";

    /**
     * Holds no state; everything run needs is read from PaymentStateManager when run executes, not
     * when the command is built.
     */
    public TestStoreAddItemCommand() {

    }

    @Override
    public void run() {
        PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
        // Every callback below receives this object, so the detail message and data set on it
        // travel with the reported status.
        ClientStatusData statusData = new ClientStatusData(header);

        try {
            long txid = header.getTxId();
            long memberNo = header.getMemberNo();

            Map<String, Object> map = new HashMap<String, Object>();

            // At most one branch adds an id. Kakao game and ObdaNo with Kakao2 login use key
            // service_user_id, NeGame with the band IdP uses user_key, and every other case sends
            // only the key.
            if (HSPServiceDomain.isKakaoGame()) {
                map.put("service_user_id", LoginService.getLoginService().getUserId());
            } else
            if (HSPServiceDomain.isObdaNo() && ((HSPCore.getInstance().loginType() == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_KAKAO2))) {
                map.put("service_user_id", LoginService.getLoginService().getUserId());
            } else
            if (HSPServiceDomain.isNeGame() && HSPServiceDomain.isIdpLogin("band")) {
                map.put("user_key", LoginService.getLoginService().getUserId());
            }
            // The key is the MD5 of the decimal member number, a fixed string and the txid joined
            // as text. For example, memberNo 12 and txid 34 hash "12", then that string, then
            // "34".
            String encryptedData = SecurityUtil.makeMD5(memberNo + "SALT_PLACEHOLDER" + txid);
            Log.d(TAG, "Encrypted Data : " + encryptedData);
            map.put("KEY", encryptedData);
            // The same JSON string is stored on statusData for the callback and sent to the
            // server, so both see identical content.
            String storeAddInfo = PaymentUtil.makeJSONString(map);
            statusData.setData(storeAddInfo);
            Log.d(TAG, "storeAddInfo : " + storeAddInfo);

            HSPPaymentResult result = ServerRequestManager.requestAddItem(header, storeAddInfo, "");
            String status = result.getPaymentStatus();
            int code = result.getCode();
            String msg = result.getMessage();

            Log.d(TAG, "status : " + status);
            Log.d(TAG, "code : " + code);
            Log.d(TAG, "message : " + msg);
            // Code 528389 is not passed through: it is reported as NO_RESPONSE with code 528384
            // and the network-timeout text.
            if(code == 528389) {
                Log.d(TAG, "requestAddItem responseMap : null");

                statusData.setDetailMessage("Server has responded incorrectly");
                PaymentUtil.runPurchaseCallback(statusData,
                        header.getProductId(),
                        ClientStatus.CL500_ADD_ITEM,
                        ClientStatusCode.NO_RESPONSE,
                        528384,
                        statusData.getDetailMessage(),
                        ResourceUtil.getString("hsp.payment.err.msg.network.timeout") ,
                        null);
            } else if(code == 0) {
                // Only code 0 counts as success; the server message serves as both detail and
                // callback message, and no user-facing text is given.
                Log.d(TAG, "storegateway AddItem success");
                statusData.setDetailMessage(msg);

                PaymentUtil.runPurchaseCallback(statusData,
                        header.getProductId(),
                        ClientStatus.CL500_ADD_ITEM,
                        ClientStatusCode.SUCCESS,
                        code,
                        msg,
                        null,
                        null);
            } else {
                Log.d(TAG, "storegateway AddItem fail");
                // Every other code is a failure, and the received code is passed through. The
                // detail reads, for example, "status : F, code : 7, message : x".
                statusData.setDetailMessage("status : " + status + ", code : " + code + ", message : " + msg);
                PaymentUtil.runPurchaseCallback(statusData,
                        header.getProductId(),
                        ClientStatus.CL500_ADD_ITEM,
                        ClientStatusCode.RESPONSE_FAIL,
                        code,
                        statusData.getDetailMessage(),
                        ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"),
                        null);
            }
        } catch (Exception e) {
            // Any exception thrown above, including from the request or JSON building, ends in one
            // LIBRARY_EXCEPTION callback with code 528387 and the exception attached.
            statusData.setDetailMessage("TestStore error");
            PaymentUtil.runPurchaseCallback(statusData,
                    header.getProductId(),
                    ClientStatus.CL500_ADD_ITEM,
                    ClientStatusCode.LIBRARY_EXCEPTION,
                    528387,
                    statusData.getDetailMessage(),
                    ResourceUtil.getString("hsp.payment.err.msg.exception"),
                    e);
        } finally {
            // Runs after every path, including the exception path, so the current header is always
            // null once run returns.
            PaymentStateManager.setCurrentPaymentHeader(null);
        }
    }

}
