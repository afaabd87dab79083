/*
 * Shows an alert dialog whose icon and message come from the AlertDialogContent published by
 * AlertDialogViewModel. getDialogContent and getLayoutId supply the content and layout, while
 * setReceivers subscribes to the view model's LiveData and rewrites the image and message views on
 * each emission. A null emission leaves both views untouched.
 */
package app.ui.alertdialog

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.base.BaseAlertDialogFragment
import com.valdavia.torrentstream.other.extensions.observe
import com.valdavia.torrentstream.R
import com.valdavia.torrentstream.component.TextView

class AlertDialogFragment : BaseAlertDialogFragment<AlertDialogViewModel>() {
    override fun getDialogContent(): AlertDialogContent? {
        // Null when the view model has not loaded content from the extras.
        return viewModel.dialogContent
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_alert_dialog
    }

    override fun setReceivers() {
        // requireView throws if the fragment has no view, so this observer may only run while the
        // view exists.
        observe(viewModel.dialogContentLiveData) {
            // Without an explicit icon, the type chooses it: SUCCESS shows the check drawable,
            // DELETE shows the delete drawable, NONE hides the image, and ALERT keeps whatever the
            // layout sets. A content with iconRes set uses that resource whatever its type, so
            // DELETE with an explicit icon still shows the explicit one.
            if (it != null && it.iconRes == -1) {
                when (it.type) {
                    AlertType.SUCCESS -> {
                        (requireView().findViewById<AppCompatImageView>(R.id.imType))
                            .setImageResource(R.drawable.ic_checked)
                    }
                    AlertType.NONE -> {
                        (requireView().findViewById<AppCompatImageView>(R.id.imType)).visibility = View.GONE
                    }
                    AlertType.DELETE -> {
                        (requireView().findViewById<AppCompatImageView>(R.id.imType))
                            .setImageResource(R.drawable.ic_delete)
                    }
                    else -> {

                    }
                }
            } else if (it != null) {
                (requireView().findViewById<AppCompatImageView>(R.id.imType))
                    .setImageResource(it.iconRes)
            }
            // An empty message leaves tvMessage with the layout's own text.
            if (it != null && it.message.isNotEmpty()) {
                (requireView().findViewById<TextView>(R.id.tvMessage)).text = it.message
            }

        }
    }

    override fun setListeners() {

    }
}
