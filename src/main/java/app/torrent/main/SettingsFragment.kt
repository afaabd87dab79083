/*
 * Binds the settings screen to SettingsViewModel. setReceivers fills each control from the view
 * model's LiveData, and the listeners write every change straight to the view model's SharedPrefs.
 * The two switches and the folder row get their listeners once, in setListeners. Each spinner gets
 * a new adapter and listener from bind every time its LiveData emits. Every observer unwraps with
 * !!, so a null value from these LiveData throws.
 */
package app.torrent.main

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import androidx.appcompat.widget.SwitchCompat
import app.base.BaseFragment
import app.model.SettingRates
import app.torrent.adapter.StringArrayAdapter
import app.ui.toolbar.ToolbarParams
import com.github.angads25.filepicker.model.DialogConfigs
import com.github.angads25.filepicker.model.DialogProperties
import com.github.angads25.filepicker.view.FilePickerDialog
import com.valdavia.torrentstream.R
import com.valdavia.torrentstream.component.TextView
import com.valdavia.torrentstream.other.extensions.observe

/**
 * The settings screen (opened from the side menu): every change is saved into
 * SharedPrefs at once, where the engine reads it.
 */
class SettingsFragment : BaseFragment<SettingsViewModel>() {

    override fun getLayoutId(): Int = R.layout.fr_settings

    override fun getToolbarProperties(): ToolbarParams? = ToolbarParams(R.string.settings)

    override fun setListeners() {
        val prefs = viewModel.sharedPrefs
        // The switches save on every change of checked state. That includes changes made by the
        // observers below, which then write the same value back.
        find<SwitchCompat>(R.id.swDht).setOnCheckedChangeListener { _, checked -> prefs.dhtEnabled = checked }
        find<SwitchCompat>(R.id.swEncryption).setOnCheckedChangeListener { _, checked -> prefs.encryptionEnabled = checked }
        // The chosen folder is saved and shown by FileChooserCallback.
        find<TextView>(R.id.tvDownloadPath).setOnClickListener {
            val properties = DialogProperties()
            // DIR_SELECT limits the picker to folders.
            properties.selection_type = DialogConfigs.DIR_SELECT
            val dialog = FilePickerDialog(requireActivity(), properties)
            dialog.setDialogSelectionListener(FileChooserCallback(viewModel))
            dialog.show()
        }
    }

    override fun setReceivers() {
        val prefs = viewModel.sharedPrefs
        // Each emission rebinds the spinner from scratch; the previous adapter and listener are
        // replaced.
        observe(viewModel.streamBufferRate) { bind(R.id.spStreamBufferRate, it!!) { index -> prefs.streamBufferRate = index } }
        observe(viewModel.downloadLimit) { bind(R.id.spDownloadLimit, it!!) { index -> prefs.downloadLimit = index } }
        observe(viewModel.uploadLimit) { bind(R.id.spUploadLimit, it!!) { index -> prefs.uploadLimit = index } }
        observe(viewModel.downloadPath) { find<TextView>(R.id.tvDownloadPath).text = it }
        observe(viewModel.dhtEnabled) { find<SwitchCompat>(R.id.swDht).isChecked = it!! }
        observe(viewModel.encryptionEnabled) { find<SwitchCompat>(R.id.swEncryption).isChecked = it!! }
    }

    /**
     * Looks views up in the fragment's root view. requireView throws if called before the view
     * exists or after it is destroyed.
     */
    private fun <T : View> find(id: Int): T = requireView().findViewById(id)

    // The spinner lists the rate labels, starts on the stored index and saves every choice.
    private fun bind(id: Int, rates: SettingRates, save: (Int) -> Unit) {
        val spinner = find<Spinner>(id)
        spinner.adapter = StringArrayAdapter(requireContext(), rates.array, R.layout.item_string_array, R.id.tvName)
        spinner.setSelection(rates.index)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The index is kept on the SettingRates object as well as in SharedPrefs, so a
                // later rebind with the same object starts on the new position. For example,
                // picking the third label stores 2 in both places.
                rates.index = position
                save(position)
            }

            // When the selection is cleared there is nothing to save, and the stored index stays
            // as it was.
            override fun onNothingSelected(parent: AdapterView<*>?) { }
        }
    }
}
