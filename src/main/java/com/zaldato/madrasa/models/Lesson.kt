/*
 * Persists a lesson in Realm, keyed by id, with text, media and tag fields, and finds its colour
 * through inverse links.
 */
package com.zaldato.madrasa.models

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey

/**
 * Realm fills sub_section with the SubSection objects whose lessons list contains this lesson, so
 * the field is a read-only val.
 */
open class Lesson(
        @PrimaryKey
        var id: String = "",
        var title: String = "",
        var title_en: String? = "",
        var description: String = "",
        var description_en: String? = "",
        var icon_url: String? = "",
        var slug: String = "",
        var weight: Int = 0,
        var tags: RealmList<String>? = null,
        var youtube_video_id: String = "",
        @LinkingObjects("lessons")
        val sub_section: RealmResults<SubSection>? = null,
        var enabled: Boolean = true,
        var like: Boolean? = null
) : RealmObject() {
    /**
     * Takes the first linked SubSection, then its first Section, then that section's first
     * Category, and returns that category's color, or null when a link in the chain is null.
     */
    fun getColor(): String? { return sub_section?.first()?.getSection()?.first()?.getCategory()?.first()?.color }
}
