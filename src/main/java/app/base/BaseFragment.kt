/*
 * Base fragment that creates its typed view model while attaching, keeps one inflated root view
 * for its lifetime, and runs the subclass setup hooks only the first time a view is created. Over
 * the lifecycle the view model gets its extras from arguments, the child fragment manager as
 * router, a FragmentRouter as navigator and the host activity on resume. It is registered on the
 * event bus at first view creation and unregistered in onDestroy. Loading state and permission
 * results are delegated to the view model, and toolbar params are pushed to the host activity.
 */
package app.base

import app.model.FragmentRouter
import app.model.LoadingState
import app.ui.toolbar.ToolbarParams
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import dagger.android.support.AndroidSupportInjection
import java.lang.reflect.ParameterizedType
import javax.inject.Inject

abstract class BaseFragment<VM : BaseViewModel> : Fragment(), LoadingState {

    @Inject lateinit var viewModelFactory: ViewModelProviderFactory

    lateinit var viewModel: VM
    var container: ViewGroup? = null
    private var rootView: View? = null
    /**
     * Guards the one-time setup in onViewCreated. It stays true for this fragment instance even
     * after its view is destroyed and recreated.
     */
    private var initialized = false

    abstract fun getLayoutId(): Int

    open fun getToolbarProperties(): ToolbarParams? = null

    open fun initViews() { }

    open fun initData() { }

    open fun setListeners() { }

    open fun setReceivers() { }

    open fun onViewDestroyed() { }

    open fun shouldClearMenu() = true

    override fun isLoading() = viewModel.isLoading()

    override fun isEmpty() = viewModel.isEmpty()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val router = FragmentRouter(this)
        viewModel.navigator = router

        val toolbarProperties = getToolbarProperties()
        // The host must be a BaseActivity here, otherwise the cast throws ClassCastException.
        if (toolbarProperties != null) {
            (activity as BaseActivity<*>).applyProperties(toolbarProperties)
        }

        if (!initialized) {
            initialized = true

            viewModel.registerBus(savedInstanceState)
            initViews()
            initData()
            setListeners()
            setReceivers()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This relies on onAttach having already created the view model, since attach comes before
        // create in the fragment lifecycle.
        viewModel.extras = arguments
    }

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)

        // Injection and the view model lookup happen before super.onAttach. The isInitialized
        // check keeps the existing instance when the fragment is attached again.
        if (!::viewModel.isInitialized) {
            viewModel = ViewModelProviders.of(this, viewModelFactory).get(
                (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>
            )
        }

        super.onAttach(context)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // fails early when the view model has not been created
        viewModel
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        viewModel.handlePermissionResult(requestCode, permissions, grantResults)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // By default the menu is cleared before this fragment adds its own items. Override
        // shouldClearMenu to keep items added elsewhere.
        if (shouldClearMenu()) menu.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        this.container = container

        // The layout is inflated only once, and later calls return the same view. This keeps the
        // views set up by the one-time setup as the ones that are shown.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false)
        }
        viewModel.router = childFragmentManager
        return rootView
    }

    override fun onResume() {
        super.onResume()
        viewModel.activity = activity

        isLoading()
        viewModel.onResumeHook()
    }

    override fun onPause() {
        if (activity is BaseActivity<*>) {
            isLoading()
        }
        viewModel.onPauseHook()
        super.onPause()
    }

    override fun onDestroy() {
        viewModel.unregisterBus()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // fails early when the view model has not been created
        viewModel
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onViewDestroyed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // fails early when the view model has not been created
        viewModel
    }

    /**
     * JvmName gives this function a JVM name distinct from getViewModel, which the viewModel
     * property already generates.
     */
    @JvmName("requireViewModel")
    fun getViewModel(): VM = viewModel

}
