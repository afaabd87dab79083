package app.model

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import ads.mediation.loader.ih1
import app.base.BaseActivity
import app.ui.alertdialog.AlertDialogContent
import app.watch.action.DialogFactory
import kotlin.reflect.KClass

/**
 * activity handles back presses, and host launches screens and dialogs. The two may differ.
 */
class ActivityRouter(private val activity: BaseActivity<*>, private val host: BaseActivity<*>) : Router {
    override fun navigateTo(kClass: KClass<out FragmentActivity>, args: Bundle?) {
        ih1.a(host, kClass, args)
    }

    /**
     * Has no effect. Callers get no finish from this router.
     */
    override fun finish() {

    }

    override fun navigateBack() {
        activity.onBackPressed()
    }

    override fun showDialog(dialogContent: AlertDialogContent) {
        ih1.a(host, dialogContent)
    }

    override fun showDialog(factory: DialogFactory) {
        ih1.a(host, factory)
    }
}
