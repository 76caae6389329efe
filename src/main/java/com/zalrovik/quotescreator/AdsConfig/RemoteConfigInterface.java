package com.zalrovik.quotescreator.AdsConfig;

/**
 * Callback interface for Firebase Remote Config fetch.
 * 
 * <p>Called when the remote config fetch has finished, whether the
 * remote data or the offline fallback config was loaded.</p>
 */
public interface RemoteConfigInterface {
    /**
     * Called once the remote or the offline config is in place, on success and on failure alike.
     */
    void getSuccessRemoteConfigData();
}
