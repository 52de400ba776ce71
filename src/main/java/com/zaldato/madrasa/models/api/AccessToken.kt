/*
 * Wraps a single mutable access token string as an API model.
 */
package com.zaldato.madrasa.models.api

class AccessToken(var accessToken: String)
