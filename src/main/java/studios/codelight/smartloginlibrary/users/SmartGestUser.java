package studios.codelight.smartloginlibrary.users;

/**
 * A user a guest.
 */
public class SmartGestUser extends SmartUser {
}
