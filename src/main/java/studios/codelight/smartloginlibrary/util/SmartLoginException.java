/*
 * Checked exception that records which LoginType raised it, optionally with a cause and a failure
 * flag.
 */
package studios.codelight.smartloginlibrary.util;

import studios.codelight.smartloginlibrary.LoginType;

/**
 * SMART - LIBRARY
 * Exception carrying the login type that raised it.
 */

public class SmartLoginException extends Exception {

    private LoginType loginType;
    /**
     * Stays false unless the constructor taking a boolean is used; the other constructors leave it
     * at its default.
     */
    private boolean isFail;

    public SmartLoginException(String message, LoginType loginType) {
        super(message);
        this.loginType = loginType;
    }

    public SmartLoginException(String message, boolean failed, LoginType loginType) {
        super(message);
        this.loginType = loginType;
        this.isFail = failed;
    }


    /**
     * Keeps the underlying throwable as the cause so its stack trace is chained to this exception.
     */
    public SmartLoginException(String message, Throwable cause, LoginType loginType) {
        super(message, cause);
        this.loginType = loginType;
    }

    public LoginType getLoginType() {
        return this.loginType;
    }

    public boolean getIsFail() {
        return this.isFail;
    }
}
