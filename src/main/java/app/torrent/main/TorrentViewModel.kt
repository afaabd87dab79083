/*
 * Holds one torrent's model and stream helper for a screen, and turns stream callbacks into
 * LiveData values the view observes. registerBus reads the model from the extras bundle, builds
 * the helper with streamListener attached, may start streaming, and seeds the display values from
 * the model. The listener's callbacks copy progress, size, title, file paths and state text into
 * the model and LiveData, broadcasting most model changes through updateTorrentModel.
 * toggleTorrentStream and stopTorrentStream pause or resume the helper and keep the isStopping
 * flag and play button in step.
 */
package app.torrent.main

import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.ads.ResourceHelper
import app.ads.SharedPrefs
import app.ads.data.TorrentModel
import app.base.BaseViewModel
import app.event.EventMessage
import app.model.PlayButtonParams
import app.model.TorrentView
import app.model.WatchButtonParams
import app.helper.TorrentState
import app.helper.TorrentStreamHelper
import com.valdavia.torrentstream.R
import com.valdavia.torrentstream.base.App
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * app supplies the context for the data directory and for starting streams, sharedPrefs is passed
 * only to the stream helper, and strings resolves the state and error texts.
 */
class TorrentViewModel(val app: App, val sharedPrefs: SharedPrefs, val strings: ResourceHelper) : BaseViewModel() {

    /**
     * Created in registerBus; until then, calls made through it are skipped.
     */
    var torrentStream: TorrentStreamHelper? = null
    /**
     * Deserialized from the extras in registerBus; both public actions and most callbacks do
     * nothing while it is null.
     */
    var torrentModel: TorrentModel? = null
    var titleListener: MutableLiveData<String?> = MutableLiveData()
    var sizeListener: MutableLiveData<String?> = MutableLiveData()
    /**
     * Filled by copyText and reset to a dash on stop.
     */
    var peersListener: MutableLiveData<String?> = MutableLiveData()

    var playButtonListener: MutableLiveData<PlayButtonParams?> = MutableLiveData()
    var watchButtonListener: MutableLiveData<WatchButtonParams?> = MutableLiveData()
    var progressListener: MutableLiveData<Int?> = MutableLiveData()
    var progressEnableListener: MutableLiveData<Boolean?> = MutableLiveData()

    /**
     * Carries no data: retry sets Unit on it, so observers react to the event itself.
     */
    var errorListener: MutableLiveData<Unit?> = MutableLiveData()

    var downloadListener: MutableLiveData<String?> = MutableLiveData()
    var uploadListener: MutableLiveData<String?> = MutableLiveData()
    /**
     * remainingTimeListener is filled by openUrl, while downloadListener and uploadListener are
     * filled by showTitledMessage.
     */
    var remainingTimeListener: MutableLiveData<String?> = MutableLiveData()

    var favoriteListener: MutableLiveData<Boolean?> = MutableLiveData()
    var runAnimateListener: MutableLiveData<Boolean?> = MutableLiveData()
    var stateListener: MutableLiveData<String?> = MutableLiveData()

