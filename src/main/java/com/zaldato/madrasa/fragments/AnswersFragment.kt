/*
 * Shows the current quiz question fetched from the API, lets the user pick one of the answer views
 * and then posts the chosen answer id. onViewCreated requests the question. On success it fills
 * the text and buttons, reveals the question widgets and cues the lesson's YouTube video. On
 * failure it shows only the no-question text. The submit handler reads three pieces of shared
 * state: the question, answerChosen (set by answerClicked) and videoPlayed (set by the player
 * listener). After a successful post the question is marked answered locally, so a second submit
 * is refused.
 */
package com.zaldato.madrasa.fragments

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.pierfrancescosoffritti.androidyoutubeplayer.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener
import com.zaldato.madrasa.R
import com.zaldato.madrasa.activities.MainActivity
import com.zaldato.madrasa.api.ApiHandler
import com.zaldato.madrasa.custom.CustomMaterialButton
import com.zaldato.madrasa.custom.CustomTextView
import com.zaldato.madrasa.helpers.CustomLocalization
import com.zaldato.madrasa.helpers.FontCache
import com.zaldato.madrasa.helpers.SharedPref
import com.zaldato.madrasa.helpers.Toaster
import com.zaldato.madrasa.models.Answer
import com.zaldato.madrasa.models.Question
import com.zaldato.madrasa.models.api.Message
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class AnswersFragment : Fragment() {

    /**
     * Answer views in layout order, choices 1 to 4. Index i matches the i-th answer of the
     * question, so the position passed to answerClicked addresses both lists.
     */
    private val answers = ArrayList<CustomTextView?>()
    /**
     * Id of the answer the user last tapped. It is null until a tap, and the submit handler
     * refuses to post while it is null.
     */
    var answerChosen: String? = null
    /**
     * Becomes true the first time the player reports PLAYING and is never reset here. Submission
     * is blocked until then.
     */
    var videoPlayed: Boolean = false
    val apiHandler = ApiHandler()
    var question: Question? = null
    /** The question request, whose reply fills this view; disposed with the view. */
    private val disposables = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_answers, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The bearer token is read through the hosting MainActivity, so hosting this fragment in
        // another activity fails at the cast. The request runs on the io scheduler and its reply
        // is handled on the main thread because it touches views.
        disposables.add(apiHandler.client.getCurrentQuestion(SharedPref.getBearerToken(activity as MainActivity))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                question = it
                // setupUI runs before showNoQuestion(false), so the submit-button visibility check
                // inside setupButtons sees the button as it was before this reply revealed it.
                setupUI()
                showNoQuestion(false)
                // A lesson without a video id skips the player setup, although the call above has
                // already made the player view visible.
                val youtubeVideoId = it.getLesson()?.youtube_video_id
                Log.d("Lesson:", it.getLesson()?.id)
                if (youtubeVideoId != null) {
                    setupYoutubePlayer(youtubeVideoId)
                } else {
                    Log.d("YoutubeVideo linked to contest:", "null")
                }
            }, Consumer {
                // Any error, whether from the network or from parsing, hides the question widgets
                // and leaves only the no-question text.
                showNoQuestion(true)
                it.printStackTrace()

            }))

    }

    override fun onDestroyView() {
        // clear disposes a pending question request so its callbacks cannot call requireView once
        // the view is gone. Unlike dispose, clear leaves the container usable if the view is
        // created again.
        disposables.clear()
        super.onDestroyView()
    }

    private fun setupUI() {

        val questionTitleTV = requireView().findViewById<CustomTextView?>(R.id.answers_desc)
        questionTitleTV?.text = question?.getValue()

        setupButtons()
    }

    private fun showNoQuestion(noQuestion: Boolean) {
        // The two visibilities are always opposite. For example, true makes the message VISIBLE
        // and the four question widgets GONE.
        val noQuestionVisibility = if (noQuestion) View.VISIBLE else View.GONE
        val questionVisibility = if (noQuestion) View.GONE else View.VISIBLE

        requireView().findViewById<CustomTextView?>(R.id.answers_no_question)?.visibility = noQuestionVisibility

        requireView().findViewById<CustomTextView?>(R.id.answers_desc)?.visibility = questionVisibility
        requireView().findViewById<LinearLayout?>(R.id.answers_list_layout)?.visibility = questionVisibility
        requireView().findViewById<CustomMaterialButton?>(R.id.answers_submit)?.visibility = questionVisibility
        requireView().findViewById<YouTubePlayerView?>(R.id.answers_youtube)?.visibility = questionVisibility
    }

    private fun setupYoutubePlayer(youtubeVideoId: String) {

        val youTubePlayerView = requireView().findViewById<YouTubePlayerView?>(R.id.answers_youtube)

        // Once the player is ready the video is only cued, not started, so it waits for the user
        // to press play. That press fires PLAYING, which unlocks submission.
        youTubePlayerView?.initialize(object : YouTubePlayerInitListener {
            override fun onInitSuccess(initializedYouTubePlayer: YouTubePlayer) {
                initializedYouTubePlayer.addListener(object : AbstractYouTubePlayerListener() {
                    override fun onReady() {
                        initializedYouTubePlayer.cueVideo(youtubeVideoId, 0f)
                    }

                    override fun onStateChange(state: PlayerConstants.PlayerState) {
                        super.onStateChange(state)
                        // check if video played to enable submission
                        if (state == PlayerConstants.PlayerState.PLAYING)
                            videoPlayed = true
                    }
                })
            }
        }, true)
    }

    private fun setupButtonText(button: CustomTextView?, answer: Answer?) {
        button?.text = answer?.value
    }

    private fun setupButtons() {
        // setup buttons id&text
        setupSubmitButton()
        answers.add(requireView().findViewById(R.id.answersChoice1))
        answers.add(requireView().findViewById(R.id.answersChoice2))
        answers.add(requireView().findViewById(R.id.answersChoice3))
        answers.add(requireView().findViewById(R.id.answersChoice4))

        if (question?.getAnswers() != null) {
            // The loop runs over the question's answers, not the four views. For example, three
            // answers leave the fourth view with its layout text and no click listener.
            for (i in 0 until question?.getAnswers()?.size!!) {
                setupButtonText(answers[i], question?.getAnswers()?.get(i))
                // The answer whose id equals the user's stored answer id is painted as selected.
                // This does not set answerChosen, so submitting still needs a tap.
                if (question?.getAnswers()?.get(i)?.id == question?.getUserAnswerId()) {
                    answers[i]?.background = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.round_button_primary
                    )
                    answers[i]?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorWhite))
                }
                // Click listeners are attached only when the submit button is visible at this
                // moment, so a hidden button leaves the choices untappable.
                requireView().findViewById<CustomMaterialButton?>(R.id.answers_submit)?.let {view ->
                    if (view.visibility == View.VISIBLE) {
                        answers[i]?.setOnClickListener {
                            val answerId = question?.getAnswers()?.get(i)?.id
                            answerClicked(i, answerId)
                        }
                    }
                }

            }
        }
    }

    private fun setupSubmitButton() {
        requireView().findViewById<CustomMaterialButton?>(R.id.answers_submit)?.setOnClickListener {

            // The checks run in a fixed order: video played, not yet answered, profile filled,
            // answer chosen. The first that fails shows its toast and ends the click.
            if (!videoPlayed) {
                Toaster.showToast(
                    context,
                    getString(R.string.video_not_opened),
                    Toast.LENGTH_LONG,
                    2
                )
                return@setOnClickListener
            }

            // A null hasAnswered counts as not answered.
            if (question?.getHasAnswered() != null && question?.getHasAnswered()!!) {
                Toaster.showToast(
                    context,
                    getString(R.string.already_answered),
                    Toast.LENGTH_LONG,
                    2
                )
                return@setOnClickListener
            }

            if (!SharedPref.isProfileFilled(activity as MainActivity)) {
                Toaster.showToast(
                    context,
                    getString(R.string.fill_your_profile),
                    Toast.LENGTH_LONG,
                    2
                )
                return@setOnClickListener
            }

            if (answerChosen == null) {
                Toaster.showToast(
                    context,
                    getString(R.string.pick_an_answer),
                    Toast.LENGTH_LONG,
                    2
                )
                return@setOnClickListener
            }

            // Posts the chosen id with the bearer token. On success the local flag makes a later
            // tap stop at the already-answered check. On error a generic toast appears and no
            // state changes, so the user can retry.
            answerChosen?.let { answer ->
                apiHandler.client.postAnswer(
                    SharedPref.getBearerToken(activity as MainActivity),
                    answerChosen!!
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<Message> {
                        // mark the question answered and show the success dialog
                        Log.d("Done", it.message)
                        question?.setHasAnswered(true)
                        buildSuccessDialog()
                    }, Consumer {
                        it.printStackTrace()
                        Toaster.showGenericError(context)
                    })

            }


        }
    }

    /**
     * Selection is exclusive: the view at pos gets the primary background and white text, and
     * every other view is reset to white with primary text. For example, tapping choice 2 after
     * choice 1 repaints choice 1 white, including a choice highlighted earlier as the stored user
     * answer.
     */
    private fun answerClicked(pos: Int, idChosen: String?) {

        answerChosen = idChosen
        for (i in 0 until answers.size) {
            if (i != pos) {
                answers[i]?.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.round_button_white)
                answers[i]?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
            } else {
                answers[i]?.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.round_button_primary)
                answers[i]?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorWhite))
            }
        }

    }

    /**
     * Confirms a successful submission with a cancelable message whose single negative button just
     * closes it.
     */
    fun buildSuccessDialog() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setMessage(getString(R.string.contest_submit_done))
            .setCancelable(true)
            .setNegativeButton(getString(R.string.ok),
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.cancel()
                })
        val dialog = builder.create()
        dialog.show()
        (dialog.window?.findViewById<View>(android.R.id.message) as TextView).typeface = FontCache.getTypeface(CustomLocalization().getLocalizedFont("Regular"), requireContext())
        (dialog.window?.findViewById<View>(android.R.id.button2) as Button).typeface = FontCache.getTypeface(CustomLocalization().getLocalizedFont("Bold"), requireContext())
    }

}
