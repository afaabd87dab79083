package com.valdavia.torrentstream.component

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.annotation.ColorInt

/**
 * Stand-in for the "reach bar" progress widget of an unidentified widget library that the torrent
 * row used: a horizontal ProgressBar (0..100) whose reached part takes the colour given to
 * [setReachBarColor].
 */
class ReachProgressBar(context: Context, attrs: AttributeSet?) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    fun setReachBarColor(@ColorInt color: Int) {
        progressTintList = ColorStateList.valueOf(color)
    }
}
