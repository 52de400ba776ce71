/*
 * Records a winner's optional profile and a date read from the created_at key.
 */
package com.zaldato.madrasa.models.api

import com.google.gson.annotations.SerializedName

class Winner(
    var profile: WinnerProfile? = null,
    @SerializedName("created_at") var date: String = ""
)