    /**
     * Attached to the stream helper in registerBus. Each callback maps a helper event onto model
     * fields and LiveData: showMessage carries the size text, showMessageRes the progress,
     * openFile the file path, shareText the title, copyText the peers, and openUrl the remaining
     * time.
     */
    var streamListener: TorrentView = object : TorrentView {
        // Left empty, so the showProgress call at the end of stopTorrentStream has no visible
        // effect.
        override fun showProgress() { }

        // Completion marks the model finished, stops the stream, then shows the play button done
        // with isStopping false.
        override fun hideProgress() {
            torrentModel?.run {
                isFinished = true
                updateTorrentModel()
            }
            // stopTorrentStream posts a play button whose isFinish is already true here and whose
            // isStopping is true; the next line overrides it with isStopping false.
            stopTorrentStream()
            playButtonListener.value = PlayButtonParams(isFinish = true, isStopping = false)
        }

        override fun showMessage(title: String) {
            torrentModel?.run {
                // The size text is stored, the model is broadcast, and the view then shows the
                // stored value.
                size = title
                updateTorrentModel()
                sizeListener.value = size
            }
        }

        override fun showMessageRes(res: Int) {
            torrentModel?.run {
                // Progress is stored and shown without broadcasting the model; instead an event
                // keyed by "TorrentDownloadRate" plus the file path is posted, and only once
                // filePath is known.
                progress = res
                progressListener.value = res
                if (!filePath.isNullOrEmpty())
                    eventBus.post(EventMessage("TorrentDownloadRate" + filePath, progress))
            }
        }

        override fun openFile(file: String?) {
            torrentModel?.run {
                filePath = file
                updateTorrentModel()
            }
        }

        override fun shareText(title: String?) {
            torrentModel?.run {
                name = title
                updateTorrentModel()
                titleListener.value = name
            }
        }

        override fun copyText(text: String?) {
            // The peers text goes straight to the view and the model is not touched.
            peersListener.value = text
        }

        override fun openUrl(url: String?) {
            remainingTimeListener.value = url
        }

        override fun showImage(image: ByteArray) {
            // Writes the bytes to a new .torrent file in torrentList under the app's data
            // directory, named after the current local time to the millisecond; the directory is
            // created on first use.
            val path = try {
                val pathDirectory = "${app.applicationContext.applicationInfo.dataDir}/torrentList"
                val file = File(pathDirectory)
                if (!file.exists()) {
                    file.mkdirs()
                }
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                val date = dateFormat.format(Calendar.getInstance().time)
                val filePath = "$pathDirectory/$date.torrent"
                FileOutputStream(filePath).use { fos ->
                    fos.write(image)
                }
                filePath
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                ""
            }
            // Uri.fromFile yields a file-scheme URI, and that string is what the model stores.
            val uri = Uri.fromFile(File(path)).toString()
            torrentModel?.run {
                torrentFileUri = uri
                updateTorrentModel()
            }
        }

        override fun onBufferingCompleted() {
            torrentModel?.run {
                // The bus update is posted only when the flag first flips, but the watch button is
                // refreshed on every call.
                if (!isBufferingCompleted) {
                    isBufferingCompleted = true
                    updateTorrentModel()
                }
                watchButtonListener.value = WatchButtonParams(
                    this.isStream,
                    this.isBufferingCompleted
                )
            }
        }

        override fun retry() {
            errorListener.value = Unit
            // Replaces the state text with the error_click_me string.
            stateListener.value = strings.getStringById(R.string.error_click_me)
        }

        override fun showTitledMessage(title: String?, message: String?) {
            downloadListener.value = title
            uploadListener.value = message
        }

        override fun updateState(state: TorrentState?) {
            // A null state or any state not listed falls back to the exo_track_unknown string.
            val msg = when (state) {
                TorrentState.CHECKING_FILES -> strings.getStringById(R.string.state_checking_files)
                TorrentState.DOWNLOADING_METADATA -> strings.getStringById(R.string.state_downloading_metadata)
                TorrentState.DOWNLOADING -> strings.getStringById(R.string.state_downloading)
                TorrentState.FINISHED -> strings.getStringById(R.string.state_finished)
                TorrentState.SEEDING -> strings.getStringById(R.string.state_seeding)
                TorrentState.ALLOCATING -> strings.getStringById(R.string.state_allocating)
                TorrentState.CHECKING_RESUME_DATA -> strings.getStringById(R.string.state_checking_resume_data)
                else -> strings.getStringById(R.string.exo_track_unknown)
            }

            // Progress is disabled only during the four preparatory states. For example,
            // DOWNLOADING_METADATA gives false, while SEEDING or null gives true.
            val enabled = when (state) {
                TorrentState.DOWNLOADING -> true
                TorrentState.SEEDING -> true
                TorrentState.FINISHED -> true
                TorrentState.CHECKING_FILES, TorrentState.DOWNLOADING_METADATA, TorrentState.ALLOCATING, TorrentState.CHECKING_RESUME_DATA -> false
                else -> {
                    true
                }
            }
            progressEnableListener.value = enabled
            stateListener.value = msg
        }
    }

