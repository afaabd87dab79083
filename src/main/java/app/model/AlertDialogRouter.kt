package app.model

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import ads.mediation.loader.ih1
import app.base.BaseAlertDialogFragment
import app.ui.alertdialog.AlertDialogContent
import app.watch.action.DialogFactory
import kotlin.reflect.KClass

class AlertDialogRouter(private val dialog: BaseAlertDialogFragment<*>) : Router {

    /**
     * Requests are dropped when the dialog has no activity attached.
     */
    override fun navigateTo(kClass: KClass<out FragmentActivity>, args: Bundle?) {
        dialog.activity?.let { ih1.a(it, kClass, args) }
    }

    override fun navigateBack() {
        // Back closes this dialog without ignoring its action or its result.
        dialog.close(ignoreAction = false, ignoreResult = false)
    }

    override fun showDialog(dialogContent: AlertDialogContent) {
        dialog.activity?.let { ih1.a(it, dialogContent) }
    }

    override fun showDialog(factory: DialogFactory) {
        dialog.activity?.let { ih1.a(it, factory) }
    }

    /**
     * Has no effect. navigateBack is what closes the dialog.
     */
    override fun finish() {

    }
}
