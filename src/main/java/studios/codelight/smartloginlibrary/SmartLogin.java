/*
 * Base for each login route, with empty default hooks so subclasses override only what they use;
 * logout returns false unless a subclass replaces it.
 */
package studios.codelight.smartloginlibrary;

import android.content.Context;
import android.content.Intent;

import studios.codelight.smartloginlibrary.users.SmartUser;

public abstract class SmartLogin {

    //Custom Login
    public void login(SmartUser smartUser, SmartLoginConfig config) {
    }

    public void login(SmartLoginConfig config) {
    }

    public void signup(SmartLoginConfig config) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, SmartLoginConfig config) {
    }

    public boolean logout(Context context) {
        return false;
    }

}
