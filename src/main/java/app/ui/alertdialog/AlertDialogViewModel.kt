/*
 * Reads the dialog content from the extras given to registerBus, fills in its message from a
 * string resource when needed, and publishes the result through LiveData, which the fragment
 * observes.
 */
package app.ui.alertdialog

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.ads.ResourceHelper
import app.base.BaseViewModel

class AlertDialogViewModel(private val strings: ResourceHelper) : BaseViewModel() {
    var dialogContent: AlertDialogContent? = null
    var dialogContentLiveData = MutableLiveData<AlertDialogContent?>()
    override fun registerBus(extras: Bundle?) {
        super.registerBus(extras)
        // The content is read under the key "dialogContent" after the base call; with no extras,
        // dialogContent keeps its previous value.
        this.extras?.let { dialogContent = it.getParcelable("dialogContent") }
        // Literal text takes priority, and a resource is resolved only when message is empty. For
        // example, message "" with messageRes set becomes the resolved string, while a non-empty
        // message stays as it is.
        if (dialogContent == null || dialogContent?.message?.isEmpty()!!) {
            if (dialogContent?.messageRes != -1) {
                dialogContent?.message = strings.getStringById(dialogContent?.messageRes!!)
            }
        }
        dialogContentLiveData.value = dialogContent
    }
}
