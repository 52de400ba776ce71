/*
 * Holds a winner's first and last name plus an optional nationality, which is read from the JSON
 * key nationality_ with its trailing underscore.
 */
package com.zaldato.madrasa.models.api

import com.google.gson.annotations.SerializedName

class WinnerProfile (
    @SerializedName("first_name") var firstName: String = "",
    @SerializedName("last_name") var lastName: String = "",
    @SerializedName("nationality_") var nationality: ProfileNationality? = null
)
