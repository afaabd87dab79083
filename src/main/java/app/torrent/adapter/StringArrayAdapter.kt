package app.torrent.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.valdavia.torrentstream.R
import com.valdavia.torrentstream.component.TextView

class StringArrayAdapter(context : Context,
                         val list : Array<String>,
                         res: Int,
                         int: Int): a.h.a.d.a.j.a(context, res, int) {
    /**
     * The row count comes from the array, not from the parent adapter.
     */
    override fun a(): Int {
        return list.size
    }

    override fun a(position: Int, convertView: View?, parent: ViewGroup, itemType: Int): View {
        val row =  super.a(position, convertView, parent, itemType)
        // Every row layout passed as res must contain tvName, or setting its text throws.
        val item = row.findViewById <TextView>(R.id.tvName)
        item.text = list[position]
        return row
    }
}
