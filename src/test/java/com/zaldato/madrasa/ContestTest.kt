/*
 * Drives the contest tab through MainActivity and checks it against StubServer's question, winners
 * and stored answers. Each test opens the tab with AppRunner and waits for the server's reply to
 * show on screen. It then taps views and reads toasts, dialogs and StubServer state. In the submit
 * test, order matters: each refusal is checked before the condition behind it is met, so the next
 * tap reaches the next check. One test empties StubServer.question and puts it back in a finally
 * block, so later tests still see it.
 */
package com.zaldato.madrasa

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaldato.madrasa.activities.MainActivity
import com.zaldato.madrasa.helpers.SharedPref
import com.zaldato.madrasa.viewPager.NoSwipePager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import stubs.server.StubServer

/** Job 9: the contest tab. */
@RunWith(RobolectricTestRunner::class)
class ContestTest {

    /**
     * Reads the toast straight after the tap, with no wait, so it fits only the refusals the tab
     * gives on the spot.
     */
    private fun submit(main: MainActivity): String? {
        main.findViewById<View>(R.id.answers_submit).performClick()
        return AppRunner.lastToast()
    }

    @Test
    fun loggedOutSeesTheWinnersAndIsSentToTheProfileTab() {
        val main = AppRunner.tab(R.id.main_menu_contest)
        val winners = main.findViewById<RecyclerView>(R.id.contestRecycler)
        // The server supplies two winners; waiting on the count keeps the list from being read
        // before the reply fills it.
        AppRunner.waitUntil { winners.adapter?.itemCount == 2 }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.contestNotLogged).visibility)

        main.findViewById<View>(R.id.ContestGoToProfile).performClick()
        assertEquals(MainActivity.PROFILE, main.findViewById<NoSwipePager>(R.id.main_activity_pager).currentItem)
    }

    @Test
    fun submitIsRefusedUntilEveryConditionHoldsThenTheAnswerIsSent() {
        val user = AppRunner.logIn("contest@example.com")
        val main = AppRunner.tab(R.id.main_menu_contest)
        val question = main.findViewById<TextView>(R.id.answers_desc)
        AppRunner.waitUntil { question.text.isNotEmpty() }
        assertEquals("ثمانية", main.findViewById<TextView>(R.id.answersChoice2).text.toString())

        // First refusal: no video has been played yet.
        assertEquals(main.getString(R.string.video_not_opened), submit(main))
        // A tap plays the cued video
        main.findViewById<View>(R.id.answers_youtube).performClick()
        // A resume keeps the answers panel, and with it the played video
        AppRunner.launched.pause().resume()
        // Past the video check, the next refusal asks for a filled profile; setting the SharedPref
        // flag directly clears it without going through the profile tab.
        assertEquals(main.getString(R.string.fill_your_profile), submit(main))
        SharedPref.setProfileFilled(main, true)
        assertEquals(main.getString(R.string.pick_an_answer), submit(main))

        // With a choice picked, the second choice must reach the server as a2 under the user's id.
        main.findViewById<View>(R.id.answersChoice2).performClick()
        main.findViewById<View>(R.id.answers_submit).performClick()
        AppRunner.waitUntil { StubServer.answers[user.id] == "a2" }
        // A dialog confirms the answer, after which any further submit is refused as already
        // answered.
        AppRunner.waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals(main.getString(R.string.already_answered), submit(main))
    }

    @Test
    fun repliesArrivingAfterTheContestTabIsLeftAreDropped() {
        AppRunner.leaveBeforeReplies(R.id.main_menu_contest)
    }

    @Test
    fun noCurrentQuestionShowsItsMessage() {
        AppRunner.logIn()
        // Saved so the finally block can restore it, whatever the assertions do.
        val question = StubServer.question
        StubServer.question = null
        try {
            val main = AppRunner.tab(R.id.main_menu_contest)
            val message = main.findViewById<View>(R.id.answers_no_question)
            AppRunner.waitUntil { message.visibility == View.VISIBLE }
            assertTrue(main.findViewById<View>(R.id.answers_submit).visibility == View.GONE)
        } finally {
            StubServer.question = question
        }
    }
}
