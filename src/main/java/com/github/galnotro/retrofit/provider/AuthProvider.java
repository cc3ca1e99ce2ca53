package com.github.galnotro.retrofit.provider;

/**
 * Base class which any custom provider of authorization
 * tokens must extend.
 */
public abstract class AuthProvider {

	/**
	 * Subclasses supply the token value; the scheme is kept separate in getScheme.
	 */
	public abstract String getToken();

	public String getScheme() {
		return "Bearer";
	}
}
