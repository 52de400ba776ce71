/*
 * Models a user profile in which every field is nullable. The four multiword properties map to
 * snake_case JSON keys through Gson annotations, and the rest use their own names. isFullyFill
 * tells whether all eight fields are set.
 */
package com.zaldato.madrasa.models.api

import com.google.gson.annotations.SerializedName

class Profile(
    @SerializedName("first_name") var firstName: String?,
    @SerializedName("last_name") var lastName: String?,
    @SerializedName("country_of_residence") var countryOfResidence: String?,
    @SerializedName("date_of_birth") var dateOfBirth: String?,
    var nationality: String?,
    var city: String?,
    var gender: String?,
    var type: String?,
){
    /**
     * Checks the fields in turn and returns false at the first null, so an empty string still
     * counts as filled.
     */
    fun isFullyFill(): Boolean{
        if(firstName == null) return false
        if(lastName == null) return false
        if(countryOfResidence == null) return false
        if(dateOfBirth == null) return false
        if(nationality == null) return false
        if(city == null) return false
        if(gender == null) return false
        if(type == null) return false

        return true
    }
}
