/*
 * Carries one integer code and a description from a store call. A code of 0 is a success and any
 * other code is a failure. Instances are immutable and render themselves as a JSON object with
 * "code" and "description" keys. DrariTixException wraps one when a call is reported as an error.
 */
package com.cynovio.android.iap.galaxy.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outcome of a DrariTix call, made of a code and a description. Only RESULT_SUCCESS (0) counts
 * as success, so every other code is a failure, including the positive RESULT_CODE_1.
 */
public class DrariTixResult
{
    /**
     * The code createInstanceFailure uses for a store helper that could not be created, paired
     * with a fixed description.
     */
    public static final int ERROR_FAILURE           = -1;

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Success
    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static final int RESULT_SUCCESS          = 0;

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    // DrariTix Response Code
    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static final int RESULT_CODE_1           = 1;


    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Failure
    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static final int ERROR_CODE_1000         = -1000;
    public static final int ERROR_CODE_1001         = -1001;
    public static final int ERROR_CODE_1002         = -1002;
    public static final int ERROR_CODE_1003         = -1003;
    public static final int ERROR_CODE_1004         = -1004;
    public static final int ERROR_CODE_1005         = -1005;
    public static final int ERROR_CODE_1006         = -1006;
    public static final int ERROR_CODE_1007         = -1007;
    public static final int ERROR_CODE_1008         = -1008;
    /**
     * PurchaseClientHelper uses this when its waiting thread is interrupted, with the interrupt
     * message or an empty description.
     */
    public static final int ERROR_CODE_1009         = -1009;
    public static final int ERROR_CODE_1010         = -1010;
    /**
     * PurchaseClientHelper uses this when a store callback has not arrived within its 30-second
     * wait.
     */
    public static final int ERROR_TIMEOUT           = -1011;
    public static final int ERROR_CODE_1012         = -1012;
    public static final int ERROR_CODE_1013         = -1013;
    public static final int ERROR_CODE_1014         = -1014;
    /**
     * PurchaseClientHelper uses this for failures it makes itself: a request the store rejected, a
     * callback with no ErrorVo, or a consume status other than 0 or 4.
     */
    public static final int ERROR_CODE_9999         = -9999;

    private final int code;
    private final String description;

    public DrariTixResult(int code, String description)
    {
        this.code = code;
        this.description = description;
    }

    public static DrariTixResult createInstanceFailure() {
        return new DrariTixResult(ERROR_FAILURE, "갤럭시 스토어 인스턴스 생성 실패");
    }

    public int getCode()
    {
        return code;
    }

    public String getDescription()
    {
        return description;
    }

    public boolean isFailure()
    {
        return !isSuccess();
    }

    public boolean isSuccess()
    {
        return code == RESULT_SUCCESS;
    }

    /**
     * putOpt skips a null value, so a null description leaves the "description" key out, while the
     * int code is always written.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.putOpt("code", code);
        jsonObject.putOpt("description", description);
        return jsonObject;
    }

    /**
     * Indents with two spaces. Returns null if building the JSON fails, in which case toString
     * prints "DrariTixResult: null".
     */
    public String toPrettyString() {
        try {
            return toJson().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Gives the same JSON as toPrettyString on a single line, and returns null if building the
     * JSON fails.
     */
    public String toJsonString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the String representation.
     *
     * @return Returns the String representation.
     */
    @Override
    public String toString() {
        return "DrariTixResult: " + toPrettyString();
    }

    /**
     * Compares against one exact code, so hasCode(ERROR_TIMEOUT) is true only for -1011.
     */
    public boolean hasCode(int drariTixResultCode) {
        return (this.code == drariTixResultCode);
    }
}
