/*
 * Version code with force_update and clear_data stored as integers, all defaulting to zero.
 */
package app.model

data class VersionModel(
    var version_code: Int = 0,
    var force_update: Int = 0,
    var clear_data: Int = 0
)
