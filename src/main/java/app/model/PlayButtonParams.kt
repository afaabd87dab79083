/*
 * Holds isFinish, which defaults to true, and isStopping, which defaults to false.
 */
package app.model

data class PlayButtonParams(var isFinish: Boolean = true, var isStopping: Boolean = false)
