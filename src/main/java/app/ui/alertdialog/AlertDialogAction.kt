package app.ui.alertdialog

import e.l.d.c

/**
 * Each subclass implements apply, receiving a c instance as its target.
 */
abstract class AlertDialogAction {
    abstract fun apply(target: c)
}
