// Stand-in for Realm (stubs/): all Realm instances share one in-memory store per process. Writes
// upsert by @PrimaryKey into one stored instance per key, then refresh the @LinkingObjects fields.
package io.realm

import android.content.Context
import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.IdentityHashMap

class Realm {

    private var closed = false

    fun <T : RealmObject> where(clazz: Class<T>): RealmQuery<T> {
        check(!closed) { "This Realm instance has already been closed" }
        return RealmQuery(synchronized(store) { store.filterIsInstance(clazz) })
    }

    /** Closes this instance; the store stays for the others. */
    fun close() {
        closed = true
    }

    fun executeTransaction(transaction: (Realm) -> Unit) = transaction(this)

    /** Upserts [obj] and the objects it holds, returning the stored instance. */
    @Suppress("UNCHECKED_CAST")
    fun <T : RealmObject> copyToRealmOrUpdate(obj: T): T = synchronized(store) {
        (upsert(obj, IdentityHashMap()) as T).also { relink() }
    }

    /** Only called for classes without a primary key, whose upsert appends. */
    fun <T : RealmObject> copyToRealm(obj: T): T = copyToRealmOrUpdate(obj)

    internal fun delete(clazz: Class<*>) = synchronized(store) {
        store.removeAll { it.javaClass == clazz }
        relink()
    }

    companion object {
        private val store = ArrayList<RealmObject>()

        /** Starts a new, empty store. */
        fun init(context: Context) = synchronized(store) { store.clear() }

        fun setDefaultConfiguration(config: RealmConfiguration) {}

        fun getDefaultInstance() = Realm()

        private fun upsert(obj: RealmObject, seen: IdentityHashMap<RealmObject, RealmObject>): RealmObject {
            seen[obj]?.let { return it }
            val key = primaryKey(obj.javaClass)
            val target = store.find { it === obj }
                ?: key?.let { store.find { o -> o.javaClass == obj.javaClass && key.get(o) == key.get(obj) } }
                ?: obj.javaClass.getDeclaredConstructor().newInstance().also { store.add(it) }
            seen[obj] = target
            for (f in fields(obj.javaClass)) {
                if (f.isAnnotationPresent(LinkingObjects::class.java)) continue
                val value = f.get(obj)
                if (RealmList::class.java.isAssignableFrom(f.type)) {
                    // Stored lists are never null; a null one (absent from the JSON) keeps the
                    // stored items, so storing a category doesn't empty its sub-sections' lessons.
                    @Suppress("UNCHECKED_CAST")
                    val list = f.get(target) as RealmList<Any?>? ?: RealmList<Any?>().also { f.set(target, it) }
                    if (value is List<*>) {
                        val items = value.map { if (it is RealmObject) upsert(it, seen) else it }
                        list.clear()
                        list.addAll(items)
                    }
                } else {
                    f.set(target, if (value is RealmObject) upsert(value, seen) else value)
                }
            }
            return target
        }

        /** Sets each @LinkingObjects field to the stored objects whose list of that name holds the object. */
        private fun relink() {
            val links = IdentityHashMap<Any, HashMap<String, RealmResults<RealmObject>>>()
            for (o in store) for (f in fields(o.javaClass)) (f.get(o) as? RealmList<*>)?.forEach {
                if (it is RealmObject) links.getOrPut(it) { HashMap() }.getOrPut(f.name) { RealmResults() }.add(o)
            }
            for (o in store) for (f in fields(o.javaClass)) f.getAnnotation(LinkingObjects::class.java)?.let {
                f.set(o, links[o]?.get(it.value) ?: RealmResults<RealmObject>())
            }
        }
    }
}

/** The instance fields of a model class and its superclasses below RealmObject, made accessible. */
internal fun fields(clazz: Class<*>): List<Field> = generateSequence<Class<*>>(clazz) { it.superclass }
    .takeWhile { it != RealmObject::class.java }
    .flatMap { it.declaredFields.asSequence() }
    .filter { !Modifier.isStatic(it.modifiers) }
    .onEach { it.isAccessible = true }
    .toList()

internal fun primaryKey(clazz: Class<*>) = fields(clazz).find { it.isAnnotationPresent(PrimaryKey::class.java) }
