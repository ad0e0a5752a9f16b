package com.jalleza.videodownloader.interfaces;

/**
 * Called by RemoteConfig once every fetched value has been applied and stored.
 */
public interface RemoteConfigEvents {
    boolean isComplete();
}
