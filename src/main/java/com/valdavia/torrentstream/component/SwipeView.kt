/*
 * A horizontally swipeable container that inflates a fixed MotionLayout scaffold, puts a supplied
 * content layout in the middle and a swipe layout on the right or left, and moves MotionLayout
 * progress between 0 (closed) and 1 (open) with ValueAnimators. A gesture detector on the content
 * turns horizontal scrolls into open or close calls. Opening can schedule a timed close, which a
 * Timer hands back to the main thread through a Handler. After the first layout pass, the spacers
 * take the swipe layout's width and an optional peek plays once.
 */
package com.valdavia.torrentstream.component

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.view.GestureDetectorCompat
import com.valdavia.torrentstream.R
import app.model.ResultCallback
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs

class SwipeView(context: Context?, attributeSet: AttributeSet?) : RelativeLayout(context, attributeSet) {

    private var motionLayout: MotionLayout? = null
    private var leftView: RelativeLayout? = null
    private var spaceRight: RelativeLayout? = null
    private var rightView: RelativeLayout? = null
    private var spaceLeft: RelativeLayout? = null
    private var contentView: RelativeLayout? = null
    private var contentViewId: Int? = null
    private var contentLayout: View? = null
    private var swipeView: View? = null
    private var swipeViewId: Int? = null
    var swipeViewClickListener: ResultCallback<Unit>? = null
    private var pendingCloseTask: TimerTask? = null
    private var pendingCloseTimer: Timer? = null
    /**
     * These defaults hold only when no attribute set is given; otherwise each is replaced by the
     * styled attribute value or the same default.
     */
    private var autoHide: Boolean? = true
    private var openStateDuration: Int? = 2000
    private var autoHideDelay: Int? = 3000
    private var mHandler: Handler? = null
    private var autoCloseAfterOpen: Boolean? = true
    private var startAnimationDuration: Int? = 250

    /**
     * MotionLayout constraint set ids chosen from swipeDirection in init and passed to
     * setTransition; -1 until then.
     */
    private var animStartId: Int = -1
    private var animEndId: Int = -1
    private var swipeDirection: Int = 0

