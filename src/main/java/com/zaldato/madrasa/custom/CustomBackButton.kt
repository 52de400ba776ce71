/*
 * An ImageView that picks its back-arrow drawable when inflated from XML: each constructor reads
 * the backButtonColor attribute and uses it as an index into the list of localized back icons that
 * CustomLocalization returns.
 */
package com.zaldato.madrasa.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.zaldato.madrasa.R
import com.zaldato.madrasa.helpers.CustomLocalization

import java.util.ArrayList

class CustomBackButton : ImageView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setBackButton(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        setBackButton(attrs)
    }

    private fun setBackButton(attrs: AttributeSet) {
        val ta =
            context.obtainStyledAttributes(attrs, R.styleable.CustomBackButton)
        // Falls back to index 1 when the attribute is absent, and any value given must be a valid
        // index into that icon list.
        val colorFromStyle = ta.getInt(R.styleable.CustomBackButton_backButtonColor, 1)
        setImageDrawable(
            ContextCompat.getDrawable(
                context,
                getLocalizedIcons()[colorFromStyle]
            )
        )
        ta.recycle()
    }

    private fun getLocalizedIcons(): ArrayList<Int> {
        return CustomLocalization().getLocalizedBackIcons()
    }
}
