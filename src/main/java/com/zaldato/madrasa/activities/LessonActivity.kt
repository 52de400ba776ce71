/*
 * Shows one lesson: onCreate reads a "lessonId" extra, finishes if it is absent, and otherwise
 * sets right-to-left layout and asks LessonsHandler to fetch the lesson with the stored bearer
 * token, naming loadLesson as the callback. loadLesson reads the lesson back by id and needs its
 * first sub-section, or the activity finishes. It then wires the share, like and feedback buttons,
 * fills the related-lessons list from that sub-section without the current lesson, tints the
 * toolbar, status bar and buttons with the lesson colour, and loads the video. Like and feedback
 * requests report back through the success and error methods at the end, and logged-out users get
 * a login toast instead. The player is released in onDestroy.
 */
package com.zaldato.madrasa.activities

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.like.LikeButton
import com.like.OnLikeListener
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener
import com.zaldato.madrasa.R
import com.zaldato.madrasa.api.FeedbackHandler
import com.zaldato.madrasa.api.LessonsHandler
import com.zaldato.madrasa.api.LikeHandler
import com.zaldato.madrasa.api.SubSectionsHandler
import com.zaldato.madrasa.custom.CustomMaterialButton
import com.zaldato.madrasa.helpers.CustomLocalization
import com.zaldato.madrasa.helpers.LinkBuilder
import com.zaldato.madrasa.helpers.SharedPref
import com.zaldato.madrasa.helpers.Toaster
import com.zaldato.madrasa.models.Lesson
import com.zaldato.madrasa.models.api.Feedback
import com.zaldato.madrasa.models.api.Like
import com.zaldato.madrasa.recyclers.LessonsAdapter
import kotlinx.android.synthetic.main.activity_lesson.*
import kotlinx.android.synthetic.main.dialog_feedback.*

class LessonActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lesson)

        // With no "lessonId" extra there is nothing to show, so the activity closes at once.
        if (intent.getStringExtra("lessonId") != null) {
            val lessonId = intent.getStringExtra("lessonId")
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
            window.statusBarColor = ContextCompat.getColor(this,R.color.colorPrimary)
            setupUI()
            // The !! cannot fail, because the same extra was just checked for null.
            fetchLesson(lessonId!!)
        }
        else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player that updateYoutubePlayer set up, so it is not kept after the screen
        // is gone.
        lessonYoutubePlayer.release()
    }

    private fun setupUI() {
        lessonBackButton.setOnClickListener { finish() }
    }

    private fun updateUI(color : Int, lesson: Lesson?) {
        // Each of these views' backgrounds is cast to GradientDrawable, so a background of any
        // other type throws ClassCastException here.
        val colorableElement = arrayListOf(lessonSocialShare,lesson_social_like,lessonSocialChat)
        colorableElement.forEach {
            (it.background as GradientDrawable).setColor(color)
        }

        // The back legend and the title get the same localized text, and a null lesson passes null
        // for both title fields.
        lessonBackLegend.text = CustomLocalization().getTitleLocalized(lesson?.title,lesson?.title_en)
        lessonTitle.text = CustomLocalization().getTitleLocalized(lesson?.title,lesson?.title_en)
        lessonToolbar.background = ColorDrawable(color)
        window.statusBarColor = color
    }

    private fun updateYoutubePlayer(youtubeVideoId: String?) {
        // The video starts loading only once the player reports onReady, at position 0.
        lessonYoutubePlayer.initialize(YouTubePlayerInitListener { initializedYouTubePlayer ->
            initializedYouTubePlayer.addListener(object : AbstractYouTubePlayerListener() {
                override fun onReady() {
                    initializedYouTubePlayer.loadVideo(youtubeVideoId, 0f)
                }
            })
        }, true)
    }

    private fun fetchLesson(lessonId : String) {
        // loadLesson receives only the id, so it reads the lesson back from LessonsHandler rather
        // than being given it.
        LessonsHandler().fetchOneWithId(SharedPref.getBearerToken(this),lessonId,::loadLesson)
    }

    @SuppressLint("Range")
    private fun loadLesson(lessonId: String) {
        // The lesson and the id of its first sub-section are both required: a missing lesson or an
        // empty or null sub_section list finishes the activity.
        val lesson = LessonsHandler().findFirstWithId(lessonId)
        val subSectionId = lesson?.sub_section?.firstOrNull()?.getId()
        if (lesson != null && subSectionId != null) {
            buildShareButton(lesson)
            buildLikeButton(lesson.id,lesson.like)
            buildFeedbackButton(lesson.id)
            buildRelatedLessons(subSectionId,lessonId)
            // Color.parseColor throws IllegalArgumentException if getColor returns text it cannot
            // parse.
            updateUI(Color.parseColor(lesson.getColor()),lesson)
            updateYoutubePlayer(lesson.youtube_video_id)
        }
        else {
            finish()
        }
    }

    @SuppressLint("WrongConstant")
    private fun buildRelatedLessons(subSectionId: String, lessonId: String) {
        val subSection = SubSectionsHandler().findFirstWithId(subSectionId)
        val relatedLessons = subSection?.getAllEnabledLessons()
        // The list colour comes from the first category of the first section. first() throws on an
        // empty list, while a missing sub-section just gives null.
        val color = subSection?.getSection()?.first()?.getCategory()?.first()?.color

        // The current lesson is not listed among its related lessons
        if (relatedLessons != null) {
            // Only the first entry with the current id is removed, and the loop breaks right after
            // removeAt so it never indexes past the shortened list. For example, ids [a, b, c]
            // with lessonId b leave [a, c].
            for (i in 0 until relatedLessons.size) {
                if (relatedLessons[i].id == lessonId) {
                    relatedLessons.removeAt(i)
                    break
                }
            }
        }

        // relatedLessons is still null here when the sub-section was not found, and it is handed
        // to the adapter as is.
        lessonRelatedRecycler.adapter = LessonsAdapter(relatedLessons,color,this)
        lessonRelatedRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    private fun buildLikeButton(lessonId: String, like : Boolean?) {
        if (SharedPref.isUserLogged(this)) {
            // A null like value leaves the button's current state unchanged.
            if (like != null) {
                lesson_social_like.isLiked = like
            }
            // liked and unLiked send the same request, and successLike then sets the button from
            // the server's answer.
            lesson_social_like.setOnLikeListener(object: OnLikeListener {
                // The token and both callbacks are captured once, when the listener is built.
                val token = SharedPref.getBearerToken(this@LessonActivity)
                val successFun = ::successLike
                val errorFun = ::errorLike

                override fun liked(likeButton: LikeButton) {
                    LikeHandler().sendLike(token,lessonId,successFun,errorFun)
                }
                override fun unLiked(likeButton: LikeButton) {
                    LikeHandler().sendLike(token,lessonId,successFun,errorFun)
                }
            })
        }
        else {
            // Logged-out users get a login toast and no like listener.
            lesson_social_like.setOnClickListener {
                Toaster.showNeedLogin(this)
            }
        }
    }

    private fun buildFeedbackButton(lessonId: String) {
        if (SharedPref.isUserLogged(this)) {
            // Only logged-in users can open the feedback dialog.
            lessonSocialChat.setOnClickListener { buildDialog(lessonId) }
        }
        else {
            lessonSocialChat.setOnClickListener {
                Toaster.showNeedLogin(this)
            }
        }
    }

    private fun buildShareButton(lesson: Lesson?) {
        lessonSocialShare.setOnClickListener {
            val shareIntent = Intent(Intent.ACTION_SEND)
            // The shared text is the share_lesson string, a blank line, then the lesson link.
            val sharedText = "${getString(R.string.share_lesson)} \n\n ${LinkBuilder.getLessonLink(lesson)}"
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, lesson?.title)
            shareIntent.putExtra(Intent.EXTRA_TEXT, sharedText)
            startActivity(Intent.createChooser(shareIntent, "Share via"))
        }
    }

    private fun buildDialog(lessonId : String) {
        val dialogFeedback = Dialog(this)
        val feedbackValidator = AwesomeValidation(ValidationStyle.COLORATION)
        dialogFeedback.setContentView(R.layout.dialog_feedback)
        // The send handler's validate() checks the text against this pattern and marks the field
        // with fill_this_field when it fails.
        feedbackValidator.addValidation(dialogFeedback.feedback_text, "\\w{2,}", getString(R.string.fill_this_field))
        dialogFeedback.show()

        val cancelButton = dialogFeedback.findViewById(R.id.feedback_cancel) as CustomMaterialButton

        cancelButton.setOnClickListener {
            dialogFeedback.dismiss()
        }

        val sendButton = dialogFeedback.findViewById(R.id.feedback_send) as CustomMaterialButton

        sendButton.setOnClickListener {
            if (feedbackValidator.validate()) {
                // Further taps on send are ignored while the feedback is sent; a failure allows them again
                sendButton.isEnabled = false
                val feedbackText = (dialogFeedback.findViewById(R.id.feedback_text) as EditText).text.toString()
                val feedback = Feedback(lessonId,feedbackText)
                val bearerToken = SharedPref.getBearerToken(this)
                // The dialog is passed along with successFeedback, which clears and dismisses it.
                // The error lambda enables send again before errorFeedback runs.
                FeedbackHandler().sendFeedBack(bearerToken,feedback,::successFeedback,{ sendButton.isEnabled = true; errorFeedback(it) },dialogFeedback)
            }
        }
    }

    fun successFeedback(dialogFeedback : Dialog) {
        Toaster.showSuccess(this,getString(R.string.success_feedback))
        // The text is cleared before the dialog is dismissed.
        dialogFeedback.findViewById<EditText>(R.id.feedback_text).setText("")
        dialogFeedback.dismiss()
    }

    fun errorFeedback(error : Throwable) {
        error.printStackTrace()
        Toaster.showGenericError(this)
    }

    fun successLike(like: Like) {
        // Sets the button to the like value the server returned.
        lesson_social_like.isLiked = like.like
    }

    fun errorLike(error: Throwable) {
        error.printStackTrace()
        // On failure the button shows not liked, whatever state the tap left it in.
        lesson_social_like.isLiked = false
        Toaster.showGenericError(this)
    }
}
