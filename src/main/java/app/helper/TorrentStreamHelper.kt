/*
 * Runs a torrent through a TorrentSession. startStream creates the session, starts its bt client
 * on a background task, and schedules two one-second timer tasks that poll the session's state for
 * speed and for progress. Every result reaches the TorrentView through report, which posts to the
 * main looper, while the bt callbacks and the timers run on other threads. The session's volatile
 * fields are how those threads share the torrent's file layout and runtime. LimitedStorage sits
 * under the client and throttles its disk I/O.
 */
package app.helper

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.text.format.Formatter
import app.ads.ResourceHelper
import app.ads.SharedPrefs
import app.ads.data.TorrentModel
import app.model.TorrentView
import bt.Bt
import bt.data.Storage
import bt.data.StorageUnit
import bt.data.file.FileSystemStorage
import bt.dht.DHTConfig
import bt.dht.DHTModule
import bt.metainfo.MetadataService
import bt.metainfo.Torrent
import bt.metainfo.TorrentFile
import bt.module.ServiceModule
import bt.net.buffer.ByteBufferView
import bt.protocol.crypto.EncryptionPolicy
import bt.runtime.BtClient
import bt.runtime.BtRuntime
import bt.runtime.Config
import bt.torrent.TorrentRegistry
import bt.torrent.TorrentSessionState
import com.google.inject.Module
import com.valdavia.torrentstream.R
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.ByteBuffer
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future

/** The torrent states that TorrentViewModel.updateState shows. */
enum class TorrentState {
    CHECKING_FILES, DOWNLOADING_METADATA, DOWNLOADING, FINISHED, SEEDING, ALLOCATING, CHECKING_RESUME_DATA
}

/**
 * Downloads one torrent (magnet link or .torrent file URI) with bt into the model's folder, its
 * pieces in order so that the video can be played while it downloads, and reports to [listener]
 * on the main thread. Pause stops the client; a new start builds a new runtime and client on the
 * same folder, which checks what is there and goes on.
 *
 * The system property "torrentstream.acceptor" (an address such as 127.0.0.1) binds the peer
 * acceptor there and keeps DHT from contacting its public bootstrap routers.
 */
class TorrentStreamHelper(private val prefs: SharedPrefs, private val strings: ResourceHelper) {

    var listener: TorrentView? = null
    var downloadTask: Future<*>? = null
    var torrentSession: TorrentSession? = null
    var isRunning = false
    var timer: Timer? = null
    var speedTimerTask: TimerTask? = null
    var progressTimerTask: TimerTask? = null
    /**
     * Bytes counted over the last one-second tick, written by the speed task on the timer thread.
     */
    var downloadSpeed = 0f
    var uploadSpeed = 0f
    var videoUri: String? = null

    private val handler = Handler(Looper.getMainLooper())

    fun startStream(context: Context, model: TorrentModel) {
        // The session captures the listener present now; a later change to this helper's listener
        // does not reach it, only a change to session.listener does.
        val session = TorrentSession(listener, context.applicationContext, model)
        torrentSession = session
        isRunning = true
        // A magnet has to fetch its metadata before any file can be checked, so it starts in a
        // different state.
        session.report { updateState(if (session.isMagnet) TorrentState.DOWNLOADING_METADATA else TorrentState.CHECKING_FILES) }
        // The buffer share is the digits of the chosen label, so a label such as "20 %" gives 20.
        // Every label must contain digits, and the stored index must fall within the array.
        val share = strings.getStringArrayById(R.array.stream_buffer_rate)[prefs.streamBufferRate].filter { it.isDigit() }.toInt()
        val storage = LimitedStorage(File(model.path),
            rate(R.array.download_limits_rate, prefs.downloadLimit), rate(R.array.upload_limits_rate, prefs.uploadLimit))
        // runAsync without an executor runs session.start on the common pool, away from the
        // caller's thread.
        downloadTask = CompletableFuture.runAsync { session.start(storage) }
        speedTimerTask = speedTask(session)
        progressTimerTask = progressTask(session, share)
        // One daemon timer thread runs both tasks in turn every second after a one-second delay,
        // so the tasks never overlap and the timer does not keep the process alive.
        timer = Timer("TorrentStreamHelper", true).apply {
            schedule(speedTimerTask, DateUtils.SECOND_IN_MILLIS, DateUtils.SECOND_IN_MILLIS)
            schedule(progressTimerTask, DateUtils.SECOND_IN_MILLIS, DateUtils.SECOND_IN_MILLIS)
        }
    }

    /** Bytes per second of a "100 KB/s" or "1 MB/s" label; 0 (no limit) for any other label. */
    private fun rate(labels: Int, index: Int): Long {
        val match = Regex("(\\d+)\\s*([KM])B").find(strings.getStringArrayById(labels)[index]) ?: return 0
        return match.groupValues[1].toLong() * if (match.groupValues[2] == "M") 1024 * 1024 else 1024
    }

