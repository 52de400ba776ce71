// Stand-in (stubs/) for Google Sign-In (play-services-auth): only the provider's sign-in screen is
// missing; its result Intent carries the id token in the EXTRA_ID_TOKEN extra.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

object GoogleSignIn {
    const val ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN"
    const val EXTRA_ID_TOKEN = "com.google.android.gms.auth.ID_TOKEN"

    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient()

    // No token in the result (cancelled): getResult throws ApiException(12501).
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val idToken = data?.getStringExtra(EXTRA_ID_TOKEN) ?: return Task(null, ApiException(12501))
        return Task(GoogleSignInAccount(idToken), null)
    }
}

class GoogleSignInClient internal constructor() {
    val signInIntent: Intent
        get() = Intent(GoogleSignIn.ACTION_SIGN_IN)

    fun signOut() {}
}

class GoogleSignInAccount(val idToken: String?)

class GoogleSignInOptions {
    class Builder(options: GoogleSignInOptions) {
        fun requestEmail() = this
        fun requestIdToken(serverClientId: String) = this
        fun build() = GoogleSignInOptions()
    }

    companion object {
        val DEFAULT_SIGN_IN = GoogleSignInOptions()
    }
}
