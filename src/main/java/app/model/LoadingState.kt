/*
 * Contract reporting whether something is loading and whether it is empty.
 */
package app.model

interface LoadingState {
    fun isLoading(): Boolean
    fun isEmpty(): Boolean
}
