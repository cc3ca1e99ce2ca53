/*
 * Contract for items that supply an avatar letter and color string.
 */
package com.normelor.common.data;

public interface Avatarable {
    String getAvatarLetter();
    String getAvatarColor();
}
