/*
 * Toolbar navigation modes; ToolbarParams uses NONE by default.
 */
package app.ui.toolbar

enum class NavAction {
    CLOSE,BACK,NONE,HOME,CANCEL
}
