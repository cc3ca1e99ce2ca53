/*
 * Contract for items that expose a phone number as a string.
 */
package com.normelor.common.data;

public interface Dialable {
    String getPhoneNumber();
}
