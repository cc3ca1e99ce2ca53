/*
 * Stand-in for the Facebook SDK (sign-in service): the token of a signed-in user, with the
 * profile the Graph API gives for it.
 */
package com.facebook;

import org.json.JSONObject;

public class AccessToken {

    private final String token;
    final JSONObject me;

    public AccessToken(String token, JSONObject me) {
        this.token = token;
        this.me = me;
    }

    public String getToken() {
        return token;
    }
}
