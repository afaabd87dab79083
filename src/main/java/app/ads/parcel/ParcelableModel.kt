/*
 * Lets subclasses go into a Bundle as Parcelables; describeContents returns 0, which declares no
 * file descriptors among the contents.
 */
package app.ads.parcel

import android.os.Parcel
import android.os.Parcelable

/**
 * Base of the models handed over in Bundles within the app's own process. They are never written
 * to a Parcel across processes, so no data is written.
 */
abstract class ParcelableModel : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) { }
}
