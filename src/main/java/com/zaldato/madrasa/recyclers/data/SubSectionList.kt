/*
 * One entry of the sub-section list, either a header or an item. isHeader gives the adapter's view
 * type, 1 for headers and 0 otherwise, and getTitle has CustomLocalization choose between rawTitle
 * and titleEn on each call.
 */
package com.zaldato.madrasa.recyclers.data

import com.zaldato.madrasa.helpers.CustomLocalization

class SubSectionList(val id: String,
                     private val rawTitle: String,
                     private val titleEn: String?,
                     val iconUrl: String?,
                     val color: String,
                     private val header: Boolean) {

    fun isHeader(): Int {
        return if (header) 1 else 0
    }

    fun getTitle(): String{
        return CustomLocalization().getTitleLocalized(rawTitle, titleEn)
    }
}
