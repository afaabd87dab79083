/*
 * Runs TorrentStreamHelper end to end against a local swarm that is rebuilt for every test. seed()
 * starts an HTTP tracker and a seeding BtRuntime sharing a 300,000-byte file, download() drives
 * the helper while pumping Robolectric's main looper, and stop() tears both down. The tests assert
 * on the finished file, the state sequence or the buffering flag collected in Reports.
 */
package app.helper

import android.net.Uri
import android.os.Looper
import app.ads.ResourceHelper
import app.ads.SharedPrefs
import app.ads.data.TorrentModel
import app.model.TorrentView
import bt.Bt
import bt.data.file.FileSystemStorage
import bt.metainfo.MetadataService
import bt.module.ServiceModule
import bt.runtime.BtRuntime
import bt.runtime.Config
import bt.torrent.maker.TorrentBuilder
import com.google.inject.Module
import com.sun.net.httpserver.HttpServer
import com.valdavia.torrentstream.base.App
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * The engine on loopback: a seeder in this JVM on 127.0.0.1, found through the magnet link's x.pe
 * or through a tracker on 127.0.0.1 named in the .torrent file.
 */
@RunWith(RobolectricTestRunner::class)
class TorrentStreamHelperTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val app get() = RuntimeEnvironment.getApplication() as App
    /**
     * The fixed seed makes the content identical on every run. With 65,536-byte pieces it spans
     * five pieces: four full ones and one of 37,856 bytes.
     */
    private val content = Random(7).nextBytes(300_000)
    private lateinit var metainfo: ByteArray
    private lateinit var seeder: BtRuntime
    private lateinit var tracker: HttpServer
    /**
     * The tracker's handler reads this field on each announce, not when the handler is created, so
     * assigning it after the tracker starts still puts the real port in the answer.
     */
    private var seederPort = 0

    /** What the helper reported, in order. */
    class Reports : TorrentView {
        val states = ArrayList<TorrentState?>()
        var name: String? = null
        var file: String? = null
        var image: ByteArray? = null
        var buffered = false
        var finished = false
        var failed = false
        override fun showProgress() {}
        override fun hideProgress() { finished = true }
        override fun showMessageRes(message: Int) {}
        override fun updateState(state: TorrentState?) { states += state }
        override fun showMessage(message: String) {}
        override fun showTitledMessage(title: String?, message: String?) {}
        override fun showImage(img: ByteArray) { image = img }
        override fun onBufferingCompleted() { buffered = true }
        override fun openUrl(url: String?) {}
        override fun retry() { failed = true }
        override fun copyText(text: String?) {}
        override fun shareText(text: String?) { name = text }
        override fun openFile(path: String?) { file = path }
    }

    @Before
    fun seed() {
        System.setProperty("torrentstream.acceptor", "127.0.0.1")
        // The tracker names the seeder to whoever announces.
        tracker = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/announce") {
                // This is the compact peer entry: four IPv4 bytes, then the port with the high
                // byte first. For example, port 50,000 (0xC350) becomes 0xC3 then 0x50, because
                // toByte keeps the low eight bits.
                val peer = byteArrayOf(127, 0, 0, 1, (seederPort shr 8).toByte(), seederPort.toByte())
                // The length prefix 6 in peers6: must match exactly the six peer bytes that
                // follow.
                val body = "d8:intervali60e5:peers6:".toByteArray() + peer + "e".toByteArray()
                it.sendResponseHeaders(200, body.size.toLong())
                it.responseBody.use { out -> out.write(body) }
            }
            start()
        }
        val seedFolder = folder.newFolder("seed")
        val file = File(seedFolder, "movie.mp4").apply { writeBytes(content) }
        // The tracker must already be listening at this point, because its bound port goes into
        // the announce URL written into the metainfo.
        metainfo = TorrentBuilder().rootPath(seedFolder.toPath()).addFile(file.toPath()).pieceSize(65536)
            .announce("http://127.0.0.1:${tracker.address.port}/announce").build()

        seederPort = ServerSocket(0).use { it.localPort }
        val config = Config().apply {
            acceptorAddress = InetAddress.getByName("127.0.0.1")
            acceptorPort = seederPort
        }
        // The http tracker factory lets the seeder announce to the local tracker. Automatic
        // shutdown is off, so the runtime lives until stop() shuts it down.
        seeder = BtRuntime.builder(config)
            .module(Module { ServiceModule.extend(it).addTrackerFactory(HttpTrackerFactory::class.java, "http") })
            .disableLocalServiceDiscovery().disableAutomaticShutdown().build()
        val torrent = MetadataService().fromByteArray(metainfo)
        val ready = CountDownLatch(1)
        // The callback runs every 100 ms with the session state. Its first call opens the latch,
        // and seed() fails if that does not happen within 20 seconds.
        Bt.client(seeder).storage(FileSystemStorage(seedFolder)).torrent { torrent }.build()
            .startAsync({ ready.countDown() }, 100)
        assertTrue(ready.await(20, TimeUnit.SECONDS))
    }

    @After
    fun stop() {
        seeder.shutdown()
        tracker.stop(0)
    }

    /** Starts the helper on [url] and waits until [done] (by default the end and the buffer), or an error. */
    private fun download(url: String, into: File, seconds: Int = 30, done: Reports.() -> Boolean = { finished && buffered }): Reports {
        val reports = Reports()
        val helper = TorrentStreamHelper(SharedPrefs(app), ResourceHelper(app))
        helper.listener = reports
        helper.startStream(app, TorrentModel().also {
            it.url = url
            it.path = into.path
        })
        val end = System.currentTimeMillis() + seconds * 1000
        // The loop ends on the done condition, on a retry report or at the deadline, without
        // failing by itself. Each pass idles the main looper so callbacks the helper posts there
        // reach Reports.
        while (!reports.done() && !reports.failed && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // Both may be null if the helper failed before creating them, hence the ?. calls.
        helper.timer?.cancel()
        helper.torrentSession?.pause()
        return reports
    }

    @Test
    fun magnetLinkNamingTheSeederDownloadsTheFile() {
        val id = MetadataService().fromByteArray(metainfo).torrentId
        val into = folder.newFolder("magnet")
        // The magnet names no tracker, so the only route to the seeder is the x.pe peer address.
        val reports = download("magnet:?xt=urn:btih:$id&x.pe=127.0.0.1:$seederPort", into)

        assertTrue(reports.finished)
        assertArrayEquals(content, File(into, "movie.mp4").readBytes())
        assertEquals("movie.mp4", reports.name)
        assertEquals(File(into, "movie.mp4").path, reports.file)
        // A magnet starts by fetching metadata, whereas the .torrent test below starts with
        // CHECKING_FILES.
        assertEquals(TorrentState.DOWNLOADING_METADATA, reports.states.first())
        assertEquals(TorrentState.FINISHED, reports.states.last())
        // The saved .torrent names the same torrent.
        assertEquals(id, MetadataService().fromByteArray(reports.image!!).torrentId)
    }

    @Test
    fun torrentFileDownloadsThroughTheTracker() {
        val torrentFile = folder.newFile("movie.torrent").apply { writeBytes(metainfo) }
        val into = folder.newFolder("file")
        val reports = download(Uri.fromFile(torrentFile).toString(), into)

        assertTrue(reports.finished)
        assertArrayEquals(content, File(into, "movie.mp4").readBytes())
        assertEquals(TorrentState.CHECKING_FILES, reports.states.first())
        assertTrue(TorrentState.DOWNLOADING in reports.states)
    }

    @Test
    fun bufferIsReadyOnceItsShareOfTheVideoPiecesIsThere() {
        seeder.shutdown()
        SharedPrefs(app).streamBufferRate = 4 // "50 %": 3 of the 5 pieces
        val url = Uri.fromFile(folder.newFile("movie.torrent").apply { writeBytes(metainfo) }).toString()
        // Writes the first pieces of the real content and pads the rest with zeros to full size,
        // so only those leading pieces match their hashes.
        fun partly(pieces: Int) = folder.newFolder("pieces$pieces").also {
            File(it, "movie.mp4").writeBytes(content.copyOf(pieces * 65536).copyOf(content.size))
        }

        // With the seeder shut down, only local pieces count: two are not enough within four
        // seconds and three are. The second call waits only for buffering, since the file can
        // never finish.
        assertFalse(download(url, partly(2), 4).buffered)
        assertTrue(download(url, partly(3)) { buffered }.buffered)
    }

    @Test
    fun unreadableTorrentFileReportsAnError() {
        // The file does not exist, so the helper has to report through retry, which sets failed.
        val reports = download(Uri.fromFile(File(folder.root, "missing.torrent")).toString(), folder.newFolder("none"))

        assertTrue(reports.failed)
    }
}
