/*
 * Implements Router for a dialog fragment by forwarding navigation and dialog requests to the
 * activity the dialog is attached to.
 */
package app.model

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.base.BaseAlertDialogFragment
import com.valdavia.torrentstream.other.extensions.navigateTo
import com.valdavia.torrentstream.other.extensions.showDialog
import app.ui.alertdialog.AlertDialogContent
import app.watch.action.DialogFactory
import kotlin.reflect.KClass

class AlertDialogRouter(private val dialog: BaseAlertDialogFragment<*>) : Router {

    override fun navigateTo(kClass: KClass<out FragmentActivity>, args: Bundle?) {
        // When the dialog is detached, activity is null and the request is silently dropped; the
        // dialog methods below behave the same way.
        dialog.activity?.let { it.navigateTo(kClass, args) }
    }

    /**
     * Going back closes the dialog itself instead of pressing back on the activity.
     */
    override fun navigateBack() {
        dialog.dismiss()
    }

    override fun showDialog(dialogContent: AlertDialogContent) {
        dialog.activity?.let { it.showDialog(dialogContent) }
    }

    override fun showDialog(factory: DialogFactory) {
        dialog.activity?.let { it.showDialog(factory) }
    }

    override fun finish() {

    }
}
