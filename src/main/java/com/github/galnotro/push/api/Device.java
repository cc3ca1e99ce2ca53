package com.github.galnotro.push.api;

/**
 * A device registered for pushes, as a device sync reports it (DeviceSyncListener).
 */
public class Device {
}
