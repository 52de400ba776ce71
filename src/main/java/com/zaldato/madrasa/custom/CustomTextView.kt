/*
 * A TextView whose typeface is the localized font at a chosen weight. Instances inflated from XML
 * read customFontWeight as an index into the four weight names, while instances built in code pass
 * the weight name directly. Both paths resolve the name through CustomLocalization and load the
 * Typeface from FontCache.
 */
package com.zaldato.madrasa.custom

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

import com.zaldato.madrasa.R
import com.zaldato.madrasa.helpers.CustomLocalization
import com.zaldato.madrasa.helpers.FontCache

import java.util.ArrayList

class CustomTextView : TextView {

    companion object {
        const val DEFAULT_FONT_WEIGHT: Int = 1
    }

    /**
     * Order matters because the XML value is used as an index: 0 is Light, 1 Regular, 2 Bold and 3
     * Black.
     */
    private val customFontWeight: ArrayList<String> = arrayListOf("Light", "Regular", "Bold", "Black")

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyCustomFont(context, attrs)
    }

    constructor(context: Context, fontWeight: String) : super(context) {
        setTypeface(selectTypeface(context, CustomLocalization().getLocalizedFont(fontWeight)))
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        applyCustomFont(context, attrs)
    }

    private fun applyCustomFont(context: Context, attrs: AttributeSet) {
        val ta =
            context.obtainStyledAttributes(attrs, R.styleable.CustomTextView)
        // A missing attribute falls back to 1, which selects Regular.
        val weightFromStyle = ta.getInt(R.styleable.CustomTextView_customFontWeight, DEFAULT_FONT_WEIGHT)
        setTypeface(selectTypeface(context, CustomLocalization().getLocalizedFont(customFontWeight[weightFromStyle])))
        ta.recycle()
    }

    private fun selectTypeface(context: Context, font: String): Typeface {
        return FontCache.getTypeface(font, context)
    }

}
