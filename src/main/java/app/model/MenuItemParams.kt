/*
 * Menu entry with a name, an integer image value, and a bottom-menu flag that defaults to false.
 */
package app.model

data class MenuItemParams(var name: String, var img: Int, var isBottomMenu: Boolean = false)
