/*
 * The login request body: the user's email and password.
 */
package com.zaldato.madrasa.models.api

class Credentials(var email: String, var password: String)
