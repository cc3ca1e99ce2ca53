/*
 * Stand-in for the Facebook SDK's login (a sign-in service that can't run here). The login
 * screen answers through the activity result: the access token ("access_token") and the
 * user's profile as Graph API JSON ("me"), or RESULT_CANCELED.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final int REQUEST_CODE = 64206;

    private static LoginManager instance;

    private AccessToken current;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((Results) callbackManager).callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN)
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions)), REQUEST_CODE);
    }

    public void logOut() {
        current = null;
    }

    public static class Results implements CallbackManager {
        FacebookCallback<LoginResult> callback;

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return false;
            }
            if (resultCode != Activity.RESULT_OK || data == null) {
                callback.onCancel();
                return true;
            }
            try {
                // The token and profile are read from the result's extras, where the real SDK's
                // access token carries no profile.
                AccessToken token = new AccessToken(data.getStringExtra("access_token"), new JSONObject(data.getStringExtra("me")));
                getInstance().current = token;
                callback.onSuccess(new LoginResult(token));
            } catch (JSONException | NullPointerException e) {
                callback.onError(new FacebookException("Facebook login failed"));
            }
            return true;
        }
    }
}
