package studios.codelight.smartloginlibrary;

/**
 * E-mail and phone login: the screens talk to the server themselves, so no hook is overridden.
 */
public class CustomLogin extends SmartLogin {
}
