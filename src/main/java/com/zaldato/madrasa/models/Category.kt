/*
 * Persists a category in Realm, keyed by id, with display fields, a weight and optional linked
 * Section objects.
 */
package com.zaldato.madrasa.models

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Every parameter has a default, so Kotlin generates the no-argument constructor Realm needs.
 */
open class Category(
    @PrimaryKey
    var id: String = "",
    var title: String = "",
    var title_en: String? = "",
    var color: String = "",
    var icon_url: String = "",
    var slug: String = "",
    var weight: Int = 0,
    var sections: RealmList<Section>? = null,
    var enabled: Boolean = true
) : RealmObject()
