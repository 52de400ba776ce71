/*
 * Holds a nullable code string that defaults to empty, used as the nationality inside
 * WinnerProfile.
 */
package com.zaldato.madrasa.models.api

class ProfileNationality(var code: String? = "")
