/*
 * Lists four kinds of view operation: add, replace, show and hide.
 */
package app.watch.action

enum class ViewAction {
    ADD,
    REPLACE,
    SHOW,
    HIDE
}
