// Hand-written stand-in for the kotlin-android-extensions synthetic properties of
// res/layout/fr_player.xml (the plugin is gone since Kotlin 1.8): one findViewById per id.

package kotlinx.android.synthetic.main.fr_player

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.ui.PlayerView
import com.valdavia.torrentstream.R

/**
 * Each getter dereferences the fragment's view with !!, so reading one before the view is created
 * or after it is destroyed throws NullPointerException. Every read runs a new findViewById search
 * and nothing is cached, so keep the result in a local when a view is used repeatedly.
 */
val Fragment.simpleExoPlayerView: PlayerView get() = view!!.findViewById(R.id.simpleExoPlayerView)
val Fragment.llTop: View get() = view!!.findViewById(R.id.llTop)
/**
 * tvTitle and progress are also declared in the fr_torrent_view package, and progress has another
 * type there. The star import decides which one a file sees, and importing both packages makes the
 * names ambiguous.
 */
val Fragment.tvTitle: TextView get() = view!!.findViewById(R.id.tvTitle)
val Fragment.tvRate: TextView get() = view!!.findViewById(R.id.tvRate)
/**
 * PlayerTest expects this bar's progress to follow the download rate: a rate event of 55 sets it
 * to 55.
 */
val Fragment.progress: ProgressBar get() = view!!.findViewById(R.id.progress)
val Fragment.llSubTitle: View get() = view!!.findViewById(R.id.llSubTitle)
val Fragment.tvSubtitle: TextView get() = view!!.findViewById(R.id.tvSubtitle)
val Fragment.llResizeMode: View get() = view!!.findViewById(R.id.llResizeMode)
val Fragment.tvResizeMode: TextView get() = view!!.findViewById(R.id.tvResizeMode)
val Fragment.llRewAds: View get() = view!!.findViewById(R.id.llRewAds)
/**
 * This is a different bar from progress: PlayerTest expects this one to be GONE once the player is
 * ready.
 */
val Fragment.progressBar: ProgressBar get() = view!!.findViewById(R.id.progressBar)
val Fragment.rlSubtitleSetting: View get() = view!!.findViewById(R.id.rlSubtitleSetting)
val Fragment.ivSubtitleClose: View get() = view!!.findViewById(R.id.ivSubtitleClose)
val Fragment.tvChangeSubtitle: TextView get() = view!!.findViewById(R.id.tvChangeSubtitle)
val Fragment.tvOffSubtitle: TextView get() = view!!.findViewById(R.id.tvOffSubtitle)
val Fragment.tvResetSubtitle: TextView get() = view!!.findViewById(R.id.tvResetSubtitle)
val Fragment.tvConvertSubtitle: TextView get() = view!!.findViewById(R.id.tvConvertSubtitle)
val Fragment.ivSizeDecrease: View get() = view!!.findViewById(R.id.ivSizeDecrease)
val Fragment.tvSubtitleSize: TextView get() = view!!.findViewById(R.id.tvSubtitleSize)
val Fragment.ivSizeIncrease: View get() = view!!.findViewById(R.id.ivSizeIncrease)
/**
 * The declared type is only the cast target of findViewById. If the view behind the id is of
 * another class, the read throws ClassCastException at run time, not at compile time.
 */
val Fragment.cvColorWhite: CardView get() = view!!.findViewById(R.id.cvColorWhite)
val Fragment.cvColorYellow: CardView get() = view!!.findViewById(R.id.cvColorYellow)
val Fragment.cvColorGreen: CardView get() = view!!.findViewById(R.id.cvColorGreen)
val Fragment.ivColorWhite: ImageView get() = view!!.findViewById(R.id.ivColorWhite)
val Fragment.ivColorYellow: ImageView get() = view!!.findViewById(R.id.ivColorYellow)
val Fragment.ivColorGreen: ImageView get() = view!!.findViewById(R.id.ivColorGreen)
val Fragment.cvBackTrans: CardView get() = view!!.findViewById(R.id.cvBackTrans)
val Fragment.cvBackBlack: CardView get() = view!!.findViewById(R.id.cvBackBlack)
val Fragment.ivBackTrans: ImageView get() = view!!.findViewById(R.id.ivBackTrans)
val Fragment.ivBackBlack: ImageView get() = view!!.findViewById(R.id.ivBackBlack)
