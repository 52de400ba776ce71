/*
 * Models one search hit whose property names match the JSON keys directly, so it needs no
 * annotations. Every field has a default, and only the English title and description default to
 * null.
 */
package com.zaldato.madrasa.models.api

class SearchHit(
    var title: String = "",
    var title_en: String? = null,
    var category_id: String = "",
    var category_title: String = "",
    var section_id: String = "",
    var section_title: String = "",
    var sub_section_id: String = "",
    var sub_section_title: String = "",
    var icon_url: String = "",
    var color: String = "",
    var slug: String = "",
    var description: String = "",
    var description_en: String? = null,
    var tags: ArrayList<String> = ArrayList(),
    var objectID: String = ""
)
