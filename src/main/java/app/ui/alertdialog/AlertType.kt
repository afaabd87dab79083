/*
 * Dialog kinds; the fragment maps SUCCESS, NONE and DELETE to icon handling and leaves ALERT with
 * the layout default.
 */
package app.ui.alertdialog

enum class AlertType {
    ALERT,SUCCESS,NONE,DELETE;
}
