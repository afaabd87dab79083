/*
 * Handles a finished remote config fetch. It reads a JSON version list and ad settings from
 * FirebaseRemoteConfig, stores the ad settings in SharedPrefs through SettingsHolder, and tells
 * the callback whether an update alert is needed.
 */
package app.ads

import app.model.ResultCallback
import app.model.VersionCheckModel
import app.model.VersionModel

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

class VersionListFetchListener(private val settings: SettingsHolder, private val remoteConfig: FirebaseRemoteConfig,
                               private val callback: ResultCallback<VersionCheckModel?>) : OnCompleteListener<Boolean> {
    class VersionListTypeToken : TypeToken<List<VersionModel?>>()

    override fun onComplete(task: Task<Boolean>) {
        /**
         * A failed fetch gives the callback null and leaves all prefs untouched.
         */
        if (!task.isSuccessful) {
            callback.onResult(null)
            return
        }

        val json = remoteConfig.getString("version_list")
        val jsonConverter = GsonBuilder().create()
        val typeToken = VersionListTypeToken().type
        /**
         * A null parse result becomes an empty list, which leads to no alert.
         */
        val list: List<VersionModel?> = jsonConverter.fromJson(json, typeToken) ?: emptyList()
        // fails on a missing entry
        list.forEach { it!! }

        val prefs = settings.prefs
        val alertNeedUpdate = run {
            // The alert is raised only while the stored versionCode is below 7 and some entry is
            // newer. For example, stored 5 with codes 4 and 6 gives true, while stored 8 gives
            // false whatever the list holds.
            if (prefs.versionCode < 7) {
                val newestVersion = list.maxByOrNull { it!!.version_code }

                if (newestVersion != null) {
                    val newerVersions = list.filter { versionModel ->
                        versionModel!!.version_code > prefs.versionCode
                    }
                    newerVersions.isNotEmpty()
                } else {
                    false
                }
            } else {
                false
            }
        }

        val bannerActive = remoteConfig.getBoolean("is_active_banner")
        prefs.isActiveBanner = bannerActive

        val interActive = remoteConfig.getBoolean("is_active_interstitial")
        prefs.isActiveInterstitial = interActive

        val active = remoteConfig.getBoolean("is_active_reward")
        prefs.isActiveReward = active

        val adTimerSecond = remoteConfig.getLong("ad_timer_second").toInt()
        // None (0) would give the ad timer a zero period, which Timer.schedule refuses.
        if (adTimerSecond > 0) prefs.adTimerSecond = adTimerSecond

        val adTimerDelaySecond = remoteConfig.getLong("ad_timer_delay_second").toInt()
        /**
         * Stored as read, so zero is kept here, unlike adTimerSecond.
         */
        prefs.adTimerDelaySecond = adTimerDelaySecond

        /**
         * The first argument is always false; only the second carries the update result.
         */
        val onNeedUpdate = VersionCheckModel(false, alertNeedUpdate)
        callback.onResult(onNeedUpdate)
    }
}
