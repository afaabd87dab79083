/*
 * Base view model shared by the activity and fragment bases. It holds the navigation and context
 * fields those bases fill in, registers itself on an EventBus, and turns permission results into
 * event messages posted on that bus.
 */
package app.base

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import app.event.EventMessage
import app.model.LoadingState
import app.model.RequestCode
import app.model.Router
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class BaseViewModel : ViewModel(), LoadingState {

    var extras: Bundle? = null

    lateinit var router: FragmentManager

    var navigator: Router? = null

    var activity: Activity? = null

    /**
     * Must be assigned before registerBus, unregisterBus or handlePermissionResult runs, or the
     * lateinit access throws.
     */
    lateinit var eventBus: EventBus

    open fun registerBus(savedInstanceState: Bundle?) {
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
    }

    open fun unregisterBus() {
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this)
        }
    }

    open fun handlePermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            RequestCode.MULTIPLE.requestCode -> {
                // An empty result array, as from a cancelled request, counts as denied. So does a
                // result such as [GRANTED, DENIED], because a single entry that is not granted is
                // enough.
                val isDenied = grantResults.isEmpty() || grantResults.any { it != PackageManager.PERMISSION_GRANTED }

                when (isDenied) {
                    true -> eventBus.post(EventMessage("PermissionDenied", requestCode))
                    else -> eventBus.post(EventMessage("PermissionGranted", requestCode))
                }
            }
        }
    }

    /**
     * With these defaults a LoadingState is never loading, so BaseActivity's onBackPressed lets
     * the press through.
     */
    override fun isLoading() = false

    override fun isEmpty() = true

    override fun onCleared() { navigator?.finish() }

    open fun onResumeHook() { }

    open fun onPauseHook() { }

    /**
     * EventBus only registers classes that have at least one subscriber method.
     * */
    @Suppress("EmptyFunctionBlock")
    @Subscribe
    fun onDummyBusEvent(dummy: Unit) { }

}
