// Stand-in (stubs/) for the Facebook SDK core: the current access token and the callback manager
// that hands the login screen's result to the callback LoginButton registered for its request code.
package com.facebook

import android.content.Intent

class AccessToken(val token: String) {
    companion object {
        private var current: AccessToken? = null

        fun getCurrentAccessToken() = current

        fun setCurrentAccessToken(accessToken: AccessToken?) {
            current = accessToken
        }
    }
}

class CallbackManager private constructor() {

    private val handlers = HashMap<Int, (Int, Intent?) -> Unit>()

    internal fun register(requestCode: Int, handler: (resultCode: Int, data: Intent?) -> Unit) {
        handlers[requestCode] = handler
    }

    // Returns whether a callback was registered for requestCode.
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val handler = handlers[requestCode] ?: return false
        handler(resultCode, data)
        return true
    }

    object Factory {
        fun create() = CallbackManager()
    }
}

interface FacebookCallback<T> {
    fun onSuccess(result: T)
    fun onCancel()
    fun onError(exception: FacebookException)
}

class FacebookException(message: String) : RuntimeException(message)
