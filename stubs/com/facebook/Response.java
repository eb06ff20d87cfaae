// Stand-in for the Facebook SDK 3 (3.23.1) Graph API response: the answer of the Request stand-in.
package com.facebook;

import com.facebook.model.GraphUser;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class Response {
    private final JSONObject body;
    private final FacebookRequestError error;

    Response(JSONObject body, FacebookRequestError error) {
        this.body = body;
        this.error = error;
    }

    public com.facebook.model.GraphObject getGraphObject() {
        // Unlike the SDK, whose graph objects also offer asMap, cast, setProperty and
        // getInnerJSONObject, this stub wraps the body in a Node that can only read properties.
        return body == null ? null : new Node(body);
    }

    public FacebookRequestError getError() {
        return error;
    }

    /** The users of a list answer's data. */
    List<GraphUser> users() {
        List<GraphUser> users = new ArrayList<>();
        JSONArray data = body.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) users.add(new Node(data.optJSONObject(i)));
        return users;
    }

    @Override
    public String toString() {
        return "{Response: graphObject: " + body + ", error: " + error + "}";
    }

    private static final class Node implements GraphUser {
        private final JSONObject json;

        Node(JSONObject json) {
            this.json = json;
        }

        @Override
        public Object getProperty(String propertyName) {
            return json.opt(propertyName);
        }

        @Override
        public String getId() {
            return json.optString("id", null);
        }

        @Override
        public String getName() {
            return json.optString("name", null);
        }

        @Override
        public String getFirstName() {
            return json.optString("first_name", null);
        }
    }
}
