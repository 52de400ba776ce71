package com.zaldato.madrasa.helpers

import android.content.Context
import android.graphics.Typeface

/**
 * Loads each asset font once and keeps it for the process.
 */
object FontCache {

    private val cache = HashMap<String, Typeface>()

    @Synchronized
    fun getTypeface(font: String, context: Context): Typeface {
        return cache.getOrPut(font) { Typeface.createFromAsset(context.assets, font) }
    }
}
