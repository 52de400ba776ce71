// Stand-in (stubs/) for android-youtube-player (old API): no web player; the view shows the video
// id and reports the states a real player would (cued, playing on a tap; or playing at once).
package com.pierfrancescosoffritti.androidyoutubeplayer.player

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.pierfrancescosoffritti.androidyoutubeplayer.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener

object PlayerConstants {
    enum class PlayerState { UNSTARTED, VIDEO_CUED, PLAYING }
}

class YouTubePlayer internal constructor(private val label: TextView) {

    internal val listeners = ArrayList<AbstractYouTubePlayerListener>()
    private var state = PlayerState.UNSTARTED

    fun addListener(listener: AbstractYouTubePlayerListener) {
        listeners.add(listener)
    }

    fun loadVideo(videoId: String?, startSeconds: Float) {
        label.text = videoId
        setState(PlayerState.PLAYING)
    }

    fun cueVideo(videoId: String?, startSeconds: Float) {
        label.text = videoId
        setState(PlayerState.VIDEO_CUED)
    }

    internal fun play() {
        if (state == PlayerState.VIDEO_CUED) setState(PlayerState.PLAYING)
    }

    private fun setState(state: PlayerState) {
        this.state = state
        listeners.toList().forEach { it.onStateChange(state) }
    }
}

class YouTubePlayerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val label = TextView(context)
    private var player: YouTubePlayer? = null

    init {
        addView(label)
        // A tap plays a cued video.
        setOnClickListener { player?.play() }
    }

    // Ready at once: the listeners added in onInitSuccess then get onReady().
    fun initialize(listener: YouTubePlayerInitListener, handleNetworkEvents: Boolean) {
        val player = YouTubePlayer(label)
        this.player = player
        listener.onInitSuccess(player)
        player.listeners.toList().forEach { it.onReady() }
    }

    fun release() {
        player?.listeners?.clear()
        player = null
    }
}
