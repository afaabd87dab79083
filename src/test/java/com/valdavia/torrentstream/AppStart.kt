/*
 * Runs the app end to end under Robolectric with native graphics on a 360×640 dp xhdpi screen. It
 * builds the intent a phone would send, brings up the activity that intent resolves to, then the
 * screen that activity starts. It then prints the visible texts of the side menu, the list rows,
 * the title, any add dialog and the empty state. Finally it draws the window into
 * target/main-screen.png. The texts helper walks the view tree depth first, so the printed order
 * follows the layout.
 */
package com.valdavia.torrentstream

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.torrent.main.AddTorrentFragment
import com.valdavia.torrentstream.ui.main.ACMain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Not a test: the README's start command. Starts the launcher activity through the real App, as
 * the phone would (with -Dstart.data=<magnet link or .torrent path> as the VIEW intent's data),
 * opens the main screen it starts, prints what that screen shows and saves a screenshot of it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    @Suppress("UNCHECKED_CAST")
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // as a user who allowed storage before: a handed-in link then opens the add dialog at once
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        val data = System.getProperty("start.data")?.takeIf { it.isNotEmpty() }
        val intent = if (data == null) app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        else Intent(Intent.ACTION_VIEW, Uri.parse(if (data.startsWith("/")) "file://$data" else data))
            .setPackage(app.packageName)
        // The activity is found from the manifest, so the launcher intent and the VIEW intent each
        // reach whichever activity declares them. setClassName then pins the intent to that
        // activity.
        val name = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        val splash = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent.setClassName(app, name))
            .setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Fails with a message if the splash started nothing, for example while it is still
        // showing a dialog.
        val next = shadowOf(splash).nextStartedActivity ?: error("the splash opened no screen")
        val main = Robolectric.buildActivity(ACMain::class.java, next).setup().get()
        // Two seconds of looper time let work delayed at start run before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        println("== Main screen")
        println("menu rows: " + texts(main.findViewById(R.id.llLeftMenu)) + " | lower menu: " + texts(main.findViewById(R.id.llLeftMenuBottom)))
        val list = main.findViewById<ViewGroup>(R.id.llTorrent)
        for (i in 0 until list.childCount) println("list row: " + texts(list.getChildAt(i)))
        println("title: " + main.supportFragmentManager.findFragmentById(R.id.container_main)!!.requireView().findViewById<TextView>(R.id.tvTitle).text)
        main.supportFragmentManager.findFragmentById(R.id.container_main)!!.childFragmentManager.fragments
            .filterIsInstance<AddTorrentFragment>().forEach { println("add dialog: " + texts(it.requireView())) }
        if (main.findViewById<View>(R.id.llEmpty).visibility == View.VISIBLE) {
            println("empty text: " + main.findViewById<TextView>(R.id.tvEmpty).text)
        }

        val root = main.window.decorView
        // The bitmap takes the laid-out size of the decor view, which the qualifiers fix. draw
        // paints the whole view tree into it.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/main-screen.png")
        // PNG is lossless, so the quality of 100 has no effect. use closes the file even if
        // compress throws.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: " + png.absolutePath)
    }

    /**
     * A view that is not VISIBLE drops its whole subtree. TextViews, buttons included, add their
     * text only when it is not empty. ViewGroups recurse over their children in order, and other
     * views add nothing.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
