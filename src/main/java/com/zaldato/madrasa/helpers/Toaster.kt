/*
 * Builds a toast, tints its background with the colour for its type and shows it. The helpers fix
 * duration and type for success (short), generic error (long) and need-login (long, information).
 * A null context shows nothing.
 */
package com.zaldato.madrasa.helpers

import android.content.Context
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.zaldato.madrasa.R

/**
 * Short messages to the user. The type colours the toast: 0 information, 1 success, 2 error.
 */
object Toaster {

    private val typeColors = arrayOf(R.color.colorPrimary, R.color.colorSuccess, R.color.colorError)

    fun showToast(context: Context?, message: String, duration: Int, type: Int) {
        if (context == null) return
        val toast = Toast.makeText(context, message, duration)
        // type must be 0, 1 or 2, or typeColors throws. If the toast has no view, the safe calls
        // skip the tint and the toast shows untinted.
        toast.view?.background?.mutate()?.setTint(ContextCompat.getColor(context, typeColors[type]))
        toast.show()
    }

    fun showSuccess(context: Context?, message: String) {
        showToast(context, message, Toast.LENGTH_SHORT, 1)
    }

    fun showGenericError(context: Context?) {
        context?.let { showToast(it, it.getString(R.string.generic_error), Toast.LENGTH_LONG, 2) }
    }

    fun showNeedLogin(context: Context?) {
        context?.let { showToast(it, it.getString(R.string.need_login), Toast.LENGTH_LONG, 0) }
    }
}
