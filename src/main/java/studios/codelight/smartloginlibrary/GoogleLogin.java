/*
 * Runs Google sign-in through an activity result. login takes the activity from the config, builds
 * a client asking for email and profile, and starts the sign-in screen with request code 322. The
 * result comes back to that activity, which has to pass it to onActivityResult here along with the
 * config. A successful account becomes a SmartGoogleUser that is saved as the session before
 * onLoginSuccess fires, and any ApiException ends in onLoginFailure.
 */
package studios.codelight.smartloginlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import studios.codelight.smartloginlibrary.users.SmartGoogleUser;
import studios.codelight.smartloginlibrary.util.SmartLoginException;
import studios.codelight.smartloginlibrary.util.UserUtil;

public class GoogleLogin extends SmartLogin {
    GoogleSignInClient googleSignInClient;
    Activity activity;

    @Override
    public void login(SmartLoginConfig config) {
        // configureGoogleClient replaces this client from the config with one built from fixed
        // options, so the config's client settings do not take effect.
        googleSignInClient = config.getGoogleApiClient();
        activity = config.getActivity();
        configureGoogleClient();
    }

    private void configureGoogleClient() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();

        googleSignInClient = GoogleSignIn.getClient(activity, gso);

        signInToGoogle();
    }

    public void signInToGoogle() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // 322 is the Google sign-in request code
        activity.startActivityForResult(signInIntent, 322);

    }

    @Override
    public boolean logout(Context context) {

        // Clears only the session type and key from the shared prefs file; the cart entries that
        // CartManager keeps in the same file remain.
        try {
            SharedPreferences userPrefs = context.getSharedPreferences("codelight_studios_user_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = userPrefs.edit();
            editor.remove("user_type");
            editor.remove("user_session_key");
            editor.apply();
            return true;
        } catch (Exception e) {
            Log.e("GoogleLogin", e.getMessage());
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, SmartLoginConfig config) {
        super.onActivityResult(requestCode, resultCode, data, config);
        Task<GoogleSignInAccount> task;
        // Results with any other request code are ignored. The session is saved before the success
        // callback, so the callback can already read it.
        if (requestCode == 322) {
            task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful
                GoogleSignInAccount account = task.getResult(ApiException.class);

                SmartGoogleUser googleUser = UserUtil.populateGoogleUser(account);

                // save current user session
                UserSessionManager.setUserSession(config.getActivity(), googleUser);


                config.getCallback().onLoginSuccess(googleUser);

            } catch (ApiException e) {

                Log.e("@@@@@@@@@@@ewrrrrrrrrr", e.toString());

                // Google Sign In failed
                Log.w("TAG", "Google sign in failed", e);
                Log.d("GOOGLE SIGN IN", requestCode + "");
                config.getCallback().onLoginFailure(new SmartLoginException("Google login failed", LoginType.Google));
            }
        }
    }

}
