package app.ui.alertdialog

import android.annotation.SuppressLint
import app.ads.parcel.ParcelableModel

/**
 * Resource ids default to -1 for unset. A non-empty message takes precedence over messageRes.
 */
@SuppressLint("ParcelCreator")
class AlertDialogContent : ParcelableModel() {
     var showCloseButton: Boolean = false
     var firstAction: AlertDialogAction? = null
     var secondAction: AlertDialogAction? = null
     var type = AlertType.ALERT
     var iconRes: Int = -1
     var messageRes: Int = -1
     var message: String = ""
     var titleColor: Int = -1
     var messageColor: Int = -1
     /** The positive (second) button's action. */
     var titleFont: AlertDialogAction?
          get() = secondAction
          set(value) { secondAction = value }
     /** The negative (first) button's action. */
     var messageFont: AlertDialogAction?
          get() = firstAction
          set(value) { firstAction = value }
}