    private fun speedTask(session: TorrentSession) = object : TimerTask() {
        // The totals seen at the previous tick. They start at 0, so the first tick reports
        // everything counted so far as that second's speed.
        var downloaded = 0L
        var uploaded = 0L

        override fun run() {
            val state = session.state() ?: return
            downloadSpeed = (state.downloaded - downloaded).toFloat()
            uploadSpeed = (state.uploaded - uploaded).toFloat()
            downloaded = state.downloaded
            uploaded = state.uploaded
            val download = Formatter.formatFileSize(session.context, downloadSpeed.toLong()) + "/s"
            val upload = Formatter.formatFileSize(session.context, uploadSpeed.toLong()) + "/s"
            // Seconds left are bytes left divided by bytes per second: 600000 bytes at 10000 B/s
            // gives 60, shown as 01:00. With no speed, a dash is shown.
            val remaining = if (downloadSpeed > 0) DateUtils.formatElapsedTime((state.left / downloadSpeed).toLong()) else "-"
            session.report {
                showTitledMessage(download, upload)
                openUrl(remaining)
            }
        }
    }

    private fun progressTask(session: TorrentSession, share: Int) = object : TimerTask() {
        override fun run() {
            val state = session.state() ?: return
            // An integer percent of the pieces chosen for download: 37 of 150 gives 24, and none
            // chosen gives 0.
            val progress = if (state.piecesNotSkipped > 0) state.piecesComplete * 100 / state.piecesNotSkipped else 0
            val peers = state.connectedPeers.size.toString()
            val buffered = session.isBuffered(share)
            session.report {
                copyText(peers)
                showMessageRes(progress)
                // This fires on every tick while the buffer condition holds, not only the first
                // time.
                if (buffered) onBufferingCompleted()
            }
        }
    }

    /** One run of the torrent, on its own bt runtime and client; once paused it stays paused. */
    inner class TorrentSession(var listener: TorrentView?, val context: Context, private val model: TorrentModel) {
        /**
         * Any url that is not a magnet link is read as a content URI to a .torrent file.
         */
        val isMagnet = model.url.startsWith("magnet:")
        /**
         * The volatile fields are read by the timer tasks without the lock; client is only touched
         * under it.
         */
        @Volatile private var runtime: BtRuntime? = null
        private var client: BtClient? = null
        private var paused = false
        @Volatile private var torrent: Torrent? = null
        @Volatile private var videoOffset = 0L
        @Volatile private var videoSize = 0L

        fun isPaused() = paused

        /**
         * This holds the same lock as run, so a runtime is either stopped here or shut down in run
         * before it is kept; none can start after a pause.
         */
        @Synchronized
        fun pause() {
            paused = true
            client?.stop()
            runtime?.shutdown()
        }

        /** Calls [call] on the main thread, unless the listener has been taken away by then. */
        fun report(call: TorrentView.() -> Unit) {
            handler.post { listener?.call() }
        }

        /**
         * Builds a fresh config, runtime and client for this run; any exception while building
         * them reports retry instead of escaping the background task.
         */
        fun start(storage: LimitedStorage) = try {
            val acceptor = System.getProperty("torrentstream.acceptor")
            val config = Config().apply {
                // The port number comes from binding port 0, which the system fills with a free
                // port, and then closing that socket.
                acceptorPort = ServerSocket(0).use { it.localPort }
                acceptor?.let { acceptorAddress = InetAddress.getByName(it) }
                encryptionPolicy = if (prefs.encryptionEnabled) EncryptionPolicy.PREFER_ENCRYPTED else EncryptionPolicy.PREFER_PLAINTEXT
            }
            // With automatic shutdown off, the runtime lives until pause shuts it down.
            val builder = BtRuntime.builder(config)
                .module(Module { ServiceModule.extend(it).addTrackerFactory(HttpTrackerFactory::class.java, "http", "https") })
                .disableLocalServiceDiscovery()
                .disableAutomaticShutdown()
            if (prefs.dhtEnabled) {
                builder.module(DHTModule(DHTConfig().apply {
                    // DHT listens on the same port number as the peer acceptor.
                    listeningPort = config.acceptorPort
                    setShouldUseRouterBootstrap(acceptor == null)
                }))
            }
            val runtime = builder.build()
            val client = Bt.client(runtime).storage(storage).run {
                if (isMagnet) magnet(model.url)
                else {
                    // A null stream fails the !!, and that exception, like any other here, ends in
                    // retry.
                    val bytes = context.contentResolver.openInputStream(Uri.parse(model.url))!!.use { it.readBytes() }
                    val metadata = MetadataService().fromByteArray(bytes)
                    torrent { metadata }
                }
            }
                .sequentialSelector()
                .afterTorrentFetched { fetched(it) }
                .afterFilesChosen {
                    // From here on, every block read or written waits in LimitedStorage.pace.
                    storage.limited = true
                    // A torrent whose data was already complete when this run began is shown as
                    // seeding.
                    val state = if (state()?.startedAsSeed() == true) TorrentState.SEEDING else TorrentState.DOWNLOADING
                    report { updateState(state) }
                }
                .afterDownloaded {
                    report {
                        updateState(TorrentState.FINISHED)
                        showMessageRes(100)
                        onBufferingCompleted()
                        hideProgress()
                    }
                }
                .build()
            run(runtime, client)
        } catch (e: Exception) {
            report { retry() }
        }

        @Synchronized
        private fun run(runtime: BtRuntime, client: BtClient) {
            // If pause came first, the freshly built runtime is shut down instead of kept.
            if (paused) return runtime.shutdown()
            this.runtime = runtime
            this.client = client
            // A start that completes with an error asks the view to retry.
            client.startAsync().whenComplete { _, error -> if (error != null) report { retry() } }
        }

        private fun fetched(torrent: Torrent) {
            val files = torrent.files
            // The largest file is taken as the video; a torrent with no files fails the !!.
            val video = files.maxByOrNull { it.size }!!
            // A torrent with several files is stored under a folder named after it; a single file
            // goes straight into model.path.
            val folder = if (files.size > 1) File(model.path, torrent.name) else File(model.path)
            val path = File(folder, video.pathElements.joinToString(File.separator)).path
            // The .torrent is saved once; a magnet's gives only the info part, wrapped as a .torrent.
            val image = if (model.torrentFileUri != null) null else torrent.source.metadata
                .orElseGet { "d4:info".toByteArray() + torrent.source.exchangedMetadata + "e".toByteArray() }
            // The video starts after every file listed before it: with sizes 100, 700 and 50 and
            // the 700 file as the video, the offset is 100 and the size 700. Files are matched by
            // identity, not equality.
            videoOffset = files.takeWhile { it !== video }.sumOf { it.size }
            videoSize = video.size
            // This is written last, so a thread that sees a non-null torrent also sees the offset
            // and size set above.
            this.torrent = torrent
            report {
                // videoUri belongs to the helper and is set on the main thread.
                videoUri = path
                shareText(torrent.name)
                showMessage(Formatter.formatFileSize(context, torrent.size))
                openFile(path)
                image?.let { showImage(it) }
                updateState(TorrentState.CHECKING_FILES)
            }
        }

        /**
         * This is null until both the torrent and the runtime are known, and also when the
         * registry has no descriptor or session state.
         */
        fun state(): TorrentSessionState? {
            val torrent = torrent ?: return null
            return runtime?.service(TorrentRegistry::class.java)?.getDescriptor(torrent.torrentId)
                ?.flatMap { it.sessionState }?.orElse(null)
        }

        /** Whether the first [share] percent of the video file's pieces are all there. */
        fun isBuffered(share: Int): Boolean {
            val torrent = torrent ?: return false
            val descriptor = runtime?.service(TorrentRegistry::class.java)?.getDescriptor(torrent.torrentId)?.orElse(null)
            val pieces = descriptor?.dataDescriptor?.bitfield ?: return false
            // These are the first and last pieces that hold any video byte: chunk size 100, offset
            // 150 and size 1000 give pieces 1 to 11, so count is 11.
            val first = (videoOffset / torrent.chunkSize).toInt()
            val count = ((videoOffset + videoSize - 1) / torrent.chunkSize).toInt() - first + 1
            // Only the unbroken run of verified pieces from the first one counts. With share 20,
            // the check needs run × 100 ≥ 11 × 20 = 220, so 3 leading pieces are enough.
            return (first until first + count).takeWhile { pieces.isVerified(it) }.size * 100 >= count * share
        }
    }

