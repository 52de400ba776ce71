/*
 * An EditText that, on inflation from XML, replaces its typeface with the localized Regular font,
 * turned into a Typeface through FontCache.
 */
package com.zaldato.madrasa.custom

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.EditText

import com.zaldato.madrasa.helpers.CustomLocalization
import com.zaldato.madrasa.helpers.FontCache

class CustomEditText : EditText {

    companion object {
        const val DEFAULT_FONT_WEIGHT: Int = 1
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyCustomFont(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        applyCustomFont(context)
    }

    private fun applyCustomFont(context: Context) {
        // The weight is fixed to Regular; unlike CustomTextView, no XML attribute can choose
        // another weight.
        setTypeface(selectTypeface(context, CustomLocalization().getLocalizedFont("Regular")));
    }

    private fun selectTypeface(context: Context, font: String): Typeface {
        return FontCache.getTypeface(font, context)
    }
}
