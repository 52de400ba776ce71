/*
 * A ViewPager whose user swiping can be switched off with setPagingEnabled; when disabled, both
 * touch handlers return false, so gestures are neither intercepted nor consumed, while setting
 * currentItem from code still changes pages.
 */
package com.zaldato.madrasa.viewPager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class NoSwipePager(context: Context, attrs : AttributeSet) : ViewPager(context, attrs) {

    private var swipeEnabled: Boolean = true

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (swipeEnabled) {
            super.onTouchEvent(event)
        } else false

    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (swipeEnabled) {
            super.onInterceptTouchEvent(event)
        } else false

    }

    fun setPagingEnabled(enabled: Boolean) {
        this.swipeEnabled = enabled
    }

}
