/*
 * Passes the results of a login attempt back to the caller and supplies the users for custom login
 * and signup.
 */
package studios.codelight.smartloginlibrary;

import studios.codelight.smartloginlibrary.users.SmartUser;
import studios.codelight.smartloginlibrary.util.SmartLoginException;

public interface SmartLoginCallbacks {

    void onLoginSuccess(SmartUser loggedInUser);

    void onLoginFailure(SmartLoginException e);

    SmartUser doCustomLogin();
    SmartUser doCustomSignup();

}
