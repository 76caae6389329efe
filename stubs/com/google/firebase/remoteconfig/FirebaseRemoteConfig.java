// Stand-in for Firebase Remote Config (not served here). With no Firebase server, fetchAndActivate reads a local
// JSON file of key -> string value, e.g. {"quotesMakerAdsConfig": "{\"adsPerClick\": 2, ...}"}, whose path is
// the Java system property "remoteconfig.file" (-Dremoteconfig.file=/path/config.json). With the property unset
// or empty, or the file unreadable, the returned task fails, as a fetch without network does.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private JSONObject values = new JSONObject();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        String path = System.getProperty("remoteconfig.file", "");
        try {
            if (path.isEmpty()) throw new IOException("remoteconfig.file is not set");
            values = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
            return Tasks.forResult(true);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    // A key that is missing gives "", as the real default for strings.
    public String getString(String key) {
        return values.optString(key, "");
    }
}
