/*
 * Takes a ready user object: a non-null user is stored as the current session without any success
 * callback, and null is reported as a CustomLogin failure.
 */
package studios.codelight.smartloginlibrary;

import studios.codelight.smartloginlibrary.users.SmartUser;
import studios.codelight.smartloginlibrary.util.SmartLoginException;

public class GestLogin extends SmartLogin {
    @Override
    public void login(SmartUser smartUser, SmartLoginConfig config) {
        if (smartUser != null) {

            // save the user session
            UserSessionManager.setUserSession(config.getActivity(), smartUser);

        } else {

            // report that the login failed
            config.getCallback().onLoginFailure(new SmartLoginException("Custom login failed", LoginType.CustomLogin));

        }
    }

}
