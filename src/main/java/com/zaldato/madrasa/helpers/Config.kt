package com.zaldato.madrasa.helpers

/**
 * Where the app finds its backend: the API, the assets and the search service. All three are
 * served by the stub server (stubs/server) on this machine, on the one port named here.
 */
object Config {

    const val PORT = 8787

    private const val HOST = "http://127.0.0.1:$PORT"

    const val googleClientId = "madrasa-google-client-id"

    fun getApiUrl(): String = "$HOST/api/"

    fun getApiAssets(): String = "$HOST/assets/"

    fun getSearchUrl(): String = "$HOST/search/"
}
