/*
 * Opens the settings screen through the side-menu row tagged 2 and checks that the download-limit
 * spinner, the DHT switch and the folder chooser write their choices into SharedPrefs. The prefs
 * getter builds a new SharedPrefs over the application on every access, so each read shows what
 * the fragment has stored by then. A pref seeded before openSettings is what the screen shows when
 * its view is first built.
 */
package app.torrent.main

import android.Manifest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.ads.SharedPrefs
import com.github.angads25.filepicker.model.DialogConfigs
import com.github.angads25.filepicker.view.FilePickerDialog
import com.valdavia.torrentstream.R
import com.valdavia.torrentstream.base.App
import com.valdavia.torrentstream.component.LeftMenuItem
import com.valdavia.torrentstream.ui.main.ACMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The settings screen, opened from the side menu, saves each choice. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private val app get() = RuntimeEnvironment.getApplication() as App
    private val prefs get() = SharedPrefs(app)

    /**
     * Builds ACMain directly, without the splash, and clicks the first child of llLeftMenu that is
     * a LeftMenuItem tagged 2. first throws if no child matches. Idling lets the fragment
     * transaction commit; without it the container holds no SettingsFragment and the cast fails.
     */
    private fun openSettings(): SettingsFragment {
        val main = Robolectric.buildActivity(ACMain::class.java).setup().get()
        val menu = main.findViewById<ViewGroup>(R.id.llLeftMenu)
        (0 until menu.childCount).map { menu.getChildAt(it) }.first { it is LeftMenuItem && it.tag == 2 }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return main.supportFragmentManager.findFragmentById(R.id.container) as SettingsFragment
    }

    @Test
    fun choicesAreSaved() {
        // Index 1 is stored before the screen exists, so the spinner must start from the stored
        // value rather than from its own first entry.
        prefs.downloadLimit = 1
        val view = openSettings().requireView()
        val spinner = view.findViewById<Spinner>(R.id.spDownloadLimit)
        // The stored index is shown as its label.
        val labels = app.resources.getStringArray(R.array.download_limits_rate)
        assertEquals(labels[1], spinner.selectedView.findViewById<TextView>(R.id.tvName).text)

        // The selection listener runs only once the looper is idled, so the pref is read after the
        // idle.
        spinner.setSelection(2)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, prefs.downloadLimit)

        val dht = view.findViewById<SwitchCompat>(R.id.swDht)
        // A click flips the switch, and the saved flag must equal the new checked state. Since one
        // click leaves it false, the switch started out on.
        dht.performClick()
        assertEquals(dht.isChecked, prefs.dhtEnabled)
        assertFalse(prefs.dhtEnabled)
    }

    @Test
    fun folderIsChosenInTheFileChooser() {
        val fragment = openSettings()
        val path = fragment.requireView().findViewById<View>(R.id.tvDownloadPath)
        // Read permission is granted before the click, so the path view opens the picker dialog,
        // which must be set to choose directories.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        path.performClick()
        val dialog = ShadowDialog.getLatestDialog() as FilePickerDialog
        assertEquals(DialogConfigs.DIR_SELECT, dialog.properties.selection_type)

        // What the chooser hands back on "select".
        val dir = File(app.filesDir, "movies").apply { mkdirs() }
        // The callback is built over the fragment's own view model. Handing it one directory path
        // must update both the stored downloadDir and the text of the path view.
        FileChooserCallback(fragment.viewModel).onSelectedFilePaths(arrayOf(dir.path))
        assertEquals(dir, prefs.downloadDir)
        assertEquals(dir.path, (path as TextView).text)
    }
}
