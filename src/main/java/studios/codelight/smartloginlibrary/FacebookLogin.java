/*
 * Runs a Facebook sign-in. login registers a callback with the SDK's login manager and asks for
 * the profile and e-mail read permissions, and the host forwards its activity result through
 * onActivityResult to the callback manager. On success, a Graph "me" request builds a
 * SmartFacebookUser, stores it as the session and reports it; a cancel or an SDK error is reported
 * as a login failure. logout signs out of the SDK and removes two keys from the library's shared
 * preferences.
 */
package studios.codelight.smartloginlibrary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import studios.codelight.smartloginlibrary.users.SmartFacebookUser;
import studios.codelight.smartloginlibrary.util.SmartLoginException;

public class FacebookLogin extends SmartLogin {
    CallbackManager callbackManager;

    @Override
    public void login(final SmartLoginConfig config) {
        // A new callback manager is made on each login, and onActivityResult forwards to it, so
        // login must run before any result is forwarded.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (me, response) -> {
                    SmartFacebookUser facebookUser = new SmartFacebookUser();
                    // With no default, a missing id becomes an empty string, while the other
                    // fields fall back to null.
                    facebookUser.setSocialId(me.optString("id"));
                    facebookUser.setName(me.optString("name", null));
                    facebookUser.setFirstName(me.optString("first_name", null));
                    facebookUser.setLastName(me.optString("last_name", null));
                    facebookUser.setEmail(me.optString("email", null));
                    facebookUser.setProfileImage(me.optString("picture", null));

                    // The sign-up screen reads the user back from the session.
                    UserSessionManager.setUserSession(config.getActivity(), facebookUser);
                    config.getCallback().onLoginSuccess(facebookUser);
                });
                Bundle parameters = new Bundle();
                // Only these fields are requested, and they are the same names the callback above
                // reads.
                parameters.putString("fields", "id,name,first_name,last_name,email,picture");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // A cancel goes to the same failure callback as an error; it passes false where an
                // error passes true.
                config.getCallback().onLoginFailure(new SmartLoginException("Facebook login cancelled", false, LoginType.Facebook));
            }

            @Override
            public void onError(FacebookException error) {
                config.getCallback().onLoginFailure(new SmartLoginException(error.getMessage(), true, LoginType.Facebook));
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(config.getActivity(), Arrays.asList("public_profile", "email"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, SmartLoginConfig config) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean logout(Context context) {
        try {
            LoginManager.getInstance().logOut();
            // Only the user type and session keys are removed; any other entries in that
            // preferences file stay.
            SharedPreferences.Editor editor = context.getSharedPreferences("codelight_studios_user_prefs", Context.MODE_PRIVATE).edit();
            editor.remove("user_type");
            editor.remove("user_session_key");
            editor.apply();
            return true;
        } catch (Exception e) {
            Log.e("FacebookLogin", e.getMessage());
            return false;
        }
    }
}
