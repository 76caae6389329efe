// Stand-in for the Google Mobile Ads SDK's InitializationStatus (not served here): nobody reads it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
