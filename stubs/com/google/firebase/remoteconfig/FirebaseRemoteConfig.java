/*
 * STAND-IN for com.google.firebase:firebase-config's FirebaseRemoteConfig, which is not served on
 * Maven Central and has no Firebase project behind it here. It has only the members the app calls.
 * Its values come from a local Java properties file: the one a test names with setSource(File),
 * else the one the system property "remoteconfig.file" names. With neither, fetchAndActivate()
 * fails, as the real one does when offline.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static File source;

    private final Properties active = new Properties();

    /**
     * Unlike Firebase, which throws when no default FirebaseApp is initialized, this stub always
     * returns one shared instance.
     */
    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Names the file the next fetch reads; null falls back to the system property. */
    public static void setSource(File file) {
        source = file;
    }

    /** Reads the source and activates its values; the result tells whether they changed. */
    public Task<Boolean> fetchAndActivate() {
        // Reads the file on every call and returns an already completed task, unlike Firebase,
        // which fetches asynchronously and throttles fetches by a minimum interval.
        String property = System.getProperty("remoteconfig.file");
        File file = source != null ? source : property != null ? new File(property) : null;
        if (file == null) {
            return Tasks.forException(new IOException("no remote config source"));
        }
        Properties fetched = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            fetched.load(in);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        boolean changed = !fetched.equals(active);
        active.clear();
        active.putAll(fetched);
        return Tasks.forResult(changed);
    }

    public String getString(String key) {
        return active.getProperty(key, "");
    }

    public boolean getBoolean(String key) {
        return TRUE.matcher(getString(key).trim()).matches();
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
