/*
 * Holds an index and a string array; data-class equality compares the array by reference, not by
 * content.
 */
package app.model

data class SettingRates(var index: Int, var array: Array<String>)
