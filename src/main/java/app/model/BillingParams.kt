/*
 * Pairs a ProgressState, starting at START, with an optional integer message.
 */
package app.model

data class BillingParams(var progress: ProgressState = ProgressState.START, var message: Int? = null)
