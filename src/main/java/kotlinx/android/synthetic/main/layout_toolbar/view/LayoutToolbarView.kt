// Hand-written stand-in for the kotlin-android-extensions synthetic properties of
// res/layout/layout_toolbar.xml, View receivers (the plugin is gone since Kotlin 1.8): one
// findViewById per id.

package kotlinx.android.synthetic.main.layout_toolbar.view

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.valdavia.torrentstream.R

/**
 * These take a View receiver, so the search covers only the subtree of the view they are called
 * on, such as an inflated toolbar root, and no fragment view is dereferenced.
 */
val View.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val View.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val View.customLayout: FrameLayout get() = findViewById(R.id.customLayout)
