/*
 * Stand-in for a Google account (play-services-auth), read from the sign-in screen's result.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

public class GoogleSignInAccount {

    public static final String EXTRA_ID = "id";

    private final Intent data;

    GoogleSignInAccount(Intent data) {
        this.data = data;
    }

    public String getId() {
        return data.getStringExtra(EXTRA_ID);
    }

    /**
     * Reads the extra even when email was not requested, where the real account gives null.
     */
    public String getEmail() {
        return data.getStringExtra("email");
    }

    public String getDisplayName() {
        return data.getStringExtra("displayName");
    }

    public String getGivenName() {
        return data.getStringExtra("givenName");
    }

    public String getFamilyName() {
        return data.getStringExtra("familyName");
    }

    public Uri getPhotoUrl() {
        String photo = data.getStringExtra("photoUrl");
        return photo == null ? null : Uri.parse(photo);
    }
}
