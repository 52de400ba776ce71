// Stand-in for the Realm Kotlin extensions (stubs/): saving, deleting and primary-key helpers
// for models, working on the default Realm's in-memory store.
package com.vicpin.krealmextensions

import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmObject
import io.realm.primaryKey

object RealmConfigStore {
    /** No model has a configuration of its own in this app. */
    fun fetchConfiguration(modelClass: Class<*>): RealmConfiguration? = null
}

fun RealmConfiguration.realm() = Realm.getDefaultInstance()

fun Realm.transaction(action: (Realm) -> Unit) = executeTransaction(action)

/** Removes every stored object of this model's class. */
fun RealmObject.deleteAll() = Realm.getDefaultInstance().delete(javaClass)

fun RealmObject.hasPrimaryKey(realm: Realm) = primaryKey(javaClass) != null

fun RealmObject.isAutoIncrementPK() = numericKey(javaClass) != null

/** Upserts by primary key; appends when the class has none. */
fun RealmObject.save() {
    Realm.getDefaultInstance().copyToRealmOrUpdate(this)
}

fun List<RealmObject>.saveAll() = forEach { it.save() }

/** Numbers the objects whose Int or Long primary key is 0 or null, after the highest key in use. */
fun <T : RealmObject> List<T>.initPk(realm: Realm) {
    val key = numericKey(firstOrNull()?.javaClass ?: return) ?: return
    var last = (realm.where(first().javaClass).findAll() + this).maxOf { (key.get(it) as Number?)?.toLong() ?: 0 }
    for (o in this) if (((key.get(o) as Number?)?.toLong() ?: 0L) == 0L) {
        key.set(o, if (key.type.kotlin == Int::class) (++last).toInt() else ++last)
    }
}

private fun numericKey(clazz: Class<*>) = primaryKey(clazz)?.takeIf { it.type.kotlin in listOf(Int::class, Long::class) }
