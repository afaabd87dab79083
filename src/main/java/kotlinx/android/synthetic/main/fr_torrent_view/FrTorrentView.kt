// Hand-written stand-in for the kotlin-android-extensions synthetic properties of
// res/layout/fr_torrent_view.xml (the plugin is gone since Kotlin 1.8): one findViewById per id.

package kotlinx.android.synthetic.main.fr_torrent_view

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valdavia.torrentstream.R
import com.valdavia.torrentstream.component.ReachProgressBar
import com.valdavia.torrentstream.component.SwipeView

/**
 * As with every getter here, view!! throws NullPointerException outside the fragment's view
 * lifetime, and each read is a fresh findViewById search.
 */
val Fragment.swipeView: SwipeView get() = view!!.findViewById(R.id.swipeView)
val Fragment.btnPlayPause: ImageView get() = view!!.findViewById(R.id.btnPlayPause)
val Fragment.btnWatch: ImageView get() = view!!.findViewById(R.id.btnWatch)
val Fragment.btnFavorite: ImageView get() = view!!.findViewById(R.id.btnFavorite)
val Fragment.tvState: TextView get() = view!!.findViewById(R.id.tvState)
/**
 * The fr_player package declares tvTitle too. Which one applies depends on the star import, and
 * importing both packages leaves the name ambiguous.
 */
val Fragment.tvTitle: TextView get() = view!!.findViewById(R.id.tvTitle)
val Fragment.tvSize: TextView get() = view!!.findViewById(R.id.tvSize)
val Fragment.tvPeers: TextView get() = view!!.findViewById(R.id.tvPeers)
val Fragment.tvRemaining: TextView get() = view!!.findViewById(R.id.tvRemaining)
val Fragment.tvPercent: TextView get() = view!!.findViewById(R.id.tvPercent)
val Fragment.tvDownload: TextView get() = view!!.findViewById(R.id.tvDownload)
val Fragment.tvUpload: TextView get() = view!!.findViewById(R.id.tvUpload)
/**
 * This progress is typed as the app's ReachProgressBar, whereas fr_player's progress is an android
 * ProgressBar. Code moved between the two fragments must be checked against this type.
 */
val Fragment.progress: ReachProgressBar get() = view!!.findViewById(R.id.progress)
