/*
 * Covers the profile tab: login by email, Google and Facebook, replies that arrive after the tab
 * is left, the profile form, and the toolbar's FAQ, terms and logout items. assertLoggedIn proves
 * a login worked by mapping the stored bearer token back, through StubServer.tokens, to the user
 * it was issued for. A provider sign-in is played out by answering the activity the button started
 * with an intent carrying the provider's token. Login state lives in SharedPref, so cleanAll is
 * called between logins to start logged out again.
 */
package com.zaldato.madrasa

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.widget.Toolbar
import com.facebook.login.LoginManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.gson.JsonObject
import com.zaldato.madrasa.activities.MainActivity
import com.zaldato.madrasa.activities.WebViewActivity
import com.zaldato.madrasa.custom.CustomTextView
import com.zaldato.madrasa.helpers.SharedPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import stubs.server.User

/** Jobs 10, 12, 13 and 14: the profile tab. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    private fun text(main: MainActivity, id: Int) = main.findViewById<EditText>(id).text.toString()

    /**
     * Starts the server and makes sure the login user exists before the tab opens; getOrPut keeps
     * a user already stored by an earlier call in the same test.
     */
    private fun logInWith(email: String, password: String): MainActivity {
        StubServer.start()
        StubServer.users.getOrPut("login@example.com") { User("login@example.com", "secret1") }
        val main = AppRunner.tab(R.id.main_menu_profile)
        main.findViewById<EditText>(R.id.profile_login_email).setText(email)
        main.findViewById<EditText>(R.id.profile_login_passw).setText(password)
        main.findViewById<View>(R.id.profile_login_signin_btn).performClick()
        return main
    }

    private fun assertLoggedIn(main: MainActivity, user: String) {
        AppRunner.waitUntil { SharedPref.isUserLogged(main) }
        // The saved token, with its Bearer prefix removed, must map to the expected user on the
        // server.
        assertEquals(user, StubServer.tokens[SharedPref.getBearerToken(main).removePrefix("Bearer ")]!!.id)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.profile_logged_container).visibility)
    }

    @Test
    fun logInStoresTheTokenAndShowsTheProfileForm() {
        // The spaces around the email must be trimmed for the login to work; afterwards both
        // fields are emptied.
        val main = logInWith(" login@example.com ", "secret1")
        assertLoggedIn(main, "login@example.com")
        assertEquals("", text(main, R.id.profile_login_email))
        assertEquals("", text(main, R.id.profile_login_passw))
    }

    @Test
    fun logInRefusesBadCredentialsAndInvalidFields() {
        var main = logInWith("login@example.com", "wrong1")
        // A wrong password is refused with bad_credentials and the app stays logged out.
        AppRunner.waitUntil { AppRunner.lastToast() == main.getString(R.string.bad_credentials) }
        assertFalse(SharedPref.isUserLogged(main))

        main = logInWith("not-an-email", "secret1")
        // A malformed email is marked with an error on the field itself.
        assertNotNull(main.findViewById<EditText>(R.id.profile_login_email).error)
        assertEquals(main.getString(R.string.bad_credentials), AppRunner.lastToast())
    }

    @Test
    fun googleAndFacebookSignInGiveTheProvidersTokenToTheServer() {
        StubServer.start()
        var main = AppRunner.tab(R.id.main_menu_profile)
        main.findViewById<View>(R.id.profile_google_btn).performClick()
        var asked = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, asked.action)
        // The Google result carries id token g-1, and the server's user id for it is google:g-1;
        // Facebook below gives facebook:f-1 the same way.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "g-1"))
        assertLoggedIn(main, "google:g-1")

        // Cleared so the Facebook login starts from a logged-out state.
        SharedPref.cleanAll(main)
        main = AppRunner.tab(R.id.main_menu_profile)
        main.findViewById<View>(R.id.profile_facebook_btn).performClick()
        asked = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(LoginManager.ACTION_LOGIN, asked.action)
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "f-1"))
        assertLoggedIn(main, "facebook:f-1")
    }

    @Test
    fun repliesArrivingAfterTheProfileTabIsLeftAreDropped() {
        // The shared helper leaves the tab before replies arrive; no toast may follow.
        val main = AppRunner.leaveBeforeReplies(R.id.main_menu_profile)
        assertNull(AppRunner.lastToast())
        val tabs = main.findViewById<BottomNavigationView>(R.id.main_activity_navigation)

        SharedPref.cleanAll(main)
        tabs.selectedItemId = R.id.main_menu_profile
        // Runs pending main-thread work so the profile tab is shown before its Google button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.profile_google_btn).performClick()
        val asked = shadowOf(main).nextStartedActivityForResult.intent
        // The sign-in result and the switch to home both happen inside repliesHeld, so the login
        // reply comes only after the tab is left and must raise no toast.
        AppRunner.repliesHeld {
            shadowOf(main).receiveResult(asked, Activity.RESULT_OK, Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "g-2"))
            tabs.selectedItemId = R.id.main_menu_home
        }
        assertNull(AppRunner.lastToast())
    }

    @Test
    fun profileFormLoadsValidatesAndUpdatesTheProfile() {
        val user = AppRunner.logIn("profile@example.com")
        // The server-side profile is set before the tab opens so the form loads it.
        user.profile = JsonObject().apply {
            listOf("first_name" to "Sara", "last_name" to "Ali", "country_of_residence" to "EG", "date_of_birth" to "1990-01-02",
                "nationality" to "MA", "city" to "Rabat", "gender" to "female", "type" to "teacher")
                .forEach { addProperty(it.first, it.second) }
        }
        val main = AppRunner.tab(R.id.main_menu_profile)
        AppRunner.waitUntil { text(main, R.id.profile_logged_first_name) == "Sara" }
        // Stored codes appear as spinner labels: the nationality code as a country name, the
        // gender as its string resource.
        assertEquals("المغرب", main.findViewById<Spinner>(R.id.profile_logged_nationality).selectedItem)
        assertEquals(main.getString(R.string.female), main.findViewById<Spinner>(R.id.profile_logged_gender).selectedItem)
        // Loading a complete profile also marks it filled in SharedPref.
        assertTrue(SharedPref.isProfileFilled(main))

        main.findViewById<View>(R.id.profile_logged_birthday).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months count from zero, so month 2 is March and the field shows 1991-03-04.
        picker.updateDate(1991, 2, 4)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRunner.waitUntil { text(main, R.id.profile_logged_birthday) == "1991-03-04" }

        val city = main.findViewById<EditText>(R.id.profile_logged_city)
        city.setText("Fes1")
        main.findViewById<View>(R.id.profile_logged_update_btn).performClick()
        // A digit in the city fails validation and marks the field; the letters-only value then
        // passes and is sent.
        assertNotNull(city.error)
        city.setText("Fes")
        main.findViewById<View>(R.id.profile_logged_update_btn).performClick()
        AppRunner.waitUntil { user.profile["city"].asString == "Fes" }
        // The update carries the newly picked date and keeps the loaded nationality and gender
        // codes.
        assertEquals("1991-03-04", user.profile["date_of_birth"].asString)
        assertEquals("MA", user.profile["nationality"].asString)
        assertEquals("female", user.profile["gender"].asString)
        AppRunner.waitUntil { AppRunner.lastToast() == main.getString(R.string.profile_updated) }
    }

    @Test
    fun toolbarLogsOutAndOpensTheFaqAndTerms() {
        AppRunner.logIn()
        val main = AppRunner.tab(R.id.main_menu_profile)
        val menu = main.findViewById<Toolbar>(R.id.main_activity_toolbar).menu
        // The toolbar holds three items once the logged-in profile shows.
        AppRunner.waitUntil { menu.size() == 3 }

        shadowOf(main).clickMenuItem(R.id.profile_menu_faq)
        val page = AppRunner.nextStarted(main)
        // Each page item opens WebViewActivity with its url in urlToLoad and a title the screen
        // shows in its back legend.
        assertTrue(page.getStringExtra("urlToLoad")!!.endsWith("/faq"))
        val faq = AppRunner.launch<WebViewActivity>(page)
        assertEquals(page.getStringExtra("title"), faq.findViewById<CustomTextView>(R.id.webViewBackLegend).text.toString())
        shadowOf(main).clickMenuItem(R.id.profile_menu_tac)
        assertTrue(AppRunner.nextStarted(main).getStringExtra("urlToLoad")!!.endsWith("/terms"))

        assertEquals(main.getString(R.string.logout), menu.getItem(2).title)
        // The third item, titled logout, clears the login and brings back the login form.
        menu.performIdentifierAction(menu.getItem(2).itemId, 0)
        assertFalse(SharedPref.isUserLogged(main))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.profile_login_container).visibility)
    }
}
