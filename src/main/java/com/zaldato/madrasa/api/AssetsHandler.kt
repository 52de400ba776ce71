/*
 * Downloads the country list from the assets base URL and replaces the stored Country objects in
 * Realm with it. The request runs on the IO scheduler and the callbacks run on the main thread.
 * Success runs updateScreen and any failure runs errorScreen.
 */
package com.zaldato.madrasa.api

import com.zaldato.madrasa.helpers.Config
import com.zaldato.madrasa.models.Country
import com.vicpin.krealmextensions.RealmConfigStore
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.hasPrimaryKey
import com.vicpin.krealmextensions.initPk
import com.vicpin.krealmextensions.isAutoIncrementPK
import com.vicpin.krealmextensions.realm
import com.vicpin.krealmextensions.transaction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

open class AssetsHandler {

    val realm: Realm = Realm.getDefaultInstance()!!

    val client: ApiClient by lazy {
        // Uses the assets URL, not the API URL that ApiHandler uses, because countries are served
        // as a static file.
        ApiClient.create(Config.getApiAssets())
    }

    fun fetchAllCountries(updateScreen: () -> Unit, errorScreen: () -> Unit) {
        client.getCountries()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if(response.isSuccessful && response.body() != null) {
                        // Deleting comes before the emptiness check, so an empty list clears the
                        // stored countries and still counts as success.
                        Country().deleteAll()
                        val models = response.body()!!

                        if(models.isNotEmpty()) {
                            // Use the realm configured for Country, falling back to the default one
                            val countriesRealm = RealmConfigStore.fetchConfiguration(Country::class.java)?.realm()
                                    ?: Realm.getDefaultInstance()
                            // Writes the whole list in one transaction, so readers see either none
                            // of the new countries or all of them.
                            countriesRealm.transaction { transactionRealm ->
                                if (models.first().isAutoIncrementPK()) {
                                    models.initPk(transactionRealm)
                                }
                                models.forEach {
                                    // Objects with a primary key are upserted, so a duplicate key
                                    // overwrites the stored object instead of failing.
                                    if (it.hasPrimaryKey(transactionRealm)) {
                                        transactionRealm.copyToRealmOrUpdate(it)
                                    } else {
                                        transactionRealm.copyToRealm(it)
                                    }
                                }
                            }
                        }

                        updateScreen()
                    } else {
                        errorScreen()
                    }
                }, {
                    it.printStackTrace()
                    errorScreen()
                })
    }

}
