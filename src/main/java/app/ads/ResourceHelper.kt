/*
 * Wraps a Context so callers can resolve string and string-array resource ids without holding the
 * Context themselves.
 */
package app.ads

import android.content.Context

import androidx.annotation.ArrayRes
import androidx.annotation.StringRes

class ResourceHelper(private val context: Context) {
    fun getStringById(@StringRes stringId: Int): String {
        return context.getString(stringId)
    }

    fun getStringArrayById(@ArrayRes stringId: Int): Array<String> {
        return context.resources.getStringArray(stringId)
    }
}
