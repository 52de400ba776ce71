/*
 * Groups a list of search hits with a hit count, the query and the index name.
 */
package com.zaldato.madrasa.models.api

class SearchResult(
    var hits: ArrayList<SearchHit> = ArrayList(),
    var nbHits: Int = 0,
    var query: String = "",
    var index: String = ""
)
