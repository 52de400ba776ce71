/*
 * Turns a ViewPager into an auto-advancing carousel driven by a java.util.Timer. initPager jumps
 * to the last page, switches to backward order and schedules ticks that post the shared runnable
 * to the view's handler, which sets currentItem to the next wrapped index. Touch interception
 * cancels the timer and reschedules it, so the same runnable resumes after a pause.
 */
package com.zaldato.madrasa.viewPager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

import java.util.Timer
import java.util.TimerTask

class CustomSwipePager(context: Context, attrs : AttributeSet) : ViewPager(context, attrs) {

    private var swipeEnabled: Boolean = true
    private var runnable : Runnable = Runnable { }
    private var timer : Timer = Timer()
    private var reverseOrder : Boolean = false

    fun initPager(pages : Int) {
        // Example: with pages = 5 the pager starts on index 4, and ticks then go 3, 2, 1, 0, 4.
        this.currentItem = pages - 1
        this.reverseOrder = true
        runnable = Runnable {this.currentItem = getNextPage(pages)}
        setupTimer(4000)
    }

    fun stopTimer() {
        timer.cancel()
        timer.purge()
        // A cancelled Timer cannot schedule new tasks, so a fresh one is made for the next
        // setupTimer call.
        timer = Timer()
    }

    // Steps one page in the current direction, wrapping around at either end
    private fun getNextPage(pages: Int) : Int {
        val currentPage = this.currentItem
        return if (reverseOrder)
            if (currentPage <= 0) pages - 1 else currentPage - 1
        else
            if (currentPage >= pages - 1) 0 else currentPage + 1
    }

    private fun setupTimer(delay:Long) {
        // The first tick comes after delay ms, then every 4000 ms; run executes on the timer
        // thread, so the page change is posted to the view's handler.
        timer.schedule(object : TimerTask() {
            override fun run() {
                this@CustomSwipePager.handler.post(runnable)
            }
        }, delay, 4000)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (swipeEnabled) {
            super.onTouchEvent(event)
        } else false

    }

    // Any touch restarts the auto-scroll with a longer initial delay
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        stopTimer()
        setupTimer(8000)
        return if (swipeEnabled) {
            super.onInterceptTouchEvent(event)
        } else false
    }

}
