/*
 * Stores a top-level content section in Realm, with a title, an optional English title, an icon, a
 * slug and a sort weight. It owns an ordered list of subsections and reaches its parent categories
 * through a backlink that Realm computes, so only the forward list is ever written. Its getters
 * and setters keep the snake_case field names.
 */
package com.zaldato.madrasa.models

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey

/**
 * Every parameter has a default, which gives Realm its no-argument constructor. enabled starts
 * true, so a section created without that flag counts as enabled.
 */
open class Section constructor(@PrimaryKey
                               private var id: String = "",
                               private var title: String = "",
                               private var title_en: String? = "",
                               private var icon_url: String = "",
                               private var slug: String = "",
                               private var weight: Int = 0,
                               private var sub_sections: RealmList<SubSection>? = null,
                               @LinkingObjects("sections")
                               private val category: RealmResults<Category>? = null,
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

    fun getIcon_url(): String {
        return icon_url
    }

    fun getSlug(): String {
        return slug
    }

    fun getWeight(): Int {
        return weight
    }

    fun getSub_sections(): RealmList<SubSection>? {
        return sub_sections
    }

    /**
     * Realm fills this backlink with each Category whose sections list contains this section. It
     * is a val with no setter, so changing that list is the only way to change it.
     */
    fun getCategory(): RealmResults<Category>? {
        return category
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

    fun setIcon_url(value:String) {
        icon_url = value
    }

    fun setSlug(value:String) {
        slug = value
    }

    fun setWeight(value:Int) {
        weight = value
    }

    fun setSub_sections(value:RealmList<SubSection>?) {
        sub_sections = value
    }

    fun setEnabled(value:Boolean) {
        enabled = value
    }

}
