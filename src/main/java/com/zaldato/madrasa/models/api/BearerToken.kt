/*
 * Wraps a token string that defaults to empty when none is supplied.
 */
package com.zaldato.madrasa.models.api

class BearerToken(var token: String = "")
