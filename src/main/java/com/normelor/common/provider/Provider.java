package com.normelor.common.provider;

import android.content.Context;
import android.util.Log;

import androidx.collection.ArraySet;

import java.util.Set;

/**
 * Provide common library required data
 */
public abstract class Provider {

    /**
     * Get application context
     *
     * @return Application context
     */
    public abstract Context getApplicationContext();

    /**
     * Is application debug?
     *
     * @return {@code true} if application is debug, {@code false} otherwise
     */
    public Boolean isDebug() {
        // Reports debug by default; subclasses override this to report the real build state.
        return true;
    }

    /**
     * Which logging log level to ignore?
     *
     * @return logging levels which must be ignored
     */
    public Set<Integer> ignoredLogLevels() {
        // By default verbose, debug and info are ignored, so only warn, error and assert messages
        // pass.
        Set<Integer> ignoredLoggingLevels = new ArraySet<>();
        ignoredLoggingLevels.add(Log.VERBOSE);
        ignoredLoggingLevels.add(Log.DEBUG);
        ignoredLoggingLevels.add(Log.INFO);

        return ignoredLoggingLevels;
    }
}
