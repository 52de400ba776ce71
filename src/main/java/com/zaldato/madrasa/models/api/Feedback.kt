/*
 * Carries feedback text for a lesson, with the lesson id serialized under the lesson_id key.
 */
package com.zaldato.madrasa.models.api

import com.google.gson.annotations.SerializedName

class Feedback(@SerializedName("lesson_id") var lessonId: String, var text: String)
