/*
 * Contract for items with boxed Float coordinates, possibly null, and an address.
 */
package com.normelor.common.data;

public interface Locatable {
    Float getLatitude();

    Float getLongitude();

    String getAddress();
}
