package app.ui.alertdialog

import androidx.fragment.app.DialogFragment as c

/**
 * Each subclass implements apply, receiving a c instance as its target.
 */
abstract class AlertDialogAction {
    abstract fun apply(target: c)
}
