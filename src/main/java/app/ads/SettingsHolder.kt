/*
 * Holds the SharedPrefs instance that VersionListFetchListener reads and writes through prefs.
 */
package app.ads

class SettingsHolder(val prefs: SharedPrefs) {
}
