package app.ui.alertdialog

import androidx.fragment.app.DialogFragment

/**
 * Each subclass implements apply, receiving the dialog as its target.
 */
abstract class AlertDialogAction {
    abstract fun apply(target: DialogFragment)
}
