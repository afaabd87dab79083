/*
 * Turns any navigation action into a back press on the activity.
 */
package app.base

import app.ui.toolbar.NavAction

class BackPressHandler(
    private val activity: BaseActivity<*>
) : Function1<NavAction, Unit> {
    override fun invoke(navAction: NavAction) {
        activity.onBackPressed()
    }
}
