package com.valdavia.torrentstream.component.toolbar

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.valdavia.torrentstream.R
import app.ui.toolbar.NavAction as MenuType
import app.ui.toolbar.ToolbarParams as ToolbarProperties
import kotlinx.android.synthetic.main.layout_toolbar.view.*

class ToolbarView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var onClickedMenuItemLiveData: MutableLiveData<MenuType> = MutableLiveData()

    init {
        inflate(context, R.layout.layout_toolbar, this)
    }

    private fun setNavigationIcon(menuType: MenuType) {
        val icon = when (menuType) {
            MenuType.BACK -> R.drawable.ic_navigation_back

            MenuType.CLOSE, MenuType.CANCEL -> R.drawable.ic_navigation_close

            else -> -1

        }

        // -1 marks a menu type with no navigation icon; clearing the icon also removes the
        // navigation button.
        if (icon != -1) {
            toolbar.setNavigationIcon(icon)
            toolbar.setNavigationOnClickListener {
                // Observers receive the exact type that set the icon, so BACK, CLOSE and CANCEL
                // can be told apart.
                onClickedMenuItemLiveData.value = menuType
            }
        } else {
            toolbar.navigationIcon = null
        }
    }

    fun getToolbarV7(): Toolbar = toolbar

    fun setProperties(properties: ToolbarProperties) {
        if (properties.iconRes != -1) {
            tvTitle.text = context.getText(properties.iconRes).toString()
        }

        if (properties.titleRes != -1) {
            // Cleared first so repeated calls replace the custom layout instead of stacking
            // another one on each call.
            customLayout.removeAllViews()
            inflate(context, properties.titleRes, customLayout)
            customLayout.visibility = View.VISIBLE
            tvTitle.visibility = View.GONE
        } else {
            customLayout.visibility = View.GONE
            tvTitle.visibility = View.VISIBLE
        }

        setNavigationIcon(properties.menuType)

    }

}