    /**
     * The download folder, with writes (download) and reads (upload) slowed to the set rates once
     * [limited] is on; it is switched on after the first check of the files. 0 is no limit.
     */
    class LimitedStorage(folder: File, private val downloadRate: Long, private val uploadRate: Long) : Storage {
        private val storage = FileSystemStorage(folder)
        /**
         * Volatile because a bt callback sets it while the threads doing the I/O read it.
         */
        @Volatile var limited = false

        override fun flush() = storage.flush()

        override fun getUnit(torrent: Torrent, file: TorrentFile): StorageUnit {
            val unit = storage.getUnit(torrent, file)
            return object : StorageUnit {
                // Reads serve peers, so they are paced by the upload rate; writes store downloaded
                // data, so they use the download rate.
                override fun readBlock(buffer: ByteBuffer, offset: Long) = unit.readBlock(buffer, offset).also { pace(it, uploadRate) }
                override fun writeBlock(buffer: ByteBuffer, offset: Long) = unit.writeBlock(buffer, offset).also { pace(it, downloadRate) }
                override fun writeBlock(buffer: ByteBufferView, offset: Long) = unit.writeBlock(buffer, offset).also { pace(it, downloadRate) }
                override fun createEmpty() = unit.createEmpty()
                override fun capacity() = unit.capacity()
                override fun size() = unit.size()
                override fun close() = unit.close()
            }
        }

        private fun pace(bytes: Int, rate: Long) {
            // Sleeps on the thread that did the I/O for as long as the bytes take at the set rate:
            // 16384 bytes at 102400 B/s waits 160 ms.
            if (limited && rate > 0 && bytes > 0) Thread.sleep(bytes * DateUtils.SECOND_IN_MILLIS / rate)
        }
    }
}
