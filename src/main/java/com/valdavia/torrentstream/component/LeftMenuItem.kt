/*
 * Builds a side-menu row by inflating its layout into itself, then filling the icon, name and
 * divider from the constructor arguments. This happens once, at creation.
 */
package com.valdavia.torrentstream.component

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.valdavia.torrentstream.R

/**
 * One row of the side menu: an icon and a name. needLine marks a row of the lower menu, which is
 * drawn with a divider line.
 */
class LeftMenuItem(context: Context, menuItemIcon: Int, menuItemText: String, val needLine: Boolean) :
    RelativeLayout(context) {

    init {
        inflate(context, R.layout.layout_left_menu_item, this)
        findViewById<ImageView>(R.id.ivIcon).setImageResource(menuItemIcon)
        // TextView here is the app's own view type from this package, not the platform one.
        findViewById<TextView>(R.id.tvName).text = menuItemText
        findViewById<View>(R.id.vLine).visibility = if (needLine) View.VISIBLE else View.GONE
    }
}