    /**
     * The body is skipped when extras is null after the base registration.
     */
    override fun registerBus(extra: Bundle?) {
        super.registerBus(extra)
        extras?.run {
            // The non-null cast throws if the key is missing or holds another type.
            torrentModel = extras!!.getSerializable("CONTENT_BUNDLE_TORRENT") as TorrentModel
            runAnimateListener.value = extras!!.getBoolean("CONTENT_BUNDLE_RUN_ANIMATE")
            torrentStream = TorrentStreamHelper(sharedPrefs, strings)
            torrentStream?.listener = streamListener
            torrentModel?.run {
                // A stream starts unless the model is stopping, and a finished model always
                // restarts. Example: isStopping true and isFinished false starts nothing;
                // isStopping true and isFinished true clears both flags, broadcasts the model,
                // then starts the stream.
                if (!this.isStopping || this.isFinished) {
                    if (this.isFinished) {
                        this.isFinished = false
                        this.isStopping = false
                        updateTorrentModel()
                    }
                    torrentStream?.startStream(app.applicationContext, torrentModel!!)
                }
                this.apply {
                    titleListener.value = name
                    sizeListener.value = size
                    favoriteListener.value = this.isFavorite
                    progressListener.value = this.progress
                    watchButtonListener.value = WatchButtonParams(
                        this.isStream,
                        this.isBufferingCompleted
                    )
                    // The play button shows play or pause until completion marks it done.
                    playButtonListener.value = PlayButtonParams(
                        isFinish = false,
                        isStopping = this.isStopping
                    )
                }
            }
        }
    }

    /**
     * Flips between running and stopped: a stopping model restarts the stream on the existing
     * helper, and otherwise the stream is stopped. Either way, the new isStopping is broadcast and
     * shown.
     */
    fun toggleTorrentStream() {
        torrentModel?.run {

            if (this.isStopping) {
                torrentStream?.startStream(app.applicationContext, torrentModel!!)
                this.isStopping = false
            } else {
                // stopTorrentStream runs before isStopping is set and already posts a stopping
                // play button; the post below repeats it with the same flags.
                stopTorrentStream()
                this.isStopping = true
            }
            updateTorrentModel()
            playButtonListener.value = PlayButtonParams(
                this.isFinished,
                this.isStopping
            )
        }
    }

    /**
     * Halts the helper in place rather than discarding it. The download task is cancelled, the
     * session is detached from its listener and paused if running, the timers are cancelled, and
     * the speeds and video URI are cleared; toggleTorrentStream later calls startStream on this
     * same helper.
     */
    fun stopTorrentStream() {
        torrentModel?.run {
            torrentStream?.run {
                downloadTask?.cancel(true)
                torrentSession?.listener = null
                torrentSession?.run {
                    if (!isPaused())
                        pause()
                }
                isRunning = false
                timer?.cancel()
                speedTimerTask?.cancel()
                progressTimerTask?.cancel()
                downloadSpeed = 0f
                uploadSpeed = 0f
                videoUri = null
                listener?.showProgress()
            }
            // Every stat text is reset to a dash and progress is re-enabled, whatever the model
            // state.
            downloadListener.value = "-"
            uploadListener.value = "-"
            remainingTimeListener.value = "-"
            stateListener.value = "-"
            peersListener.value = "-"
            progressEnableListener.value = true
            // The model's isStopping is not changed here; toggleTorrentStream sets it after this
            // call returns.
            this.apply {
                playButtonListener.value = PlayButtonParams(
                    this.isFinished,
                    true
                )
            }
        }
    }

    /**
     * Posts the current model on the event bus under "UpdateTorrentModel" and changes no local
     * state.
     */
    fun updateTorrentModel() {
        eventBus.post(EventMessage("UpdateTorrentModel", torrentModel))
    }

}
