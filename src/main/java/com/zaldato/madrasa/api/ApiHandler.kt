/*
 * Base for handlers: it opens the default Realm when constructed and builds the API client lazily,
 * on first use.
 */
package com.zaldato.madrasa.api

import com.zaldato.madrasa.helpers.Config
import io.realm.Realm

open class ApiHandler {

    var realm: Realm = Realm.getDefaultInstance()!!

    val client: ApiClient by lazy {
        ApiClient.create(Config.getApiUrl())
    }

}
