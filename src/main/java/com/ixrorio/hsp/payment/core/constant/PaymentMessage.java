/*
 * Holds string constants naming dotted message keys for payment dialogs, errors and buttons, not
 * the text shown to users. Every key sits under "hsp.payment", so changing a value changes which
 * entry is looked up, while renaming a constant does not.
 */
package com.ixrorio.hsp.payment.core.constant;

public class PaymentMessage {

    /**
     * These error keys share the "hsp.payment.err.msg." prefix; ERR_MSG_PURCHASE_CANCELED and
     * ERR_MSG_ITEM_PURCHASE_CANCELED are different keys from MSG_PURCHASE_CANCELED below.
     */
    public static final String ERR_MSG_EXCEPTION = "hsp.payment.err.msg.exception";
    public static final String ERR_MSG_NETWORK_TIMEOUT = "hsp.payment.err.msg.network.timeout";
    public static final String ERR_MSG_SHOP_SERVER = "hsp.payment.err.msg.shopserver";
    public static final String ERR_MSG_GIVE_ITEM_FAIL = "hsp.payment.err.msg.give.item.fail";
    public static final String ERR_MSG_PURCHASE_CANCELED = "hsp.payment.err.msg.purchase.canceled";
    public static final String ERR_MSG_ITEM_PURCHASE_CANCELED = "hsp.payment.err.msg.item.purchase.canceled";
    public static final String ERR_MSG_NOT_LOGIN = "hsp.payment.err.msg.not.login";
    public static final String ERR_MSG_LIB_INIT_FAIL = "hsp.payment.err.msg.lib.init";
    public static final String ERR_MSG_UNSUPPORTED_DEVICE = "hsp.payment.err.msg.unsupported.device";
    public static final String ERR_MSG_UNSUPPORTED_GOOGLE_CHECKOUT = "hsp.payment.err.msg.unsupported.google.checkout";
    public static final String ERR_MSG_EXIST_IN_PROCESS_PURCHASE = "hsp.payment.err.msg.exist.purchase";

    /**
     * 결제 처리중 메시지
     */
    public static final String MSG_PROCESSING = "hsp.payment.msg.processing";

    public static final String DIALOG_TITLE_PAYMENT = "hsp.payment.title.dialog.purchase";

    /**
     * Although named MSG_, these two values use the "err.msg" prefix, so the value, not the
     * constant name, decides which entry is used.
     */
    public static final String MSG_SUCCESS_PURCHASE = "hsp.payment.err.msg.purchase.successed";
    public static final String MSG_FAIL_PURCHASE = "hsp.payment.err.msg.purchase.failed";
    public static final String MSG_PURCHASE_CANCELED = "hsp.payment.msg.canceled";

    public static final String MSG_CONFIRM_PURCHASE = "hsp.payment.msg.confirm.purchase";
    /**
     * Store-specific confirmation keys follow the pattern "hsp.payment.<store>.purchase.confirm"
     * alongside the generic MSG_CONFIRM_PURCHASE key; the Rakuten key below uses the same pattern.
     */
    public static final String MSG_CONFIRM_TSTORE_PURCHASE = "hsp.payment.tstore.purchase.confirm";

    public static final String MSG_CONFIRM_ONESTOREV17_PURCHASE = "hsp.payment.onestorev17.purchase.confirm";
    
    public static final String MSG_CONFIRM_APPGALLERY_PURCHASE = "hsp.payment.appgallery.purchase.confirm";
    public static final String ERR_KAKAO_MSG_PURCHASE_CANCELED_FAILED = "hsp.payment.kakao.purchase.canceled";
    public static final String BTN_CONFIRM  = "hsp.payment.btn.confirm";
    public static final String BTN_YES = "hsp.payment.btn.yes";
    public static final String BTN_NO = "hsp.payment.btn.no";

    public static final String BTN_CANCEL = "hsp.payment.btn.cancel";

    /**
     * 라쿠텐 결제 확인 메시지
     */
    public static final String MSG_CONFIRM_RAKUTEN_PURCHASE = "hsp.payment.rakuten.purchase.confirm";




}
