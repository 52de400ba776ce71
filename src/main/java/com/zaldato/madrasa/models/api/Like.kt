/*
 * Holds a like flag, false by default, and a message that defaults to empty.
 */
package com.zaldato.madrasa.models.api

class Like (
    var like: Boolean = false,
    var message: String = ""
)
