/*
 * Three phases of an operation; BillingParams starts at START.
 */
package app.model

enum class ProgressState {
    START, SUCCESS, ERROR
}
