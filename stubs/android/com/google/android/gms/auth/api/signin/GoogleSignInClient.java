/*
 * Stand-in for Google Sign-In's client (play-services-auth), a sign-in service that can't run here.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /**
     * Opens the account chooser; it answers with the chosen account's fields as extras.
     */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .putExtra("requestEmail", options.email)
                .putExtra("requestProfile", options.profile);
    }
}
