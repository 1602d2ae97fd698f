// Stand-in for the Facebook SDK (com.facebook.GraphResponse): the body of a Graph API answer.
package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphResponse {
    private final String rawResponse;
    private final JSONObject jsonObject;

    GraphResponse(String rawResponse, JSONObject jsonObject) {
        this.rawResponse = rawResponse;
        this.jsonObject = jsonObject;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    /** A /me request answers an object, never an array. */
    public JSONArray getJSONArray() {
        return null;
    }
}
