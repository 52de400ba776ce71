/*
 * Lets a user create an account and, on success, marks them as logged in. setupUI attaches format
 * rules to the email and password fields and a click handler that first checks that the two
 * password fields match. Only then does callRegister run the validation rules and post the
 * credentials. The request runs on an IO thread and its result is handled on the main thread. A
 * response carrying an access token saves the logged-in flag and the token in SharedPref and
 * closes the screen, a 422 reports the email as taken, and anything else shows a generic error.
 */
package com.zaldato.madrasa.activities

import android.os.Bundle
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.zaldato.madrasa.R
import com.zaldato.madrasa.api.ApiHandler
import com.zaldato.madrasa.custom.CustomBackButton
import com.zaldato.madrasa.custom.CustomEditText
import com.zaldato.madrasa.custom.CustomMaterialButton
import com.zaldato.madrasa.helpers.SharedPref
import com.zaldato.madrasa.helpers.Toaster
import com.zaldato.madrasa.models.api.Credentials
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RegisterActivity : AppCompatActivity() {

    private val apiHandler = ApiHandler()
    /**
     * Holds the rules added in setupUI; one validate() call in callRegister checks them all and
     * colors the fields that fail.
     */
    private var validRegister = AwesomeValidation(ValidationStyle.COLORATION)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        setupUI()

        // Forces right-to-left layout for the whole window, after the content view is in place.
        window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
    }

    private fun setupUI() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorWhite)

        // The pattern asks for at least six word characters (letters, digits or underscore);
        // "abc12" has only five and fails.
        validRegister.addValidation(this, R.id.registerPassword, "\\w{6,}", R.string.must_be_6_char)
        validRegister.addValidation(this, R.id.registerPasswordConfirm, "\\w{6,}", R.string.must_be_6_char)
        validRegister.addValidation(this, R.id.registerEmail, Patterns.EMAIL_ADDRESS, R.string.fill_this_field)

        findViewById<CustomBackButton>(R.id.registerBackButton).setOnClickListener {
            finish()
        }
        findViewById<CustomMaterialButton>(R.id.registerButton).setOnClickListener {
            // The match check runs before validation, so mismatched passwords only get a toast and
            // no field coloring.
            if (findViewById<CustomEditText>(R.id.registerPassword).text.toString() !=
                findViewById<CustomEditText>(R.id.registerPasswordConfirm).text.toString()) {
                Toaster.showToast(this, getString(R.string.passwords_should_match), Toast.LENGTH_LONG, 2)
            } else {
                callRegister(
                        findViewById<CustomEditText>(R.id.registerEmail).text.toString(),
                        findViewById<CustomEditText>(R.id.registerPassword).text.toString()
                )
            }
        }
    }

    private fun callRegister(email: String, password: String) {
        // Only the email is trimmed; spaces around the password are kept and sent as typed.
        val credentials = Credentials(email.trim(), password)

        // If any rule fails, no request is sent.
        if (validRegister.validate()) {
            apiHandler.client.postRegister(credentials)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({response ->
                        if (response.isSuccessful && response.body()?.accessToken != null) {
                            Log.d("RegisterActivity", "AccessToken received")

                            Toaster.showSuccess(this, getString(R.string.success_login_register))
                            SharedPref.setUserLogged(this, true)
                            SharedPref.setToken(this, response.body()?.accessToken!!)
                            finish()
                        } else {
                            if (response.code() == 422) {
                                Toaster.showToast(this, getString(R.string.email_already_used), Toast.LENGTH_LONG, 2)
                            } else {
                                Toaster.showGenericError(this)
                            }
                        }
                    }, {error ->
                        error.printStackTrace()
                        // Reached on network or parsing failures, where no HTTP response exists.
                        Toaster.showGenericError(this)
                    })
        }
    }
}
