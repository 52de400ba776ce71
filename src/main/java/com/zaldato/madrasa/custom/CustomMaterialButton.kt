/*
 * A Material button set in the bold asset font of the device language, loaded once through
 * FontCache.
 */
package com.zaldato.madrasa.custom

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton
import com.zaldato.madrasa.helpers.CustomLocalization
import com.zaldato.madrasa.helpers.FontCache

class CustomMaterialButton(context: Context, attrs: AttributeSet) : MaterialButton(context, attrs) {

    init {
        typeface = FontCache.getTypeface(CustomLocalization().getLocalizedFont("Bold"), context)
    }
}
