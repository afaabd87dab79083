/*
 * Adapts a Kotlin lambda into a LiveData Observer, passing each emitted value on.
 */
package app.model

import androidx.lifecycle.Observer

class CallbackObserver<T>(private val callback: (T) -> Unit) : Observer<T> {
    override fun onChanged(t: T) {
        callback(t)
    }
}
