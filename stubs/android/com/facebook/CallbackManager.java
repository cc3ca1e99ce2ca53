/*
 * Stand-in for the Facebook SDK (a sign-in service that can't run here): hands the login
 * screen's activity result to the registered callback.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new com.facebook.login.LoginManager.Results();
        }
    }
}
