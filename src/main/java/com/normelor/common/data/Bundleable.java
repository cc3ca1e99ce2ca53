/*
 * Contract for objects that can write themselves into an Android Bundle.
 */
package com.normelor.common.data;

import android.os.Bundle;

public interface Bundleable {
    Bundle toBundle();
}
