/*
 * Copies stored transfer settings into live data each time the screen registers, so observers see
 * the saved limits, buffer rate, download folder and switches. Other code, such as the folder
 * dialog callback, writes the preferences and updates these fields.
 */
package app.torrent.main

import android.annotation.SuppressLint
import android.os.Bundle
import app.ads.ResourceHelper
import app.ads.SharedPrefs
import com.valdavia.torrentstream.R
import app.base.BaseViewModel
import app.model.SettingRates
import androidx.lifecycle.MutableLiveData

class SettingsViewModel(
    val sharedPrefs: SharedPrefs,
    val strings: ResourceHelper) : BaseViewModel() {

    val downloadLimit = MutableLiveData<SettingRates>()
    val uploadLimit = MutableLiveData<SettingRates>()
    val streamBufferRate = MutableLiveData<SettingRates>()
    val downloadPath = MutableLiveData<String>()
    val dhtEnabled = MutableLiveData<Boolean>()
    val encryptionEnabled = MutableLiveData<Boolean>()

    @SuppressLint("ResourceType")
    override fun registerBus(viewState: Bundle?) {
        super.registerBus(viewState)
        // Each rate pairs the stored value with the labels from its string array resource, so the
        // view can show the matching option.
        streamBufferRate.value = SettingRates(sharedPrefs.streamBufferRate, strings.getStringArrayById(R.array.stream_buffer_rate))
        downloadLimit.value = SettingRates(sharedPrefs.downloadLimit, strings.getStringArrayById(R.array.download_limits_rate))
        uploadLimit.value = SettingRates(sharedPrefs.uploadLimit, strings.getStringArrayById(R.array.upload_limits_rate))
        downloadPath.value = sharedPrefs.downloadDir.path
        dhtEnabled.value = sharedPrefs.dhtEnabled
        encryptionEnabled.value = sharedPrefs.encryptionEnabled

    }
}
