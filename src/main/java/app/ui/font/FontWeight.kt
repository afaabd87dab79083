/*
 * Three font weight levels: LIGHT, MEDIUM and BOLD.
 */
package app.ui.font

enum class FontWeight {
    LIGHT,MEDIUM,BOLD
}
