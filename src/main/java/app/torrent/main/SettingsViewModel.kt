package app.torrent.main

import android.annotation.SuppressLint
import android.os.Bundle
import app.ads.ResourceHelper
import app.ads.SharedPrefs
import com.valdavia.torrentstream.R
import app.base.BaseViewModel
import app.model.SettingRates

class SettingsViewModel(
    val sharedPrefs: SharedPrefs,
    val strings: ResourceHelper) : BaseViewModel() {

    val downloadLimit = e.o.q<SettingRates>()
    val uploadLimit = e.o.q<SettingRates>()
    val streamBufferRate = e.o.q<SettingRates>()
    val downloadPath = e.o.q<String>()
    val dhtEnabled = e.o.q<Boolean>()
    val encryptionEnabled = e.o.q<Boolean>()

    @SuppressLint("ResourceType")
    override fun registerBus(viewState: Bundle?) {
        super.registerBus(viewState)
        // Each SettingRates pairs the stored preference with its label array from resources, so
        // stored values and arrays must stay in step.
        streamBufferRate.a(SettingRates(sharedPrefs.streamBufferRate, strings.getStringArrayById(R.array.stream_buffer_rate)))
        downloadLimit.a(SettingRates(sharedPrefs.downloadLimit, strings.getStringArrayById(R.array.download_limits_rate)))
        uploadLimit.a(SettingRates(sharedPrefs.uploadLimit, strings.getStringArrayById(R.array.upload_limits_rate)))
        // The path is published as a String rather than a File, matching FileChooserCallback's
        // later updates.
        downloadPath.a(sharedPrefs.downloadDir.path)
        dhtEnabled.a(sharedPrefs.dhtEnabled)
        encryptionEnabled.a(sharedPrefs.encryptionEnabled)

    }
}
