/*
 * Runs once at process start to set up shared services: a default Realm database configuration for
 * the whole app, then Crashlytics crash reporting through Fabric.
 */
package com.zaldato.madrasa

import android.app.Application
import android.util.Log
import com.crashlytics.android.Crashlytics
import io.fabric.sdk.android.Fabric
import io.realm.Realm
import io.realm.RealmConfiguration

class CustomApplication : Application() {

    override fun onCreate() {
        super.onCreate()

        // Realm must be initialized before building a configuration, or the builder fails.
        Realm.init(baseContext)
        val config: RealmConfiguration = RealmConfiguration.Builder()
            .deleteRealmIfMigrationNeeded()
            .build();
        Realm.setDefaultConfiguration(config)

        Fabric.with(this, Crashlytics())

        Log.d("CustomApplication","App Created !")
    }
}
