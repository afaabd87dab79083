// Hand-written stand-in for the kotlin-android-extensions synthetic properties of
// res/layout/fr_premium.xml (the plugin is gone since Kotlin 1.8): one findViewById per id.

package kotlinx.android.synthetic.main.fr_premium

import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.valdavia.torrentstream.R
import com.valdavia.torrentstream.component.Button

/**
 * Each getter calls findViewById on every read and caches nothing. view!! throws if it is read
 * before the fragment's view exists or after it is destroyed. The return type is inferred from the
 * property type, so a layout widget of another class fails with ClassCastException on access.
 */
val Fragment.btnBuy: Button get() = view!!.findViewById(R.id.btnBuy)
val Fragment.cvPlatin: CardView get() = view!!.findViewById(R.id.cvPlatin)
val Fragment.cvSilver: CardView get() = view!!.findViewById(R.id.cvSilver)
val Fragment.cvBronze: CardView get() = view!!.findViewById(R.id.cvBronze)
/**
 * These views pair by suffix with the three cards above.
 */
val Fragment.lvPlatin: LottieAnimationView get() = view!!.findViewById(R.id.lvPlatin)
val Fragment.lvSilver: LottieAnimationView get() = view!!.findViewById(R.id.lvSilver)
val Fragment.lvBronze: LottieAnimationView get() = view!!.findViewById(R.id.lvBronze)
/**
 * These amount labels follow the same Platin, Silver and Bronze suffixes.
 */
val Fragment.tvAmountPlatin: TextView get() = view!!.findViewById(R.id.tvAmountPlatin)
val Fragment.tvAmountSilver: TextView get() = view!!.findViewById(R.id.tvAmountSilver)
val Fragment.tvAmountBronze: TextView get() = view!!.findViewById(R.id.tvAmountBronze)
