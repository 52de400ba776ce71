/*
 * Pairs a search hit with the kind of item it came from and turns that kind into a label.
 */
package com.zaldato.madrasa.recyclers.data

import com.zaldato.madrasa.models.api.SearchHit

class RowResult(
    val type: TYPE,
    val result: SearchHit) {

    fun returnTypeString(): String{
        // CATEGORY has no branch of its own, so it falls to else and gives "Category".
        return when(type){
            TYPE.SECTION -> "Section"
            TYPE.SUBSECTION -> "SubSection"
            TYPE.LESSON -> "Lesson"
            else -> "Category"
        }

    }

    enum class TYPE{
        CATEGORY,
        SECTION,
        SUBSECTION,
        LESSON
    }
}
