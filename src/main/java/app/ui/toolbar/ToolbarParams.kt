/*
 * Toolbar settings where -1 means no title or custom layout resource; by default the toolbar is
 * visible, shows a divider, uses NONE navigation and a white background.
 */
package app.ui.toolbar

import com.valdavia.torrentstream.R

class ToolbarParams(var titleRes: Int = -1, var customLayoutRes: Int = -1,
                    var menuType: NavAction = NavAction.NONE,
                    var visible: Boolean = true,
                    var showDivider: Boolean = true,
                    var backgroundColor: Int = R.color.cp_white)
