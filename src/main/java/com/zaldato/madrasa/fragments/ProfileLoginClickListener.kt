/*
 * Logs in with email and password. On click it trims the email field and runs the fragment's login
 * validator, and only if that passes does it post the credentials to the API. The reply is read on
 * the main thread. A success with a body stores the logged-in flag and token and moves the
 * fragment to its current-status screen, a 401 shows a bad-credentials error toast, and anything
 * else shows the generic error.
 */
package com.zaldato.madrasa.fragments

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.Toast
import com.zaldato.madrasa.R
import com.zaldato.madrasa.custom.CustomEditText
import com.zaldato.madrasa.helpers.SharedPref
import com.zaldato.madrasa.helpers.Toaster
import com.zaldato.madrasa.models.api.Credentials
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ProfileLoginClickListener(private val fragment: ProfileFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The trimmed email is written back into the field before validating, so the validator
        // checks the same text that is sent.
        fragment.requireView().findViewById<CustomEditText>(R.id.profile_login_email).setText(fragment.requireView().findViewById<CustomEditText>(R.id.profile_login_email).text.toString().trim())
        if (fragment.validLogin.validate()) {
            fragment.disposables.add(fragment.apiHandler.client.postLogin(Credentials(
                fragment.requireView().findViewById<CustomEditText>(R.id.profile_login_email).text.toString().trim(),
                fragment.requireView().findViewById<CustomEditText>(R.id.profile_login_passw).text.toString()
            ))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response -> run {
                        // The reply is a full Response, so HTTP error codes arrive here as values
                        // rather than in the error callback. Only failures to get any reply reach
                        // the second lambda.
                        if (response.isSuccessful && response.body() != null) {
                            val token = response.body()?.accessToken!!
                            Log.d("AccessToken received", "token stored")
                            fragment.requireView().findViewById<CustomEditText>(R.id.profile_login_email).text.clear()
                            fragment.requireView().findViewById<CustomEditText>(R.id.profile_login_passw).text.clear()
                            SharedPref.setUserLogged(fragment.activity as Activity, true)
                            SharedPref.setToken(fragment.activity as Activity, token)
                            Toaster.showSuccess(fragment.context, fragment.getString(R.string.success_login_register))
                            fragment.loadCurrentStatusFragment()
                        } else if (response.code() == 401) {
                            // Type 2 colours the toast as an error, and it stays up for the long
                            // duration.
                            Toaster.showToast(fragment.context, fragment.getString(R.string.bad_credentials), Toast.LENGTH_LONG, 2)
                        }else {
                            Toaster.showGenericError(fragment.context)
                        }
                    }},
                    { e -> run {
                        e.printStackTrace()
                        Toaster.showGenericError(fragment.context)
                    }}
                ))
        }
    }
}
