package com.zaldato.madrasa

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zaldato.madrasa.activities.MainActivity
import com.zaldato.madrasa.activities.SplashActivity
import com.zaldato.madrasa.helpers.SharedPref
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import stubs.server.User
import java.lang.reflect.Field
import java.time.Duration

/**
 * Runs the app as Android would, against the stub server: the launcher activity from the
 * manifest, then each activity the app starts, from the Intent it started it with.
 */
object AppRunner {

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** Waits for the activity to start another one and returns the Intent it used. */
    fun nextStarted(from: Activity): Intent {
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        return shadowOf(from).nextStartedActivity
    }

    /** The controller of the activity launched last, to take it through its lifecycle. */
    lateinit var launched: ActivityController<out Activity>

    fun <T : Activity> launch(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().also { launched = it }.get()
    }

    /**
     * Runs the block with each request sent at once and its reply held back, then hands the replies
     * on; a reply that fails where the app can't catch it fails the test, as it would crash the app.
     */
    fun repliesHeld(block: () -> Unit) {
        val replies = TestScheduler()
        val crashes = mutableListOf<Throwable>()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setErrorHandler { crashes += it }
        RxAndroidPlugins.setMainThreadSchedulerHandler { replies }
        try {
            block()
            replies.triggerActions()
        } finally {
            RxJavaPlugins.reset()
            RxAndroidPlugins.reset()
        }
        crashes.firstOrNull()?.let { throw it }
    }

    /** The splash's count of finished fetches, kept for the whole process. */
    val splashCount: Field = SplashActivity::class.java.getDeclaredField("LOADED_MODULE").apply { isAccessible = true }

    /** Launches the manifest's launcher activity, the splash. */
    fun launchSplash(): Activity {
        val context = RuntimeEnvironment.getApplication()
        return launch(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
    }

    /** Starts the server and the app from its launcher activity; returns the first screen after the splash. */
    fun <T : Activity> start(): T {
        StubServer.start()
        // Each test is a new process: the splash's count of finished fetches starts again
        splashCount.setInt(null, 0)
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        return launch(nextStarted(launchSplash()))
    }

    fun main(): MainActivity = start()

    /** A user the server knows, logged in on this device as a login would leave it. */
    fun logIn(email: String = "user@example.com"): User {
        StubServer.start()
        val user = StubServer.users.getOrPut(email) { User(email, "secret1") }
        val token = "token-$email"
        StubServer.tokens[token] = user
        SharedPref.setUserLogged(RuntimeEnvironment.getApplication(), true)
        SharedPref.setToken(RuntimeEnvironment.getApplication(), token)
        return user
    }

    /** The main screen switched to a tab through the bottom navigation. */
    fun tab(itemId: Int): MainActivity {
        val main = main()
        main.findViewById<BottomNavigationView>(R.id.main_activity_navigation).selectedItemId = itemId
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /** A logged-in user opens the tab, then goes home before the replies its screens asked for arrive. */
    fun leaveBeforeReplies(itemId: Int): MainActivity {
        logIn()
        val main = main()
        val tabs = main.findViewById<BottomNavigationView>(R.id.main_activity_navigation)
        repliesHeld {
            tabs.selectedItemId = itemId
            // Panels put in by a transaction ask too
            shadowOf(Looper.getMainLooper()).idle()
            tabs.selectedItemId = R.id.main_menu_home
        }
        return main
    }

    /** Taps the view with this id in the row at this position of the list. */
    fun tapRow(list: RecyclerView, position: Int, id: Int = 0) {
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        (if (id == 0) row else row.findViewById(id)).performClick()
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
}
