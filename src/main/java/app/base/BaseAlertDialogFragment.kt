/*
 * Base for the app's dialog fragments. It injects the fragment, creates the view model whose class
 * is the subclass's type argument, wraps the subclass's layout in a shared dialog frame, and can
 * add negative and positive buttons described by getDialogContent. The lifecycle order matters:
 * onAttach sets up the view model, onCreateView gives it the child fragment manager as its router,
 * and onViewCreated hands it the arguments and registers it on the bus before the navigator and
 * the subclass hooks run.
 */
package app.base

import dagger.android.support.AndroidSupportInjection
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import com.valdavia.torrentstream.R
import com.valdavia.torrentstream.component.Button
import app.ui.alertdialog.AlertDialogContent
import app.model.AlertDialogRouter
import java.lang.reflect.ParameterizedType
import javax.inject.Inject

abstract class BaseAlertDialogFragment<VM: BaseViewModel> : DialogFragment() {

    /**
     * AndroidSupportInjection fills this in onAttach, and it must be set before the view model is
     * looked up there.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    lateinit var viewModel: VM

    /**
     * The button fields stay null unless getDialogContent returns content.
     */
    var flButton: FrameLayout? = null

    var btnNegative: Button? = null

    var btnPositive: Button? = null

    /**
     * viewModel is set in onAttach, which the fragment lifecycle always runs before onResume.
     */
    override fun onResume() {
        super.onResume()
        viewModel.onResumeHook()
    }

    /**
     * Subclasses override this to get the button row; the default null adds no buttons.
     */
    open fun getDialogContent(): AlertDialogContent? {
        return null
    }

    override fun onStart() {
        super.onStart()
        // A transparent window background leaves only the inflated frame's own background visible.
        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(
                Color.TRANSPARENT
            ))
    }

    /**
     * Injection runs first so that viewModelFactory is ready for the lookup.
     * ViewModelProviders.of(this, ...) scopes the model to this fragment, so the same instance
     * comes back for as long as the fragment's store lives.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        // The view model is created once per instance; re-attaching keeps the existing one.
        if(!::viewModel.isInitialized ) {
            // VM is read from the direct superclass's type argument, so a subclass must extend
            // BaseAlertDialogFragment<ConcreteVM> itself; an intermediate generic class breaks this cast.
            viewModel = ViewModelProviders.of(this, viewModelFactory)
                .get((javaClass.genericSuperclass as ParameterizedType)
                    .actualTypeArguments[0] as Class<VM>)
        }
        super.onAttach(context)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * The focused view is taken from the activity, not from the dialog, and nothing happens when
     * no view has focus.
     */
    override fun onPause() {
        // Hide the soft keyboard before the dialog is paused
        val imm = requireActivity()
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = requireActivity().currentFocus
        if (view != null) {
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
        super.onPause()
    }

    /**
     * The layout resource of the subclass's content, inflated into flContainer on every
     * onCreateView.
     */
    abstract fun getLayoutId(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The shared frame is inflated against container without being attached to it; only the
        // inner subclass view is added by hand.
        val root = inflater.inflate(R.layout.fr_base_alert_dialog, container, false)
        // The subclass layout is inflated without a parent and placed inside flContainer of the
        // shared frame.
        root.findViewById<FrameLayout>(R.id.flContainer)
            .addView(layoutInflater
            .inflate(getLayoutId(), null, false))
        // This is set on every view creation, so a recreated view assigns it again.
        viewModel.router = childFragmentManager
        return root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Extras must be set before registerBus, which reads them (AddTorrentViewModel does).
        viewModel.extras = arguments
        viewModel.registerBus(savedInstanceState)
        val dialogContent = getDialogContent()
        if( dialogContent != null ) {
            val flBtnRoot = layoutInflater
                .inflate(R.layout.fr_base_alert_dialog_vertical_btn, null, false)
            // flButton must exist in the frame layout, or the !! throws. The button ids are looked
            // up over the whole view after the button layout is attached, so they are found inside
            // it.
            flButton = view.findViewById(R.id.flButton)
            flButton!!.addView(flBtnRoot)
            btnNegative = view.findViewById(R.id.btnNegative)
            btnPositive = view.findViewById(R.id.btnPositive)
            // A value of -1 leaves the negative button hidden; any other value is passed to getString() as
            // its label.
            if( dialogContent.firstButtonTextRes != -1 ) {
                btnNegative?.visibility = View.VISIBLE
                btnNegative?.text = getString(dialogContent.firstButtonTextRes)
                btnNegative?.setOnClickListener(ButtonClickListener(0,this, dialogContent))
            }

            // The positive button follows the same -1 rule.
            if( dialogContent.secondButtonTextRes != -1 ) {
                btnPositive?.visibility = View.VISIBLE
                btnPositive?.text = getString(dialogContent.secondButtonTextRes)
                btnPositive?.setOnClickListener(ButtonClickListener(1,this, dialogContent))
            }
            // Cancelability is only changed when dialog content exists; otherwise the default
            // stays.
            isCancelable = dialogContent.showCloseButton
        }
        // The navigator is assigned only after registerBus has already run.
        viewModel.navigator = AlertDialogRouter(this)
        // The subclass hooks run last, once the view model has its extras, its bus registration
        // and its navigator.
        setListeners()
        setReceivers()
    }

    open fun setListeners() {

    }

    open fun setReceivers() {

    }

    open fun clearListeners() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Subclasses release listeners after the base view teardown.
        clearListeners()
    }

    /**
     * Index 0 is the negative button and 1 the positive; both call dismiss() before running
     * the matching action.
     */
    class ButtonClickListener(val index: Int,
                              val fragment : DialogFragment,
                              val dialogContent: AlertDialogContent) : View.OnClickListener {
        /**
         * A null action leaves the click as a plain dismiss.
         */
        override fun onClick(view: View) {
            when(index)
            {
                0 -> {
                    fragment.dismiss()
                    dialogContent.firstAction?.apply(fragment)
                }
                1 -> {
                    fragment.dismiss()
                    dialogContent.secondAction?.apply(fragment)
                }
                else -> throw NullPointerException()
            }
        }
    }
}
