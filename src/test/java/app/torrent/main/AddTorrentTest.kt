/*
 * Exercises adding a torrent from the main screen under Robolectric. It covers permission handling
 * for the add button, the dialog's clipboard, file and abort paths, the rows and saved models
 * after confirming, and links handed to the app through the splash screen. The helpers find
 * MainFragment in container_main, its child AddTorrentFragment, the dialog's description text and
 * the saved torrents decoded from SharedPrefs, while Launch supplies the activities and the looper
 * idling.
 */
package app.torrent.main

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import app.ads.data.TorrentModel
import app.model.RequestCode
import app.model.TorrentAddContent
import com.github.angads25.filepicker.view.FilePickerDialog
import com.google.gson.Gson
import com.valdavia.torrentstream.Launch
import com.valdavia.torrentstream.Launch.app
import com.valdavia.torrentstream.Launch.idle
import com.valdavia.torrentstream.R
import com.valdavia.torrentstream.ui.main.ACMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Adding a torrent through FRMain, TorrentListFragment and the add dialog. */
@RunWith(RobolectricTestRunner::class)
class AddTorrentTest {
    /**
     * Its 40 hex digits form a well-formed info hash, with display name one.
     */
    private val magnet = "magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567&dn=one"

    /**
     * Grants both storage permissions. Without them the add button requests permissions instead of
     * opening the dialog, as the denied test shows.
     */
    private fun grant() = shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)

    private fun list(main: ACMain) = main.supportFragmentManager.findFragmentById(R.id.container_main) as MainFragment

    private fun dialog(main: ACMain) =
        list(main).childFragmentManager.fragments.filterIsInstance<AddTorrentFragment>().singleOrNull()

    private fun openDialog(main: ACMain): AddTorrentFragment {
        list(main).requireView().findViewById<android.view.View>(R.id.addTorrent).performClick(); idle()
        return dialog(main)!!
    }

    private fun clip(text: String?) {
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // null clears the clipboard, which drives the no_clipboard branch.
        if (text == null) clipboard.clearPrimaryClip() else clipboard.setPrimaryClip(ClipData.newPlainText("", text))
    }

    private fun description(dialog: AddTorrentFragment) = dialog.requireView().findViewById<TextView>(R.id.tvTorrentDesct)

    /**
     * savedTorrents holds one Gson JSON string per TorrentModel. The !! fails when nothing was
     * ever saved, a case the abort test checks as null.
     */
    private fun saved() = app.component.sharedPrefsProvider.get().savedTorrents!!.map { Gson().fromJson(it, TorrentModel::class.java) }

    @Test
    fun magnetFromTheClipboardBecomesASavedRow() {
        grant()
        val main = Launch.main()
        val dialog = openDialog(main)
        clip(magnet)
        // Pasting a magnet puts it in the description and enables the positive button.
        dialog.requireView().findViewById<TextView>(R.id.tvMagnet).performClick(); idle()
        assertEquals(magnet, description(dialog).text.toString())
        assertTrue(dialog.btnPositive!!.isEnabled)
        // Unchecking stream before confirming is what makes the saved isStream false.
        dialog.requireView().findViewById<AppCompatCheckBox>(R.id.cbStream).isChecked = false
        dialog.btnPositive!!.performClick(); idle()

        assertNull(dialog(main))
        assertEquals(1, list(main).requireView().findViewById<LinearLayout>(R.id.llTorrent).childCount)
        val model = saved().single()
        assertEquals(magnet, model.url)
        assertEquals(false, model.isStream)
        // The saved path is the download folder from SharedPrefs, and the list shows exactly one
        // row.
        assertEquals(app.component.sharedPrefsProvider.get().downloadDir.path, model.path)
    }

    @Test
    fun clipboardWithoutAMagnetOrEmptyShowsTheErrorInRed() {
        grant()
        val dialog = openDialog(Launch.main())
        clip("just some text")
        dialog.requireView().findViewById<TextView>(R.id.tvMagnet).performClick(); idle()
        assertEquals(app.getString(R.string.no_magnet), description(dialog).text.toString())
        // Text without a magnet shows the no_magnet message in cp_red.
        assertEquals(ContextCompat.getColor(app, R.color.cp_red), description(dialog).currentTextColor)

        clip(null)
        dialog.requireView().findViewById<TextView>(R.id.tvMagnet).performClick(); idle()
        assertEquals(app.getString(R.string.no_clipboard), description(dialog).text.toString())

        // Abort closes the dialog and adds nothing.
        dialog.btnNegative!!.performClick(); idle()
        // savedTorrents is null, not an empty list: aborting saves nothing at all.
        assertNull(app.component.sharedPrefsProvider.get().savedTorrents)
    }

    @Test
    fun deniedStorageShowsAToastAndGrantedOpensTheDialog() {
        val main = Launch.main()
        list(main).requireView().findViewById<android.view.View>(R.id.addTorrent).performClick(); idle()
        assertNull(dialog(main))
        val request = shadowOf(main).lastRequestedPermission
        // The click asks for permissions under RequestCode.MULTIPLE, and the answers are then fed
        // back by hand. With the first permission denied, a toast appears and nothing opens; with
        // both granted, the dialog opens.
        assertEquals(RequestCode.MULTIPLE.requestCode, request.requestCode)

        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED)); idle()
        assertEquals(app.getString(R.string.desct_permission), ShadowToast.getTextOfLatestToast())
        assertNull(dialog(main))

        grant()
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED)); idle()
        assertTrue(dialog(main) != null)
    }

    @Test
    fun torrentFileIsCopiedAndACancelledChooserReopensTheDialog() {
        grant()
        val main = Launch.main()
        // Choosing a file closes the dialog and shows the file chooser, and cancelling the chooser
        // brings the dialog back.
        openDialog(main).requireView().findViewById<TextView>(R.id.tvFile).performClick(); idle()
        assertNull(dialog(main))
        val chooser = ShadowDialog.getLatestDialog() as FilePickerDialog
        assertTrue(chooser.isShowing)
        chooser.cancel(); idle()
        assertTrue(dialog(main) != null)
        dialog(main)!!.dismiss(); idle()

        // A chosen file is copied into the app's data dir under a time-stamp name.
        val torrent = File.createTempFile("chosen", ".torrent").apply { writeBytes(ByteArray(3000) { it.toByte() }) }
        val vm = list(main).viewModel
        // The handler is called directly, as the chooser would call it. The dialog then shows the
        // URI of a copy in the data dir's torrentList folder, with identical bytes.
        TorrentFileHandler(vm, TorrentAddContent()).onSelectedFilePaths(arrayOf(torrent.path)); idle()
        val copied = File(Uri.parse(description(dialog(main)!!).text.toString()).path!!)
        assertEquals(File(app.applicationInfo.dataDir, "torrentList"), copied.parentFile)
        assertTrue(torrent.readBytes().contentEquals(copied.readBytes()))
        dialog(main)!!.dismiss(); idle()

        // A file that cannot be read is handed on as it is.
        TorrentFileHandler(vm, TorrentAddContent()).onSelectedFilePaths(arrayOf("/no/such/file.torrent")); idle()
        // An unreadable path is not copied; its file URI goes to the dialog unchanged.
        assertEquals("file:///no/such/file.torrent", description(dialog(main)!!).text.toString())
    }

    @Test
    fun linkHandedToTheAppOpensTheDialogWithIt() {
        grant()
        // A VIEW intent with the magnet goes through the splash screen to ACMain, whose dialog
        // opens holding the link.
        val controller = Launch.next<ACMain>(Launch.splash(Launch.viewIntent(magnet)))
        val main = controller.get()
        assertEquals(magnet, description(dialog(main)!!).text.toString())
        dialog(main)!!.dismiss(); idle()

        // A second link while the main screen runs goes over the bus; the dialog opens at the next pause.
        val second = "magnet:?xt=urn:btih:89abcdef0123456789abcdef0123456789abcdef&dn=two"
        val splash = Launch.splash(Launch.viewIntent(second))
        // The splash finishes at once and starts no activity, so the link reaches ACMain only
        // through the bus.
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
        controller.pause(); idle()
        assertEquals(second, description(dialog(main)!!).text.toString())
    }
}
