/*
 * Callbacks a screen implements to show torrent progress, state and messages, and to open, copy or
 * share results. updateState accepts null.
 */
package app.model

import app.helper.TorrentState

interface TorrentView {
    fun showProgress()
    fun hideProgress()
    fun showMessageRes(message: Int)
    fun updateState(state: TorrentState?)
    fun showMessage(message: String)
    fun showTitledMessage(title: String?, message: String?)
    fun showImage(img: ByteArray)
    fun onBufferingCompleted()
    fun openUrl(url: String?)
    fun retry()
    fun copyText(text: String?)
    fun shareText(text: String?)
    fun openFile(path: String?)

}
