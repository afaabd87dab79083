/*
 * Parcelable holder pairing an optional tag with an optional value of type T.
 */
package app.event

import android.annotation.SuppressLint
import app.ads.parcel.ParcelableModel

@SuppressLint("ParcelCreator")
data class EventMessage<T>(var tag: String?, var value: T?) : ParcelableModel()
