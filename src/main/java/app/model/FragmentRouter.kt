/*
 * Implements Router for a fragment by forwarding navigation, back presses and dialogs to the
 * fragment's activity. When no activity is attached, each call is skipped.
 */
package app.model

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.valdavia.torrentstream.other.extensions.navigateTo
import com.valdavia.torrentstream.other.extensions.showDialog
import app.base.BaseActivity
import app.base.BaseFragment
import app.ui.alertdialog.AlertDialogContent
import app.watch.action.DialogFactory
import kotlin.reflect.KClass

class FragmentRouter(private val fragment: BaseFragment<*>) : Router {

    override fun showDialog(factory: DialogFactory) {
        // -1 means the factory has no container yet, so it gets the id of this fragment's
        // container view; for example, a fragment in a container with id X makes the factory show
        // its dialog in X. The !! throws if the fragment has no container.
        if (factory.containerId == -1) {
            factory.containerId = fragment.container!!.id
        }
        // The containerId is already written at this point even if the activity is null and
        // nothing is shown.
        fragment.activity?.let { it.showDialog(factory) }
    }

    override fun finish() {
        if (fragment.activity != null) {
            // Only casts the host activity; the result is not used
            val actionDispatchingActivity = fragment.activity as BaseActivity<*>
        }
    }

    override fun navigateTo(kClass: KClass<out FragmentActivity>, args: Bundle?) {
        fragment.activity?.let { it.navigateTo(kClass, args) }
    }

    override fun navigateBack() {
        fragment.activity?.onBackPressed()
    }

    override fun showDialog(dialogContent: AlertDialogContent) {
        fragment.activity?.let { it.showDialog(dialogContent) }
    }
}
