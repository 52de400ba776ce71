// Stand-in for Realm (stubs/): the model base class, the configuration, the collections (plain
// lists) and queries filtering a snapshot of objects by field values.
package io.realm

abstract class RealmObject

class RealmConfiguration {
    class Builder {
        fun deleteRealmIfMigrationNeeded() = this

        fun build() = RealmConfiguration()
    }
}

class RealmList<E> : ArrayList<E>() {
    fun where() = RealmQuery<E>(this)
}

class RealmResults<E> : ArrayList<E>()

class RealmQuery<E>(private val items: List<E>) {

    /** Keeps the items where any value along the dotted path (through objects and lists) equals [value]. */
    fun equalTo(path: String, value: Any?) = RealmQuery(items.filter { value in values(it, path.split('.')) })

    fun findFirst() = items.firstOrNull()

    fun findAll() = RealmResults<E>().apply { addAll(items) }

    private fun values(v: Any?, path: List<String>): List<Any?> = when {
        path.isEmpty() -> listOf(v)
        v is List<*> -> v.flatMap { values(it, path) }
        v == null -> emptyList()
        else -> values(fields(v.javaClass).first { it.name == path[0] }.get(v), path.drop(1))
    }
}
