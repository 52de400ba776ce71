/*
 * Opens a lesson the way a user does, from a sub-section's lesson list, and checks its video,
 * related lessons and share, like and feedback controls. It covers a logged-out user, a logged-in
 * user and a user whose requests fail. openLesson starts MainActivity, then the list for
 * sub-section ss1, then taps its first row and launches the activity that tap started.
 * StubServer.likes and StubServer.feedback are read to confirm that requests arrived. Removing the
 * user's token from StubServer.tokens makes their authenticated requests fail until it is put
 * back.
 */
package com.zaldato.madrasa

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.like.LikeButton
import com.zaldato.madrasa.activities.LessonActivity
import com.zaldato.madrasa.activities.LessonListActivity
import com.zaldato.madrasa.viewPager.LessonPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowView
import stubs.server.StubServer

/** Job 7: a lesson, opened from its sub-section's list. */
@RunWith(RobolectricTestRunner::class)
class LessonTest {

    /**
     * Returns only once the title has loaded, so callers read the fetched lesson rather than an
     * empty screen.
     */
    private fun openLesson(): LessonActivity {
        AppRunner.main()
        val app = RuntimeEnvironment.getApplication()
        val lessons = AppRunner.launch<LessonListActivity>(
            Intent(app, LessonListActivity::class.java).putExtra("subSectionId", "ss1"))
        AppRunner.tapRow(lessons.findViewById(R.id.lessonListRecycler), 0, R.id.rowLesson)
        val lesson = AppRunner.launch<LessonActivity>(AppRunner.nextStarted(lessons))
        AppRunner.waitUntil { lesson.findViewById<TextView>(R.id.lessonTitle).text.isNotEmpty() }
        return lesson
    }

    @Test
    fun lessonShowsItsVideoRelatedLessonsAndShareButAsksALoggedOutUserToLogIn() {
        val lesson = openLesson()
        assertEquals("Singular nouns", lesson.findViewById<TextView>(R.id.lessonTitle).text.toString())
        val player = lesson.findViewById<ViewGroup>(R.id.lessonYoutubePlayer)
        // The player's first child holds the lesson's video id as text.
        assertEquals("aaaaaaaaa01", (player.getChildAt(0) as TextView).text.toString())
        // The lesson itself is left out of its sub-section's lessons
        assertEquals(1, lesson.findViewById<RecyclerView>(R.id.lessonRelatedRecycler).adapter!!.itemCount)

        lesson.findViewById<View>(R.id.lessonSocialShare).performClick()
        // Share starts a chooser; the shared text sits in the wrapped intent under EXTRA_INTENT
        // and ends with the lesson's path.
        val shared = AppRunner.nextStarted(lesson).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/lesson/singular"))

        lesson.findViewById<View>(R.id.lesson_social_like).performClick()
        // Logged out, a like is refused with a toast and the button stays unliked.
        assertEquals(lesson.getString(R.string.need_login), AppRunner.lastToast())
        assertFalse(lesson.findViewById<LikeButton>(R.id.lesson_social_like).isLiked)
        // Cleared so the next toast read belongs to the chat tap, not the earlier like.
        ShadowToast.reset()
        lesson.findViewById<View>(R.id.lessonSocialChat).performClick()
        assertEquals(lesson.getString(R.string.need_login), AppRunner.lastToast())
    }

    @Test
    fun loggedInUserLikesAndSendsFeedback() {
        val user = AppRunner.logIn()
        val lesson = openLesson()
        val like = lesson.findViewById<LikeButton>(R.id.lesson_social_like)
        like.performClick()
        // Waits first for the server to record the like, then for the button to show it; the
        // second tap must undo both.
        AppRunner.waitUntil { Pair(user.id, "l1") in StubServer.likes }
        AppRunner.waitUntil { like.isLiked }
        like.performClick()
        AppRunner.waitUntil { Pair(user.id, "l1") !in StubServer.likes && !like.isLiked }

        lesson.findViewById<View>(R.id.lessonSocialChat).performClick()
        val dialog = ShadowDialog.getLatestDialog() as Dialog
        dialog.findViewById<EditText>(R.id.feedback_text).setText("Thanks")
        dialog.findViewById<View>(R.id.feedback_send).performClick()
        // The feedback must reach the server carrying the user's id, lesson l1 and the typed text.
        AppRunner.waitUntil { StubServer.feedback.any { it.userId == user.id && it.lessonId == "l1" && it.text == "Thanks" } }
        AppRunner.waitUntil { !dialog.isShowing }
        assertEquals(lesson.getString(R.string.success_feedback), AppRunner.lastToast())
        // After success the dialog closes and its field is emptied, so reopening it starts blank.
        assertEquals("", dialog.findViewById<EditText>(R.id.feedback_text).text.toString())
    }

    @Test
    fun failedLikeShowsUnlikedAndInvalidFeedbackIsNotSent() {
        val user = AppRunner.logIn()
        // With the token gone from the server, this user's authenticated requests fail, so the
        // like ends in a generic error toast.
        StubServer.tokens.remove("token-user@example.com")
        val lesson = openLesson()
        val like = lesson.findViewById<LikeButton>(R.id.lesson_social_like)
        like.performClick()
        AppRunner.waitUntil { AppRunner.lastToast() == lesson.getString(R.string.generic_error) }
        // A failed like leaves the button unliked.
        assertFalse(like.isLiked)

        lesson.findViewById<View>(R.id.lessonSocialChat).performClick()
        val dialog = ShadowDialog.getLatestDialog() as Dialog
        // Feedback count taken before any send, so the checks below compare against it.
        val sent = StubServer.feedback.size
        val text = dialog.findViewById<EditText>(R.id.feedback_text)
        // Tapped as a user taps it, so a disabled button refuses the tap
        val send = dialog.findViewById<View>(R.id.feedback_send)
        text.setText("a")
        // A one-character text fails validation: the field gets an error, the dialog stays open
        // and nothing reaches the server.
        ShadowView.clickOn(send)
        assertNotNull(text.error)
        assertTrue(dialog.isShowing)
        assertEquals(sent, StubServer.feedback.size)

        // Once corrected the text is sent, and sent again after the request failed
        ShadowToast.reset()
        text.setText("Thanks")
        ShadowView.clickOn(send)
        // Valid text is sent but fails on the missing token; once the user is put back, the same
        // button sends it again, so it must stay usable after a failure.
        AppRunner.waitUntil { AppRunner.lastToast() == lesson.getString(R.string.generic_error) }
        StubServer.tokens["token-user@example.com"] = user
        ShadowView.clickOn(send)
        AppRunner.waitUntil { StubServer.feedback.size == sent + 1 }
    }

    @Test
    fun lessonWithoutAStoredSubSectionCloses() {
        AppRunner.main()
        // The stored categories hold no lessons yet, so the fetched lesson links to no sub-section
        val lesson = AppRunner.launch<LessonActivity>(
            Intent(RuntimeEnvironment.getApplication(), LessonActivity::class.java).putExtra("lessonId", "l1"))
        // With no sub-section found, the lesson screen closes itself.
        AppRunner.waitUntil { lesson.isFinishing }
        // A pager built for the same lesson passes a null subSectionId to its first page.
        assertNull(LessonPager(lesson.supportFragmentManager, "l1", lesson).getItem(0).arguments!!.getString("subSectionId"))
    }
}
