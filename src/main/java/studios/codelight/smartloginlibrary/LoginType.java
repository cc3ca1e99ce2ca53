/*
 * Names each login route; failures carry one to identify their source.
 */
package studios.codelight.smartloginlibrary;

public enum LoginType {

    Facebook,
    Google,
    CustomLogin,
    CustomSignup,
    GestLogin

}
