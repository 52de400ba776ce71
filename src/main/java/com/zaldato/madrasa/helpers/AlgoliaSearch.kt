/*
 * Runs one blocking HTTP POST on the io scheduler. search builds a JSON body that sends the same
 * URL-encoded query to every index name, posts it to the search service's multi-query endpoint and
 * parses the reply with Gson. searchAll then delivers that list, or an empty list on failure, to
 * the fragment's fetchResults on the main thread.
 */
package com.zaldato.madrasa.helpers

import com.google.gson.Gson
import com.zaldato.madrasa.fragments.SearchFragment
import com.zaldato.madrasa.models.api.SearchResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URLEncoder
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Searches the text in the Lesson, Section, SubSection and Category indexes of the search service,
 * in one multi-index query, and hands the results to the fragment on the main thread.
 */
class AlgoliaSearch(private val text: String, private val fragment: SearchFragment) {

    private class Query(val indexName: String, val params: String)
    private class Queries(val requests: List<Query>)
    private class Results(val results: List<SearchResult> = emptyList())

    fun searchAll() {
        Observable.fromCallable { search() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ fragment.fetchResults(it) }, {
                // A failed search shows as no result
                it.printStackTrace()
                fragment.fetchResults(emptyList())
            })
    }

    private fun search(): List<SearchResult> {
        val params = "query=${URLEncoder.encode(text, "UTF-8")}"
        // For example, text "a b" gives params "query=a+b", and the body holds four requests, one
        // per entry of INDEXES, each with that same params string.
        val body = Gson().toJson(Queries(INDEXES.map { Query(it, params) }))
        val request = Request.Builder()
            .url("${Config.getSearchUrl()}1/indexes/*/queries")
            .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body))
            .build()
        // A non-2xx status throws, and searchAll turns that into an empty result. use closes the
        // response whether parsing succeeds or throws.
        OkHttpClient().newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IllegalStateException("Search failed: ${response.code()}")
            return Gson().fromJson(response.body()!!.charStream(), Results::class.java).results
        }
    }

    companion object {
        private val INDEXES = listOf("Lesson", "Section", "SubSection", "Category")
    }
}
