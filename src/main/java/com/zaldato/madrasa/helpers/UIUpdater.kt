/*
 * Small view helpers: hiding the soft keyboard for a view's window, and building layout params
 * whose margins are given in dp and converted to pixels with the activity's display metrics. Both
 * first-row helpers copy the params from firstRowParams and differ only in the layout params type
 * they produce.
 */
package com.zaldato.madrasa.helpers

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.RelativeLayout

object UIUpdater {

    fun hideKeyboardFrom(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    // The first row of a list gets a larger top margin
    fun firstRelativeLayoutParams(activity: Activity, topDp: Int, sideDp: Int): RelativeLayout.LayoutParams {
        return RelativeLayout.LayoutParams(firstRowParams(activity, topDp, sideDp))
    }

    fun firstFrameLayoutParams(activity: Activity, topDp: Int, sideDp: Int): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(firstRowParams(activity, topDp, sideDp))
    }

    /**
     * width is a raw layout width, such as MATCH_PARENT or a pixel size, and the height is always
     * wrap_content.
     */
    fun getMarginParams(activity: Activity, horizontalDp: Int, verticalDp: Int, width: Int): ViewGroup.MarginLayoutParams {
        val params = ViewGroup.MarginLayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        val horizontal = toPx(activity, horizontalDp)
        val vertical = toPx(activity, verticalDp)
        params.setMargins(horizontal, vertical, horizontal, vertical)
        return params
    }

    private fun firstRowParams(activity: Activity, topDp: Int, sideDp: Int): ViewGroup.MarginLayoutParams {
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val side = toPx(activity, sideDp)
        // The bottom margin is half the side margin: sideDp 16 at density 2 gives 32 px sides and
        // a 16 px bottom.
        params.setMargins(side, toPx(activity, topDp), side, side / 2)
        return params
    }

    /**
     * toInt truncates, so 3 dp at density 1.5 comes to 4.5 and gives 4 px.
     */
    private fun toPx(activity: Activity, dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), activity.resources.displayMetrics).toInt()
}
