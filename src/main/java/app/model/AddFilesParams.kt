/*
 * Mutable holder of an error flag and a path, defaulting to no error.
 */
package app.model

data class AddFilesParams(var hasError: Boolean = false, var path: String = "")
