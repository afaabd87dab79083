/*
 * Carries a fragment, an action and a target container to FragmentActivity.showDialog, which uses
 * containerId only for ADD and REPLACE.
 */
package app.watch.action

import androidx.fragment.app.Fragment

/**
 * A fragment transaction to run on the host: [action] on [fragment] in [containerId] (-1 = unset).
 */
class DialogFactory(val fragment: Fragment, val action: ViewAction) {
    var containerId: Int = -1
}
