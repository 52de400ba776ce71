// Stand-in for Realm's annotations (stubs/), read at runtime by the in-memory store. Targeting
// FIELD only puts them on the backing fields of the models' constructor properties.
package io.realm.annotations

@Target(AnnotationTarget.FIELD)
annotation class PrimaryKey

@Target(AnnotationTarget.FIELD)
annotation class LinkingObjects(val value: String)
