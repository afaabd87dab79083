/*
 * Parcelable description of an alert dialog: up to two actions, a type, an icon, and a message
 * given either as text or as a resource id. The view model and fragment read it.
 */
package app.ui.alertdialog

import android.annotation.SuppressLint
import app.ads.parcel.ParcelableModel

@SuppressLint("ParcelCreator")
class AlertDialogContent : ParcelableModel() {
     var showCloseButton: Boolean = false
     var firstAction: AlertDialogAction? = null
     var secondAction: AlertDialogAction? = null
     var type = AlertType.ALERT
     /**
      * -1 means no explicit icon, which lets the fragment choose one from type; messageRes and the
      * button text ids use -1 the same way.
      */
     var iconRes: Int = -1
     var messageRes: Int = -1
     var message: String = ""
     var secondButtonTextRes: Int = -1
     var firstButtonTextRes: Int = -1
}
