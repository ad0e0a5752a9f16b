// Stand-in for Firebase Remote Config (the library isn't served). Its server is the properties file
// named by the system property "remoteconfig.file"; with none, every fetch fails.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Keeps the last activated values for the process.
 */
public class FirebaseRemoteConfig {

    public static final String FILE_PROPERTY = "remoteconfig.file";

    private static FirebaseRemoteConfig instance;

    private final Properties active = new Properties();
    private FirebaseRemoteConfigSettings settings;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /**
     * Reads the file and activates its values. The result is true when they differ from the active
     * ones; an unset property or unreadable file fails the task and keeps the active values.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        Properties fetched = new Properties();
        try (Reader reader = new InputStreamReader(
                new FileInputStream(System.getProperty(FILE_PROPERTY, "")), StandardCharsets.UTF_8)) {
            fetched.load(reader);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        boolean changed = !fetched.equals(active);
        active.clear();
        active.putAll(fetched);
        return Tasks.forResult(changed);
    }

    /**
     * Returns "" for a key the active values lack.
     */
    public synchronized String getString(String key) {
        return active.getProperty(key, "");
    }
}
