/*
 * Persists an answer in Realm as a primary-key id and a string value.
 */
package com.zaldato.madrasa.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Answer(
        @PrimaryKey
        var id: String = "",
        var value: String = ""
): RealmObject()
