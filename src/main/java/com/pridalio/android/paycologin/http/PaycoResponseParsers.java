/*
 * Turns the data object of a profile reply into a PaycoMemberProfile. Known member fields go to
 * dedicated builder setters, every member key is recorded as an agreed field, and the remaining
 * keys are kept as extra data.
 */
package com.pridalio.android.paycologin.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.model.user.PaycoMemberProfile;
import com.pridalio.android.paycologin.util.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaycoResponseParsers {
    /**
     * 회원 프로필 정보를 JSON 데이터로부터 파싱하기 위한 파서 클래스이다.
     */
    public static class MemberProfileParser implements JsonParsable<PaycoMemberProfile> {
        private static final String TAG = "MemberProfileParser";

        @Nullable
        @Override
        public PaycoMemberProfile getParsedData(@NonNull JSONObject dataJson) {
            // 전용 필드로 처리되어 extraData에서 제외할 필드 목록
            ArrayList<String> extraFieldList = new ArrayList<>(Arrays.asList(
                    "idNo",
                    "email",
                    "maskedEmail",
                    "mobile",
                    "maskedMobile",
                    "name",
                    "genderCode",
                    "birthdayMMdd",
                    "ageGroup"
            ));

            try {
                // A missing member object throws JSONException, so the parser returns null and the
                // response carries no data even if its header reported success.
                JSONObject memberJson = dataJson.getJSONObject("member");

                Map<String, Object> extraData = JsonUtils.toMap(memberJson);

                // optString with a null fallback leaves a setter's value null when the field is
                // absent. The agreed fields take a copy of every key before the removals below, so
                // they include the dedicated fields too.
                PaycoMemberProfile.Builder builder = new PaycoMemberProfile.Builder(memberJson.optString("idNo", null))
                        .setAgreedFields(new HashSet<>(extraData.keySet()))
                        .setEmail(memberJson.optString("email", null))
                        .setMaskedEmail(memberJson.optString("maskedEmail", null))
                        .setMobile(memberJson.optString("mobile", null))
                        .setMaskedMobile(memberJson.optString("maskedMobile", null))
                        .setName(memberJson.optString("name", null))
                        .setGenderCode(memberJson.optString("genderCode", null))
                        .setBirthday(memberJson.optString("birthdayMMdd", null))
                        .setAgeGroup(memberJson.optString("ageGroup", null));

                // For example, member keys idNo, email and nickname give agreed fields of all
                // three, but extra data of nickname only.
                for (String field : extraFieldList) {
                    extraData.remove(field);
                }

                builder.setExtraData(extraData);

                return builder.build();
            } catch (JSONException je) {
                Logger.d(TAG, je.getLocalizedMessage());
                return null;
            }
        }
    }
}
