/*
 * Dialog for adding a torrent, either by handing off to a file explorer or by reading a magnet
 * link from the clipboard. Clicks write into the view model's addContent and post to its LiveData,
 * and observers update the description text, stream checkbox and positive button. Submitting
 * copies the checkbox into addContent, posts a "TorrentAdded" event and emits torrentLiveData,
 * whose observer dismisses the dialog.
 */
package app.torrent.main

import com.valdavia.torrentstream.other.extensions.observe
import android.content.ClipboardManager
import android.content.Context
import androidx.appcompat.widget.AppCompatCheckBox
import app.base.BaseAlertDialogFragment
import app.event.EventMessage
import app.ui.alertdialog.AlertDialogAction
import app.ui.alertdialog.AlertDialogContent
import com.valdavia.torrentstream.R
import com.valdavia.torrentstream.component.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

class AddTorrentFragment :
    BaseAlertDialogFragment<AddTorrentViewModel>() {

    override fun getLayoutId(): Int = R.layout.fr_torrent_add

    override fun setListeners() {
        requireView().findViewById<TextView>(R.id.tvFile).setOnClickListener {
            // Posts a file-explorer request carrying the current addContent, then emits
            // torrentLiveData so the dialog dismisses itself.
            viewModel.eventBus.post(EventMessage("TorrentAddFileExporer", viewModel.addContent))
            viewModel.torrentLiveData.value = Unit
        }
        requireView().findViewById<TextView>(R.id.tvMagnet).setOnClickListener {
            val vm = viewModel
            // If the clipboard service comes back null, the click shows no text and no error.
            val clipboard = vm.app.applicationContext
                .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            if (clipboard != null) {
                if (clipboard.hasPrimaryClip() && clipboard.primaryClipDescription != null) {
                    if (clipboard.primaryClipDescription!!.hasMimeType("text/plain")) {
                        // Only clipboard text that is a magnet link is accepted
                        val text = clipboard.primaryClip?.getItemAt(0)?.text.toString()
                        if (text.startsWith("magnet:?")) {
                            vm.addContent?.torrentUrl = text
                            // Re-posting the same object runs the addContentLiveData observer,
                            // which shows the link and re-evaluates the positive button.
                            vm.addContentLiveData.value = vm.addContent
                            return@setOnClickListener
                        }
                        vm.errorLiveData.value = vm.strings.getStringById(R.string.no_magnet)
                        return@setOnClickListener
                    }
                }
                // Reached when there is no clip or description, or the clip is not plain text,
                // such as a copied image.
                vm.errorLiveData.value = vm.strings.getStringById(R.string.no_clipboard)
            }
        }
    }

    override fun setReceivers() {
        observe(viewModel.torrentLiveData) { dismiss() }
        observe(viewModel.errorLiveData) {
            requireView().findViewById<TextView>(R.id.tvTorrentDesct).apply {
                // Errors appear in red in the description field, and the addContent observer later
                // resets the colour to black.
                setTextColor(ContextCompat.getColor(requireContext(), R.color.cp_red))
                text = it
            }
        }
        observe(viewModel.addContentLiveData) {
            requireView().findViewById<TextView>(R.id.tvTorrentDesct).setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.cp_black
                )
            )
            // The non-null assertion requires addContentLiveData never to be set to null, and the
            // checkbox mirrors the stored isStream.
            requireView().findViewById<AppCompatCheckBox>(R.id.cbStream).isChecked = it!!.isStream
            // An empty URL leaves the previous description text as it was.
            if (it.torrentUrl.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.tvTorrentDesct).text = "${it.torrentUrl}"
            }

            // A URL equal to a placeholder or error string, such as the no_magnet text, keeps the
            // button disabled.
            btnPositive?.setButtonEnabled(
                it.torrentUrl.isNotEmpty()
                        && it.torrentUrl != getString(R.string.torrent_added_empty)
                        && it.torrentUrl != getString(R.string.no_clipboard)
                        && it.torrentUrl != getString(R.string.no_magnet)
            )
        }
    }

    override fun getDialogContent(): AlertDialogContent {
        val content = AlertDialogContent()
        content.showCloseButton = false
        // The second (positive) button takes the start label and the action that submits the torrent.
        content.secondButtonTextRes = R.string.start_stream
        content.secondAction = object : AlertDialogAction() {
            override fun apply(target: DialogFragment) {
                viewModel.addContent?.let {
                    // The checkbox is read at submit time, so a toggle after choosing the link is
                    // kept; this is skipped when addContent is null.
                    it.isStream = requireView().findViewById<AppCompatCheckBox>(R.id.cbStream).isChecked
                }
                viewModel.eventBus.post(EventMessage("TorrentAdded", viewModel.addContent))
                viewModel.torrentLiveData.value = Unit
            }
        }
        content.firstButtonTextRes = R.string.general_abort
        // The abort action runs no code of its own.
        content.firstAction = object : AlertDialogAction() {
            override fun apply(target: DialogFragment) {
            }
        }
        return content
    }
}
