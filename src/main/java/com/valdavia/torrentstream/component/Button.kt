/*
 * A compat button whose enabled state and opacity are set together by setButtonEnabled.
 */
package com.valdavia.torrentstream.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * The app's button. A disabled button is drawn faded.
 */
class Button @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {

    fun setButtonEnabled(enabled: Boolean) {
        isEnabled = enabled
        // Setting isEnabled directly leaves the alpha unchanged.
        alpha = if (enabled) 1f else 0.5f
    }
}
