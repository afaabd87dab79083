/*
 * Immutable pair of boolean flags for forced update and data clearing.
 */
package app.model

data class VersionCheckModel(val force_update: Boolean, val clear_data: Boolean)
