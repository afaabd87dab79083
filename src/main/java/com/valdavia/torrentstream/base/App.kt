/*
 * Creates the AppComponent in onCreate and serves activity injection from its injector map. It
 * also registers itself for activity lifecycle callbacks to track the activity in front. Resuming
 * an activity stores it and allows ads. Pausing forbids ads but keeps the reference. Destroying
 * clears the reference only when the destroyed activity is the stored one.
 */
package com.valdavia.torrentstream.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.base.AppComponent
import app.base.AppModule
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector_Factory
import dagger.android.HasActivityInjector

/**
 * Builds the graph, injects each activity through it and keeps the activity last resumed.
 */
class App : Application(), HasActivityInjector, Application.ActivityLifecycleCallbacks {

    lateinit var component: AppComponent

    /** The activity last resumed, until it is destroyed. */
    var activity: Activity? = null
    /**
     * A read-only alias of activity.
     */
    val currentActivity get() = activity

    /** True while one of the app's activities is in front; an interstitial shows only then. */
    var isAdAllowed = false
    var isAdRequested = false

    override fun onCreate() {
        super.onCreate()
        // The component is built before the callbacks are registered, so it exists by the first
        // activity event.
        component = AppComponent(AppModule(), this, null)
        registerActivityLifecycleCallbacks(this)
    }

    override fun activityInjector(): AndroidInjector<Activity> =
        DispatchingAndroidInjector_Factory.newInstance(component.injectorMap(), emptyMap())

    override fun onActivityResumed(activity: Activity) {
        this.activity = activity
        isAdAllowed = true
    }

    override fun onActivityPaused(activity: Activity) {
        isAdAllowed = false
    }

    override fun onActivityDestroyed(activity: Activity) {
        // An identity check: if A is resumed and then B, destroying A later keeps B as the stored
        // activity.
        if (this.activity === activity) this.activity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
