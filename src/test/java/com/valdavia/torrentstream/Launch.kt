/*
 * Start-up steps shared by the tests. splash resolves an intent to its activity through the
 * package manager, brings that activity up and idles the main looper. next brings up whatever
 * activity another one started, and main joins the two steps. idle advances the looper clock by
 * the given seconds; zero runs only the work that is already due.
 */
package com.valdavia.torrentstream

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.valdavia.torrentstream.base.App
import com.valdavia.torrentstream.ui.main.ACMain
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Starts the app as the phone does: the activity an intent resolves to, then the screen it opens. */
object Launch {
    val app get() = RuntimeEnvironment.getApplication() as App

    fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    fun viewIntent(data: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse(data)).setPackage(app.packageName)

    @Suppress("UNCHECKED_CAST")
    fun splash(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!): Activity {
        // !! fails when no activity matches the intent.
        val name = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        val splash = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent.setClassName(app, name))
            .setup().get()
        idle()
        return splash
    }

    /** The screen [from] started, brought up. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(from: Activity): ActivityController<T> {
        // nextStartedActivity takes the intent off the queue, so each started screen can be
        // brought up only once. If nothing was started, next fails when it reads the component.
        val next = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<T>, next)
            .setup().also { idle() }
    }

    /**
     * With no intent, splash uses the launcher intent.
     */
    fun main(intent: Intent? = null): ACMain = next<ACMain>(if (intent == null) splash() else splash(intent)).get()
}
