package com.zaldato.madrasa.helpers

import com.zaldato.madrasa.models.Lesson

object LinkBuilder {

    private const val LESSON_URL = "https://portal-staging.example/app/lesson/"

    // The lesson's page on the web portal, shared with others
    fun getLessonLink(lesson: Lesson?): String = "$LESSON_URL${lesson?.slug}"
}
