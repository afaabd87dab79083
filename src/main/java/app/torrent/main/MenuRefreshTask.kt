/*
 * Rebuilds the main activity's two left-menu containers from a list of menu items, packaged as a
 * Runnable. Both containers are emptied first, then each item is added to the bottom container
 * when its needLine flag is set and to the top container otherwise, and both are invalidated at
 * the end.
 */
package app.torrent.main

import android.widget.LinearLayout
import com.valdavia.torrentstream.R
import com.valdavia.torrentstream.component.LeftMenuItem
import com.valdavia.torrentstream.ui.main.ACMain

class MenuRefreshTask(
    val mainActivity: ACMain,
    val menuItems: ArrayList<LeftMenuItem>
) :Runnable {
    override fun run() {
        // Clearing both containers first means a rerun starts empty, so items from an earlier run
        // are not added to a container a second time.
        mainActivity.findViewById<LinearLayout>(R.id.llLeftMenu).removeAllViews()
        mainActivity.findViewById<LinearLayout>(R.id.llLeftMenuBottom).removeAllViews()
        for (item in menuItems) {
            if (!item.needLine) {
                mainActivity.findViewById<LinearLayout>(R.id.llLeftMenu)
                    .addView(item)
            } else {
                mainActivity.findViewById<LinearLayout>(R.id.llLeftMenuBottom)
                    .addView(item)
            }
        }
        mainActivity.findViewById<LinearLayout>(R.id.llLeftMenu).invalidate()
        mainActivity.findViewById<LinearLayout>(R.id.llLeftMenuBottom).invalidate()

    }
}
