/*
 * Pairs a user id with a set of tag ids. PushApi reads both to build tag requests and logs
 * toString when a request fails.
 */
package com.cynovio.android.push.api;

import com.cynovio.android.push.PushLog;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 사용자 태그 정보입니다.
 */
public class UserTags {
    private static final String TAG = "nncih";

    private final String userId;
    private final Set<String> tagIds;

    public UserTags(String userId, Set<String> tagIds) {
        this.userId = userId;
        // The set is stored as given, not copied, so later changes by the caller show through
        // here.
        this.tagIds = tagIds;
    }

    public Set<String> getTagIds() {
        return tagIds;
    }

    public String getUserId() {
        return userId;
    }

    public JSONObject toJson() {
        // A null tag set yields null rather than an empty "tagIds" array.
        if (tagIds == null) {
            return null;
        }

        try {
            return new JSONObject().put("tagIds", new JSONArray(tagIds));
        } catch (JSONException e) {
            // On failure this logs and returns null, just as for a null set.
            PushLog.e(TAG, "fail to convert json object", e);
        }

        return null;
    }

    public String toString() {
        try {
            return new JSONObject().put("userId", userId).put("tagIds", tagIds).toString(2);
        } catch (JSONException e) {
            // do nothing
        }

        return super.toString();
    }
}
