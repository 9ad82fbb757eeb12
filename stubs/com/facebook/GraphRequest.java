// Stand-in for the Facebook SDK's GraphRequest (a library that no registry here serves). Only the
// /me request: it answers the signed-in user's fields that were asked for (id, name, email).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = execute();
            callback.onCompleted(response.getJSONObject(), response);
        });
    }

    /**
     * This stub builds the answer locally instead of fetching it from the Graph API. The token
     * must be the very object now current, since AccessToken here defines no equals. The name is
     * "User " plus the id, and email appears only with that permission.
     */
    private GraphResponse execute() {
        if (accessToken == null || !accessToken.equals(AccessToken.getCurrentAccessToken())) {
            return new GraphResponse(null, new FacebookRequestError("An active access token must be used to query information about the current user."));
        }
        String fields = parameters.getString("fields", "id,name");
        JSONObject user = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                switch (field.trim()) {
                    case "id":
                        user.put("id", accessToken.getUserId());
                        break;
                    case "name":
                        user.put("name", "User " + accessToken.getUserId());
                        break;
                    case "email":
                        if (accessToken.getPermissions().contains("email")) {
                            user.put("email", accessToken.getUserId() + "@facebook.example");
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
        }
        return new GraphResponse(user, null);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
