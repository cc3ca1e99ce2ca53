package studios.codelight.smartloginlibrary.users;

/**
 * A user signed in with Google.
 */
public class SmartGoogleUser extends SmartUser {
}
