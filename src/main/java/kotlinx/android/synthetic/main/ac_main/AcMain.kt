// Hand-written stand-in for the kotlin-android-extensions synthetic properties of
// res/layout/ac_main.xml (the plugin is gone since Kotlin 1.8): one findViewById per id.

package kotlinx.android.synthetic.main.ac_main

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.constraintlayout.motion.widget.MotionLayout
import com.valdavia.torrentstream.R
import com.valdavia.torrentstream.component.toolbar.ToolbarView

/**
 * Each of these getters calls findViewById on every read, so nothing is cached. They must be read
 * after setContentView, because before it the lookup finds no view.
 */
val Activity.ivBurger: ImageView get() = findViewById(R.id.ivBurger)
val Activity.rlAdView: RelativeLayout get() = findViewById(R.id.rlAdView)
val Activity.cvContent: CardView get() = findViewById(R.id.cvContent)
val Activity.container_main: FrameLayout get() = findViewById(R.id.container_main)
val Activity.toolbarView: ToolbarView get() = findViewById(R.id.toolbarView)
val Activity.container: FrameLayout get() = findViewById(R.id.container)
/**
 * The property is typed as MotionLayout, so the layout's view with this id has to be one for the
 * cast to succeed.
 */
val Activity.mlContent: MotionLayout get() = findViewById(R.id.mlContent)
