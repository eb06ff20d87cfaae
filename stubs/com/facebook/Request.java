// Stand-in for the Facebook SDK 3 (3.23.1) Graph API requests: the SDK sends them to Facebook's Graph
// server, which can't be had here. This one answers as the Graph API would from the device's Facebook
// account (Session.setDeviceAccount): the user or the user's friends with the fields asked; posts are
// kept, answered with an id and read back by a GET of their path; a request on a session that is not
// open gets an error. Answers arrive later on the main thread, as the SDK's do.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.facebook.model.GraphUser;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserListCallback {
        void onCompleted(List<GraphUser> users, Response response);
    }

    /** What was posted, by graph path. */
    private static final Map<String, JSONArray> posts = new HashMap<>();
    private static int lastPostId;

    private final Session session;
    private final String graphPath;
    private Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
        return new Request(session, "me/friends", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                callback.onCompleted(response.getError() == null ? response.users() : null, response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        executeBatchAsync(Collections.singletonList(this));
    }

    public static void executeBatchAsync(final List<Request> requests) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Request request : requests) {
                    Response response = request.answer();
                    if (request.callback != null) request.callback.onCompleted(response);
                }
            }
        });
    }

    private Response answer() {
        JSONObject account = Session.account;
        if (session == null || !session.isOpened() || account == null) {
            return new Response(null, new FacebookRequestError("OAuthException",
                    "An active access token must be used to query information about the current user."));
        }
        try {
            String id = account.getString("id");
            String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
            if (path.equals("me") || path.startsWith("me/")) path = id + path.substring(2);
            if (httpMethod == HttpMethod.POST) {
                JSONObject post = new JSONObject().put("id", String.valueOf(++lastPostId));
                for (String key : parameters.keySet()) post.put(key, String.valueOf(parameters.get(key)));
                if (!posts.containsKey(path)) posts.put(path, new JSONArray());
                posts.get(path).put(post);
                return new Response(new JSONObject().put("id", post.getString("id")), null);
            }
            String[] fields = parameters.getString("fields", "").split(",");
            if (path.equals(id)) return new Response(pick(account, fields), null);
            JSONArray data = new JSONArray();
            if (path.equals(id + "/friends")) {
                JSONArray friends = account.optJSONArray("friends");
                for (int i = 0; friends != null && i < friends.length(); i++) data.put(pick(friends.getJSONObject(i), fields));
            } else if (posts.containsKey(path)) {
                data = posts.get(path);
            } else {
                return new Response(null, new FacebookRequestError("GraphMethodException", "Unsupported get request: " + path));
            }
            return new Response(new JSONObject().put("data", data), null);
        } catch (JSONException e) {
            return new Response(null, new FacebookRequestError("GraphMethodException", e.getMessage()));
        }
    }

    /** The object's id and those of the fields asked that it has; "picture.type(square)" asks for picture. */
    private static JSONObject pick(JSONObject object, String[] fields) throws JSONException {
        JSONObject picked = new JSONObject().put("id", object.getString("id"));
        for (String field : fields) {
            String name = field.trim().split("[.{]")[0];
            if (object.has(name)) picked.put(name, object.get(name));
        }
        return picked;
    }
}
