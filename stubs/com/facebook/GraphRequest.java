// Stand-in for the Facebook SDK (com.facebook.GraphRequest): the /me request. It answers with the
// requested fields (name, id, token_for_business) of the test-set account whose token was issued
// by the stand-in login screen; any other token gets an OAuth error and a null object. The answer
// is delivered on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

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

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // The answer is worked out at once on the calling thread, and only the callback is posted
        // to the main looper; the SDK's executeAsync runs the request itself on a background task.
        final GraphResponse response = execute();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    private GraphResponse execute() {
        try {
            String token = accessToken == null ? null : accessToken.getToken();
            if (token == null || !token.equals(FacebookActivity.issuedToken) || FacebookActivity.accountId == null) {
                JSONObject error = new JSONObject();
                error.put("message", "Invalid OAuth access token.");
                error.put("type", "OAuthException");
                error.put("code", 190);
                return new GraphResponse(new JSONObject().put("error", error).toString(), null);
            }
            String fields = parameters.getString("fields", "id,name");
            JSONObject me = new JSONObject();
            for (String field : fields.split(",")) {
                field = field.trim();
                if (field.equals("id")) {
                    me.put("id", FacebookActivity.accountId);
                } else if (field.equals("name")) {
                    me.put("name", FacebookActivity.accountName);
                } else if (field.equals("token_for_business")) {
                    me.put("token_for_business", FacebookActivity.accountTokenForBusiness);
                }
            }
            return new GraphResponse(me.toString(), me);
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
    }
}
