package studios.codelight.smartloginlibrary;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;

/**
 * What a login flow needs from its host: the activity that starts the providers' screens and
 * the callbacks that hear the outcome.
 */
public class SmartLoginConfig {

    private final Activity activity;
    private SmartLoginCallbacks callback;
    private GoogleSignInClient googleApiClient;

    public SmartLoginConfig(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public SmartLoginCallbacks getCallback() {
        return callback;
    }

    public void setCallback(SmartLoginCallbacks callback) {
        this.callback = callback;
    }

    public GoogleSignInClient getGoogleApiClient() {
        return googleApiClient;
    }
}
