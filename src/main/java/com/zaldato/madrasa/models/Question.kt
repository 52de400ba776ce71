/*
 * Stores a quiz question and its answer choices in Realm and maps it from JSON through Gson, with
 * several snake_case keys mapped by @SerializedName. Every property is private and is reached only
 * through explicit getter and setter pairs, so a field name can differ from its accessor, as EndAt
 * does behind getEndAt.
 */
package com.zaldato.madrasa.models

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Every constructor parameter has a default, so Kotlin emits the no-argument constructor that
 * Realm needs, and the class stays open so Realm can subclass it. id is the primary key, so no two
 * stored questions can share it.
 */
open class Question constructor(@PrimaryKey
                                private var id: String = "",
                                @SerializedName("begin_at")
                                private var beginAt: String = "",
                                @SerializedName("end_at")
                                private var EndAt: String = "",
                                @SerializedName("has_answered")
                                private var hasAnswered: Boolean? = null,
                                @SerializedName("user_answer_id")
                                private var userAnswerId: String? = null,
                                private var value: String = "",
                                @SerializedName("lesson_")
                                private var lesson: Lesson? = null,
                                private var answers: RealmList<Answer>? = null
): RealmObject() {

    fun getId(): String {
        return id
    }

    fun getBeginAt(): String {
        return beginAt
    }

    fun getEndAt(): String {
        return EndAt
    }

    /**
     * Nullable, so null marks that no answer status was set or parsed, which is different from
     * false.
     */
    fun getHasAnswered(): Boolean? {
        return hasAnswered
    }

    fun getUserAnswerId(): String? {
        return userAnswerId
    }

    fun getValue(): String {
        return value
    }

    /**
     * Read from the JSON key lesson_ with its trailing underscore, not from lesson.
     */
    fun getLesson(): Lesson? {
        return lesson
    }

    /**
     * Null until it is set or parsed, while an empty list means a question that has no choices.
     */
    fun getAnswers(): RealmList<Answer>? {
        return answers
    }

    fun setId(value:String) {
        id = value
    }

    fun setBeginAt(value:String) {
        beginAt = value
    }

    fun setEndAt(value:String) {
        EndAt = value
    }

    fun setHasAnswered(value:Boolean?) {
        hasAnswered = value
    }

    fun setUserAnswerId(value:String?) {
        userAnswerId = value
    }

    fun setValue(value:String) {
        this.value = value
    }

    fun setLesson(value:Lesson?) {
        lesson = value
    }

    fun setAnswers(value:RealmList<Answer>?) {
        answers = value
    }

}
