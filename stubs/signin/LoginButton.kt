// Stand-in (stubs/) for the Facebook SDK LoginButton: a click starts the login screen for a result
// through its fragment and tells the CallbackManager which callback gets it.
package com.facebook.login.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.Button
import androidx.fragment.app.Fragment
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

class LoginButton(context: Context, attrs: AttributeSet?) : Button(context, attrs) {

    var fragment: Fragment? = null

    // Permissions are not asked for: the result Intent just carries a token.
    fun setReadPermissions(permissions: List<String>) {}

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        setOnClickListener {
            callbackManager.register(LoginManager.REQUEST_CODE) { resultCode, data ->
                val token = data?.getStringExtra(LoginManager.EXTRA_ACCESS_TOKEN)
                when {
                    resultCode != Activity.RESULT_OK -> callback.onCancel()
                    token == null -> callback.onError(FacebookException("No access token"))
                    else -> {
                        val accessToken = AccessToken(token)
                        AccessToken.setCurrentAccessToken(accessToken)
                        callback.onSuccess(LoginResult(accessToken))
                    }
                }
            }
            fragment?.startActivityForResult(Intent(LoginManager.ACTION_LOGIN), LoginManager.REQUEST_CODE)
        }
    }
}