    init {
        val layout: View = inflate(context, R.layout.widget_swipe_view, this)
        motionLayout = layout.findViewById(R.id.motionLayout)
        leftView = layout.findViewById(R.id.leftView)
        spaceRight = layout.findViewById(R.id.spaceRight)
        rightView = layout.findViewById(R.id.rightView)
        spaceLeft = layout.findViewById(R.id.spaceLeft)
        contentView = layout.findViewById(R.id.contentView)
        attributeSet?.let {
            val typedArray: TypedArray? = context?.obtainStyledAttributes(it, R.styleable.SwipeView)
            // -1 marks a layout reference that was not supplied.
            swipeViewId = typedArray?.getResourceId(R.styleable.SwipeView_swipeLayout, -1)
            contentViewId = typedArray?.getResourceId(R.styleable.SwipeView_contentLayout, -1)
            autoHide = typedArray?.getBoolean(R.styleable.SwipeView_enableAutoHide, true)
            openStateDuration = typedArray?.getInt(R.styleable.SwipeView_openStateDuration, 2000)
            autoHideDelay = typedArray?.getInt(R.styleable.SwipeView_delayAutoHide, 3000)
            autoCloseAfterOpen = typedArray?.getBoolean(R.styleable.SwipeView_autoCloseAfterOpen, true)
            startAnimationDuration = typedArray?.getInt(R.styleable.SwipeView_startAnimationDuration, 250)
            // 0 selects the right-hand swipe view and the startRight/endRight transition; any
            // other value selects the left side in init.
            swipeDirection = typedArray?.getInt(R.styleable.SwipeView_swipeDirection, 0)!!
            typedArray.recycle()
        }
        contentViewId?.let {
            if (it != -1) {
                contentLayout = inflate(
                    context,
                    it,
                    contentView
                )
            }
        }
        swipeViewId?.let {
            if (it != -1) {
                swipeView = inflate(
                    context,
                    it,
                    if (swipeDirection == 0) rightView else leftView
                )
            }
        }
        animStartId = if (swipeDirection == 0) R.id.startRight else R.id.startLeft
        animEndId = if (swipeDirection == 0) R.id.endRight else R.id.endLeft

        motionLayout?.loadLayoutDescription(R.xml.scene_swipe_view)
        motionLayout?.setTransition(animStartId, animEndId)

        // Assumes the swipe layout was inflated, so the swipeLayout attribute must point to a
        // layout resource.
        val offsetView: View = swipeView!!

        // Match the spacers to the swipe view's width once it has been laid out
        offsetView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first makes the sizing and the optional peek run only
                // once, on the first layout pass, rather than on every later layout.
                swipeView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                spaceLeft!!.layoutParams = spaceLeft!!.layoutParams.apply { width = swipeView!!.width }
                spaceRight!!.layoutParams = spaceRight!!.layoutParams.apply { width = swipeView!!.width }
                if (autoHide!!) {
                    peekAnimation()
                }
            }
        })
        val gestureDetector =
            GestureDetectorCompat(context,
                object : GestureDetector.OnGestureListener {
                    override fun onScroll(
                        event1: MotionEvent,
                        event2: MotionEvent,
                        distanceX: Float,
                        distanceY: Float
                    ): Boolean {
                        // GestureDetector reports distanceX as previous minus current x, so a
                        // negative value means the finger moved right. Movements of 10 px or less
                        // per scroll event are ignored; e.g. distanceX = -15 opens with
                        // swipeDirection 1 and closes with 0.
                        if (distanceX < 0 && abs(distanceX) > 10) {
                            if (swipeDirection == 1) {
                                openAnimation()
                            } else {
                                closeAnimation()
                            }
                        } else
                            if (distanceX != 0f && distanceX > 0 && abs(distanceX) > 10) {
                                if (swipeDirection == 1) {
                                    closeAnimation()
                                } else {
                                    openAnimation()
                                }
                            }
                        return true
                    }

                    // Returning true on down lets the touch listener consume the gesture, so the
                    // following move events reach onScroll.
                    override fun onDown(event: MotionEvent?): Boolean {
                        return true
                    }

                    override fun onShowPress(e: MotionEvent?) {

                    }

                    override fun onSingleTapUp(e: MotionEvent?): Boolean {
                        return true
                    }

                    override fun onLongPress(e: MotionEvent?) {

                    }

                    override fun onFling(
                        event1: MotionEvent,
                        event2: MotionEvent,
                        velocityX: Float,
                        velocityY: Float
                    ): Boolean {
                        return true
                    }
                })
        contentLayout?.setOnTouchListener(
            GestureTouchListener(
                gestureDetector
            )
        )
        // The close timer fires on its own thread; posting message 1 here runs closeAnimation on
        // the main thread, where view properties may be changed.
        mHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(message: Message) {
                if (message.what == 1) {
                    closeAnimation()
                }
            }
        }
        swipeView?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                swipeViewClickListener?.onResult(Unit)
            }
        })
    }

    fun closeAnimation() {
        // Runs only from the fully open state; while an open or close animation is running,
        // progress lies between 0 and 1 and the call is skipped.
        if (motionLayout == null || motionLayout!!.progress != 1f) {
            return
        }
        val animator = ValueAnimator.ofFloat(1.0f, 0.0f)
        animator.apply {
            addUpdateListener { animation ->
                motionLayout?.progress = (animation.animatedValue as Float)
            }
            duration = startAnimationDuration!!.toLong()
        }.start()
    }

    fun openAnimation() {
        if (motionLayout == null || motionLayout!!.progress != 0f) {
            return
        }
        // Cancelling any earlier scheduled close keeps a stale timer from closing this new opening
        // early, e.g. after the user closed it by hand before that timer fired.
        pendingCloseTask?.cancel()
        pendingCloseTimer?.cancel()
        // Animates progress from 0 to 1 over startAnimationDuration, 250 ms by default.
        ValueAnimator.ofFloat(0.0f, 1.0f).apply {
            addUpdateListener { animation ->
                motionLayout?.progress = animation.animatedValue as Float

            }
            duration = startAnimationDuration!!.toLong()
        }.start()
        // The auto-close depends on autoCloseAfterOpen, not autoHide. Its delay is autoHideDelay (3000
        // ms by default).
        if (autoCloseAfterOpen!!) {
            // Closes the swipe view again after the delay
            val timer = Timer("closeAnimation", false)
            val delay = autoHideDelay!!.toLong()
            val closeTask = object : TimerTask() {
                override fun run() {
                    // The timer thread cancels itself after sending, since the task is scheduled
                    // to run only once.
                    mHandler?.obtainMessage(1, null)!!.sendToTarget()
                    timer.cancel()
                }
            }
            timer.schedule(closeTask, delay)
            pendingCloseTask = closeTask
            pendingCloseTimer = timer
        }
    }

    fun peekAnimation() {
        if (motionLayout == null || motionLayout!!.progress != 0f) {
            return
        }
        // With four keyframes, ValueAnimator spreads the duration over three equal segments, so
        // with the default 2000 ms openStateDuration each leg takes about 667 ms, ending at
        // progress 0 so the view rests closed.
        ValueAnimator.ofFloat(0.0f, 1.0f, 2.0f, 0.0f).apply {
            addUpdateListener { animation ->
                motionLayout?.progress = animation.animatedValue as Float
            }
            duration = openStateDuration!!.toLong()
        }.start()
    }

    /**
     * Forwards every touch on the content layout to the gesture detector and reports the
     * detector's result as whether the event was consumed.
     */
    class GestureTouchListener(gestureDetector: GestureDetectorCompat) : View.OnTouchListener {

        private val gestureDetector: GestureDetectorCompat = gestureDetector

        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            return gestureDetector.onTouchEvent(event)
        }


    }
}
