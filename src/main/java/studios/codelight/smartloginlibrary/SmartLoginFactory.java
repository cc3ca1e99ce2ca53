/*
 * Maps a login type to a new flow object: Facebook, Google and GestLogin each get their own class,
 * and every other type gets CustomLogin.
 */
package studios.codelight.smartloginlibrary;

public class SmartLoginFactory {

    public static SmartLogin build(LoginType loginType) {
        switch (loginType) {
            case Facebook:
                return new FacebookLogin();
            case Google:
                return new GoogleLogin();
            case GestLogin:
                return new GestLogin();
            default:
                return new CustomLogin();
        }
    }
}
