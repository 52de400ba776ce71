/*
 * Looks up one stored SubSection by its id field through the inherited realm, or returns null if
 * none matches.
 */
package com.zaldato.madrasa.api

import com.zaldato.madrasa.models.SubSection

class SubSectionsHandler : ApiHandler() {

    fun findFirstWithId(subSectionId: String): SubSection? {
        return realm.where(SubSection::class.java).equalTo("id", subSectionId).findFirst()
    }


}
