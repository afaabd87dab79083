/*
 * Wraps one private SharedPreferences file with typed getters and setters. Each setter writes
 * through at once with apply(), and each getter reads the file again, so this object caches no
 * value. Booleans and ints go through small helpers, and a string list is stored as one string
 * joined with the NUL character. The purchase flag alone stands behind five names, and the
 * purchased SKU key stands behind three, so a write through any of those names is seen through all
 * of them.
 */
package app.ads

import android.content.Context
import android.os.Environment
import com.valdavia.torrentstream.base.App
import java.io.File

/**
 * The app's stored settings and flags, kept in one SharedPreferences file. Some values are read
 * under more than one name by their callers.
 */
class SharedPrefs(private val app: App) {

    private val prefs = app.getSharedPreferences("torrent_stream_prefs", Context.MODE_PRIVATE)

    private fun bool(key: String, default: Boolean) = prefs.getBoolean(key, default)
    private fun put(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    private fun int(key: String, default: Int) = prefs.getInt(key, default)
    private fun put(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    /**
     * A missing key gives null, but an empty stored string gives an empty list, because the single
     * empty piece from the split is filtered out. Empty entries never survive a round trip, and an
     * entry that contains the NUL character comes back split in two.
     */
    private fun list(key: String) = prefs.getString(key, null)?.let { ArrayList(it.split('\u0000').filter { s -> s.isNotEmpty() }) }
    /**
     * A null list is written as a null string, so the getter reads it back as null; an empty list
     * is written as an empty string and comes back as an empty list.
     */
    private fun put(key: String, value: List<String>?) = prefs.edit().putString(key, value?.joinToString("\u0000")).apply()

    fun isPurchased() = bool("purchased", false)
    fun setPurchased(purchased: Boolean) = put("purchased", purchased)
    fun isPremium() = isPurchased()
    var isInSubscription: Boolean
        get() = isPurchased()
        set(value) = setPurchased(value)
    val isSponsor: Boolean get() = isPurchased()

    var purchasedSkuList: ArrayList<String>?
        get() = list("purchased_skus")
        set(value) = put("purchased_skus", value)
    var purchasedSkus: List<String>?
        get() = purchasedSkuList
        set(value) = put("purchased_skus", value)
    var sponsorNames: List<String>?
        get() = purchasedSkuList
        set(value) = put("purchased_skus", value)
    var skuDetails: String?
        get() = prefs.getString("sku_details", null)
        set(value) = prefs.edit().putString("sku_details", value).apply()

    /**
     * Ad flags default to on until a stored value turns them off.
     */
    var adsEnabled: Boolean
        get() = bool("active_interstitial", true)
        set(value) = put("active_interstitial", value)
    var isActiveInterstitial: Boolean
        get() = adsEnabled
        set(value) { adsEnabled = value }
    fun isAdEnabled() = adsEnabled
    var isActiveReward: Boolean
        get() = bool("active_reward", true)
        set(value) = put("active_reward", value)
    fun isRewardedAllowed() = isActiveReward
    var isActiveBanner: Boolean
        get() = bool("active_banner", true)
        set(value) = put("active_banner", value)
    val isBannerEnabled: Boolean get() = isActiveBanner
    /**
     * The 60 and 180 second defaults apply until a value is stored.
     */
    var adTimerDelaySecond: Int
        get() = int("ad_timer_delay_second", 60)
        set(value) = put("ad_timer_delay_second", value)
    val initialDelay: Int get() = adTimerDelaySecond
    var adTimerSecond: Int
        get() = int("ad_timer_second", 180)
        set(value) = put("ad_timer_second", value)
    val intervalSeconds: Int get() = adTimerSecond

    /** The installed version of the app. */
    @Suppress("DEPRECATION")
    val versionCode: Int get() = app.packageManager.getPackageInfo(app.packageName, 0).versionCode

    var savedTorrents: ArrayList<String>?
        get() = list("saved_torrents")
        set(value) = put("saved_torrents", value)

    /**
     * The fallback is the app's external Downloads folder, or a Download folder in internal
     * storage when that is unavailable. Only an explicit set stores a path, so the fallback is
     * worked out again on every read.
     */
    var downloadDir: File
        get() = prefs.getString("download_dir", null)?.let { File(it) }
            ?: app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: File(app.filesDir, "Download")
        set(value) = prefs.edit().putString("download_dir", value.path).apply()
    val settingDownloadLocation: File get() = downloadDir

    /** Indexes into R.array.stream_buffer_rate, download_limits_rate and upload_limits_rate. */
    var streamBufferRate: Int
        get() = int("stream_buffer_rate", 1)
        set(value) = put("stream_buffer_rate", value)
    var downloadLimit: Int
        get() = int("download_limit", 0)
        set(value) = put("download_limit", value)
    var uploadLimit: Int
        get() = int("upload_limit", 0)
        set(value) = put("upload_limit", value)
    var dhtEnabled: Boolean
        get() = bool("dht_enabled", true)
        set(value) = put("dht_enabled", value)
    var encryptionEnabled: Boolean
        get() = bool("encryption_enabled", false)
        set(value) = put("encryption_enabled", value)
}
