/*
 * Keeps a list of torrent models stored as JSON strings in shared preferences, publishes it and
 * related state through LiveData, and reacts to tagged bus events on the main thread. registerBus
 * loads the saved list and, if the extras carry a stream URL, starts the add flow. The event
 * handlers add, replace or delete entries matched by URL, and each change writes the whole list
 * back. Opening the add screen depends on a storage permission check, so pendingContent holds the
 * content until that check passes; the pause hook and the "PermissionGranted" event retry it.
 */
package app.torrent.main

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valdavia.torrentstream.R
import com.valdavia.torrentstream.base.App
import app.base.BaseViewModel
import app.event.EventMessage
import app.model.RequestCode
import app.model.TorrentAddContent
import app.model.WatchTorrentParams
import com.valdavia.torrentstream.other.extensions.addFragment
import app.ads.AdsManager
import app.ads.PermissionHelper
import app.ads.ResourceHelper
import app.ads.SharedPrefs
import app.ads.data.TorrentModel
import com.valdavia.torrentstream.ui.other.ACPlayer
import java.io.File
import com.github.angads25.filepicker.model.DialogConfigs
import com.github.angads25.filepicker.model.DialogProperties
import com.github.angads25.filepicker.view.FilePickerDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TorrentListFragment(
    private val sharedPrefs: SharedPrefs,
    private val strings: ResourceHelper,
    val app: App,
    val permissions: PermissionHelper,
    private val adsRep: AdsManager
) : BaseViewModel() {
    /**
     * Set once to the torrents list itself, so later additions, replacements and removals change
     * the published list in place without a new value being set.
     */
    var torrentsLiveData = MutableLiveData<ArrayList<TorrentModel>>()
    var selectedTorrentLiveData = MutableLiveData<TorrentModel>()
    var favoriteLiveData = MutableLiveData<Boolean>()
    var messageLiveData = MutableLiveData<String>()

    /**
     * Backing list in insertion order; it is persisted in this same order by saveTorrents.
     */
    private val torrents = ArrayList<TorrentModel>()

    var isFavorite = false
    /**
     * Content waiting for the add screen; showAddFragment clears it only after the permission
     * check passes and the fragment is added.
     */
    private var pendingContent: TorrentAddContent? = null

    override fun registerBus(extras: Bundle?) {
        super.registerBus(extras)

        val converter = Gson()
        // Each stored string is parsed as one TorrentModel; if no set is stored, the list starts
        // empty.
        val savedTorrents = sharedPrefs.savedTorrents?.map {
            converter.fromJson<TorrentModel>(it, object : TypeToken<TorrentModel>() {}.type)
        }?.toCollection(ArrayList()) ?: arrayListOf()

        for (model in savedTorrents) {
            torrents.add(model)
        }

        torrentsLiveData.value = torrents

        /*
        * if we came here, which means that intent arrived to our app
        * */
        val intent = this.extras
        // Extras carrying "CONTENT_STREAM_URL" open the add flow for that URL right away; without
        // that key nothing is queued.
        if (intent != null) {
            val url = intent.getString("CONTENT_STREAM_URL")
            if (url != null) {
                pendingContent = TorrentAddContent(url)
                showAddFragment(pendingContent!!)
            }
        }
    }

    /**
     * Republishes the favorite flag and retries any add still pending, for example one held back
     * by the permission check.
     */
    override fun onPauseHook() {
        favoriteLiveData.value = isFavorite
        if (pendingContent != null) {
            showAddFragment(pendingContent!!)
        }
    }

    /**
     * saveing our torrents data to SharedPref
     */
    private fun saveTorrents() {
        val converter = Gson()
        // Serializes every model in list order, so the stored set mirrors the current list after
        // each change.
        val torrentsData: ArrayList<String> = torrents.mapTo(ArrayList()) { model -> converter.toJson(model) }
        sharedPrefs.savedTorrents = torrentsData
    }

    /**
     * Receiving Event from some class to @TorrentListFragment Class , based on the tag.
     * Distributing next actions based on the arriving Event
     *
     * @param item - Event , extending [EventMessage]
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventReceived(item: EventMessage<*>) {
        when (item.tag) {
            "SelectFavorite" -> {
                // The event value must be a Boolean, or the cast throws.
                isFavorite = item.value as Boolean
                favoriteLiveData.value = isFavorite
            }
            "TorrentAddFileExporer" -> {
                //in the case we have to select a .torrent file we will redirect the action to FilePickerDialog
                val model: TorrentAddContent = (item.value as TorrentAddContent)


                //initialize file chooser
                val config = DialogProperties()
                // Limits the picker to one file with the "torrent" extension, using the default
                // directory as root, start point and error fallback.
                config.selection_mode = DialogConfigs.SINGLE_MODE
                config.selection_type = DialogConfigs.FILE_SELECT
                config.root = File(DialogConfigs.DEFAULT_DIR)
                config.offset = File(DialogConfigs.DEFAULT_DIR)
                config.error_dir = File(DialogConfigs.DEFAULT_DIR)
                config.extensions = arrayOf("torrent")


                //configurate file chooser
                val dialog = FilePickerDialog(activity, config)
                dialog?.setTitle(strings.getStringById(R.string.select_torrent_file))


                //showing the chooser to the user
                dialog?.show()

                //listen for the file selected by the user
                dialog?.setDialogSelectionListener(TorrentFileHandler(this, model))

                //listen for the user cancelling the file selection
                dialog?.setOnCancelListener(DownloadCancelListener(this, model))
            }
            "PermissionGranted" -> {
                // Falls back to empty content when nothing is pending.
                showAddFragment(pendingContent ?: TorrentAddContent())
            }
            "PermissionDenied" -> {
                Toast.makeText(app.applicationContext, strings.getStringById(R.string.desct_permission), Toast.LENGTH_LONG).show()
            }
            "TorrentIntentMainToFragment" -> {
                val url = item.value as String
                // Only stores the URL; the add screen opens later, from the pause hook or a
                // "PermissionGranted" event.
                pendingContent = TorrentAddContent(url)
            }
            "DeletedTorrent" -> {
                val deletedModel: TorrentModel = (item.value as TorrentModel)
                var deletedIndex = -1
                for ((index, model) in torrents.withIndex()) {
                    // Only the first URL match counts: with URLs [a, b, a], deleting a removes
                    // index 0, and the message gets that URL.
                    if (deletedIndex == -1 && deletedModel.url == model.url) {
                        messageLiveData.value = torrents[index].url
                        deletedIndex = index
                    }
                }

                // When no URL matches, the list and the stored data stay unchanged.
                if (deletedIndex != -1) {
                    torrents.removeAt(deletedIndex)
                    saveTorrents()
                }
            }
            "WatchTorrent" -> {
                //opening vide player activity
                val bundle = Bundle().apply {
                    // The value must be a WatchTorrentParams; its URI, rate and name become the
                    // player's bundle extras.
                    with(item.value as WatchTorrentParams) {
                        putString("CONTENT_BUNDLE_KEY_URI", videoUri)
                        putInt("CONTENT_BUNDLE_KEY_RATE", downloadRate)
                        putString("CONTENT_BUNDLE_KEY_NAME", videoName)
                    }
                }
                navigator?.navigateTo(ACPlayer::class, bundle)
            }
            "UpdateTorrentModel" -> {
                val model: TorrentModel = (item.value as TorrentModel)

                var updatedIndex = -1
                for ((index, _model) in torrents.withIndex()) {
                    // Replaces only the first entry whose URL matches; with URLs [a, b, a], an
                    // update for a changes index 0 and leaves index 2 as it was.
                    if (updatedIndex == -1 && model.url == _model.url) {
                        updatedIndex = index
                    }
                }

                if (updatedIndex != -1) {
                    torrents[updatedIndex] = model
                    saveTorrents()
                }
            }
            "TorrentAdded" -> {
                //storing the info about the added torrent, prepering the data for set to torrents list
                val model: TorrentAddContent = (item.value as TorrentAddContent)

                val _model: TorrentModel = TorrentModel().apply {
                    // Throws if the added content has no torrent URL; the save path comes from the
                    // current download location setting.
                    url = model.torrentUrl!!
                    isStream = model.isStream
                    path = sharedPrefs.settingDownloadLocation.path
                }
                selectedTorrentLiveData.value = _model

                // Appended even if an entry with the same URL exists, so the delete and update
                // handlers then reach only the first of them.
                torrents.add(_model)
                saveTorrents()
                adsRep.showInterstitialAd()
            }
        }
    }

    fun showAddFragment(content: TorrentAddContent) {
        // The fragment is built and shown only when this check returns true for both storage
        // permissions.
        if (permissions.checkAndRequestPermissions(
                arrayOf(
                    permissions.readStoragePermission,
                    permissions.writeStoragePermission
                ), RequestCode.MULTIPLE.requestCode
            )
        ) {
            val bundle = Bundle().apply {
                putSerializable("CONTENT_TORRENT_ADD", content)
            }

            val fragment = AddTorrentFragment().apply {
                arguments = bundle
            }

            addFragment(fragment, containerId = R.id.container_main)
            // Cleared only here, so content held back by the permission check stays pending for
            // the next retry.
            pendingContent = null
        }
    }
}
