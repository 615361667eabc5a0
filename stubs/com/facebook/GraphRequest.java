// Stand-in for Facebook's GraphRequest: not the real library; Facebook's servers are not
// reached. A "me" request answers, on the main thread, with a profile read from JVM system
// properties, limited to the fields the "fields" parameter names:
//   facebook.stub.id, facebook.stub.name, facebook.stub.first_name, facebook.stub.last_name,
//   facebook.stub.email, facebook.stub.gender, facebook.stub.birthday (MM/dd/yyyy).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private static final String[][] PROFILE = {
            {"id", "100000000000001"},
            {"name", "Sam Tester"},
            {"first_name", "Sam"},
            {"last_name", "Tester"},
            {"email", "sam.tester@example.com"},
            {"gender", "male"},
            {"birthday", "06/15/1990"},
    };

    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = buildProfile();
            callback.onCompleted(me, new GraphResponse(me));
        });
    }

    private JSONObject buildProfile() {
        String fields = parameters.getString("fields");
        String wanted = fields == null ? null : "," + fields.replace(" ", "") + ",";
        JSONObject me = new JSONObject();
        try {
            for (String[] field : PROFILE) {
                if (wanted == null || wanted.contains("," + field[0] + ",")) {
                    me.put(field[0], System.getProperty("facebook.stub." + field[0], field[1]));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return me;
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
