/*
 * Reads stored lessons through the inherited realm, and fetches a single lesson from the client,
 * saving it before telling the caller.
 */
package com.zaldato.madrasa.api

import com.zaldato.madrasa.models.Lesson
import com.vicpin.krealmextensions.save
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.RealmResults

class LessonsHandler: ApiHandler() {

    fun findFirstWithId(lessonId: String?): Lesson? {
        // A null id returns null without running a query.
        return if(lessonId == null) null else realm.where(Lesson::class.java).equalTo("id", lessonId).findFirst()
    }

    fun findAllWithSubSectionId(subSectionId: String): RealmResults<Lesson> {
        // Matches on the linked sub_section's id and keeps only enabled lessons; the RealmResults
        // may be empty.
        val results = realm.where(Lesson::class.java)
                .equalTo("sub_section.id", subSectionId)
                .equalTo("enabled", true)
                .findAll()
        return results
    }



    fun fetchOneWithId(token: String, lessonId: String, successFun:(String)->Unit) {
        this.client.getLesson(token, lessonId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The save comes before successFun, so the callback can read the lesson back
                    // by id, for example through findFirstWithId.
                    it.save()
                    successFun(lessonId)
                }, {
                    // On failure the error is only printed, and successFun is never called.
                    it.printStackTrace()
                })
    }

}
