/*
 * Gives bt a Tracker for each http or https announce URL. Every request kind (start, stop,
 * complete, query) becomes one GET that differs from the others only in its event parameter.
 * announce reads the torrent's session counters from the registry, builds the query, fetches and
 * bencode-parses the reply, and turns it into a TrackerResponse. Any exception along the way,
 * including a reply without peers, becomes an exceptional response instead of leaving the method.
 */
package app.helper

import bt.bencoding.serializers.BEParser
import bt.bencoding.types.BEInteger
import bt.bencoding.types.BEString
import bt.metainfo.TorrentId
import bt.runtime.Config
import bt.service.IdentityService
import bt.torrent.TorrentRegistry
import bt.torrent.TorrentSessionState
import bt.tracker.CompactPeerInfo
import bt.tracker.Tracker
import bt.tracker.TrackerFactory
import bt.tracker.TrackerRequestBuilder
import bt.tracker.TrackerResponse
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject

/**
 * Announces to http(s) trackers over HttpURLConnection and reads the compact peer list they
 * answer with (bt's own HTTP tracker client needs an Apache httpclient that Android does not have).
 */
class HttpTrackerFactory @Inject constructor(
    private val identity: IdentityService,
    private val registry: TorrentRegistry,
    private val config: Config
) : TrackerFactory {

    override fun getTracker(url: String): Tracker = object : Tracker {
        override fun request(torrentId: TorrentId) = object : TrackerRequestBuilder(torrentId) {
            override fun start() = announce(url, torrentId, "&event=started")
            override fun stop() = announce(url, torrentId, "&event=stopped")
            override fun complete() = announce(url, torrentId, "&event=completed")
            override fun query() = announce(url, torrentId, "")
        }

        override fun close() {}
    }

    private fun announce(url: String, torrentId: TorrentId, event: String): TrackerResponse = try {
        val state = registry.getDescriptor(torrentId).flatMap { it.sessionState }.orElse(null)
        // When there is no session state yet, or bt marks the left value as unknown, 0 is sent.
        val left = state?.left?.takeIf { it != TorrentSessionState.UNKNOWN } ?: 0
        val query = "info_hash=" + encode(torrentId.bytes) + "&peer_id=" + encode(identity.localPeerId.bytes) +
            "&port=" + config.acceptorPort + "&uploaded=" + (state?.uploaded ?: 0) + "&downloaded=" +
            (state?.downloaded ?: 0) + "&left=" + left + "&compact=1" + event
        val connection = URL(url + (if ('?' in url) "&" else "?") + query).openConnection() as HttpURLConnection
        connection.connectTimeout = 30000
        connection.readTimeout = 30000
        val answer = BEParser(connection.inputStream.use { it.readBytes() }).use { it.readMap().value }
        val failure = answer["failure reason"] as BEString?
        if (failure != null) TrackerResponse.failure(failure.valueAsString)
        else TrackerResponse.ok().apply {
            interval = (answer["interval"] as BEInteger?)?.value?.toInt() ?: 0
            // Only the compact IPv4 peer string is read, matching the compact=1 in the request.
            peers = CompactPeerInfo((answer["peers"] as BEString).value, CompactPeerInfo.AddressType.IPV4)
        }
    } catch (e: Exception) {
        TrackerResponse.exceptional(e)
    }

    /**
     * Every byte is percent-encoded as two uppercase hex digits, printable or not: the bytes 0x12
     * and 0xAB give %12%AB, with the negative byte formatted as unsigned.
     */
    private fun encode(bytes: ByteArray) = bytes.joinToString("") { "%%%02X".format(it) }
}
