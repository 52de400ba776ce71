/*
 * Starts the app from its launch activity and checks that it reaches MainActivity with the
 * server's categories, or the error screen when a start-up fetch fails. The first test also draws
 * the main window into a PNG file. The second removes the countries data to force the failure and
 * restores it in a finally block.
 */
package com.zaldato.madrasa

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.zaldato.madrasa.activities.ErrorActivity
import com.zaldato.madrasa.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.io.File
import java.time.Duration

/** Job 1, and the README's start command: the app starts, stores the categories and shows MainActivity. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun startShowsMainWithTheServersCategories() {
        val main = AppRunner.start<MainActivity>()
        val categories = main.findViewById<RecyclerView>(R.id.homeCategoriesRecycler)
        AppRunner.waitUntil { categories.childCount > 0 }
        assertEquals(2, categories.adapter!!.itemCount)

        val decor = main.window.decorView
        // The bitmap takes the decor view's laid-out size.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val out = File("target/screenshot-main.png")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // A file over 1000 bytes shows the window was drawn and written.
        assertTrue(out.length() > 1000)
    }

    @Test
    fun failedStartUpFetchOpensTheErrorScreen() {
        StubServer.start()
        // Removing countries makes a start-up fetch fail; it is kept so the finally block can put
        // it back.
        val countries = StubServer.data.remove("countries")
        try {
            assertEquals(ErrorActivity::class.java, AppRunner.start<Activity>().javaClass)
            // splashCount is read by reflection as a static int and must reach 1.
            AppRunner.waitUntil { AppRunner.splashCount.getInt(null) == 1 }

            // Shown again in the same process, the splash doesn't count the categories fetched before
            AppRunner.repliesHeld {
                AppRunner.launchSplash()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            }
            // Drains every activity started since; exactly one, ErrorActivity, may be among them.
            val opened = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.map { it.component!!.className }.toList()
            assertEquals(listOf(ErrorActivity::class.java.name), opened)
        } finally {
            StubServer.data.add("countries", countries)
        }
    }
}
