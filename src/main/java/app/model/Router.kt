/*
 * Shared contract implemented by the activity, fragment and dialog routers, so callers can
 * navigate, go back or show dialogs without knowing the host.
 */
package app.model

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.ui.alertdialog.AlertDialogContent
import app.watch.action.DialogFactory
import kotlin.reflect.KClass

interface Router {
    fun navigateTo(kClass: KClass<out FragmentActivity>, args:Bundle?)
    fun finish()
    fun navigateBack()
    fun showDialog(dialogContent: AlertDialogContent)
    fun showDialog(factory: DialogFactory)
}
