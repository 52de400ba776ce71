/*
 * Opens the register screen from the profile tab's sign-up link, fills it in and submits. The
 * outcome is then checked in StubServer and SharedPref. register takes the confirmation as a
 * separate argument, defaulting to the password, so mismatches can be tried.
 */
package com.zaldato.madrasa

import android.view.View
import android.widget.EditText
import com.zaldato.madrasa.activities.RegisterActivity
import com.zaldato.madrasa.helpers.SharedPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer
import stubs.server.User

/** Job 11: registering from the profile tab. */
@RunWith(RobolectricTestRunner::class)
class RegisterTest {

    private fun register(email: String, password: String, confirm: String = password): RegisterActivity {
        val main = AppRunner.tab(R.id.main_menu_profile)
        main.findViewById<View>(R.id.profile_sign_up).performClick()
        val register = AppRunner.launch<RegisterActivity>(AppRunner.nextStarted(main))
        register.findViewById<EditText>(R.id.registerEmail).setText(email)
        register.findViewById<EditText>(R.id.registerPassword).setText(password)
        register.findViewById<EditText>(R.id.registerPasswordConfirm).setText(confirm)
        register.findViewById<View>(R.id.registerButton).performClick()
        return register
    }

    @Test
    fun registerLogsInAndCloses() {
        val register = register("new@example.com", "secret1")
        // Success logs the new user in and closes the screen; the stored token must map to that
        // user.
        AppRunner.waitUntil { register.isFinishing }
        assertEquals("new@example.com", StubServer.tokens[SharedPref.getBearerToken(register).removePrefix("Bearer ")]!!.id)
        assertEquals("secret1", StubServer.users["new@example.com"]!!.password)
    }

    @Test
    fun registerRefusesMismatchedPasswordsInvalidFieldsAndAUsedEmail() {
        var register = register("other@example.com", "secret1", "secret2")
        // Mismatched passwords are refused with a toast.
        assertEquals(register.getString(R.string.passwords_should_match), AppRunner.lastToast())

        register = register("other@example.com", "short")
        // A five-character password fails validation on the field, and no user is created.
        assertNotNull(register.findViewById<EditText>(R.id.registerPassword).error)
        assertNull(StubServer.users["other@example.com"])

        // The email is registered beforehand, so the server refuses it and the app stays logged
        // out.
        StubServer.users["used@example.com"] = User("used@example.com", "secret1")
        register = register("used@example.com", "secret9")
        AppRunner.waitUntil { AppRunner.lastToast() == register.getString(R.string.email_already_used) }
        assertFalse(SharedPref.isUserLogged(register))
    }
}
