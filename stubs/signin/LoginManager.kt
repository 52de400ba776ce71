// Stand-in (stubs/) for the Facebook SDK login: the login screen is started with ACTION_LOGIN and
// request code REQUEST_CODE; its result carries the access token in the EXTRA_ACCESS_TOKEN extra.
package com.facebook.login

import com.facebook.AccessToken

class LoginResult(val accessToken: AccessToken)

class LoginManager private constructor() {

    fun logOut() {
        AccessToken.setCurrentAccessToken(null)
    }

    companion object {
        const val ACTION_LOGIN = "com.facebook.LOGIN"
        const val EXTRA_ACCESS_TOKEN = "com.facebook.ACCESS_TOKEN"
        const val REQUEST_CODE = 64206

        private val instance = LoginManager()

        fun getInstance() = instance
    }
}
