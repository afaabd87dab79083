/*
 * Implements Router for an activity: navigation and dialogs go to the host activity through shared
 * extension functions, while back presses go to the wrapped activity. finish does nothing.
 */
package app.model

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.valdavia.torrentstream.other.extensions.navigateTo
import com.valdavia.torrentstream.other.extensions.showDialog
import app.base.BaseActivity
import app.ui.alertdialog.AlertDialogContent
import app.watch.action.DialogFactory
import kotlin.reflect.KClass

class ActivityRouter(private val activity: BaseActivity<*>, private val host: BaseActivity<*>) : Router {
    override fun navigateTo(kClass: KClass<out FragmentActivity>, args: Bundle?) {
        host.navigateTo(kClass, args)
    }

    override fun finish() {

    }

    /**
     * Uses activity rather than host, so the back press acts on the wrapped activity even when a
     * different host was passed.
     */
    override fun navigateBack() {
        activity.onBackPressed()
    }

    override fun showDialog(dialogContent: AlertDialogContent) {
        host.showDialog(dialogContent)
    }

    override fun showDialog(factory: DialogFactory) {
        host.showDialog(factory)
    }
}
