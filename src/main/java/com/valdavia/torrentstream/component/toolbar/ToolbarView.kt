/*
 * A toolbar widget configured by setProperties from a ToolbarParams: it shows either a title or a
 * custom inflated layout, and picks a navigation icon from the NavAction. Taps on that icon are
 * reported by pushing the action into a LiveData that callers observe.
 */
package com.valdavia.torrentstream.component.toolbar

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.valdavia.torrentstream.R
import app.ui.toolbar.NavAction
import app.ui.toolbar.ToolbarParams
import kotlinx.android.synthetic.main.layout_toolbar.view.*

class ToolbarView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    // Receives the NavAction bound to the current navigation icon each time that icon is tapped.
    var onClickedMenuItemLiveData: MutableLiveData<NavAction> = MutableLiveData()

    init {
        inflate(context, R.layout.layout_toolbar, this)
    }

    private fun setNavigationIcon(menuType: NavAction) {
        val icon = when (menuType) {
            NavAction.BACK -> R.drawable.ic_navigation_back

            NavAction.CLOSE, NavAction.CANCEL -> R.drawable.ic_navigation_close

            else -> -1

        }

        // -1 marks actions with no icon; for those the icon is cleared and no new click listener
        // is attached.
        if (icon != -1) {
            toolbar.setNavigationIcon(icon)
            toolbar.setNavigationOnClickListener {
                onClickedMenuItemLiveData.value = menuType
            }
        } else {
            toolbar.navigationIcon = null
        }
    }

    fun getToolbarV7(): Toolbar = toolbar

    fun setProperties(properties: ToolbarParams) {
        if (properties.titleRes != -1) {
            tvTitle.text = context.getText(properties.titleRes).toString()
        }

        if (properties.customLayoutRes != -1) {
            // Cleared first so that repeated calls replace the custom content instead of stacking
            // inflated layouts.
            customLayout.removeAllViews()
            inflate(context, properties.customLayoutRes, customLayout)
            customLayout.visibility = View.VISIBLE
            tvTitle.visibility = View.GONE
        } else {
            customLayout.visibility = View.GONE
            tvTitle.visibility = View.VISIBLE
        }

        setNavigationIcon(properties.menuType)

    }

}
