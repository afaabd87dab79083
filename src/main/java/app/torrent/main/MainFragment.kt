/*
 * Keeps the torrent list in step with the view model's LiveData. New batches and single selections
 * add rows, a message with a URL removes a row, and the favorite flag changes the title and hides
 * non-favorite rows. After every change, setEmptyViewVisibility chooses between the list and the
 * placeholder, whose icon and text follow favorites mode. Each row's content is a separate
 * FRTorrentView placed through viewModel.navigate.
 */
package app.torrent.main

import com.valdavia.torrentstream.other.extensions.navigate
import com.valdavia.torrentstream.other.extensions.observe
import app.torrent.main.TorrentListFragment as FRMainVM
import com.valdavia.torrentstream.ui.main.FRTorrentView
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import app.base.BaseFragment
import app.model.RequestCode
import app.model.TorrentAddContent
import app.ads.data.TorrentModel
import com.valdavia.torrentstream.R
import com.valdavia.torrentstream.component.ImageView
import com.valdavia.torrentstream.component.TextView
import androidx.core.view.children

/**
 * Each torrent row in llTorrent is a FrameLayout tagged with its TorrentModel and hosting a
 * FRTorrentView.
 */
class MainFragment : BaseFragment<FRMainVM>() {

    override fun getLayoutId(): Int = R.layout.fr_main


    override fun setListeners() {
        requireView().findViewById<ImageView>(R.id.addTorrent).setOnClickListener {
            with(viewModel) {
                permissions.run {
                    // The add screen opens only when both storage permissions are already granted.
                    // Otherwise the permissions are requested and this click goes no further.
                    if (checkAndRequestPermissions(
                            arrayOf(
                                readStoragePermission,
                                writeStoragePermission
                            ), RequestCode.MULTIPLE.requestCode
                        )
                    ) {
                        // A fresh TorrentAddContent is passed each time, so the add screen does
                        // not carry data over from an earlier visit.
                        showAddFragment(TorrentAddContent())
                    }

                }

            }
        }
    }

    override fun setReceivers() {

        // Removes the first row whose model URL equals the received url. Nothing is removed when
        // there is no match.
        observe(viewModel.messageLiveData) { url: String? ->
            var torrentModel: View? = null
            // Every child is expected to carry a TorrentModel tag, as addView sets; the cast
            // throws for a child with another tag or none.
            for (item in requireView().findViewById<LinearLayout>(R.id.llTorrent).children) {
                if ((item.tag as TorrentModel).url == url) {
                    torrentModel = item
                    break
                }
            }
            if (torrentModel != null) {
                requireView().findViewById<LinearLayout>(R.id.llTorrent)
                    .removeView(torrentModel)
            }

            // Runs even when no row was removed, so the placeholder always matches the current
            // rows.
            setEmptyViewVisibility()
        }

        // Appends one animated row for the selected torrent; the value must be non-null.
        observe(viewModel.selectedTorrentLiveData) { torrent: TorrentModel? ->
            addView(torrent!!, true)
            setEmptyViewVisibility()
        }

        observe(viewModel.favoriteLiveData) { isFavorite: Boolean? ->
            requireView().findViewById<TextView>(R.id.tvTitle).setText(
                resources
                    .getText(if (isFavorite!!) R.string.fr_favorite else R.string.fr_home)
            )
            // In favorites mode, non-favorite rows are hidden. Favorite rows are never touched, so
            // leaving favorites mode shows every row again.
            requireView().findViewById<LinearLayout>(R.id.llTorrent).children
                .forEach { item ->
                    if (!(item.tag as TorrentModel).isFavorite) {
                        // Example: with rows A (favorite) and B (not), entering favorites leaves A
                        // visible and hides B; leaving sets B visible, and A stays as it was.
                        item.visibility = if (isFavorite) View.GONE else View.VISIBLE
                    }
                }
            setEmptyViewVisibility()
        }

        // Rows are appended after those already present. Nothing here clears earlier rows, so
        // posting the same list twice shows each torrent twice.
        observe(viewModel.torrentsLiveData) { torrents: ArrayList<TorrentModel>? ->
            torrents?.run {
                // Only the first torrent of a batch animates.
                repeat(size) { index ->
                    addView(torrents[index], index == 0)
                }
            }
            setEmptyViewVisibility()
        }
    }

    /**
     * Reads isFavorite from the view model itself, not from the LiveData value that triggered the
     * update.
     */
    private fun setEmptyViewVisibility() {
        // isEmpty is true when at least one row counts. In favorites mode only favorite rows
        // count. That true value hides llEmpty and shows the list.
        val isEmpty = if (viewModel.isFavorite) {
            // Counts only the children that TorrentTagMapper keeps; with three rows of which one
            // passes, the count is 1 and the list shows.
            requireView().findViewById<LinearLayout>(R.id.llTorrent).children
                .filter(TorrentTagMapper).count() > 0
        } else {
            // Outside favorites mode any child counts, even one hidden earlier.
            requireView().findViewById<LinearLayout>(R.id.llTorrent).run { childCount > 0 }
        }
        requireView().findViewById<ImageView>(R.id.ivEmpty)
            .setImageResource(if (viewModel.isFavorite) R.drawable.ic_star else R.drawable.ic_add)
        requireView().findViewById<TextView>(R.id.tvEmpty)
            .setText(
                getString(
                    if (viewModel.isFavorite) R.string.desct_torrent_favorite_empty else R.string.desct_torrent_add_empty
                )
            )

        // llEmpty and scrollView always get opposite visibility, so exactly one of them shows.
        requireView().findViewById<LinearLayout>(R.id.llEmpty)
            .visibility = if (isEmpty) View.GONE else View.VISIBLE
        requireView().findViewById<NestedScrollView>(R.id.scrollView)
            .visibility = if (isEmpty) View.VISIBLE else View.GONE

    }

    private fun addView(torrentModel: TorrentModel, isRunAnimate: Boolean = false) {
        // The generated id lets the fragment transaction target this container. The tag is what
        // removal and filtering read back.
        val container = FrameLayout(requireContext()).also {
            it.id = View.generateViewId()
            it.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            it.tag = torrentModel
        }
        // The container is attached before the fragment is placed, so its id is already in the
        // hierarchy when navigate targets it.
        requireView().findViewById<LinearLayout>(R.id.llTorrent).addView(container)

        val bundle = Bundle().also {
            it.putSerializable("CONTENT_BUNDLE_TORRENT", torrentModel)
            // True only for the first row of a batch or for a single selected torrent.
            it.putBoolean("CONTENT_BUNDLE_RUN_ANIMATE", isRunAnimate)
        }
        // Each row gets its own FRTorrentView instance, placed by the container's generated id
        // rather than by a layout id.
        viewModel.navigate(
            FRTorrentView().also { it.arguments = bundle },
            false, containerId = container.id
        )

    }

}
