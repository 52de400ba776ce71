/*
 * Handles the result of a Facebook login. On success it sends the Facebook access token to the
 * app's API to register or log in and gets back the app's own token. Then, on the main thread, it
 * clears the login fields, stores the session through SharedPref and asks the fragment to show its
 * current-status screen. Cancel and error are only logged.
 */
package com.zaldato.madrasa.fragments

import android.app.Activity
import android.util.Log
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.zaldato.madrasa.helpers.SharedPref
import com.zaldato.madrasa.helpers.Toaster
import com.zaldato.madrasa.R
import com.zaldato.madrasa.custom.CustomEditText
import com.zaldato.madrasa.models.api.AccessToken

class ProfileFacebookCallback(private val fragment: ProfileFragment) : FacebookCallback<LoginResult> {

    override fun onSuccess(loginResult: LoginResult) {
        Log.d("LoginResult", "callback received")
        // The network call runs on the io scheduler and its reply is handled on the main thread,
        // since the reply touches views and shows toasts. The subscription is kept in the
        // fragment's disposables.
        fragment.disposables.add(fragment.apiHandler.client.getRegisterFacebook(loginResult.accessToken.token, "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { token: AccessToken ->
                    Log.d("AccessToken received", "token stored")
                    fragment.requireView().findViewById<CustomEditText>(R.id.profile_login_email).text.clear()
                    fragment.requireView().findViewById<CustomEditText>(R.id.profile_login_passw).text.clear()
                    SharedPref.setUserLogged(fragment.activity as Activity, true)
                    SharedPref.setToken(fragment.activity as Activity, token.accessToken)
                    Toaster.showSuccess(fragment.context, fragment.getString(R.string.success_login_register))
                    fragment.loadCurrentStatusFragment()
                },
                { e -> run {
                    e.printStackTrace()
                    Toaster.showGenericError(fragment.context)
                }}
            ))
    }

    override fun onCancel() {
        Log.d("LoginResult", "CANCEL")
    }

    override fun onError(exception: FacebookException) {
        Log.d("FacebookError", exception.message)
    }
}
