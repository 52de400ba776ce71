/*
 * Pairs a text string with a value string, both defaulting to empty.
 */
package com.zaldato.madrasa.models.api

class Choice(
    var text: String = "",
    var value: String = ""
    )
