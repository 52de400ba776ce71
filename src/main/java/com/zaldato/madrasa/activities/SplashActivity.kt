/*
 * Shows the splash layout, waits 500 ms, then starts the category and country fetches, each of
 * which calls back either updateScreen or errorScreen. Every successful fetch raises the shared
 * counter, and when it reaches MODULE_TO_LOAD the task is replaced by MainActivity. Any failure
 * replaces the task with ErrorActivity instead. If an earlier round in this process already
 * finished both fetches, the splash skips fetching and goes straight on.
 */
package com.zaldato.madrasa.activities

import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.zaldato.madrasa.R
import com.zaldato.madrasa.api.AssetsHandler
import com.zaldato.madrasa.api.CategoriesHandler

class SplashActivity : AppCompatActivity() {

    companion object {
        /**
         * Kept in the companion so it outlives this activity; it counts the finished fetches of the
         * latest round in this process.
         */
        private var LOADED_MODULE = 0

        /**
         * Equals the number of fetches started in onCreate, so adding another fetch means raising
         * this too.
         */
        private val MODULE_TO_LOAD = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        if(LOADED_MODULE == MODULE_TO_LOAD) {
            pushNewRootActivity(MainActivity::class.java)
        } else {
            // A fetch that finished before an earlier failure is fetched again, so the count starts over.
            LOADED_MODULE = 0
            Handler().postDelayed({
                loadCategories()
                loadCountries()
            }, 500)
        }

        window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
    }

    private fun loadCategories() {
        CategoriesHandler().fetchAll({ updateScreen() }, { errorScreen() })
    }

    private fun loadCountries() {
        AssetsHandler().fetchAllCountries({ updateScreen() }, { errorScreen() })
    }

    private fun errorScreen() {
        pushNewRootActivity(ErrorActivity::class.java)
    }

    /**
     * Example: the first success takes the count from 0 to 1 and does nothing; the second takes it
     * from 1 to 2 and opens MainActivity.
     */
    private fun updateScreen() {
        LOADED_MODULE++

        if(LOADED_MODULE == MODULE_TO_LOAD) {
            pushNewRootActivity(MainActivity::class.java)
        }
    }

    /**
     * CLEAR_TASK together with NEW_TASK empties the current task before starting the target, so
     * Back cannot return to the splash.
     */
    private fun pushNewRootActivity(c: Class<*>) {
        val newLaunch = Intent(applicationContext, c)
        newLaunch.addFlags(FLAG_ACTIVITY_CLEAR_TASK)
        newLaunch.addFlags(FLAG_ACTIVITY_NEW_TASK)
        startActivity(newLaunch)
    }

}
