/*
 * Single-method callback that receives a result of type T.
 */
package app.model

interface ResultCallback<T> {
    fun onResult(result: T)
}
