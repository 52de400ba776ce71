/*
 * Persists a country in Realm as a text and value pair, without a primary key.
 */
package com.zaldato.madrasa.models

import io.realm.RealmObject

open class Country(
        var text: String = "",
        var value: String = ""
) : RealmObject()
