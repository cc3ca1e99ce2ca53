/*
 * Contract exposing an object id string alongside equals for comparing items.
 */
package com.normelor.common.data;

public interface Diffable {
    String getObjectId();

    boolean equals(Object other);
}
