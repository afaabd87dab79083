/*
 * Helpers shared by view models and activities for observing LiveData, running fragment
 * transactions and showing alert dialogs. The BaseViewModel helpers work through its router
 * fragment manager or its navigator. The FragmentActivity helpers use the activity's support
 * fragment manager directly. Every transaction uses commit(), so it runs later on the main thread
 * and throws if the state has already been saved.
 */
package com.valdavia.torrentstream.other.extensions

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import app.base.BaseViewModel
import app.model.CallbackObserver
import app.ui.alertdialog.AlertDialogAction
import app.ui.alertdialog.AlertDialogContent
import app.ui.alertdialog.AlertDialogFragment
import app.ui.alertdialog.AlertType
import app.watch.action.DialogFactory
import app.watch.action.ViewAction
import com.valdavia.torrentstream.R
import kotlin.reflect.KClass

/**
 * Binds the observer to the receiver's lifecycle, so updates stop when that owner is destroyed.
 * The block is typed to take null, so callers must handle a null value.
 */
fun <T> LifecycleOwner.observe(data: LiveData<T>, block: (T?) -> Unit) = data.observe(this, CallbackObserver<T?>(block))

/** Replaces what the container of the view model's screen shows with [fragment]. */
fun BaseViewModel.navigate(fragment: Fragment, addToBackStack: Boolean = false, containerId: Int = R.id.container) {
    val transaction = router.beginTransaction().replace(containerId, fragment)
    // The back-stack entry has no name. Without addToBackStack, Back does not undo the replace.
    if (addToBackStack) transaction.addToBackStack(null)
    transaction.commit()
}

/** Adds [fragment] over the screen: a dialog shows itself, any other fragment goes into the container. */
fun BaseViewModel.addFragment(fragment: Fragment, containerId: Int = R.id.container) {
    // A dialog is tagged with its class name and ignores containerId.
    if (fragment is DialogFragment) fragment.show(router, fragment.javaClass.name)
    else router.beginTransaction().add(containerId, fragment).commit()
}

/** The first button is the negative one, the second the positive one; -1 leaves a button out. */
fun BaseViewModel.showAlertDialog(
    messageRes: Int = -1, message: String = "", type: AlertType = AlertType.ALERT, iconRes: Int = -1,
    cancelable: Boolean = true,
    firstButtonTextRes: Int = -1, firstButtonListener: AlertDialogAction? = null,
    secondButtonTextRes: Int = -1, secondButtonListener: AlertDialogAction? = null
) {
    // If navigator is null, the call does nothing and no dialog appears.
    navigator?.showDialog(AlertDialogContent().also {
        it.messageRes = messageRes
        it.message = message
        it.type = type
        it.iconRes = iconRes
        it.showCloseButton = cancelable
        it.firstButtonTextRes = firstButtonTextRes
        it.firstAction = firstButtonListener
        it.secondButtonTextRes = secondButtonTextRes
        it.secondAction = secondButtonListener
    })
}

fun FragmentActivity.navigateTo(kClass: KClass<out FragmentActivity>, args: Bundle?) {
    // With null args, the activity starts with no extras.
    startActivity(Intent(this, kClass.java).also { intent -> args?.let { intent.putExtras(it) } })
}

fun FragmentActivity.showDialog(content: AlertDialogContent) {
    // The content travels as a Parcelable argument under the dialogContent key, so it must survive
    // parcelling. The fragment is tagged with its class name.
    AlertDialogFragment().also { it.arguments = Bundle().apply { putParcelable("dialogContent", content) } }
        .show(supportFragmentManager, AlertDialogFragment::class.java.name)
}

fun FragmentActivity.showDialog(factory: DialogFactory) {
    val transaction = supportFragmentManager.beginTransaction()
    when (factory.action) {
        ViewAction.ADD -> transaction.add(factory.containerId, factory.fragment)
        ViewAction.REPLACE -> transaction.replace(factory.containerId, factory.fragment)
        // SHOW and HIDE act on the fragment as it already stands in the manager; containerId is
        // not used for them.
        ViewAction.SHOW -> transaction.show(factory.fragment)
        ViewAction.HIDE -> transaction.hide(factory.fragment)
    }
    transaction.commit()
}
