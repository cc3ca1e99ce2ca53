/*
 * Stand-in for the Facebook SDK's Graph API response (sign-in service); the app reads the
 * answered JSON from the callback's first argument.
 */
package com.facebook;

public class GraphResponse {
}
