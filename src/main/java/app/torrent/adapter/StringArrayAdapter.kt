/*
 * Binds a fixed string array to rows inflated from a layout resource, writing each entry into the
 * row's tvName text view.
 */
package app.torrent.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.valdavia.torrentstream.R
import com.valdavia.torrentstream.component.TextView

class StringArrayAdapter(context : Context,
                         val list : Array<String>,
                         res: Int,
                         textViewResourceId: Int): android.widget.ArrayAdapter<String>(context, res, textViewResourceId, list) {
    override fun getCount(): Int {
        return list.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row =  super.getView(position, convertView, parent)
        // The row layout must contain this id as the app's TextView component; otherwise setting
        // the text below throws.
        val item = row.findViewById <TextView>(R.id.tvName)
        item.text = list[position]
        return row
    }
}
