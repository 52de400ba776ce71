/*
 * Winner row data. flagCode lowercases the raw code ("GB" to "gb") and uses a fixed code when it
 * is null.
 */
package com.zaldato.madrasa.recyclers.data

class Winner(
    val name: String,
    val date: String,
    private val rawFlagCode: String?) {

    // Return flag or fallback
    val flagCode: String
        get() = rawFlagCode?.toLowerCase() ?: "ae"
}
