package studios.codelight.smartloginlibrary.users;

/**
 * A user signed in with Facebook.
 */
public class SmartFacebookUser extends SmartUser {
}
