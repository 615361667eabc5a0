// Stand-in for Facebook's LoginButton: not the real library; Facebook sign-in is not rebuilt.
// A click signs in at once: it makes a new AccessToken current and hands the registered callback
// onSuccess with it. With the JVM system property facebook.stub.cancel=true the click calls
// onCancel instead. The property facebook.stub.token fixes the token text (else a random UUID).
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LoginButton extends Button {

    private List<String> readPermissions = new ArrayList<>();
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> logIn());
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = new ArrayList<>(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void logIn() {
        if (callback == null) {
            return;
        }
        if (Boolean.getBoolean("facebook.stub.cancel")) {
            callback.onCancel();
            return;
        }
        AccessToken token = new AccessToken(System.getProperty("facebook.stub.token", UUID.randomUUID().toString()));
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
    }
}
