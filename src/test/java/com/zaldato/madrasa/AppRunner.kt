package com.zaldato.madrasa

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.zaldato.madrasa.activities.MainActivity
import com.zaldato.madrasa.activities.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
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

    fun <T : Activity> launch(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Starts the server and the app from its launcher activity; returns the first screen after the splash. */
    fun <T : Activity> start(): T {
        StubServer.start()
        // Each test is a new process: the splash's count of finished fetches starts again
        SplashActivity::class.java.getDeclaredField("LOADED_MODULE").apply { isAccessible = true }.setInt(null, 0)
        val context = RuntimeEnvironment.getApplication()
        val splash = launch<Activity>(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
        return launch(nextStarted(splash))
    }

    fun main(): MainActivity = start()
}
