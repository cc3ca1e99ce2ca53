/*
 * Callback pair reporting a synced device or a sync error message.
 */
package com.github.galnotro.push;

import com.github.galnotro.push.api.Device;

public interface DeviceSyncListener {

    void onDeviceSynced(Device device);

    void onDeviceSyncError(String errorMessage);

}
