/*
 * Mutable state for a watch button: whether it streams and whether buffering has finished.
 */
package app.model

data class WatchButtonParams(
    var isStream: Boolean = true,
    var isBufferingCompleted: Boolean = false
)
