/*
 * Keeps a touched child view's gesture from being taken over by the main NestedScrollView. DOWN
 * and MOVE ask the scroll view not to intercept, and UP lifts that request. These three actions
 * return false, so the view still handles them itself. Any other action returns true and is
 * treated as consumed.
 */
package com.galrotix.dashboard.fragment

import android.view.MotionEvent
import android.view.View

import androidx.core.widget.NestedScrollView

import com.galrotix.dashboard.R

class ScrollViewTouchListener(private val rootView: View) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (event.action) {

            MotionEvent.ACTION_DOWN -> {
                rootView.findViewById<NestedScrollView>(R.id.main_scrollview).requestDisallowInterceptTouchEvent(true)
                return false
            }
            // UP hands scrolling back to the parent and leaves the event to the view's own handling.
            MotionEvent.ACTION_UP -> {
                rootView.findViewById<NestedScrollView>(R.id.main_scrollview).requestDisallowInterceptTouchEvent(false)
                return false
            }
            // MOVE repeats the request made on DOWN for as long as the finger drags.
            MotionEvent.ACTION_MOVE -> {
                rootView.findViewById<NestedScrollView>(R.id.main_scrollview).requestDisallowInterceptTouchEvent(true)
                return false
            }
            else -> return true
        }
    }
}
