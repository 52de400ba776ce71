/*
 * Reads and writes the session flags and token in the private preferences file named by
 * MainActivity.sharedPrefKey. Each setter writes with apply, and cleanAll removes every key in
 * that file at once: the logged-in flag, the token and the profile flag.
 */
package com.zaldato.madrasa.helpers

import android.content.Context
import android.content.SharedPreferences
import com.zaldato.madrasa.activities.MainActivity

/**
 * The user's session: whether they are logged in, their API token and whether their profile is
 * filled.
 */
object SharedPref {

    private const val USER_LOGGED = "userLogged"
    private const val TOKEN = "token"
    private const val PROFILE_FILLED = "profileFilled"

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(MainActivity.sharedPrefKey, Context.MODE_PRIVATE)

    /**
     * Both flags read as false until they are first written.
     */
    fun isUserLogged(context: Context): Boolean = prefs(context).getBoolean(USER_LOGGED, false)

    fun setUserLogged(context: Context, logged: Boolean) {
        // apply returns before the write reaches disk, but later reads in this process already see
        // the new value.
        prefs(context).edit().putBoolean(USER_LOGGED, logged).apply()
    }

    fun setToken(context: Context, token: String) {
        prefs(context).edit().putString(TOKEN, token).apply()
    }

    // The Authorization header value the API takes
    fun getBearerToken(context: Context): String = "Bearer ${prefs(context).getString(TOKEN, "")}"

    fun isProfileFilled(context: Context): Boolean = prefs(context).getBoolean(PROFILE_FILLED, false)

    fun setProfileFilled(context: Context, filled: Boolean) {
        prefs(context).edit().putBoolean(PROFILE_FILLED, filled).apply()
    }

    fun cleanAll(context: Context) {
        prefs(context).edit().clear().apply()
    }
}
