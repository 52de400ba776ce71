/*
 * Looks up one stored Section by its id field, returning null when none matches.
 */
package com.zaldato.madrasa.api

import com.zaldato.madrasa.models.Section

class SectionsHandler : ApiHandler() {

    fun findFirstWithId(sectionId: String): Section? {
        return realm.where(Section::class.java).equalTo("id", sectionId).findFirst()
    }


}
