/*
 * Stand-in for Firebase instance id's result (push service).
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
