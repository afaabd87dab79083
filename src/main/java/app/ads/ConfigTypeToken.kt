/*
 * Gives Gson the TorrentModel type for JSON deserialization through TypeToken.
 */
package app.ads

import app.ads.data.TorrentModel

import com.google.gson.reflect.TypeToken

class ConfigTypeToken : TypeToken<TorrentModel>()
