/*
 * Base activity that injects itself through the application's activity injector, inflates the
 * subclass layout, sets the toolbar as the action bar and creates the typed view model before
 * running the subclass setup hooks. onCreate fills the view model's router, navigator and extras
 * and registers it on the event bus, then calls initViews, initData, setListeners and setReceivers
 * in that order, so each hook can rely on those fields. Hosted fragments get their injector
 * through supportFragmentInjector and push their toolbar settings through applyProperties.
 * Permission results and resume events are forwarded to the view model.
 */
package app.base

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.valdavia.torrentstream.R
import com.valdavia.torrentstream.component.toolbar.ToolbarView
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasActivityInjector
import dagger.android.support.HasSupportFragmentInjector
import app.model.LoadingState
import app.model.ActivityRouter
import app.ui.toolbar.ToolbarParams
import java.lang.reflect.ParameterizedType
import javax.inject.Inject

abstract class BaseActivity<VM : BaseViewModel> : AppCompatActivity() , HasSupportFragmentInjector {

    @Inject lateinit var fragmentInjector: DispatchingAndroidInjector<Fragment>
    @Inject lateinit var viewModelFactory: ViewModelProviderFactory

    lateinit var viewModel: VM
    /**
     * When set and reporting loading, it decides whether a back press goes through; see
     * onBackPressed.
     */
    var permissionHandler: LoadingState? = null
    var toolbarView: ToolbarView? = null

    abstract fun getLayoutId(): Int

    open fun initViews() { }

    open fun initData() { }

    open fun setListeners() { }

    open fun setReceivers() { }

    /**
     * The toolbar is shown and given the params only when visible is true. The status bar colour
     * is set from backgroundColor in both cases, so that value must be a colour resource id that
     * getColor can resolve.
     */
    fun applyProperties(properties: ToolbarParams) {
        if (properties.visible) {
            toolbarView?.visibility = View.VISIBLE
            toolbarView?.setProperties(properties)
        } else {
            toolbarView?.visibility = View.GONE
        }

        val backgroundColor = ContextCompat.getColor(this, properties.backgroundColor)
        window.statusBarColor = backgroundColor
    }

    override fun supportFragmentInjector(): AndroidInjector<Fragment> = this.fragmentInjector

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so that injected fields, fragmentInjector included,
        // are already set when super.onCreate restores fragments that ask this activity for their
        // injector.
        if (application is HasActivityInjector) {
            val activityInjector = (application as HasActivityInjector).activityInjector()
                ?: throw NullPointerException(
                    String.format("%s.activityInjector() returned null", application.javaClass)
                )
            activityInjector.inject(this)
        } else {
            throw RuntimeException(
                String.format("%s does not implement %s",
                    application.javaClass.canonicalName,
                    HasActivityInjector::class.java.canonicalName
                )
            )
        }
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        toolbarView = findViewById(R.id.toolbarView)
        val toolbar = toolbarView?.getToolbarV7()
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Each menu item click emitted by the toolbar is passed to a new BackPressHandler built
        // for this activity.
        toolbarView?.onClickedMenuItemLiveData?.observe(this, Observer {
            BackPressHandler(this)(it)
        })

        // The view model class is read from the type argument of the direct superclass. For a
        // subclass declared as BaseActivity<MainViewModel>, actualTypeArguments[0] is
        // MainViewModel. If the direct superclass is not parameterized, the cast throws
        // ClassCastException.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(
            (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>
        )

        viewModel.apply {
            router = supportFragmentManager
            navigator = ActivityRouter(this@BaseActivity, this@BaseActivity)
            extras = intent.extras
            registerBus(savedInstanceState)
        }

        initViews()
        initData()
        setListeners()
        setReceivers()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // fails early when the view model has not been created
        viewModel
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        viewModel.handlePermissionResult(requestCode, permissions, grantResults)
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // While the handler is loading, the press is consumed unless the handler also reports
        // empty. With no handler, or when it is not loading, the default back behaviour runs.
        val handler = permissionHandler
        if (handler != null && handler.isLoading()) {
            if (handler.isEmpty()) {
                super.onBackPressed()
            }
            return
        }
        super.onBackPressed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // fails early when the view model has not been created
        viewModel
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResumeHook()
    }

}
