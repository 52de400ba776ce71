/*
 * Stores a subsection in Realm, holding titles, an optional icon and playlist id, a sort weight
 * and an ordered list of lessons, with a backlink to the sections that contain it. Besides plain
 * accessors, it offers a query for its enabled lessons, which runs against the stored list and
 * copies the matches out.
 */
package com.zaldato.madrasa.models

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey

/**
 * title_en, icon_url and youtube_playlist_id default to an empty string but also accept null, so
 * readers must handle both. enabled defaults to true.
 */
open class SubSection constructor(@PrimaryKey
                                  private var id: String = "",
                                  private var title: String = "",
                                  private var title_en: String? = "",
                                  private var icon_url: String? = "",
                                  private var slug: String = "",
                                  private var weight: Int = 0,
                                  private var youtube_playlist_id: String? = "",
                                  private var lessons: RealmList<Lesson>? = null,
                                  @LinkingObjects("sub_sections")
                                  private val section: RealmResults<Section>? = null,
                                  private var enabled: Boolean = true
): RealmObject() {

    fun getId(): String {
        return id
    }

    fun getTitle(): String {
        return title
    }

    fun getTitle_en(): String? {
        return title_en
    }

    fun getIcon_url(): String? {
        return icon_url
    }

    fun getSlug(): String {
        return slug
    }

    fun getWeight(): Int {
        return weight
    }

    fun getYoutube_playlist_id(): String? {
        return youtube_playlist_id
    }

    fun getLessons(): RealmList<Lesson>? {
        return lessons
    }

    /**
     * Realm computes this from every Section whose sub_sections list holds this object, so it may
     * contain zero, one or several sections.
     */
    fun getSection(): RealmResults<Section>? {
        return section
    }

    fun getEnabled(): Boolean {
        return enabled
    }

    fun setId(value:String) {
        id = value
    }

    fun setTitle(value:String) {
        title = value
    }

    fun setTitle_en(value:String?) {
        title_en = value
    }

    fun setIcon_url(value:String?) {
        icon_url = value
    }

    fun setSlug(value:String) {
        slug = value
    }

    fun setWeight(value:Int) {
        weight = value
    }

    fun setYoutube_playlist_id(value:String?) {
        youtube_playlist_id = value
    }

    fun setLessons(value:RealmList<Lesson>?) {
        lessons = value
    }

    fun setEnabled(value:Boolean) {
        enabled = value
    }

    /**
     * Returns null when lessons is null. Otherwise it filters the list on a field named enabled,
     * which must exist on Lesson, and copies the matches into a plain mutable list, so adding or
     * removing items in the result leaves the stored list unchanged. RealmList.where works only on
     * a managed list, so call this on a subsection that has been read from or saved to Realm.
     */
    fun getAllEnabledLessons(): MutableList<Lesson>? {
        return lessons?.where()?.equalTo("enabled", true)?.findAll()?.toMutableList()
    }

}
